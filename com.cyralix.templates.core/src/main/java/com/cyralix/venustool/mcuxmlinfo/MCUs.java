/*
 * Wraps one MCU DOM element as a leaf of the device tree and reads each attribute on demand,
 * giving "" when it is absent. The element field is package-visible so McuFactory can read its
 * File and Core children directly. The parent subgroup supplies the fallback file lists.
 */
package com.cyralix.venustool.mcuxmlinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Element;

/**
 * One GD32 part (MCU element): sizes in decimal kB, addresses as "0x...".
 */
public class MCUs implements IMcuTree {

	final Element element;
	private final McuSubGroup parent;

	MCUs(Element element, McuSubGroup parent) {
		this.element = element;
		this.parent = parent;
	}

	@Override
	public String getName() {
		return element.getAttribute("name");
	}

	@Override
	public IMcuTree getParent() {
		return parent;
	}

	@Override
	public List<Object> getChildren() {
		// Returns a fresh empty list on each call, so a leaf never has children and anything added
		// to the list is lost.
		return new ArrayList<>();
	}

	public String getFlashSize() {
		return element.getAttribute("flashSize");
	}

	public String getRamSize() {
		return element.getAttribute("ramSize");
	}

	public String getPackageType() {
		return element.getAttribute("packageType");
	}

	public String getIO() {
		return element.getAttribute("io");
	}

	public String getFlashAddress() {
		return element.getAttribute("flashAddress");
	}

	public String getRamAddress() {
		return element.getAttribute("ramAddress");
	}

	public String getldRamSize() {
		return element.getAttribute("ldRamSize");
	}

	public String getLdRamAddress() {
		return element.getAttribute("ldRamAddress");
	}

	public String getEnvmAddress() {
		return element.getAttribute("envmAddress");
	}

	public String getEnvmSize() {
		return element.getAttribute("envmSize");
	}

	public String getSVD() {
		return element.getAttribute("svd");
	}

	public String getDataSheetPath() {
		return element.getAttribute("dataSheetPath");
	}

	public String getAFIOPath() {
		return element.getAttribute("afioPath");
	}

	public String getPerisTreeFilePath() {
		return element.getAttribute("perisTreeFilePath");
	}

	public String getSrcFolder() {
		return element.getAttribute("srcFolder");
	}

	public String getExcludeFileAndFolder() {
		return element.getAttribute("excludeFileAndFolder");
	}

	public String getProjectFolder() {
		return element.getAttribute("projectFolder");
	}

	/**
	 * The trimmed text of each direct Symbol child, in document order.
	 */
	public ArrayList<String> getSymbols() {
		return McuFactory.getChildTexts(element, "Symbol");
	}

	public LinkedHashMap<String, LinkedHashMap<String, String>> getOptions() {
		return McuFactory.getOptions(element);
	}

	/**
	 * Keys the regions by LDPara id in document order; a duplicate id replaces the earlier object
	 * but keeps its first position.
	 */
	public LinkedHashMap<String, LDParaInfo> getLDParas() {
		LinkedHashMap<String, LDParaInfo> ldParas = new LinkedHashMap<>();
		for (Element ldPara : McuFactory.getChildElements(element, "LDPara")) {
			ldParas.put(ldPara.getAttribute("id"), new LDParaInfo(ldPara));
		}
		return ldParas;
	}
}
