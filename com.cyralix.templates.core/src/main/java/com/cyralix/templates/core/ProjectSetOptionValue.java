/*
 * Holds the settings gathered for a new MCU project: source and target paths, memory region
 * origins and lengths, toolchain and build tool paths, MCU, core, FPU, preprocessor symbols, tool
 * options and linker info. It also writes single options into the project's CDT managed build
 * configurations. Most fields are plain stored strings. Once an MCUs object is set, though, the
 * MCU name, symbols and options getters and the core setter take their values from that MCU and
 * its parent McuSubGroup and McuGroup, replacing anything stored. Each setOptionValue overload
 * first waits for the project's build info through ensureBuildInfoAvailable, then sets every
 * matching option and saves the build info.
 */
package com.cyralix.templates.core;

import com.cyralix.venustool.mcuxmlinfo.MCUs;
import com.cyralix.venustool.mcuxmlinfo.McuGroup;
import com.cyralix.venustool.mcuxmlinfo.McuSubGroup;

import java.util.LinkedHashMap;

import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ProjectSetOptionValue {
	
	/**
	 * When non-null, supplies the MCU name, core, symbols, options and GCC version; the casts
	 * below require its parent to be a McuSubGroup, whose parent is a McuGroup.
	 */
	private MCUs mcuObj;
	private String FileSrcPath;
	private String FileTargetPath;
	private String FileCodeLoaction;
	private String FileCodeLoactionAddress;
	private String FileRamLength;
	private String FileRamOrigin;
	private String FileFlashlength;
	private String FileFlashOrigin;
	private String FileEnvmlength;
	private String FileEnvmOrigin;
	private String FileStacklength;
	private String FileStackOrigin;
	private String toolchain;
	private String RISCVtoolchainPath;
	private String ARMtoolchainPath;
	private String buildtoolPath;
	private String ToolSettingsMCU;
	private String ToolSettingsMCUCore;
	private String ToolSettingsFPU;
	private String[] ToolSettingsSymbols;
	/**
	 * Two-level map that iterates in insertion order; it is set directly through setOptions or
	 * filled by getOptions from the MCU hierarchy.
	 */
	private LinkedHashMap<String,LinkedHashMap<String,String>> Options;
	private String LdInfoStr;
	
	public void setMcuObj(MCUs mcuObj){
		this.mcuObj = mcuObj;
	}
	
	public MCUs getMcuObj(){
		return mcuObj;
	}

	public void setFileSrcPath(String fileSrcPath) {
		FileSrcPath = fileSrcPath;
	}

	public String getFileSrcPath() {
		return FileSrcPath;
	}

	public void setFileTargetPath(String fileTargetPath) {
		FileTargetPath = fileTargetPath;
	}

	public String getFileTargetPath() {
		return FileTargetPath;
	}

	public void setToolchain(String toolchain) {
		this.toolchain = toolchain;
	}

	public String getToolchain() {
		return toolchain;
	}

	public void setLdInfoStr(String ldInfoStr) {
		LdInfoStr = ldInfoStr;
	}

	public String getLdInfoStr() {
		return LdInfoStr;
	}

	public void setFileCodeLoactionAddress(String fileCodeLoactionAddress) {
		FileCodeLoactionAddress = fileCodeLoactionAddress;
	}

	public String getFileCodeLoactionAddress() {
		return FileCodeLoactionAddress;
	}

	public void setFileStackOrigin(String fileStackOrigin) {
		FileStackOrigin = fileStackOrigin;
	}

	public String getFileStackOrigin() {
		return FileStackOrigin;
	}

	public void setFileStacklength(String fileStacklength) {
		FileStacklength = fileStacklength;
	}

	public String getFileStacklength() {
		return FileStacklength;
	}

	public void setARMtoolchainPath(String aRMtoolchainPath) {
		ARMtoolchainPath = aRMtoolchainPath;
	}

	public String getARMtoolchainPath() {
		return ARMtoolchainPath;
	}

	public void setFileFlashOrigin(String fileFlashOrigin) {
		FileFlashOrigin = fileFlashOrigin;
	}

	public String getFileFlashOrigin() {
		return FileFlashOrigin;
	}

	public String getFileEnvmlength() {
		return FileEnvmlength;
	}

	public void setFileEnvmlength(String fileEnvmlength) {
		FileEnvmlength = fileEnvmlength;
	}

	public String getFileEnvmOrigin() {
		return FileEnvmOrigin;
	}

	public void setFileEnvmOrigin(String fileEnvmOrigin) {
		FileEnvmOrigin = fileEnvmOrigin;
	}

	public void setFileRamOrigin(String fileRamOrigin) {
		FileRamOrigin = fileRamOrigin;
	}

	public String getFileRamOrigin() {
		return FileRamOrigin;
	}

	public void setFileFlashlength(String fileFlashlength) {
		FileFlashlength = fileFlashlength;
	}

	public String getFileFlashlength() {
		return FileFlashlength;
	}

	public void setFileRamLength(String fileRamLength) {
		FileRamLength = fileRamLength;
	}

	public String getFileRamLength() {
		return FileRamLength;
	}

	public void setRISCVtoolchainPath(String rISCVtoolchainPath) {
		RISCVtoolchainPath = rISCVtoolchainPath;
	}

	public String getRISCVtoolchainPath() {
		return RISCVtoolchainPath;
	}

	public void setFileCodeLoaction(String fileCodeLoaction) {
		FileCodeLoaction = fileCodeLoaction;
	}

	public String getFileCodeLoaction() {
		return FileCodeLoaction;
	}

	public void setBuildtoolPath(String buildtoolPath) {
		this.buildtoolPath = buildtoolPath;
	}

	public String getBuildtoolPath() {
		return buildtoolPath;
	}

	public void setToolSettingsMCU(String toolSettingsMCU) {
		ToolSettingsMCU = toolSettingsMCU;
	}

	public String getToolSettingsMCU() {
		// With an MCU set, every read overwrites the stored value with the MCU's name, so a value
		// given to setToolSettingsMCU is lost.
		if(mcuObj != null)
			ToolSettingsMCU = mcuObj.getName();
		return ToolSettingsMCU;
	}

	public void setToolSettingsMCUCore(String toolSettingsMCUCore) {
		// The argument is ignored when an MCU is set, because the core then comes from the MCU's
		// parent subgroup; setMcuObj must be called first for that to apply.
		if(mcuObj != null)
			ToolSettingsMCUCore = ((McuSubGroup) mcuObj.getParent()).getCPUCore();
		else
			ToolSettingsMCUCore = toolSettingsMCUCore;
	}

	public String getToolSettingsMCUCore() {
		return ToolSettingsMCUCore;
	}

	public void setToolSettingsFPU(String toolSettingsFPU) {
		ToolSettingsFPU = toolSettingsFPU;
	}

	public String getToolSettingsFPU() {
		return ToolSettingsFPU;
	}

	public void setToolSettingsSymbols(String[] toolSettingsSymbols) {
		ToolSettingsSymbols = toolSettingsSymbols;
	}

	public String[] getToolSettingsSymbols() {
		// Replaces the stored array with a new array built from the MCU's symbol list on each
		// call.
		if(mcuObj != null){
			/* 查找MCU级别的Symbols定义 */
			ToolSettingsSymbols = mcuObj.getSymbols().toArray(new String[0]);
		}
		return ToolSettingsSymbols;
	}
	
	public LinkedHashMap<String,LinkedHashMap<String,String>> getOptions() {
		// Searches from most to least specific: the MCU, then its subgroup, then its group; a null
		// or empty map counts as not defined, and the next level is tried.
		if (mcuObj != null) {
			/* 查找MCU级别的Options定义 */
			LinkedHashMap<String, LinkedHashMap<String, String>> MCUOptions = mcuObj.getOptions();
			if (MCUOptions != null && MCUOptions.size() > 0) {
				Options = MCUOptions;
			} else {

				/* 查找McuSubGroup级别的Options定义 */
				McuSubGroup mcuSubGroup = (McuSubGroup) mcuObj.getParent();
				LinkedHashMap<String, LinkedHashMap<String, String>> McuSubGroupOptions = mcuSubGroup.getOptions();
				if (McuSubGroupOptions != null && McuSubGroupOptions.size() > 0) {
					Options = McuSubGroupOptions;
				} else {

					/* 查找McuGroup级别的Options定义 */
					McuGroup mcuGroup = (McuGroup) mcuSubGroup.getParent();
					LinkedHashMap<String, LinkedHashMap<String, String>> McuGroupOptions = mcuGroup.getOptions();
					if (McuGroupOptions != null && McuGroupOptions.size() > 0) {
						Options = McuGroupOptions;
					}
				}
			}
		}
		// If no level defines options, the previously stored value is returned unchanged (from
		// setOptions or an earlier lookup), and it may be null.
		return Options;
	}
	
	/**
	 * Returns the group's GCC version, or "" when there is no MCU or a parent is missing.
	 */
	public String getGCCVersion() {
		if (mcuObj != null) {
			McuSubGroup mcuSubGroup = (McuSubGroup) mcuObj.getParent();
			if (mcuSubGroup != null) {
				McuGroup mcuGroup = (McuGroup) mcuSubGroup.getParent();
				if (mcuGroup != null) {
					return mcuGroup.getGCCVersion();
				}
			}
		}
		return "";
	}

	public void setOptions(LinkedHashMap<String, LinkedHashMap<String, String>> options) {
		Options = options;
	}

	public boolean setOptionValue(IProject projectHandle,String id, String value) throws BuildException, ProcessFailureException{
		
		// An unusable project throws instead of returning false, so a false result means only that
		// the id matched no option.
		if (!ensureBuildInfoAvailable(projectHandle)) {
			throw new ProcessFailureException("Failed to get build info for project: " + projectHandle.getName());
		} 
		
		// Every configuration of the managed project is updated, so one call sets the value in all
		// of them.
		IConfiguration[] configurations = ManagedBuildManager.getBuildInfo(projectHandle).getManagedProject()
				.getConfigurations();
		boolean setted = false; // 初始化为false
		for (IConfiguration configuration : configurations) {
			IToolChain toolChain = configuration.getToolChain();
			// The id is looked up both on the toolchain and on each tool, and every match is set;
			// an id defined on two tools in two configurations causes four setOption calls.
			IOption toolChainOption = toolChain.getOptionById(id);
			if (toolChainOption != null) {
				configuration.setOption(toolChain, toolChainOption, value);
				setted = true; // 成功设置任意选项就置为true
			}
			ITool[] tools = configuration.getTools();
			for (ITool tool : tools) {
				IOption toolOption = tool.getOptionById(id);
				if (toolOption != null) {
					configuration.setOption(tool, toolOption, value);
					setted = true; // 成功设置任意选项就置为true
				}
			}
		}

		// Saved even when nothing matched, so the project's build settings are written back on
		// every successful call.
		ManagedBuildManager.saveBuildInfo(projectHandle, true);
		return setted; // 如果当前这个选项都没设置成功，返回false
	
	}
	
	/**
	 * Same walk as the String overload, for options that take a list of values.
	 */
	public boolean setOptionValue(IProject projectHandle,String id, String[] value) throws BuildException, ProcessFailureException{
		
		if (!ensureBuildInfoAvailable(projectHandle)) {
			throw new ProcessFailureException("Failed to get build info for project: " + projectHandle.getName());
		} 
		
		IConfiguration[] configurations = ManagedBuildManager.getBuildInfo(projectHandle).getManagedProject()
				.getConfigurations();
		boolean setted = false; // 初始化为false
		for (IConfiguration configuration : configurations) {
			IToolChain toolChain = configuration.getToolChain();
			IOption toolChainOption = toolChain.getOptionById(id);
			if (toolChainOption != null) {
				configuration.setOption(toolChain, toolChainOption, value);
				setted = true; // 成功设置任意选项就置为true
			}
			ITool[] tools = configuration.getTools();
			for (ITool tool : tools) {
				IOption toolOption = tool.getOptionById(id);
				if (toolOption != null) {
					configuration.setOption(tool, toolOption, value);
					setted = true; // 成功设置任意选项就置为true
				}
			}
		}

		ManagedBuildManager.saveBuildInfo(projectHandle, true);
		return setted; // 如果当前这个选项都没设置成功，返回false
	}
	
	/**
	 * Limits the update to the one given configuration, while still checking the project's build
	 * info and saving it afterwards.
	 */
	public boolean setOptionValue(IProject projectHandle,IConfiguration configuration,String id, String[] value) throws BuildException, ProcessFailureException{
		
		boolean setted = false; // 初始化为false
		
		if (!ensureBuildInfoAvailable(projectHandle)) {
			throw new ProcessFailureException("Failed to get build info for project: " + projectHandle.getName());
		} 

		IToolChain toolChain = configuration.getToolChain();
		IOption toolChainOption = toolChain.getOptionById(id);
		if (toolChainOption != null) {
			configuration.setOption(toolChain, toolChainOption, value);
			setted = true; // 成功设置任意选项就置为true
		}
		ITool[] tools = configuration.getTools();
		for (ITool tool : tools) {
			IOption toolOption = tool.getOptionById(id);
			if (toolOption != null) {
				configuration.setOption(tool, toolOption, value);
				setted = true; // 成功设置任意选项就置为true
			}
		}

		ManagedBuildManager.saveBuildInfo(projectHandle, true);
		return setted; // 如果当前这个选项都没设置成功，返回false
	}
	
	/**
	 * Same walk as the String overload, for boolean options.
	 */
	public boolean setOptionValue(IProject projectHandle,String id, boolean value) throws BuildException, ProcessFailureException{
		
		if (!ensureBuildInfoAvailable(projectHandle)) {
			throw new ProcessFailureException("Failed to get build info for project: " + projectHandle.getName());
		} 
		
		IConfiguration[] configurations = ManagedBuildManager.getBuildInfo(projectHandle).getManagedProject()
				.getConfigurations();
		boolean setted = false; // 初始化为false
		for (IConfiguration configuration : configurations) {
			IToolChain toolChain = configuration.getToolChain();
			IOption toolChainOption = toolChain.getOptionById(id);
			if (toolChainOption != null) {
				configuration.setOption(toolChain, toolChainOption, value);
				setted = true; // 成功设置任意选项就置为true
			}
			ITool[] tools = configuration.getTools();
			for (ITool tool : tools) {
				IOption toolOption = tool.getOptionById(id);
				if (toolOption != null) {
					configuration.setOption(tool, toolOption, value);
					setted = true; // 成功设置任意选项就置为true
				}
			}
		}

		ManagedBuildManager.saveBuildInfo(projectHandle, true);
		return setted; // 如果当前这个选项都没设置成功，返回false
	}
	
	/**
	 * Returns true only for an existing, open project with a C or C++ nature whose managed build
	 * info and managed project can both be obtained.
	 */
	private boolean ensureBuildInfoAvailable(IProject projectHandle) {
		if (projectHandle != null && projectHandle.exists() && projectHandle.isOpen()) {
			try {
	            // 检查项目是否有C/C++ nature
	            if (!projectHandle.hasNature("org.eclipse.cdt.core.cnature") && 
	                !projectHandle.hasNature("org.eclipse.cdt.core.ccnature")) {
	                // Failures are reported only on standard error and as false; the callers turn
	                // false into a ProcessFailureException.
	                System.err.println("Project does not have C/C++ nature: " + projectHandle.getName());
	                return false;
	            }
	        } catch (CoreException e) {
	            System.err.println("Error checking project nature: " + e.getMessage());
	            return false;
	        }
			// 重试若干次获取build info
			int maxRetries = 5;
			// Up to five attempts, with sleeps of 500, 1000, 2000 and 4000 ms between them, at
			// most 7.5 s of waiting; no sleep follows the last attempt.
			int retryDelay = 500; // 0.5秒
			
			for (int i = 0; i < maxRetries; i++) {
				IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(projectHandle);
				if (buildInfo != null && buildInfo.getManagedProject() != null) {
					return true;
				}
				
				// 如果不是最后一次尝试，等待后重试
				if (i < maxRetries - 1) {
					try {
						Thread.sleep(retryDelay);
						retryDelay *= 2; // 指数退避
					} catch (InterruptedException e) {
						// Restores the interrupt flag and stops retrying, which leads to the
						// failure message and a false result.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
			
			System.err.println("Failed to get build info for project after " + maxRetries + " attempts: " + projectHandle.getName());
			return false;
		} else {
			return false;
		}
	}

	
}
