/*
 * End-to-end tests of the target settings. Page data comes from driving the real target settings
 * page, ProjectCopyFolder copies the firmware, and ProjectSettings then writes the linker script
 * and the per-configuration options. The results are checked as linker-script text and as the
 * configuration maps parsed from .cproject. The last test covers the helpers that turn a folder
 * holding a .project file into a workspace project, and the deletion of that folder.
 */
package com.cyralix.templates.target;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyralix.templates.core.ProjectCopyFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;

class ProjectSettingsTest {

	/**
	 * The prefix shared by every ARM option id checked here.
	 */
	private static final String ARM = "com.cyralix.mbs.arm.option.";

	/** Runs the template's steps on a new C project, as CDT does after the target settings page. */
	static IProject makeProject(String name, String toolChainId, Map<String, String> pageData) throws Exception {
		IProject project = HostAccess.newCProject(name, toolChainId);
		// projectName is added to the value store as well, for any step that reads it from there.
		pageData.put("projectName", name);
		TemplateCore template = new TemplateCore("GD32 C Project", new TemplateInfo(toolChainId), pageData);
		// An empty source and target copy the firmware root straight into the project root, which
		// is why the paths checked below start at inc/ and src/.
		ProcessArgument[][] folders = { { new ProcessArgument("source", ""), new ProcessArgument("target", ""),
				new ProcessArgument("pattern", "*.(c|h|s)"), new ProcessArgument("replaceable", "false") } };
		new ProjectCopyFolder().process(template, new ProcessArgument[] { new ProcessArgument("projectName", name),
				new ProcessArgument("folders", folders) }, "copy", null);
		// ldTargetPath names the project folder the linker script is written to. The tests read
		// the script back from ldscripts.
		new ProjectSettings().process(template, new ProcessArgument[] { new ProcessArgument("projectName", name),
				new ProcessArgument("MCUCore", pageData.get("MCUCore")),
				new ProcessArgument("FPU", pageData.get("checkFPU")),
				new ProcessArgument("CodeLocation", pageData.get("codeLocation")),
				new ProcessArgument("ldSrcPath", pageData.get("ldFile")), new ProcessArgument("ldTargetPath", "ldscripts"),
				new ProcessArgument("StackOrigin", pageData.get("estack")),
				new ProcessArgument("Stacklength", pageData.get("MinStackSize")) }, "settings", null);
		return project;
	}

	@Test
	void dualCorePartGetsItsLinkerScriptOptionsAndAConfigurationPairPerCore() throws Exception {
		// For a dual-core part, the two configurations from newCProject become a Debug and Release
		// pair per core. Each name carries a core suffix and the core index, M7_0 and M4_1.
		IProject project = makeProject("DualCore", "com.cyralix.mbs.arm.toolChain",
				HostAccess.targetPageData("arm", "FLASH", "GD32H7xx", "GD32H7DC", "GD32H7DCZIT6"));

		String ld = HostAccess.read(project, "ldscripts/gd32h7xx_flash.ld");
		// The memory lines are compared as exact text, spacing included, so any change to how the
		// script is formatted fails these checks.
		assertTrue(ld.contains("FLASH (rx)  : ORIGIN = 0x08000000, LENGTH = 2048K"), ld);
		assertTrue(ld.contains("RAM   (xrw) : ORIGIN = 0x24000000, LENGTH = 512K"), ld);
		assertTrue(ld.contains("_estack = 0x20100000;"), ld);
		assertTrue(ld.contains("_Min_Stack_Size = 1K;"), ld);

		Map<String, Map<String, String>> configurations = HostAccess.configurations(project);
		assertEquals(Set.of("Debug_M7_0", "Release_M7_0", "Debug_M4_1", "Release_M4_1"), configurations.keySet());
		Map<String, String> m7 = configurations.get("Debug_M7_0");
		Map<String, String> m4 = configurations.get("Release_M4_1");
		assertEquals("cortex-m7", m7.get(ARM + "targetProcessor.ARMFamily"));
		assertEquals("cortex-m4", m4.get(ARM + "targetProcessor.ARMFamily"));
		assertEquals("fpv4-sp-d16", m4.get(ARM + "targetProcessor.fpu.unit"));
		// The FPU box follows the part's first core. With it unticked, the second core's
		// configuration gets the soft float ABI even though an FPU unit is set for it.
		assertEquals("soft", m4.get(ARM + "targetProcessor.fpu.abi"), "FPU box unticked: the part's core is cortex-m7");
		// Each core's artifact name carries the same suffix as its configuration name.
		assertEquals("${ProjName}_M4_1", m4.get("artifactName"));
		assertEquals("gd32h7xx_cm7.ld", m7.get(ARM + "linker.general.scriptFile"));
		// The preprocessor symbols of each core's configuration include a define naming that core.
		assertEquals("CORE_CM4,GD_ECLIPSE_GCC,USE_STDPERIPH_DRIVER", m4.get(ARM + "CCompiler.symbols.defs"));
		// Each core's configuration excludes the other core's source file and include folder,
		// joined with "|".
		assertEquals("src/gd32h7xx_cm4.c|inc/cm4", m7.get("excluding"));
		assertEquals("src/gd32h7xx_cm7.c|inc/cm7", m4.get("excluding"));
		// Include paths stay quoted and are joined by commas by HostAccess.configurations. Only
		// the shared inc folder and the configuration's own core folder appear.
		assertEquals("\"../inc/\",\"../inc/cm4/\"", m4.get(ARM + "CCompiler.includes.paths"), "not the other core's folder");
		for (Map<String, String> configuration : configurations.values()) {
			// Every configuration, whatever its core, gets a tool path ending in bin.
			assertTrue(configuration.get(ARM + "toolchain.path").endsWith("bin"));
		}
	}

	@Test
	void halGroupPartGetsTheHalFirmwareAndLinkerScript() throws Exception {
		// This part is reached through the HAL group, so the HAL firmware replaces the standard
		// headers and the linker script is named after the HAL group.
		IProject project = makeProject("HalPart", "com.cyralix.mbs.arm.toolChain",
				HostAccess.targetPageData("arm", "FLASH", "GD32F30x_HAL", "GD32F303", "GD32F303RCT6"));

		assertTrue(HostAccess.read(project, "ldscripts/gd32f30x_hal_flash.ld").contains("LENGTH = 256K"));
		assertTrue(new File(project.getLocation().toFile(), "inc/gd32f30x_hal.h").isFile());
		assertFalse(new File(project.getLocation().toFile(), "inc/gd32f30x.h").exists());
		Map<String, String> debug = HostAccess.configurations(project).get("GD ARM MCU Debug");
		// A single-core part whose core has an FPU gets the box ticked, which gives the hard float
		// ABI.
		assertEquals("hard", debug.get(ARM + "targetProcessor.fpu.abi"), "FPU box ticked for cortex-m4");
	}

	@Test
	void singleCoreRiscvPartRunningInRam() throws Exception {
		// With RAM as the code location, the script's regions are expected to take the values
		// checked below instead of the flash layout.
		IProject project = makeProject("RiscvInRam", "com.cyralix.mbs.riscv.toolChain",
				HostAccess.targetPageData("riscv", "RAM", "GD32VF103", "GD32VF103", "GD32VF103CBT6"));

		String ld = HostAccess.read(project, "ldscripts/gd32vf103_flash.ld");
		assertTrue(ld.contains("FLASH (rx)  : ORIGIN = 0x20000000, LENGTH = 24K"), ld);
		assertTrue(ld.contains("RAM   (xrw) : ORIGIN = 0x20006000, LENGTH = 8K"), ld);

		Map<String, Map<String, String>> configurations = HostAccess.configurations(project);
		// A single-core part keeps the original configuration names, even with the RISC-V tool
		// chain, because newCProject always uses these names.
		assertEquals(Set.of("GD ARM MCU Debug", "GD ARM MCU Release"), configurations.keySet());
		Map<String, String> debug = configurations.get("GD ARM MCU Debug");
		assertEquals("gd32vf103_flash.ld", debug.get("com.cyralix.mbs.riscv.option.linker.general.scriptFile"));
		assertEquals("GD32VF103C_START", debug.get("com.cyralix.mbs.riscv.option.CCompiler.symbols.defs"));
		assertTrue(debug.get("com.cyralix.mbs.riscv.option.toolchain.path").contains("RISC-V"));
		// A RISC-V project must carry no ARM option ids.
		assertFalse(debug.containsKey(ARM + "targetProcessor.ARMFamily"));
	}

	@Test
	void aFolderWithAProjectFileBecomesAWorkspaceProject() throws Exception {
		IProject parent = ResourcesPlugin.getWorkspace().getRoot().getProject("Parent");
		parent.create(null);
		// getFolder only returns a handle. The directory is made on disk with mkdirs, not as a
		// workspace resource, and the parent's .project file is copied in as a starting point.
		IFolder folder = parent.getFolder("Nested");
		File nested = folder.getLocation().toFile();
		nested.mkdirs();
		Files.copy(new File(parent.getLocation().toFile(), ".project").toPath(), new File(nested, ".project").toPath());

		// Rewrites the copied .project so that it names the project Nested, not Parent, before the
		// folder is registered.
		ProjectSettings.update_xmlInfo(new File(nested, ".project").getPath(), "Nested");
		ProjectSettings.folder_toProject(folder);

		IProject registered = ResourcesPlugin.getWorkspace().getRoot().getProject("Nested");
		assertTrue(registered.exists());
		// The project is registered at the folder's existing location, not at a new place under
		// the workspace root.
		assertEquals(nested, registered.getLocation().toFile());
		// Once the directory is deleted, both helpers are expected to fail rather than recreate
		// anything.
		new ProjectSettings().deleteFileOfFolder(nested);
		assertFalse(nested.exists());
		assertThrows(ProcessFailureException.class, () -> ProjectSettings.update_xmlInfo(new File(nested, ".project").getPath(), "Nested"));
		assertThrows(CoreException.class, () -> ProjectSettings.folder_toProject(folder));
	}
}
