package com.cyralix.venustool.mcuxmlinfo;

import java.util.List;

/**
 * A node of the GD32 device tree: McuGroup > McuSubGroup > MCUs.
 */
public interface IMcuTree {

	String getName();

	IMcuTree getParent();

	/**
	 * Children are plain Objects that callers cast by tree level. An MCU returns an empty list.
	 */
	List<Object> getChildren();
}
