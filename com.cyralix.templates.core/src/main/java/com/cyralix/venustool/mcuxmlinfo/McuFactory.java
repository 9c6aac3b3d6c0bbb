/*
 * Parses the bundled device-tree XML files into McuGroup > McuSubGroup > MCUs objects and answers
 * lookups over them. Two caches keep one tree per type: the full tree, and a separately parsed
 * copy with unsupported subgroups removed, so pruning one never alters the other. Lookups walk the
 * ARM tree before the RISC-V tree and take the first match. The package helpers at the end read
 * direct children only, never deeper descendants.
 */
package com.cyralix.venustool.mcuxmlinfo;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The GD32 device tree, read once from mcu_arm.xml and mcu_riscv.xml beside this class, and the device pack on disk.
 */
public class McuFactory {

	private static final String[] MCU_TYPES = { "mcu_arm", "mcu_riscv" };
	/**
	 * Filled lazily by computeIfAbsent; once a type is parsed it stays cached for the life of the
	 * class, even when it parsed to an empty list.
	 */
	private static final Map<String, List<Object>> mcuTrees = new HashMap<>();
	private static final Map<String, List<Object>> handlerMcuTrees = new HashMap<>();

	/**
	 * @param mcuType "mcu_" + the core type (arm or riscv)
	 * @return the list of McuGroups
	 */
	public static List<Object> getGDMcuTree(String mcuType) {
		return mcuTrees.computeIfAbsent(mcuType, McuFactory::readMcuTree);
	}

	/** The device tree as the target settings page shows it: without the subgroups that are not supported. */
	public static List<Object> getHandlerMcuTree(String mcuType) {
		return handlerMcuTrees.computeIfAbsent(mcuType, type -> {
			// Parses afresh instead of copying the full tree, because removeIf edits each group's
			// live children list.
			List<Object> mcuGroups = readMcuTree(type);
			for (Object mcuGroup : mcuGroups) {
				((McuGroup) mcuGroup).getChildren().removeIf(subGroup -> !((McuSubGroup) subGroup).isSupport());
			}
			return mcuGroups;
		});
	}

	private static List<Object> readMcuTree(String mcuType) {
		List<Object> mcuGroups = new ArrayList<>();
		// The resource name is resolved relative to this class's package, e.g. "mcu_arm" becomes
		// mcu_arm.xml beside McuFactory.
		try (InputStream in = McuFactory.class.getResourceAsStream(mcuType + ".xml")) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			for (Element mcuGroup : getChildElements(root, "McuGroup")) {
				mcuGroups.add(new McuGroup(mcuGroup));
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Parse and read failures are logged, and the groups gathered so far, usually none,
			// are returned and cached by the caller.
			LogManager.getInstance().logThrowable(e);
		}
		return mcuGroups;
	}

	/** The device-pack folder on disk (system property cyralix.resources), ending in a separator. */
	public static String getResourcePath() {
		// When the property is unset, "" resolves to the working directory; a property of
		// "/opt/pack" gives "/opt/pack/" on Unix.
		return new File(System.getProperty("cyralix.resources", "")).getAbsolutePath() + File.separator;
	}

	/** The firmware folder of the MCU group named chipGroupName (case ignored). */
	public static String getFirmwarePath(String templateLabel, String chipGroupName) {
		for (String mcuType : MCU_TYPES) {
			for (Object object : getGDMcuTree(mcuType)) {
				McuGroup mcuGroup = (McuGroup) object;
				if (mcuGroup.getName().equalsIgnoreCase(chipGroupName)) {
					// Example: a dirPath of "fw" with resource path "/opt/pack/" gives
					// "/opt/pack/fw/".
					return getResourcePath() + mcuGroup.getDirPath() + File.separator;
				}
			}
		}
		// Thrown unchecked when no group in either tree matches.
		throw new IllegalArgumentException("Unknown MCU group: " + chipGroupName);
	}

	/** The MCU's file names of one type (ld, startup or openocd), else its subgroup's. */
	public static ArrayList<String> getFileParaList(String type, MCUs mcu) {
		// Falls back only when the MCU lists no File of that type; the two lists are never merged.
		ArrayList<String> files = getFiles(mcu.element, type);
		if (files.isEmpty()) {
			files = getFiles(((McuSubGroup) mcu.getParent()).element, type);
		}
		return files;
	}

	/**
	 * @param index   which MCU of that part number to take, counting from 1
	 * @param partNo  the part number
	 * @return the MCU's selector information with its cores and its subgroup's cores, empty when there is no such MCU
	 */
	public static MCUSeletorInfo getSeletorInfoByPartNo(int index, String partNo) {
		MCUSeletorInfo mcuSeletorInfo = new MCUSeletorInfo();
		for (String mcuType : MCU_TYPES) {
			for (Object group : getGDMcuTree(mcuType)) {
				McuGroup mcuGroup = (McuGroup) group;
				for (Object subGroup : mcuGroup.getChildren()) {
					McuSubGroup mcuSubGroup = (McuSubGroup) subGroup;
					for (Object child : mcuSubGroup.getChildren()) {
						MCUs mcu = (MCUs) child;
						// Because of short-circuiting, index is decremented only for name matches
						// in supported subgroups, so index 2 picks the second supported occurrence
						// of partNo across both trees. Index 0 or less never matches, since the
						// first decrement makes it negative. The name comparison is
						// case-sensitive.
						if (mcuSubGroup.isSupport() && mcu.getName().equals(partNo) && --index == 0) {
							String CodeGroup = mcuSubGroup.getCodeGroup();
							mcuSeletorInfo.setFwlibType(mcuGroup.getFwlibType());
							// getAttribute returns "" for an absent attribute too, so a missing
							// codeGroup also falls back to the group name.
							mcuSeletorInfo.setCodeGroup(CodeGroup.equals("") ? mcuGroup.getName() : CodeGroup);
							mcuSeletorInfo.setMCUGroup(mcuGroup.getName());
							mcuSeletorInfo.setSeries(mcuSubGroup.getName());
							mcuSeletorInfo.setCore(mcuSubGroup.getCPUCore());
							mcuSeletorInfo.setMCUPart(partNo);
							mcuSeletorInfo.setFlashSize(mcu.getFlashSize());
							mcuSeletorInfo.setPackageType(mcu.getPackageType());
							mcuSeletorInfo.setRamSize(mcu.getRamSize());
							mcuSeletorInfo.setIOType(mcu.getIO());
							mcuSeletorInfo.setDataSheetPath(mcu.getDataSheetPath());
							mcuSeletorInfo.setAFIOPath(mcu.getAFIOPath());
							mcuSeletorInfo.setPerisTreeFilePath(mcu.getPerisTreeFilePath());
							mcuSeletorInfo.setPerisRelationFilePath(mcuSubGroup.getRelationFilePath());
							mcuSeletorInfo.setRCUPath(mcuSubGroup.getRCUPath());
							mcuSeletorInfo.setSvdPath(mcu.getSVD());
							mcuSeletorInfo.setSymbols(mcu.getSymbols());
							mcuSeletorInfo.setSupportCodeGen(mcuSubGroup.getSupportCodeGen());
							mcuSeletorInfo.setSPPeri2FuncFilePath(mcuSubGroup.getSPPeri2FuncFilePath());
							mcuSeletorInfo.setMcuObj(mcu);
							mcuSeletorInfo.setDirPath(mcuGroup.getDirPath());
							mcuSeletorInfo.setLDParas(mcu.getLDParas());
							mcuSeletorInfo.setCoreInfoMap(getCoreInfoMap(mcu.element));
							mcuSeletorInfo.setMCUSubGroupCoreInfoMap(getCoreInfoMap(mcuSubGroup.element));
							return mcuSeletorInfo;
						}
					}
				}
			}
		}
		// With no match, every field stays unset except the two empty core maps.
		return mcuSeletorInfo;
	}

	static List<Element> getChildElements(Element parent, String tagName) {
		List<Element> elements = new ArrayList<>();
		// Walks only direct children, so same-named elements nested deeper are ignored, and text
		// and comment nodes are skipped.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(tagName)) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	static ArrayList<String> getChildTexts(Element parent, String tagName) {
		ArrayList<String> texts = new ArrayList<>();
		for (Element element : getChildElements(parent, tagName)) {
			// getTextContent includes the text of descendants; the trim strips the surrounding
			// whitespace of the XML layout.
			texts.add(element.getTextContent().trim());
		}
		return texts;
	}

	/** Option elements (id, value, type) as id -> (value -> type). */
	static LinkedHashMap<String, LinkedHashMap<String, String>> getOptions(Element parent) {
		LinkedHashMap<String, LinkedHashMap<String, String>> options = new LinkedHashMap<>();
		for (Element option : getChildElements(parent, "Option")) {
			// Repeated Option elements with one id merge into one inner map. Example: (A, x, list)
			// then (A, y, string) gives A -> {x=list, y=string}. A second (A, x, string) would
			// change x's type to string.
			options.computeIfAbsent(option.getAttribute("id"), id -> new LinkedHashMap<>())
					.put(option.getAttribute("value"), option.getAttribute("type"));
		}
		return options;
	}

	private static ArrayList<String> getFiles(Element parent, String type) {
		ArrayList<String> files = new ArrayList<>();
		for (Element file : getChildElements(parent, "File")) {
			// The type must match exactly, case included.
			if (file.getAttribute("type").equals(type)) {
				files.add(file.getTextContent().trim());
			}
		}
		return files;
	}

	private static LinkedHashMap<String, CoreInfo> getCoreInfoMap(Element parent) {
		LinkedHashMap<String, CoreInfo> coreInfoMap = new LinkedHashMap<>();
		for (Element core : getChildElements(parent, "Core")) {
			// A repeated Core id replaces the earlier CoreInfo.
			coreInfoMap.put(core.getAttribute("id"), new CoreInfo(core));
		}
		return coreInfoMap;
	}
}
