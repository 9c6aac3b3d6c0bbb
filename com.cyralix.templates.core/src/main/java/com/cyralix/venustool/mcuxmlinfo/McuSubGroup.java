/*
 * Wraps a McuSubGroup element and builds its MCUs children once in the constructor, with itself as
 * their parent. Attributes are read on demand and give "" when absent. The element field is
 * package-visible so McuFactory can read the subgroup's File and Core children as fallbacks for
 * its parts.
 */
package com.cyralix.venustool.mcuxmlinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A series of a GD32 family with one CPU core (McuSubGroup element).
 */
public class McuSubGroup implements IMcuTree {

	final Element element;
	private final McuGroup parent;
	private final List<Object> children = new ArrayList<>();

	McuSubGroup(Element element, McuGroup parent) {
		this.element = element;
		this.parent = parent;
		for (Element mcu : McuFactory.getChildElements(element, "MCU")) {
			children.add(new MCUs(mcu, this));
		}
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
		return children;
	}

	public String getCPUCore() {
		return element.getAttribute("cpuCore");
	}

	public boolean isSupport() {
		// Support is on by default: only the exact text "false" turns it off, so "False" or an
		// absent attribute counts as supported, and McuFactory keeps the subgroup and its parts.
		return !element.getAttribute("support").equals("false");
	}

	/**
	 * Follows the same default-on rule as isSupport.
	 */
	public boolean getSupportCodeGen() {
		return !element.getAttribute("supportCodeGen").equals("false");
	}

	public String getRelationFilePath() {
		return element.getAttribute("relationFilePath");
	}

	public String getRCUPath() {
		return element.getAttribute("rcuPath");
	}

	public String getCodeGroup() {
		return element.getAttribute("codeGroup");
	}

	public String getSPPeri2FuncFilePath() {
		return element.getAttribute("spPeri2FuncFilePath");
	}

	public String getSrcFolder() {
		return element.getAttribute("srcFolder");
	}

	public String getExcludeFileAndFolder() {
		return element.getAttribute("excludeFileAndFolder");
	}

	public LinkedHashMap<String, LinkedHashMap<String, String>> getOptions() {
		return McuFactory.getOptions(element);
	}
}
