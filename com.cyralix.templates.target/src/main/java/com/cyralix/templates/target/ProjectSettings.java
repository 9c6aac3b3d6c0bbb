/*
 * Configures a new MCU project from wizard and template input. Its process method takes the
 * selected MCU from the target settings page, memory layout from the template value store, and
 * linker, stack and code-location values from the process arguments. It then turns off workspace
 * auto-build and resolves the firmware source and project target paths. Everything goes into one
 * ProjectSetOptionValue, which GenerateProjectFile applies before CreateMultiBuildConfigurations
 * adds build configurations for the MCU. Static helpers rewrite the project name inside a .project
 * XML file and register a folder holding such a file as a workspace project in the parent
 * project's working sets.
 */
package com.cyralix.templates.target;

import com.cyralix.codegenerate.projectmigrate.GenerateProjectFile;
import com.cyralix.templates.core.ProjectSetOptionValue;
import com.cyralix.templates.target.ui.WizardPageTargetSettings;
import com.cyralix.utils.preferences.EclipsePreferences;
import com.cyralix.venustool.mcuxmlinfo.MCUs;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;
import com.cyralix.venustool.mcuxmlinfo.McuSubGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.core.templateengine.process.ProcessRunner;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.undo.CreateProjectOperation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectSettings extends ProcessRunner {

	/**
	 * These fields are filled by process from arguments and the value store, then handed to
	 * ProjectSetOptionValue. Each call overwrites them.
	 */
	private String FileSrcPath;
	private String FileTargetPath;
	private String FileCodeLoaction;
	private String FileCodeLoactionAddress;
	private String FileRamLength;
	private String FileRamOrigin;
	private String FileFlashlength;
	private String FileFlashOrigin;
	private String FileStacklength;
	private String FileStackOrigin;
	
	/**
	 * Read from the template value store at the start of process.
	 */
	private String flashBaseInFlash;
	private String flashSizeInFlash;
	private String ramBaseInFlash;
	private String ramSizeInFlash;
	private String flashBaseInRam;
	private String flashSizeInRam;
	private String ramBaseInRam;
	private String ramSizeInRam;
	
	private String toolchain;
	private String RISCVtoolchainPath;
	private String ARMtoolchainPath;
	private String buildtoolPath;
	/**
	 * Filled only through addSymbol.
	 */
	private ArrayList<String> addSymbols = new ArrayList<String>();
	

	/**
	 * Adds the two default symbol names only while the list is empty, so repeated calls add no
	 * duplicates.
	 */
	public void addSymbol() {
		if(addSymbols.size() == 0) {
			addSymbols.add("GD_ECLIPSE_GCC");
			addSymbols.add("USE_STDPERIPH_DRIVER");
		}	
	}
	
	/**
	 * 更新xml文件中的项目名称
	 * @param xmlPath .project文件的绝对路径
	 * @param projectName 新项目名称
	 */
	public static void update_xmlInfo(String xmlPath, String projectName) throws ProcessFailureException {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setIgnoringElementContentWhitespace(true);

		try {
			// Any file with a DOCTYPE declaration now fails to parse. If the parser does not
			// support this feature, setFeature throws; both cases end in the catch below.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document doc = db.parse(xmlPath);

            NodeList projectDescription = doc.getElementsByTagName("projectDescription");
            Element temp = null;
            // Every projectDescription element gets the text of its first name child replaced,
            // e.g. <name>Old</name> becomes <name>New</name>. An element with no name child, or an
            // empty name, throws NullPointerException, which the catch below reports.
            for(int i = 0; i < projectDescription.getLength(); i++) {
            	
            	temp = (Element)projectDescription.item(i);
            	Node name = temp.getElementsByTagName("name").item(0).getFirstChild();
            	name.setNodeValue(projectName);
            }
            
            // write the content into xml file
            doc.getDocumentElement().normalize();
    		TransformerFactory transformerFactory = TransformerFactory.newInstance();
    		Transformer transformer = transformerFactory.newTransformer();
    		DOMSource source = new DOMSource(doc);
    		// The output overwrites the same file that was parsed.
    		StreamResult result = new StreamResult(new File(xmlPath));
            
    		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    		transformer.transform(source, result);

    		System.out.println("XML file updated successfully");

		} catch (Exception e) {
			System.out.println(e.getMessage());
			// Any failure, from parsing to writing, is rethrown with the file path and the
			// original message.
			throw new ProcessFailureException("Cannot update the project name in " + xmlPath + ": " + e.getMessage());
		}
	}
	
	/**
	 * 将文件夹注册为工作区中的工程
	 * @param folder 包含.project文件的文件夹
	 */
	public static void folder_toProject(IFolder folder) throws CoreException {
		
		//收集包含父工程的工作集
		IProject parentProject = folder.getProject();
		// Collects every working set that holds the parent project, matching elements by adapting
		// them to IProject. The break stops scanning a set after its first match.
		Set<IWorkingSet> parentWorkingSets = new HashSet<>();
		IWorkingSetManager workingSetManager = PlatformUI.getWorkbench().getWorkingSetManager();
		for (IWorkingSet workingSet : workingSetManager.getWorkingSets()) {
			for (IAdaptable element : workingSet.getElements()) {
				if (parentProject.equals(Adapters.adapt(element, IProject.class))) {
					parentWorkingSets.add(workingSet);
					break;
				}
			}
		}
		
		IProject newProject;
		/*注册项目*/
		try {
			//需保证folder内有项目文件.project
			IProjectDescription desc =
					ResourcesPlugin.getWorkspace().loadProjectDescription(folder.getLocation().append(".project"));
			// The description comes from the folder's .project file. Pointing its location at the
			// folder creates the project in place rather than at the default workspace location.
			desc.setLocation(folder.getLocation());
			CreateProjectOperation operation =
					new CreateProjectOperation(desc, desc.getName());
			try {
				// Running the operation through the operation history makes the creation undoable.
				// A status that is not OK is passed over, and no working sets are assigned.
				IStatus status = OperationHistoryFactory.getOperationHistory().execute(operation, null, null);
				if (status.isOK()) {
					// The first affected object is the created project. It joins the same working
					// sets as its parent, or none if the parent is in none.
					newProject = (IProject)operation.getAffectedObjects()[0];
					workingSetManager.addToWorkingSets(newProject, parentWorkingSets.toArray(
							new IWorkingSet[parentWorkingSets.size()]));
				}
				
			} catch (ExecutionException e) {
				e.printStackTrace();
				// ProcessFailureException is a CoreException, so the outer catch also sees this
				// one and rethrows it.
				throw new ProcessFailureException(e.getMessage());
			}
			
		} catch (CoreException e) {
			// A failure to load the description or to create the project is printed and rethrown
			// unchanged.
			e.printStackTrace();
			throw e;
		}
	}
	
	public void process(TemplateCore template, ProcessArgument[] args, String processId, IProgressMonitor monitor) throws ProcessFailureException {

		/**
		 * 选择的编译器
		 */
		toolchain = template.getTemplateInfo().getToolChainIds()[0];
		
		/**
		 * 定义一个结构，存放全工程设置
		 */
		class ToolSettings{
			private String projectName;
			private String MCU;
			private String MCUSubGroup;
			private String MCUGroup;
			private String MCUCore;
			private String[] Symbols;
			private String FPU;
			/**
			 * Fixed labels for the soft and hard float ABI choices.
			 */
			private String FABIsoft = "Library (soft)";
			private String FABIhard = "FP instructions (hard)";
			private String CodeLocation;
		}
		
		ToolSettings toolSettings= new ToolSettings();
		// The MCU comes from the wizard page's static selection, not from the arguments. Its
		// parent is cast to McuSubGroup to read the CPU core, and its grandparent gives the group
		// name.
		MCUs mcuObj = WizardPageTargetSettings.getSelMcu();
		toolSettings.MCU = mcuObj.getName();
		toolSettings.MCUSubGroup = mcuObj.getParent().getName();
		toolSettings.MCUGroup=mcuObj.getParent().getParent().getName();
		toolSettings.MCUCore = ((McuSubGroup)(mcuObj.getParent())).getCPUCore();
		// These keys must already be in the value store. A missing key yields null, which is
		// passed on as is.
		FileFlashOrigin = template.getValueStore().get("flashOrigin");
		FileFlashlength = template.getValueStore().get("flashLength");
		FileRamOrigin = template.getValueStore().get("ramOrigin");
		FileRamLength = template.getValueStore().get("ramLength");
		
		 flashBaseInFlash = template.getValueStore().get("flashBaseInFlash");
		 flashSizeInFlash = template.getValueStore().get("flashSizeInFlash");
		 ramBaseInFlash = template.getValueStore().get("ramBaseInFlash");
		 ramSizeInFlash = template.getValueStore().get("ramSizeInFlash");
		 flashBaseInRam = template.getValueStore().get("flashBaseInRam");
		 flashSizeInRam = template.getValueStore().get("flashSizeInRam");
		 ramBaseInRam = template.getValueStore().get("ramBaseInRam");
		 ramSizeInRam = template.getValueStore().get("ramSizeInRam");
		/**
		 * 取得从向导界面传递来的各种参数值
		 */
		for (ProcessArgument arg : args) {
			if (arg.getName().equals("projectName"))
				toolSettings.projectName = arg.getSimpleValue();
			// An MCUCore argument overrides the core read from the MCU sub-group.
			if (arg.getName().equals("MCUCore"))
				toolSettings.MCUCore = arg.getSimpleValue();
			if (arg.getName().equals("FPU"))
				toolSettings.FPU = arg.getSimpleValue();
			if (arg.getName().equals("CodeLocation")) {
				toolSettings.CodeLocation = arg.getSimpleValue();
				FileCodeLoaction = arg.getSimpleValue();
			    // Only FLASH and RAM set a start address. Any other value leaves
			    // FileCodeLoactionAddress at its earlier value.
			    if(FileCodeLoaction.equals("FLASH")) {FileCodeLoactionAddress= "0x08000000";}
			    if(FileCodeLoaction.equals("RAM")) { FileCodeLoactionAddress="0x20000000";}
			   
			}
			if (arg.getName().equals("ldSrcPath"))
				FileSrcPath = arg.getSimpleValue();
			if (arg.getName().equals("ldTargetPath"))
				FileTargetPath = arg.getSimpleValue();
			if (arg.getName().equals("Stacklength"))
				FileStacklength = arg.getSimpleValue();
			if (arg.getName().equals("StackOrigin"))
				FileStackOrigin = arg.getSimpleValue();
		}

		// The handle is resolved from the projectName argument found in the loop above.
		IProject projectHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(toolSettings.projectName);
		
		/**
		 * 关闭工作区的自动构建
		 */
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// Auto-building is switched off for the whole workspace, not just this project. A failure
		// to save the description is dropped.
		IWorkspaceDescription workspaceDesc = workspace.getDescription();
		workspaceDesc.setAutoBuilding(false);
		try {
			workspace.setDescription(workspaceDesc);
		} catch (CoreException e) {
		}
		
		/**
		 * 取得固件路径
		 */
		new EclipsePreferences("com.cyralix.utils");
		// The firmware root for the template label and chip group is joined to the ldSrcPath
		// argument with no separator added, e.g. "/fw" plus "/ld/a.ld" gives "/fw/ld/a.ld".
		FileSrcPath = McuFactory.getFirmwarePath(template.getLabel(),template.getValueStore().get("chipGroupName"))
							+ FileSrcPath;
		// ldTargetPath names a folder inside the new project, and it is turned into an absolute
		// file-system path.
		FileTargetPath = projectHandle.getFolder(FileTargetPath).getLocation().toOSString();
			
		String sepStr="^";
		// Joins nine values with ^ in a fixed order: source, target, stack origin, stack length,
		// flash origin, flash length, RAM origin, RAM length and code location, e.g.
		// "a^b^...^FLASH". A null value appears as the text null.
		String LdInfoStr = FileSrcPath + sepStr + FileTargetPath+sepStr+FileStackOrigin+sepStr+
							FileStacklength+sepStr+FileFlashOrigin+sepStr+FileFlashlength+sepStr+FileRamOrigin+sepStr+FileRamLength+sepStr+FileCodeLoaction;
		Location installLocation = Platform.getInstallLocation();
		installLocation.getURL().toString();

		RISCVtoolchainPath = "."+ File.separator + "Tools" + File.separator + "RISC-V Embedded GCC"
									+ File.separator + "8.2.0-2.2-20190521-0004" + File.separator + "bin";
		buildtoolPath ="."+ File.separator + "Tools" + File.separator + "Build Tools"
										+ File.separator + "2.10-20180103-1919" + File.separator + "bin";
		ARMtoolchainPath = "."+ File.separator + "Tools"+ File.separator + "GNU Tools ARM Embedded"
				+ File.separator + "xpack-arm-none-eabi-gcc" + File.separator + "9.2.1-1.1" + File.separator + "bin";
		
		ProjectSetOptionValue SetOptionValue = new ProjectSetOptionValue();
				
		// Every setter must run before SetAllOptionValue, which reads the settings from this
		// object.
		SetOptionValue.setLdInfoStr(LdInfoStr);
		SetOptionValue.setToolSettingsMCUCore(toolSettings.MCUCore);
		SetOptionValue.setFileCodeLoactionAddress(FileCodeLoactionAddress);
		SetOptionValue.setFileStackOrigin(FileStackOrigin);
		SetOptionValue.setFileStacklength(FileStacklength);
		SetOptionValue.setARMtoolchainPath(ARMtoolchainPath);
		SetOptionValue.setToolSettingsMCUCore(toolSettings.MCUCore);
		SetOptionValue.setToolSettingsFPU(toolSettings.FPU);
		SetOptionValue.setFileFlashlength(FileFlashlength);
		SetOptionValue.setFileRamLength(FileRamLength);
		SetOptionValue.setFileFlashOrigin(FileFlashOrigin);
		SetOptionValue.setFileRamOrigin(FileRamOrigin);
		SetOptionValue.setRISCVtoolchainPath(RISCVtoolchainPath);
		SetOptionValue.setMcuObj(mcuObj);
		SetOptionValue.setToolchain(toolchain);
		SetOptionValue.setFileCodeLoaction(FileCodeLoaction);
		SetOptionValue.setBuildtoolPath(buildtoolPath);
		SetOptionValue.setToolSettingsMCU(toolSettings.MCU);
		SetOptionValue.setFileSrcPath(FileSrcPath);
		SetOptionValue.setFileTargetPath(FileTargetPath);
		
		// The options are applied first, and then build configurations are added for the selected
		// MCU name.
		GenerateProjectFile.SetAllOptionValue(projectHandle,SetOptionValue);
		new CreateMultiBuildConfigurations().process(template, projectHandle, toolSettings.MCU);
		
	}
	
	

	/**
	 * Deletes a single file, or a folder depth-first, removing children first because File.delete
	 * cannot remove a non-empty directory. Delete results are not checked. If listFiles returns
	 * null, the method stops and leaves the folder in place.
	 */
	public void deleteFileOfFolder(File path) {
		if (!path.exists()) {
			return;
		} 
		if (path.isFile()) {
			path.delete();
			return;
		}
		File[] files = path.listFiles();
		if(files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			deleteFileOfFolder(files[i]);
		}
		path.delete();
	}
	
}
