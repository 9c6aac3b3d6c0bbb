/*
 * Tests ProjectSetOptionValue in two roles. The first is writing one build option value into every
 * configuration of a managed-build C project. The second is resolving which options, compiler
 * version and core apply to an MCU taken from the tree that McuFactory builds. The write tests
 * create a project with CDT's C nature and build info, call setOptionValue, and read the resulting
 * .cproject as text. The MCU test passes parts in through setMcuObj and compares
 * getOptions().toString(), where each entry reads "option id={value=type}".
 */
package com.cyralix.templates.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyralix.venustool.mcuxmlinfo.MCUs;
import com.cyralix.venustool.mcuxmlinfo.McuGroup;
import com.cyralix.venustool.mcuxmlinfo.McuSubGroup;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

class ProjectSetOptionValueTest {

	@Test
	void setsTheOptionOnEveryConfigurationOfACProject() throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject("SetOption");
		IProjectDescription description = workspace.newProjectDescription("SetOption");
		description.setNatureIds(new String[] { "org.eclipse.cdt.core.cnature" });
		project.create(description, null);
		// Build info is created with two configurations. That is why the .cproject check below
		// expects the option value exactly twice.
		ManagedBuildManager.createBuildInfo(project, "com.cyralix.mbs.arm.toolChain", "GD ARM MCU Debug",
				"GD ARM MCU Release");

		ProjectSetOptionValue setOptionValue = new ProjectSetOptionValue();
		// The result is true for an option id of the project's tool chain. For an id of another
		// tool chain it is false, and nothing is written, as the check for the absent tool-chain
		// name confirms.
		assertTrue(setOptionValue.setOptionValue(project, "com.cyralix.mbs.arm.option.command.make", "make"));
		assertFalse(setOptionValue.setOptionValue(project, "com.cyralix.mbs.riscv.option.command.make", "make"));

		String cproject = Files.readString(new File(project.getLocation().toFile(), ".cproject").toPath());
		// Counts matches by splitting on the exact id-and-value attribute text. With n matches the
		// split gives n+1 pieces, so length minus one is 2 here, one per configuration.
		assertEquals(2, cproject.split("id=\"com.cyralix.mbs.arm.option.command.make\" value=\"make\"").length - 1);
		assertFalse(cproject.contains("riscv"));
	}

	@Test
	void failsForAProjectWithoutCNature() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("NoCNature");
		// create(null) gives a project with no natures, so the missing C nature is the only
		// difference from the first test's setup.
		project.create(null);
		ManagedBuildManager.createBuildInfo(project, "com.cyralix.mbs.arm.toolChain", "GD ARM MCU Debug");

		// This is the boolean overload. Outside any template step, a project without the C nature
		// is still reported as ProcessFailureException.
		assertThrows(ProcessFailureException.class,
				() -> new ProjectSetOptionValue().setOptionValue(project, "com.cyralix.mbs.arm.option.command.make", true));
	}

	/**
	 * Each setMcuObj call replaces the previous part, and getOptions reflects only the current
	 * one. The three parts have different expected maps, so the source of each option set shows. A
	 * list option keeps its comma-joined entries as one value with type "list".
	 */
	@Test
	void optionsComeFromTheMcuElseItsSubgroupElseItsGroup() {
		List<Object> arm = McuFactory.getGDMcuTree("mcu_arm");
		McuSubGroup f303 = (McuSubGroup) ((McuGroup) arm.get(0)).getChildren().get(0);
		McuSubGroup e230 = (McuSubGroup) ((McuGroup) arm.get(2)).getChildren().get(0);
		ProjectSetOptionValue setOptionValue = new ProjectSetOptionValue();
		setOptionValue.setMcuObj((MCUs) f303.getChildren().get(1));
		assertEquals("{com.cyralix.mbs.arm.option.linker.gcsections={true=boolean}, "
				+ "com.cyralix.mbs.arm.option.CCompiler.other={-ffunction-sections,-fdata-sections=list}}",
				setOptionValue.getOptions().toString());
		setOptionValue.setMcuObj((MCUs) e230.getChildren().get(0));
		assertEquals("{com.cyralix.mbs.arm.option.targetProcessor.thumb={true=boolean}}",
				setOptionValue.getOptions().toString());
		setOptionValue.setMcuObj((MCUs) f303.getChildren().get(0));
		assertEquals("{com.cyralix.mbs.arm.option.CCompiler.optimization.level={-Os=string}}",
				setOptionValue.getOptions().toString());
		// After the last setMcuObj, the compiler version comes from that part's data.
		assertEquals("9.2.1", setOptionValue.getGCCVersion());
		// Setting a core here does not override the core the MCU defines: the getter still returns
		// the part's own core, not the value just set.
		setOptionValue.setToolSettingsMCUCore("cortex-m7");
		assertEquals("cortex-m4", setOptionValue.getToolSettingsMCUCore(), "the MCU's core");
	}
}
