/*
 * Runs the ProjectCppSettings step on a new C project for each of two tool chains. Each test
 * checks the tool-chain name, the prefix or objdump command, and the tool path written into the
 * release configuration. The template carries only the tool-chain id and an empty value store, so
 * the written values depend on the tool chain alone.
 */
package com.cyralix.templates.target;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

class ProjectCppSettingsTest {

	/**
	 * Reads back the configuration named "GD ARM MCU Release". HostAccess.newCProject gives that
	 * name for either tool-chain id, including the RISC-V one.
	 */
	private static Map<String, String> toolChainOptions(String projectName, String toolChainId) throws Exception {
		IProject project = HostAccess.newCProject(projectName, toolChainId);
		TemplateCore template = new TemplateCore("GD32 C Project", new TemplateInfo(toolChainId), new HashMap<>());
		new ProjectCppSettings().process(template,
				new ProcessArgument[] { new ProcessArgument("projectName", projectName) }, "cpp", null);
		return HostAccess.configurations(project).get("GD ARM MCU Release");
	}

	@Test
	void armToolChain() throws Exception {
		Map<String, String> options = toolChainOptions("CppArm", "com.cyralix.mbs.arm.toolChain");
		assertEquals("GNU Tools for ARM Embedded Processors", options.get(com.cyralix.mbs.arm.Option.OPTIONID_TOOLCHAIN_NAME));
		assertEquals("arm-none-eabi-", options.get(com.cyralix.mbs.arm.Option.OPTIONID_TOOLCHAIN_PREFIX));
		// The tool paths are relative, start with "./Tools", and include the tool version as a
		// folder name.
		assertEquals("./Tools/GNUToolsARMEmbedded/xpack-arm-none-eabi-gcc/9.2.1-1.1/bin",
				options.get(com.cyralix.mbs.arm.Option.OPTIONID_TOOLCHAIN_PATH));
	}

	@Test
	void riscvToolChain() throws Exception {
		Map<String, String> options = toolChainOptions("CppRiscv", "com.cyralix.mbs.riscv.toolChain");
		assertEquals("GNU MCU RISC-V GCC", options.get(com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_NAME));
		assertEquals("riscv-none-embed-objdump", options.get(com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_OBJDUMP));
		// For RISC-V the build tools path is checked rather than the compiler path, again as a
		// relative path carrying its version.
		assertEquals("./Tools/BuildTools/2.10-20180103-1919/bin",
				options.get(com.cyralix.mbs.riscv.Option.OPTIONID_BUILDTOOL_PATH));
	}
}
