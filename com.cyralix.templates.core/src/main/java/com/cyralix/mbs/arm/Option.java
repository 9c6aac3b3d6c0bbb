/*
 * Holds the ARM managed-build option ids as constants, each under "com.cyralix.mbs.arm.option.".
 * GenerateProjectFile builds further ARM ids from that same prefix, so the two must stay in step.
 */
package com.cyralix.mbs.arm;

/**
 * Option ids of the GD ARM tool chain.
 */
public class Option {

	public static final String OPTIONID_TOOLCHAIN_NAME = "com.cyralix.mbs.arm.option.toolchain.name";
	/**
	 * GenerateProjectFile sets this for any tool chain whose name lacks "riscv".
	 */
	public static final String OPTIONID_TOOLCHAIN_PATH = "com.cyralix.mbs.arm.option.toolchain.path";
	/**
	 * GenerateProjectFile sets this in the ARM branch from the holder's build-tool path.
	 */
	public static final String OPTIONID_BUILDTOOL_PATH = "com.cyralix.mbs.arm.option.buildtool.path";
	public static final String OPTIONID_TOOLCHAIN_PREFIX = "com.cyralix.mbs.arm.option.command.prefix";
	public static final String OPTIONID_TOOLCHAIN_CPP = "com.cyralix.mbs.arm.option.command.cpp";
	public static final String OPTIONID_TOOLCHAIN_RM = "com.cyralix.mbs.arm.option.command.rm";
	public static final String OPTIONID_TOOLCHAIN_MAKE = "com.cyralix.mbs.arm.option.command.make";
	public static final String OPTIONID_TOOLCHAIN_OBJCOPY = "com.cyralix.mbs.arm.option.command.objcopy";
	public static final String OPTIONID_TOOLCHAIN_OBJDUMP = "com.cyralix.mbs.arm.option.command.objdump";
	public static final String OPTIONID_TOOLCHAIN_SIZE = "com.cyralix.mbs.arm.option.command.size";
}
