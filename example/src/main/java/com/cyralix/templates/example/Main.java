/*
 * Stands in for the IDE at the command line: the first argument picks one of three wizards, which
 * opens in a dialog with no parent shell. The c-project start wraps the target settings page in a
 * one-page wizard whose Finish calls createCProject with the page's values. createCProject makes
 * and opens a C-nature project, registers its build info with a Debug and a Release configuration,
 * then runs three template process steps in a fixed order: copy folders, project settings, C++
 * settings. If any step throws a CoreException, the new project is deleted and the exception
 * reaches performFinish, which returns false.
 */
package com.cyralix.templates.example;

import com.cyralix.templates.core.ProjectCopyFolder;
import com.cyralix.templates.target.ProjectCppSettings;
import com.cyralix.templates.target.ProjectSettings;
import com.cyralix.templates.target.gdconfigui.GDProjectWizard;
import com.cyralix.templates.target.gdconfigui.GDProjectgdcFileWizard;
import com.cyralix.templates.target.ui.WizardPageTargetSettings;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Does the host's part, what Eclipse with CDT does, for the plug-in's starts:
 * <ul>
 * <li>new-project: File &gt; New &gt; GD Project;</li>
 * <li>from-gdc: a GD project from an existing .gdc file;</li>
 * <li>c-project arm|riscv NAME: CDT's New C Project with the GD32 template.</li>
 * </ul>
 * System properties osgi.instance.area (the workspace) and cyralix.resources (the device pack) are the settings.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		Display display = Display.getDefault();
		// With no arguments, start is "" and falls through to the usage message.
		String start = args.length > 0 ? args[0] : "";
		if (start.equals("new-project")) {
			GDProjectWizard wizard = new GDProjectWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			new WizardDialog(null, wizard).open();
		} else if (start.equals("from-gdc")) {
			new GDProjectgdcFileWizard().open();
		} else if (start.equals("c-project") && args.length == 3) {
			newCProject(args[1], args[2]);
		} else {
			System.err.println("usage: Main new-project | from-gdc | c-project arm|riscv NAME");
			System.exit(2);
		}
		// Each dialog's open blocks until it closes, so the display is disposed only after the
		// user is done.
		display.dispose();
	}

	/** CDT's New C Project wizard with the template's page; Finish makes the project and runs the template. */
	private static void newCProject(String templateType, String projectName) {
		// The page is created outside the wizard so that performFinish can read its data when
		// Finish is pressed.
		WizardPageTargetSettings page = new WizardPageTargetSettings(templateType);
		Wizard wizard = new Wizard() {
			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				try {
					// Page data is read at Finish time, so it holds whatever part is selected
					// then.
					IProject project = createCProject(templateType, projectName, page.getPageData());
					System.out.println(project.getLocation().toOSString());
					return true;
				} catch (CoreException e) {
					e.printStackTrace();
					return false;
				}
			}
		};
		wizard.setWindowTitle("C Project " + projectName);
		new WizardDialog(null, wizard).open();
	}

	private static IProject createCProject(String templateType, String projectName, Map<String, String> pageData)
			throws CoreException {
		// For example, "arm" gives "com.cyralix.mbs.arm.toolChain". The tool chain then answers
		// option ids that start with "com.cyralix.mbs.arm.".
		String toolChainId = "com.cyralix.mbs." + templateType + ".toolChain";
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription description = workspace.newProjectDescription(projectName);
		description.setNatureIds(new String[] { "org.eclipse.cdt.core.cnature" });
		IProject project = workspace.getRoot().getProject(projectName);
		// Recorded before create: if the folder already existed, a failed template deletes the
		// project but keeps the folder's contents.
		boolean existingPath = project.getLocation().toFile().exists();
		project.create(description, null);
		try {
			project.open(null);
			// Build info must exist before the steps run, since the project description is built
			// from its configurations.
			ManagedBuildManager.createBuildInfo(project, toolChainId, "GD ARM MCU Debug", "GD ARM MCU Release");

			// The page data is copied into a mutable map with projectName added, so the template's
			// values hold both without changing the page's map.
			Map<String, String> valueStore = new HashMap<>(pageData);
			valueStore.put("projectName", projectName);
			TemplateCore template = new TemplateCore("GD32 " + templateType + " C Project", new TemplateInfo(toolChainId),
					valueStore);
			// One folder row made of four named arguments; the pattern keeps only files ending in
			// .c, .h or .s.
			ProcessArgument[][] folders = { { new ProcessArgument("source", ""), new ProcessArgument("target", ""),
					new ProcessArgument("pattern", "*.(c|h|s)"), new ProcessArgument("replaceable", "false") } };
			new ProjectCopyFolder().process(template, new ProcessArgument[] {
					new ProcessArgument("projectName", projectName), new ProcessArgument("folders", folders) },
					"copyFolders", null);
			// Page keys are renamed for the step: checkFPU becomes FPU, codeLocation becomes
			// CodeLocation, estack becomes StackOrigin and MinStackSize becomes Stacklength; a key
			// the page did not fill passes null.
			new ProjectSettings().process(template, new ProcessArgument[] {
					new ProcessArgument("projectName", projectName),
					new ProcessArgument("MCUCore", pageData.get("MCUCore")),
					new ProcessArgument("FPU", pageData.get("checkFPU")),
					new ProcessArgument("CodeLocation", pageData.get("codeLocation")),
					new ProcessArgument("ldSrcPath", pageData.get("ldFile")),
					new ProcessArgument("ldTargetPath", "ldscripts"),
					new ProcessArgument("StackOrigin", pageData.get("estack")),
					new ProcessArgument("Stacklength", pageData.get("MinStackSize")) }, "projectSettings", null);
			new ProjectCppSettings().process(template,
					new ProcessArgument[] { new ProcessArgument("projectName", projectName) }, "cppSettings", null);
		} catch (CoreException e) {
			// As CDT's wizard does: a failed template leaves no project behind, so that Finish can be pressed again.
			project.delete(!existingPath, true, null);
			// The exception is rethrown so performFinish reports the failure.
			throw e;
		}
		return project;
	}
}
