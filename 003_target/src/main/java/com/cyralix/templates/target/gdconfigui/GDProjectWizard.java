package com.cyralix.templates.target.gdconfigui;

import com.cyralix.gdconfig.ui.access.SerializeAccess_Template;
import com.cyralix.gdconfig.ui.utils.ProjectConfigUtil;
import com.cyralix.venustool.GlobalVariables;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.intro.impl.IntroPlugin;

public class GDProjectWizard extends Wizard implements INewWizard {
	private GDProjectCreateNamePage createProjectNamePage;
	private GDProjectSelectorMCUPage page1;

	public GDProjectWizard() {
		setWindowTitle("NEW GD Project");
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {

		createProjectNamePage = new GDProjectCreateNamePage();
		addPage(createProjectNamePage);

		page1 = new GDProjectSelectorMCUPage();

		addPage(page1);
	}

	@Override
	public boolean performFinish() {

		IEditorPart[] iEditParts = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditors();

		for (int i = 0; i < iEditParts.length; i++) {
			String strEditorTitle = iEditParts[i].getTitle();

			if (strEditorTitle != null) {
				if (strEditorTitle.contains(".gdc")) {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(iEditParts[i],
							true);
				}
			}
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		String ProjectName = createProjectNamePage.getName();
		IProject project = root.getProject(createProjectNamePage.getName());
		if (!project.exists()) {
			try {
				project.create(null);
				project.open(null);

				String GdcFilePath = project.getLocation().toOSString();
				File GdcFile = new File(GdcFilePath, ProjectName + "." + "gdc");
				GdcFile.createNewFile();
				project.refreshLocal(IResource.DEPTH_INFINITE, null);

				GlobalVariables.McuSeletorInfo = page1.getMCUSeletorInfo();
				
				//如果不支持代码生成，则提示用户该MCU功能不全，但可生成gdc并使用引脚分配功能。
				if(!GlobalVariables.McuSeletorInfo.getSupportCodeGen()){
					String tips = "Regarding the current selection:" +System.lineSeparator()+ 
							" "+" 1. Code generation is not supported,"+" " + "but the functionality for pin assignment is available, and the gdc file can be saved. "+System.lineSeparator()+
							" "+" 2. There is no support for clock configuration and peripheral configuration features.";
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Message", tips);
				}
				
				GlobalVariables.isInitProject = true;
				
				ProjectConfigUtil.ClearAllGlobalVars();
				GlobalVariables.ProjectName = ProjectName;
				ProjectConfigUtil.InitAllGlobalVars();

				IWorkbenchPage wbPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IFile file = project.getFile(File.separator + ProjectName + "." + "gdc");

				try {
					if (file != null) {
						IDE.openEditor(wbPage, file);
						IntroPlugin.closeIntro();
					}
				} catch (PartInitException e) {
					e.printStackTrace();
				}

			} catch (CoreException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			SerializeAccess_Template.SerializeSave(project);
		} else {
			Object[] options = {"OK"};
			JOptionPane.showOptionDialog(null, "The project already exists!", "Message",
		    		JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,null,options,options[0]);
		}

		return true;
	}
}
