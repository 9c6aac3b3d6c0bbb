/*
 * Applies a project's tool-chain, processor, symbol and per-option settings through the
 * ProjectSetOptionValue holder, then writes a filled-in linker script and points the linker script
 * option at it. The tool-chain name picks the option-id prefix: a name containing "riscv" uses the
 * RISC-V ids and any other name uses the ARM ids. Only the ARM branch sets the core family and the
 * float ABI. Options arrive as id -> (value -> type), and each value is set as a boolean, a string
 * list or a plain string. A BuildException, ProcessFailureException or IOException stops the
 * remaining steps and is only logged.
 */
package com.cyralix.codegenerate.projectmigrate;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.mbs.arm.Option;
import com.cyralix.templates.core.ProjectSetOptionValue;
import com.cyralix.utils.ProjectUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.core.resources.IProject;

public class GenerateProjectFile {

	/**
	 * Sets every build option that the holder has on all configurations of the project and makes its linker script.
	 */
	public static void SetAllOptionValue(IProject projectHandle, ProjectSetOptionValue SetOptionValue) {
		// The check is case-sensitive, so a name holding "RISCV" in capitals takes the ARM path.
		boolean isRISCV = SetOptionValue.getToolchain().contains("riscv");
		String optionPrefix = isRISCV ? "com.cyralix.mbs.riscv.option." : "com.cyralix.mbs.arm.option.";
		try {
			if (isRISCV) {
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_PATH,
						SetOptionValue.getRISCVtoolchainPath());
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_BUILDTOOL_PATH,
						SetOptionValue.getBuildtoolPath());
			} else {
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_TOOLCHAIN_PATH,
						SetOptionValue.getARMtoolchainPath());
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_BUILDTOOL_PATH,
						SetOptionValue.getBuildtoolPath());
				SetOptionValue.setOptionValue(projectHandle, optionPrefix + "targetProcessor.ARMFamily",
						SetOptionValue.getToolSettingsMCUCore());
				SetOptionValue.setOptionValue(projectHandle, optionPrefix + "targetProcessor.fpu.abi",
						"true".equals(SetOptionValue.getToolSettingsFPU()) ? "hard" : "soft");
			}
			// The symbols are set in both branches, under whichever prefix was chosen.
			SetOptionValue.setOptionValue(projectHandle, optionPrefix + "CCompiler.symbols.defs",
					SetOptionValue.getToolSettingsSymbols());

			LinkedHashMap<String, LinkedHashMap<String, String>> Options = SetOptionValue.getOptions();
			// A null map skips the per-option step, and the linker script is still written.
			if (Options != null) {
				for (String OptionID : Options.keySet()) {
					for (Map.Entry<String, String> ValueType : Options.get(OptionID).entrySet()) {
						// The inner map's key is the value and its map value is the type, so one
						// id can carry several values, set one after another in insertion order.
						String value = ValueType.getKey();
						// Only the exact texts "true" and "false" become booleans. Example:
						// ("a,b", "string") becomes the list {"a","b"}, ("x", "list") becomes
						// {"x"}, and ("x", "string") stays a plain string.
						if (value.equals("true") || value.equals("false")) {
							SetOptionValue.setOptionValue(projectHandle, OptionID, Boolean.parseBoolean(value));
						} else if (value.contains(",") || ValueType.getValue().equalsIgnoreCase("list")) {
							SetOptionValue.setOptionValue(projectHandle, OptionID, ProjectUtils.StringToList(value));
						} else {
							SetOptionValue.setOptionValue(projectHandle, OptionID, value);
						}
					}
				}
			}

			// The script is written after all other options, so an IOException here leaves the
			// earlier options set but the script option unset.
			String[] ldFile = { writeLinkerScript(SetOptionValue) };
			SetOptionValue.setOptionValue(projectHandle, optionPrefix + "linker.general.scriptFile", ldFile);
		} catch (BuildException | ProcessFailureException | IOException e) {
			LogManager.getInstance().logThrowable(e);
		}
	}

	/**
	 * Copies the linker-script template into the target folder with its placeholders replaced (lengths in kB).
	 * 
	 * @return the path of the linker script
	 */
	private static String writeLinkerScript(ProjectSetOptionValue SetOptionValue) throws IOException {
		// The template is read whole as UTF-8, and each placeholder is replaced literally at every
		// occurrence, with no regular expressions.
		File source = new File(SetOptionValue.getFileSrcPath());
		// The output keeps the template's file name inside the target folder.
		File target = new File(SetOptionValue.getFileTargetPath(), source.getName());
		String script = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8)
				.replace("$(flashOrigin)", SetOptionValue.getFileFlashOrigin())
				.replace("$(flashLength)", SetOptionValue.getFileFlashlength())
				.replace("$(ramOrigin)", SetOptionValue.getFileRamOrigin())
				.replace("$(ramLength)", SetOptionValue.getFileRamLength())
				.replace("$(StackOrigin)", SetOptionValue.getFileStackOrigin())
				.replace("$(Stacklength)", SetOptionValue.getFileStacklength());
		// Creates the target folder and any missing parents; Files.write then creates the script
		// or truncates an existing file of that name.
		Files.createDirectories(target.getParentFile().toPath());
		Files.write(target.toPath(), script.getBytes(StandardCharsets.UTF_8));
		// The path is built from the target folder as given, so it is relative if that folder is
		// relative.
		return target.getPath();
	}
}
