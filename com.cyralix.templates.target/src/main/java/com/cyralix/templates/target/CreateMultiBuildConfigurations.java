/*
 * Sets up the CDT managed-build configurations of a newly created MCU project from the core data
 * of the chosen part number. process first sets the shared state that every helper reads:
 * CoreType, ProjectLocation, tmpMcuSeletorInfo and CoreInfoMap. With no core data, each existing
 * configuration only gets the template's linker script and include paths. With one or more cores,
 * configurations are renamed or cloned per core, saved, and then each named configuration gets its
 * options, symbols, linker script, include paths and excluded sources. Option IDs are written with
 * an "xxx" placeholder that is swapped for the core type, so AnalyseMCUCoreType must run before
 * any option is set.
 */
package com.cyralix.templates.target;

import com.cyralix.utils.ProjectUtils;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;
import com.cyralix.venustool.mcuxmlinfo.CoreInfo;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class CreateMultiBuildConfigurations {

    /**
     * Single-core configuration names; setAllConfigurationInfo looks configurations up by exactly
     * these names, so they must match what the project template created.
     */
    private final String DebugConfigurationName = "GD ARM MCU Debug";
	private final String ReleaseConfigurationName = "GD ARM MCU Release";
	/**
	 * Build-variable artifact base; on multi-core parts it gets "_" plus the short core name
	 * appended.
	 */
	public String ARTIFACT_NAME = "${ProjName}";
	public String CoreType = "";
	public String ProjectLocation = "";
	/**
	 * Placeholder inside option ID templates, replaced by CoreType in getOptionID.
	 */
	public final String CoreTypeDefaultSymbol = "xxx";
	private MCUSeletorInfo tmpMcuSeletorInfo = null;
	/**
	 * Only set for cores whose selector core string does not contain "risc".
	 */
	private final String ARMFamily = "com.cyralix.mbs.arm.option.targetProcessor.ARMFamily";
    
    /**
     * Keyed by core name; LinkedHashMap iteration order decides which core renames each original
     * configuration and the order of its clones.
     */
    LinkedHashMap<String, CoreInfo> CoreInfoMap;
	
	/**
	 * The order matters: ProjectLocation is needed by the exclude-path helpers and CoreType by
	 * getOptionID, so both are set before any configuration is touched.
	 */
	public void process(TemplateCore template, IProject project, String targetMCUPartNo) throws ProcessFailureException {
		try {
			ProjectLocation = project.getLocation().toString();
        	AnalyseMCUCoreType(template);
        	
        	tmpMcuSeletorInfo = McuFactory.getSeletorInfoByPartNo(1, targetMCUPartNo);
        	
        	CoreInfoMap = tmpMcuSeletorInfo.getCoreInfoMap();
        	// A missing or empty core map falls back to the MCU subgroup's map.
        	if (CoreInfoMap == null || CoreInfoMap.size()==0) {
        		CoreInfoMap = tmpMcuSeletorInfo.getMCUSubGroupCoreInfoMap();
        	}
        	
        	// No cores: the template's "ldFile" value and every header directory, with nothing
        	// excluded, go onto the existing configurations.
        	if (CoreInfoMap.size() <=0) {
        		List<IConfiguration> configs = ProjectUtils.getConfigurationsListForProject(project);
        		for (IConfiguration config : configs)
				{
					setLinkerFile(config, template.getValueStore().get("ldFile"));
	            	
	            	ArrayList<String> tempList = new ArrayList<String>();
					setIncludeFile(project, config,tempList);
				}
        	}
        	else{
            	createConfigurations(project);
            	// Persists the renamed and cloned configurations before setAllConfigurationInfo
            	// reads them back through the project description.
            	ManagedBuildManager.saveBuildInfo(project, true);
            	setAllConfigurationInfo(project);
        	}
			
			ManagedBuildManager.saveBuildInfo(project, true);
			// Refreshes the whole project tree so the workspace sees the updated settings.
			project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());

		} catch (Exception e) {
			e.printStackTrace();
			throw new ProcessFailureException("Failed to set up the build configurations of " + project.getName() + ": " + e.getMessage());
		}
	}

	/**
	 * A case-insensitive match on "risc" selects "riscv", e.g. "RISC-V" gives riscv; every other
	 * value gives "arm".
	 */
	private void AnalyseMCUCoreType(TemplateCore template) {
		String type = template.getValueStore().get("MCUCore");
		if(type.toLowerCase().contains("risc"))
			CoreType = "riscv";
		else
			CoreType = "arm";
	}
	
    /**
     * Only when there is more than one core: each original configuration is renamed for the first
     * core, and every further core gets a clone of the previously handled one, renamed in turn.
     * With a single core the inner loop breaks at once and the configurations keep their names.
     */
    private void createConfigurations(IProject project) throws CoreException {
		Set<String> MCUCores = CoreInfoMap.keySet();
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		IConfiguration configs[] = buildInfo.getManagedProject().getConfigurations();
		boolean isAppend = false;
		if (MCUCores.size() > 1)
			isAppend = true;
		for (IConfiguration config : configs) {
			boolean first = true;
			
			String originalName = config.getName();
			
			// Drops the last dot segment, e.g. "a.b.c.123" becomes "a.b.c", which is then reused
			// with a random suffix for each clone.
			String originalID = config.getId().substring(0, config.getId().lastIndexOf("."));
			for (String MCUCore : MCUCores) {
				CoreInfo coreInfo = CoreInfoMap.get(MCUCore);
				if (isAppend) {
					String ShortCore = getShortCore(coreInfo.getCoreIndex(), coreInfo.getCoreID());
					// each additional core gets a clone of the previously handled configuration
					if (!first) {
						config = buildInfo.getManagedProject().createConfigurationClone(config, originalID + "." + getNewID());
					}
					first = false;
					
					// E.g. "GD ARM MCU Debug" with core ID "Cortex-M33" and index "1" becomes
					// "Debug_M33_1", with artifact "${ProjName}_M33_1".
					config.setName(getBuildType(originalName) + ShortCore);
					config.setArtifactName(ARTIFACT_NAME + "_" + ShortCore);
				}
				else{
					break;
				}
			}
		}
	}
    
    /**
     * replaceAll treats "xxx" as a regex, which has no special characters;
     * "com.cyralix.mbs.xxx.option..." with CoreType "riscv" becomes
     * "com.cyralix.mbs.riscv.option...".
     */
    private String getOptionID(String Option)
    {
    	return Option.replaceAll(CoreTypeDefaultSymbol, CoreType);
    }
    
    /**
     * ExcludePath holds project-relative folder paths using "/"; an excluded folder prunes its
     * whole subtree. When no header folder is found, the option is left unchanged.
     */
    private void setIncludeFile(IProject project, IConfiguration config, ArrayList<String> ExcludePath) {
		ArrayList<String> type = new ArrayList<String>();
		type.add(".h");
		File rootFile = new File(project.getLocation().toOSString());
		ArrayList<String> IncludeFileList = findDirectoriesWithSpecialFiles(rootFile, rootFile, type, ExcludePath);
		if(IncludeFileList == null || IncludeFileList.size() == 0)return;
		String OptionID = getOptionID("com.cyralix.mbs.xxx.option.CCompiler.includes.paths");
		setOptionValue(config, OptionID, ProjectUtils.ArrayListToList(IncludeFileList));
	}
    
    public void setLinkerFile(IConfiguration config, String LdFile)
    {
    	// A null or empty script name leaves the linker option untouched.
    	if(LdFile == null || LdFile.length() <= 0)return;
		String OptionID = getOptionID("com.cyralix.mbs.xxx.option.linker.general.scriptFile");
		setOptionValue(config, OptionID, ProjectUtils.StringToList(LdFile));
    }
    
    /**
     * Appends the extra symbols from ProjectUtils.getAddSymbols to the caller's list in place,
     * skipping duplicates, then writes the same list to both the C compiler and the assembler
     * defines. An empty or null list returns before the extra symbols are added.
     */
    public void setSymbols(IConfiguration config, ArrayList<String> Symbols)
    {
    	if(Symbols == null || Symbols.size() <= 0)return;
		ArrayList<String> addSymbols = ProjectUtils.getAddSymbols();
		for (String Symbol : addSymbols){
			if (!Symbols.contains(Symbol))
				Symbols.add(Symbol);
		}
		String OptionID = getOptionID("com.cyralix.mbs.xxx.option.CCompiler.symbols.defs");
		setOptionValue(config, OptionID, ProjectUtils.ArrayListToList(Symbols));
		OptionID = getOptionID("com.cyralix.mbs.xxx.option.assembler.symbols.defs");
		setOptionValue(config, OptionID, ProjectUtils.ArrayListToList(Symbols));
    }
	
	/**
	 * Keeps only the segment after the first hyphen, so "a-b-c" gives "b", then appends "_" and
	 * the index and upper-cases the result, e.g. "Cortex-M4" with index "0" gives "M4_0".
	 */
	private String getShortCore(String CoreIndex, String CoreID) {
		String ShortCore = "";
			if (CoreID.contains("-"))
				ShortCore = CoreID.split("-")[1];
			else
				ShortCore = CoreID;
		ShortCore = ShortCore + "_" + CoreIndex;
		ShortCore = ShortCore.toUpperCase();
		return ShortCore;
	}

	/**
	 * "debug" is checked before "release"; a name containing neither yields an empty prefix.
	 */
	private String getBuildType(String originalName) {
		String buildType = "";
		if (originalName.toLowerCase().contains("debug"))
			buildType = "Debug_";
		else if (originalName.toLowerCase().contains("release"))
			buildType = "Release_";
		return buildType;
	}
	
	/**
	 * Options maps each option ID to a value-to-type map. "true" and "false" become Boolean
	 * settings. A value containing a comma, or typed "list", becomes a string list. Any other
	 * value is set as a plain string.
	 */
	private void setOptions(IConfiguration Configuration, String CoreName)
	{
		CoreInfo coreInfo = CoreInfoMap.get(CoreName);
		if(coreInfo == null) return;
		
		if (!tmpMcuSeletorInfo.getCore().toLowerCase().contains("risc")) {
			setOptionValue(Configuration, ARMFamily, coreInfo.getCoreID());
		}
		
		LinkedHashMap<String, LinkedHashMap<String, String>> Options = coreInfo.getOptions();
		if(Options == null || Options.size() <= 0)return;
		Set<String> OptionIDs = Options.keySet();
		for (String OptionID: OptionIDs)
		{
			LinkedHashMap<String, String> ValueType = Options.get(OptionID);
			Set<String> ValueSet = ValueType.keySet();
			for (String value: ValueSet)
			{
				String type = ValueType.get(value);
				switch(value)
				{
					case "true":
					{
						setOptionValue(Configuration, OptionID, true);
						// continue here skips to the next value of the inner loop, bypassing the
						// list and string handling below.
						continue;
					}
					case "false":
					{
						setOptionValue(Configuration, OptionID, false);
						continue;
					}
				}
				if(value.contains(",") || type.equalsIgnoreCase("list"))
				{
					setOptionValue(Configuration, OptionID, ProjectUtils.StringToList(value));
				}
				else {
					setOptionValue(Configuration, OptionID, value);
				}
			}
		}
	}
	
	/**
	 * Suffix for cloned configuration IDs; negative draws have their sign flipped.
	 */
	private int getNewID() {
		SecureRandom random = new SecureRandom();
		int newId = random.nextInt();
		if (newId < 0)
			newId *= -1;
		return newId;
	}

	/**
	 * Sets the value on the tool chain option and on every tool that has an option with this ID.
	 * An unknown ID is silently a no-op. A BuildException is printed and stops any remaining tools
	 * from being updated. The String, Boolean and String[] overloads differ only in the value type
	 * passed to setOption.
	 */
	private void setOptionValue(IConfiguration configuration, String id, String value) {
		try {
			IToolChain toolChain = configuration.getToolChain();
			IOption toolChainOption = toolChain.getOptionById(id);
			if (toolChainOption != null) {
				configuration.setOption(toolChain, toolChainOption, value); 
			}
			for (ITool tool : configuration.getTools()) {
				IOption toolOption = tool.getOptionById(id);
				if (toolOption != null) {
					configuration.setOption(tool, toolOption, value); 
				}
			}
		} catch (BuildException e) {
			e.printStackTrace();
		}
	}

	private void setOptionValue(IConfiguration configuration, String id, Boolean value) {
		try {
			IToolChain toolChain = configuration.getToolChain();
			IOption toolChainOption = toolChain.getOptionById(id);
			if (toolChainOption != null) {
				configuration.setOption(toolChain, toolChainOption, value); 
			}
			for (ITool tool : configuration.getTools()) {
				IOption toolOption = tool.getOptionById(id);
				if (toolOption != null) {
					configuration.setOption(tool, toolOption, value); 
				}
			}
		} catch (BuildException e) {
			e.printStackTrace();
		}
	}
	
	private void setOptionValue(IConfiguration configuration, String id, String[] value) {
		try {
			IToolChain toolChain = configuration.getToolChain();
			IOption toolChainOption = toolChain.getOptionById(id);
			if (toolChainOption != null) {
				configuration.setOption(toolChain, toolChainOption, value); 
			}
			for (ITool tool : configuration.getTools()) {
				IOption toolOption = tool.getOptionById(id);
				if (toolOption != null) {
					configuration.setOption(tool, toolOption, value); 
				}
			}
		} catch (BuildException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works on a writable project description, applies the per-core settings to the configuration
	 * whose name equals configName, and commits the description for each match. A name that
	 * matches nothing changes nothing.
	 */
	private void setConfigurationInfo(IProject project, String MCUCore, String configName) throws CoreException {

		ICProjectDescriptionManager pdManager = CoreModel.getDefault().getProjectDescriptionManager();
		ICProjectDescription projectDesc = CoreModel.getDefault().getProjectDescription(project, true);
		ICConfigurationDescription[] configDescriptions = projectDesc.getConfigurations();
		for (ICConfigurationDescription configDesc : configDescriptions) {
			IConfiguration config = ManagedBuildManager.getConfigurationForDescription(configDesc);
			if (config.getName().equals(configName)) {
				try {
					String prefix = "/" + project.getName() + "/";
					CoreInfo coreInfo = CoreInfoMap.get(MCUCore);
					if(coreInfo ==  null) {
						return;
					}
					setOptions(config, MCUCore);
					setSymbols(config, coreInfo.getSymbols());
					setLinkerFile(config, coreInfo.getLdFile());
					// Without a prefix these strings are project-relative, which is the form the
					// header-folder scan compares against.
					ArrayList<String> ExcludeFileList = getExcludeFileStringList(MCUCore,"");
					setIncludeFile(project, config, ExcludeFileList);
					// The "/project/" prefix makes workspace-rooted paths for the source-entry
					// exclusions.
					List<IPath> IPathList = getExcludeFilePathList(MCUCore,prefix);
					setExcludedPath(IPathList, configName, projectDesc);
					pdManager.setProjectDescription(project, projectDesc, true, null);
					
				} catch (CoreException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
	}
	
	
	
	
    /**
     * Multi-core names are rebuilt with the same "Debug_"/"Release_" plus short-core scheme used
     * by createConfigurations, so the two must stay in step or setConfigurationInfo finds no
     * configuration.
     */
    private void setAllConfigurationInfo(IProject project) throws CoreException {
		Set<String> MCUCores = CoreInfoMap.keySet();
		if(MCUCores == null || MCUCores.size() <=0)
			return;
		
		int CoreNum = MCUCores.size();
		for (String MCUCore:MCUCores) {
			CoreInfo coreInfo = CoreInfoMap.get(MCUCore);
			String ShortCore = getShortCore(coreInfo.getCoreIndex(), coreInfo.getCoreID());
			String DebugConfigName = "";
			String ReleaseConfigName = "";
			if (CoreNum <= 1) {
				DebugConfigName = DebugConfigurationName;
				ReleaseConfigName = ReleaseConfigurationName;
			}
			else{
				DebugConfigName = getBuildType("Debug") + ShortCore;
				ReleaseConfigName = getBuildType("Release") + ShortCore;
			}
			setConfigurationInfo(project, MCUCore, DebugConfigName);
			setConfigurationInfo(project, MCUCore, ReleaseConfigName);

		}
	}
  
    private List<IPath> getExcludeFilePathList(String MCUCore,String prefix) {
		ArrayList<String> ExcludeResources = getExcludeFileStringList(MCUCore,prefix);
		List<IPath> IPathList = new ArrayList<IPath>();
		for (String ExcludeResource:ExcludeResources) {
			IPathList.add(new Path(ExcludeResource));
		}
		return IPathList;
	}
    
	/**
	 * An entry may hold several comma-separated names. Each name is resolved to its containing
	 * folder under ProjectLocation by ProjectUtils.findFileFolder and emitted as prefix + folder +
	 * name.
	 */
	private ArrayList<String> getExcludeFileStringList(String MCUCore,String prefix) {
		ArrayList<String> ExcludeResources = CoreInfoMap.get(MCUCore).getExcludeResource();
		ArrayList<String> StringList = new ArrayList<String>();
		for (String ExcludeResource:ExcludeResources) {
			if (ExcludeResource.contains(",")) {
				String[] SplitExcludeResource = ExcludeResource.split(",");
				for (String data:SplitExcludeResource) {
					String locationString = ProjectUtils.findFileFolder(ProjectLocation, data);
					StringList.add(prefix + locationString + data);
				}
			}
			else{
				String locationString = ProjectUtils.findFileFolder(ProjectLocation, ExcludeResource);
				StringList.add(prefix + locationString + ExcludeResource);
			}
		}
		return StringList;
	}

	
	/**
	 * An unknown configuration name returns without changing anything; exceptions from the
	 * per-path call propagate unchanged.
	 */
	public void setExcludedPath(List<IPath> excludeList, String ConfigName, ICProjectDescription projectDesc) throws CoreException {
		ICConfigurationDescription config = projectDesc
				.getConfigurationByName(ConfigName);
		if (config == null) {
			return;
		}
		for (IPath path : excludeList) {
			try {
				setExcludedPath(path, config);
			}
			catch (CoreException e) {
				throw e;
			}
		}
	}

	private void setExcludedPath(IPath path, ICConfigurationDescription config) throws CoreException {
		// The first segment is the project name, so dropping it gives the on-disk path under
		// ProjectLocation, e.g. "/demo/src/foo" checks "src/foo", to tell CDataUtil whether the
		// excluded entry is a folder.
		ICSourceEntry[] newEntries = CDataUtil.setExcluded(path, new File(ProjectLocation, path.removeFirstSegments(1).toOSString()).isDirectory(), true, config.getSourceEntries());
		config.setSourceEntries(newEntries);
	}
	/**
	 * Walks the tree depth-first, adding the current folder before its subfolders when any file
	 * directly inside it ends with one of the given suffixes. Unreadable folders, where listFiles
	 * returns null, and non-directories yield an empty list.
	 */
	public ArrayList<String> findDirectoriesWithSpecialFiles(File rootFolder, File currentFolder,ArrayList<String> FileType,ArrayList<String> ExcludeFolder) {
		ArrayList<String> result = new ArrayList<String>();
        if (currentFolder.isDirectory()) {
            File[] files = currentFolder.listFiles();
            if (files != null) {
                boolean containsSpecialFile = false;
                for (File file : files) {
                    if (file.isFile()) {
                        for (String type : FileType) {
                            if (file.getName().endsWith(type)) {
                                containsSpecialFile = true;
                                break;
                            }
                        }
                    }
                    if (containsSpecialFile) {
                        break;
                    }
                }
                if (containsSpecialFile) {
                    // The relativized directory URI ends with "/", e.g. root /p and folder
                    // /p/Core/Inc give "\"../Core/Inc/\""; the root itself gives "\"../\"".
                    String relativePath = "\"../"+rootFolder.toURI().relativize(currentFolder.toURI()).getPath()+"\"";
                    result.add(relativePath);
                }
                for (File file : files) {
                    if (file.isDirectory()) {
                    	// Compared in "/" form so the exclude strings match on every platform.
                    	if(!ExcludeFolder.contains(rootFolder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'))) {
                    		result.addAll(findDirectoriesWithSpecialFiles(rootFolder, file, FileType,ExcludeFolder));
                    	}
                        
                    }
                }
            }
        }
        return result;
    }
	

	/**
	 * Returns null when the project does not exist, no configuration has that name, or the lookup
	 * throws; thrown exceptions are only printed.
	 */
	public static IConfiguration getConfigurationByName(IProject project, String configName){
	    if (!project.exists()) {
	        return null;
	    }
	    try {
	        ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project);
	        ICConfigurationDescription[] configDescriptions = projectDescription.getConfigurations();
	        for (ICConfigurationDescription description : configDescriptions) {
	            IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(description);
	            if (configuration.getName().equals(configName)) {
	                return configuration;
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return null;
	}

	

}
