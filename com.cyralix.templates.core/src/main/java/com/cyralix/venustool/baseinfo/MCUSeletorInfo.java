/*
 * Holds what is known of one selected part. McuFactory.getSeletorInfoByPartNo fills every field
 * when it finds the part and leaves the holder unfilled when it does not. Loading a .gdc file
 * fills only the part, series, core, package type and firmware library type. Many fields have
 * setters but no getters in this class. The two core maps start empty rather than null, so an
 * unfilled holder still yields empty maps.
 */
package com.cyralix.venustool.baseinfo;

import com.cyralix.venustool.mcuxmlinfo.CoreInfo;
import com.cyralix.venustool.mcuxmlinfo.LDParaInfo;
import com.cyralix.venustool.mcuxmlinfo.MCUs;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * What the MCU selector knows of one GD32 part.
 */
public class MCUSeletorInfo {

	private String MCUPart;
	private String Series;
	private String PackageType;
	private String Core;
	/**
	 * The MCU element's flashSize text, copied unchanged.
	 */
	private String FlashSize;
	private String RamSize;
	private String IOType;
	private String FwlibType;
	/**
	 * True unless the subgroup's supportCodeGen attribute is exactly "false".
	 */
	private boolean SupportCodeGen;
	/**
	 * The subgroup's codeGroup, or the group name when that attribute is empty.
	 */
	private String CodeGroup;
	private String MCUGroup;
	private String DataSheetPath;
	private String AFIOPath;
	private String PerisTreeFilePath;
	private String PerisRelationFilePath;
	private String RCUPath;
	private String SvdPath;
	/**
	 * Only the MCU's own trimmed Symbol texts; the subgroup's symbols are not merged in.
	 */
	private List<String> Symbols;
	private String SPPeri2FuncFilePath;
	/**
	 * The device-tree node itself, for attributes that are not copied into other fields.
	 */
	private MCUs McuObj;
	private String DirPath;
	/**
	 * Keyed by LDPara id; a repeated id keeps the later element's region at the first position.
	 */
	private LinkedHashMap<String, LDParaInfo> LDParas;
	/**
	 * Cores declared on the MCU element itself, keyed by Core id.
	 */
	private LinkedHashMap<String, CoreInfo> CoreInfoMap = new LinkedHashMap<>();
	/**
	 * Cores declared on the MCU's subgroup element, kept apart from the MCU's own cores.
	 */
	private LinkedHashMap<String, CoreInfo> MCUSubGroupCoreInfoMap = new LinkedHashMap<>();

	public String getMCUPart() {
		return MCUPart;
	}

	public void setMCUPart(String mCUPart) {
		MCUPart = mCUPart;
	}

	public String getSeries() {
		return Series;
	}

	public void setSeries(String series) {
		Series = series;
	}

	public String getPackageType() {
		return PackageType;
	}

	public void setPackageType(String packageType) {
		PackageType = packageType;
	}

	public String getCore() {
		return Core;
	}

	public void setCore(String core) {
		Core = core;
	}

	public String getFlashSize() {
		return FlashSize;
	}

	public void setFlashSize(String flashSize) {
		FlashSize = flashSize;
	}

	public String getRamSize() {
		return RamSize;
	}

	public void setRamSize(String ramSize) {
		RamSize = ramSize;
	}

	public String getIOType() {
		return IOType;
	}

	public void setIOType(String iOType) {
		IOType = iOType;
	}

	public String getFwlibType() {
		return FwlibType;
	}

	public void setFwlibType(String fwlibType) {
		FwlibType = fwlibType;
	}

	public boolean getSupportCodeGen() {
		return SupportCodeGen;
	}

	public void setSupportCodeGen(boolean supportCodeGen) {
		SupportCodeGen = supportCodeGen;
	}

	public void setCodeGroup(String codeGroup) {
		CodeGroup = codeGroup;
	}

	public void setMCUGroup(String mCUGroup) {
		MCUGroup = mCUGroup;
	}

	public void setDataSheetPath(String dataSheetPath) {
		DataSheetPath = dataSheetPath;
	}

	public void setAFIOPath(String aFIOPath) {
		AFIOPath = aFIOPath;
	}

	public void setPerisTreeFilePath(String perisTreeFilePath) {
		PerisTreeFilePath = perisTreeFilePath;
	}

	public void setPerisRelationFilePath(String perisRelationFilePath) {
		PerisRelationFilePath = perisRelationFilePath;
	}

	public void setRCUPath(String rCUPath) {
		RCUPath = rCUPath;
	}

	public void setSvdPath(String svdPath) {
		SvdPath = svdPath;
	}

	public void setSymbols(List<String> symbols) {
		Symbols = symbols;
	}

	public void setSPPeri2FuncFilePath(String sPPeri2FuncFilePath) {
		SPPeri2FuncFilePath = sPPeri2FuncFilePath;
	}

	public void setMcuObj(MCUs mcuObj) {
		McuObj = mcuObj;
	}

	public void setDirPath(String dirPath) {
		DirPath = dirPath;
	}

	public void setLDParas(LinkedHashMap<String, LDParaInfo> lDParas) {
		LDParas = lDParas;
	}

	public LinkedHashMap<String, CoreInfo> getCoreInfoMap() {
		return CoreInfoMap;
	}

	public void setCoreInfoMap(LinkedHashMap<String, CoreInfo> coreInfoMap) {
		CoreInfoMap = coreInfoMap;
	}

	public LinkedHashMap<String, CoreInfo> getMCUSubGroupCoreInfoMap() {
		return MCUSubGroupCoreInfoMap;
	}

	public void setMCUSubGroupCoreInfoMap(LinkedHashMap<String, CoreInfo> mCUSubGroupCoreInfoMap) {
		MCUSubGroupCoreInfoMap = mCUSubGroupCoreInfoMap;
	}
}
