package com.cyralix.venustool;

import com.cyralix.venustool.baseinfo.MCUSeletorInfo;

/**
 * The MCU last selected or read from a .gdc file.
 */
public class GlobalSelectInfo {

	/**
	 * One shared, eagerly made instance. The selection it holds is null until setMcuSeletorInfo is
	 * first called.
	 */
	private static final GlobalSelectInfo instance = new GlobalSelectInfo();

	private MCUSeletorInfo mcuSeletorInfo;

	public static GlobalSelectInfo getInstance() {
		return instance;
	}

	public MCUSeletorInfo getMcuSeletorInfo() {
		return mcuSeletorInfo;
	}

	public void setMcuSeletorInfo(MCUSeletorInfo mcuSeletorInfo) {
		this.mcuSeletorInfo = mcuSeletorInfo;
	}
}
