package com.cyralix.venustool;

import com.cyralix.venustool.baseinfo.MCUSeletorInfo;

/**
 * The state of the GD project being configured.
 */
public class GlobalVariables {

	/**
	 * One shared, eagerly made instance. Its fields are public, so callers set and read them
	 * directly without any check.
	 */
	private static final GlobalVariables instance = new GlobalVariables();

	/** true for a new project, whose MCU is the selection; false for one whose .gdc file records it */
	public boolean isInitProject;
	public String ProjectName;
	/** the MCU the project is configured for */
	public MCUSeletorInfo McuSeletorInfo;

	public static GlobalVariables getInstance() {
		return instance;
	}
}
