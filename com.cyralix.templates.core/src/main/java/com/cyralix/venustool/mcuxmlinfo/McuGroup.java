/*
 * Wraps a McuGroup DOM element and builds its McuSubGroup children once in the constructor, in
 * document order. That children list is live, and McuFactory's pruning edits it. Attributes are
 * read on each call and give "" when absent. getParent returns null, which marks a root of the
 * tree.
 */
package com.cyralix.venustool.mcuxmlinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A GD32 MCU family with one firmware library (McuGroup element).
 */
public class McuGroup implements IMcuTree {

	private final Element element;
	private final List<Object> children = new ArrayList<>();

	McuGroup(Element element) {
		this.element = element;
		for (Element subGroup : McuFactory.getChildElements(element, "McuSubGroup")) {
			children.add(new McuSubGroup(subGroup, this));
		}
	}

	@Override
	public String getName() {
		return element.getAttribute("name");
	}

	@Override
	public IMcuTree getParent() {
		return null;
	}

	@Override
	public List<Object> getChildren() {
		return children;
	}

	public String getFwlibType() {
		return element.getAttribute("fwlibType");
	}

	/** The folder of the group's firmware under the device pack (McuFactory.getResourcePath()). */
	public String getDirPath() {
		return element.getAttribute("dirPath");
	}

	public String getGCCVersion() {
		return element.getAttribute("gccVersion");
	}

	public LinkedHashMap<String, LinkedHashMap<String, String>> getOptions() {
		return McuFactory.getOptions(element);
	}
}
