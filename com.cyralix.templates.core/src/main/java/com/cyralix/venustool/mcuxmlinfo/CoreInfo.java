/*
 * Reads one Core element's attributes and direct children on every call, with no caching. Only
 * McuFactory builds these, keyed by the id attribute. An absent attribute comes back as "" and
 * absent children as empty collections.
 */
package com.cyralix.venustool.mcuxmlinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Element;

/**
 * One core of a multi-core MCU (Core element): its linker file, symbols, excluded resources and options.
 */
public class CoreInfo {

	private final Element element;

	CoreInfo(Element element) {
		this.element = element;
	}

	public String getCoreIndex() {
		return element.getAttribute("index");
	}

	public String getCoreID() {
		return element.getAttribute("id");
	}

	public String getLdFile() {
		return element.getAttribute("ldFile");
	}

	public ArrayList<String> getSymbols() {
		return McuFactory.getChildTexts(element, "Symbol");
	}

	public ArrayList<String> getExcludeResource() {
		return McuFactory.getChildTexts(element, "ExcludeResource");
	}

	/**
	 * Repeated Option ids merge into one value -> type map, as McuFactory.getOptions does.
	 */
	public LinkedHashMap<String, LinkedHashMap<String, String>> getOptions() {
		return McuFactory.getOptions(element);
	}
}
