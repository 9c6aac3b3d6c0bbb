/*
 * Mirrors the ARM option ids with "riscv" in place of "arm". GenerateProjectFile picks one set by
 * the tool-chain name, so an id added to one class needs its twin here.
 */
package com.cyralix.mbs.riscv;

/**
 * Option ids of the GD RISC-V tool chain.
 */
public class Option {

	public static final String OPTIONID_TOOLCHAIN_NAME = "com.cyralix.mbs.riscv.option.toolchain.name";
	/**
	 * GenerateProjectFile sets this when the tool-chain name contains "riscv".
	 */
	public static final String OPTIONID_TOOLCHAIN_PATH = "com.cyralix.mbs.riscv.option.toolchain.path";
	public static final String OPTIONID_BUILDTOOL_PATH = "com.cyralix.mbs.riscv.option.buildtool.path";
	public static final String OPTIONID_TOOLCHAIN_PREFIX = "com.cyralix.mbs.riscv.option.command.prefix";
	public static final String OPTIONID_TOOLCHAIN_CPP = "com.cyralix.mbs.riscv.option.command.cpp";
	public static final String OPTIONID_TOOLCHAIN_RM = "com.cyralix.mbs.riscv.option.command.rm";
	public static final String OPTIONID_TOOLCHAIN_MAKE = "com.cyralix.mbs.riscv.option.command.make";
	public static final String OPTIONID_TOOLCHAIN_OBJCOPY = "com.cyralix.mbs.riscv.option.command.objcopy";
	public static final String OPTIONID_TOOLCHAIN_OBJDUMP = "com.cyralix.mbs.riscv.option.command.objdump";
	public static final String OPTIONID_TOOLCHAIN_SIZE = "com.cyralix.mbs.riscv.option.command.size";
}
