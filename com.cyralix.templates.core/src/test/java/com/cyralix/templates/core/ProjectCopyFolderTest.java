/*
 * Tests the folder-copy template step against real workspace projects. Each test creates a
 * project, runs ProjectCopyFolder.process with a projectName argument and a one-row "folders"
 * argument, then checks the files on disk under the project location. The template's value store
 * steers what is copied, as the assertions show. chipGroupName picks the firmware source. The
 * level named by srcFolder is flattened away. The folder named by excludeFileAndFolder is skipped.
 * Failures are expected as ProcessFailureException, whose message starts with the step id passed
 * as the third argument.
 */
package com.cyralix.templates.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

class ProjectCopyFolderTest {

	/**
	 * The value store the step reads. The expectations below show that chipGroupName selects the
	 * firmware, that the contents of the srcFolder-named level land one level up, and that the
	 * excludeFileAndFolder-named folder is not copied.
	 */
	private static TemplateCore template() {
		Map<String, String> valueStore = new HashMap<>();
		valueStore.put("chipGroupName", "gd32f30x");
		valueStore.put("srcFolder", "GCC");
		valueStore.put("excludeFileAndFolder", "Examples");
		return new TemplateCore("GD32 ARM C Project", new TemplateInfo("com.cyralix.mbs.arm.toolChain"), valueStore);
	}

	/**
	 * Builds "folders" as a table with a single row. Each row holds the four named fields source,
	 * target, pattern and replaceable, so copying more folders means adding more inner arrays of
	 * this same shape.
	 */
	private static ProcessArgument folder(String source, String target, String pattern) {
		return new ProcessArgument("folders", new ProcessArgument[][] { { new ProcessArgument("source", source),
				new ProcessArgument("target", target), new ProcessArgument("pattern", pattern),
				new ProcessArgument("replaceable", "false") } });
	}

	@Test
	void copiesTheFirmwareFolderIntoTheProject() throws Exception {
		// All tests share the one workspace, and IProject.create fails for a project that already
		// exists, so each test creates a project under a name of its own.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("CopyFirmware");
		project.create(null);
		// An empty source means the root of the firmware folder. The pattern selects files by
		// suffix. The startup file expected below ends in an uppercase S, so suffix matching is
		// expected to ignore case. The monitor argument is null.
		new ProjectCopyFolder().process(template(), new ProcessArgument[] {
				new ProcessArgument("projectName", "CopyFirmware"), folder("", "Firmware", "*.(c|h|s)") },
				"copy", null);

		File firmware = new File(project.getLocation().toFile(), "Firmware");
		assertTrue(new File(firmware, "inc/gd32f30x.h").isFile());
		assertTrue(new File(firmware, "src/gd32f30x_rcu.c").isFile());
		// In the source, the startup file sits under the srcFolder-named subfolder. It is expected
		// directly in src, and no such subfolder should remain.
		assertTrue(new File(firmware, "src/startup_gd32f30x_hd.S").isFile(), "the GCC level is flattened");
		assertFalse(new File(firmware, "src/GCC").exists());
		assertFalse(new File(firmware, "src/Examples").exists(), "excluded");
		// The linker script sits at the firmware root, but its suffix is not in the pattern, so it
		// is left behind.
		assertFalse(new File(firmware, "gd32f30x_flash.ld").exists(), "not a source suffix");

		// A second run into a new target uses an uppercase pattern. It checks that case is ignored
		// the other way round too: the lowercase .h header must still be found under Upper.
		new ProjectCopyFolder().process(template(), new ProcessArgument[] {
				new ProcessArgument("projectName", "CopyFirmware"), folder("", "Upper", "*.(C|H|S)") }, "copy", null);
		assertTrue(new File(project.getLocation().toFile(), "Upper/inc/gd32f30x.h").isFile(), "suffixes in any case");
	}

	@Test
	void nestedTargetIsMadeAndACopyFailureFailsTheStep() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("CopyNested");
		project.create(null);
		// Neither Drivers nor Drivers/Firmware exists beforehand, so the step has to create the
		// missing parent folders along the target path.
		new ProjectCopyFolder().process(template(), new ProcessArgument[] {
				new ProcessArgument("projectName", "CopyNested"), folder("", "Drivers/Firmware", "*.(c|h|s)") },
				"copy", null);
		assertTrue(new File(project.getLocation().toFile(), "Drivers/Firmware/inc/gd32f30x.h").isFile());

		// A plain file named Lib takes the place of the target folder. The step is expected to
		// fail with ProcessFailureException rather than skip the folder or replace the file.
		assertTrue(new File(project.getLocation().toFile(), "Lib").createNewFile(), "a file where the folder goes");
		assertThrows(ProcessFailureException.class, () -> new ProjectCopyFolder().process(template(),
				new ProcessArgument[] { new ProcessArgument("projectName", "CopyNested"), folder("", "Lib", "*.(c|h|s)") },
				"copy", null));
	}

	@Test
	void failsWithoutProjectNameOrFolders() {
		// The projectName argument is missing. The message is compared exactly: the step id, a
		// colon, then the reason.
		ProcessFailureException noProject = assertThrows(ProcessFailureException.class, () -> new ProjectCopyFolder()
				.process(template(), new ProcessArgument[] { folder("", "", "") }, "copy", null));
		assertEquals("copy: projectName not specified", noProject.getMessage());
		// With projectName present but no folders argument, a different message is expected, so
		// the two checks are separate.
		ProcessFailureException noFolders = assertThrows(ProcessFailureException.class, () -> new ProjectCopyFolder()
				.process(template(), new ProcessArgument[] { new ProcessArgument("projectName", "P") }, "copy", null));
		assertEquals("copy: No folders", noFolders.getMessage());
	}
}
