package com.cyralix.venustool.mcuxmlinfo;

import org.w3c.dom.Element;

/**
 * A memory region of an MCU for its linker script (LDPara element: id, origin, size).
 */
public class LDParaInfo {

	private final Element element;

	LDParaInfo(Element element) {
		this.element = element;
	}

	/**
	 * Raw attribute text, not parsed. DOM gives "" when the attribute is absent.
	 */
	public String getOrigin() {
		return element.getAttribute("origin");
	}

	public String getSize() {
		return element.getAttribute("size");
	}
}
