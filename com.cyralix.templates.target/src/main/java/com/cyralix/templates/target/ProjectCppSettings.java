/*
 * Sets up toolchain options for a newly created project as one step of a template run. It takes
 * the template's first toolchain id and builds relative paths to the bundled compiler and
 * build-tool bin folders, using other folder names on Linux. It then finds the project named by
 * the projectName argument and writes tool names, prefixes and paths through ProjectSetOptionValue
 * for the RISC-V or ARM toolchain. If an option cannot be written, the process step fails.
 */
package com.cyralix.templates.target;

import com.cyralix.mbs.arm.Option;
import com.cyralix.templates.core.ProjectSetOptionValue;
import com.cyralix.venustool.TargetOSInfo;

import java.io.File;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.core.templateengine.process.ProcessRunner;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class ProjectCppSettings extends ProcessRunner {
	/**
	 * These fields are overwritten on every process call and only carry values between its steps.
	 */
	private String toolchain;
	private String RISCVtoolchainPath; 
	private String ARMtoolchainPath;
	private String buildtoolPath;
	private String projectName;
	
	public void process(TemplateCore template, ProcessArgument[] args, String processId, IProgressMonitor monitor)
			throws ProcessFailureException {

		// Only the first toolchain id is used. The template must declare at least one, or this
		// index throws.
		toolchain = template.getTemplateInfo().getToolChainIds()[0];
		System.out.println(toolchain);
		
		// Default paths are relative to the working directory and are joined with the platform
		// separator, e.g. ".\Tools\...\bin" on Windows.
		RISCVtoolchainPath = "."+ File.separator + "Tools" + File.separator + "RISC-V Embedded GCC"
				+ File.separator + "8.2.0-2.2-20190521-0004" + File.separator + "bin";
		buildtoolPath ="."+ File.separator + "Tools" + File.separator + "Build Tools"
				+ File.separator + "2.10-20180103-1919" + File.separator + "bin";
		ARMtoolchainPath = "."+ File.separator + "Tools"+ File.separator + "GNU Tools ARM Embedded"
				+ File.separator + "xpack-arm-none-eabi-gcc" + File.separator + "9.2.1-1.1" + File.separator + "bin";
		// On Linux the same tool folders are named without spaces. The version subfolders stay the
		// same.
		if (TargetOSInfo.isLinux()) {
			RISCVtoolchainPath = "."+ File.separator + "Tools" + File.separator + "RISC-VEmbeddedGCC"
		    						+ File.separator + "8.2.0-2.2-20190521-0004" + File.separator + "bin";
			buildtoolPath ="."+ File.separator + "Tools" + File.separator + "BuildTools" 
				+ File.separator + "2.10-20180103-1919" + File.separator + "bin";
		    ARMtoolchainPath = "."+ File.separator + "Tools"+ File.separator + "GNUToolsARMEmbedded" 
		    		+ File.separator + "xpack-arm-none-eabi-gcc" + File.separator + "9.2.1-1.1" + File.separator + "bin";
		}
		
		// If projectName appears more than once, the last value wins. If it is absent, the field
		// keeps its earlier value.
		for(ProcessArgument arg:args)
		{
			if(arg.getName().equals("projectName"))
			{
				projectName = arg.getSimpleValue();
			}
		}
		// getProject returns a handle by name and does not check whether the project exists.
		IProject projectHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		ProjectSetOptionValue SetOptionValue = new ProjectSetOptionValue();
		
		// Matching is on the exact toolchain id, and any other id leaves the project unchanged. A
		// null id would throw NullPointerException in this String switch.
		switch (toolchain) {
		
		case "com.cyralix.mbs.riscv.toolChain":
			try {
				// Each option is written on its own. If one throws, the options before it stay set
				// and the rest are skipped.
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_NAME,
													"GNU MCU RISC-V GCC");
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_PATH,
													RISCVtoolchainPath);
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_BUILDTOOL_PATH,
													buildtoolPath);
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_PREFIX,
													"riscv-none-embed-");
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_CPP,
													"riscv-none-embed-g++");
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_RM,
													"rm");
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_MAKE,
													"make");
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_OBJCOPY,
													"riscv-none-embed-objcopy");
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_OBJDUMP,
													"riscv-none-embed-objdump");
				SetOptionValue.setOptionValue(projectHandle, com.cyralix.mbs.riscv.Option.OPTIONID_TOOLCHAIN_SIZE,
													"riscv-none-embed-size");
				
			} catch (BuildException e) {
				// The BuildException becomes a ProcessFailureException with an error-level process
				// message, so the failure reaches the template engine.
				throw new ProcessFailureException(getProcessMessage(processId, IStatus.ERROR, e.getMessage()));
			}
			break;

		case "com.cyralix.mbs.arm.toolChain":
			try {
				// The ARM branch sets the same kinds of options through the imported Option class,
				// and writes the two path options last.
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_TOOLCHAIN_NAME, "GNU Tools for ARM Embedded Processors");
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_TOOLCHAIN_PREFIX, "arm-none-eabi-");
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_TOOLCHAIN_CPP, "arm-none-eabi-g++");
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_TOOLCHAIN_RM, "rm");
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_TOOLCHAIN_MAKE, "make");
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_TOOLCHAIN_OBJCOPY, "arm-none-eabi-objcopy");
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_TOOLCHAIN_OBJDUMP, "arm-none-eabi-objdump");
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_TOOLCHAIN_SIZE, "arm-none-eabi-size");
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_TOOLCHAIN_PATH,
						ARMtoolchainPath);
				SetOptionValue.setOptionValue(projectHandle, Option.OPTIONID_BUILDTOOL_PATH,
						buildtoolPath);
			} catch (BuildException e) {
				throw new ProcessFailureException(getProcessMessage(processId, IStatus.ERROR, e.getMessage()));
			}
			break;
		default:
			break;
		}
	}
}
