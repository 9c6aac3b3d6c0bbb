/*
 * New-project wizard with two pages: the name-and-location page and an MCU selector page. On
 * Finish it closes open editors whose title contains ".gdc", creates and opens a workspace project
 * with the chosen name, and writes an empty "<name>.gdc" file into it. It then stores the MCU
 * selection in a global singleton, resets and re-initializes the global configuration under a
 * progress dialog, opens the gdc file in an editor, and serializes the project. Returning false on
 * any failure keeps the wizard open.
 */
package com.cyralix.templates.target.gdconfigui;

import com.cyralix.gdconfig.ui.access.SerializeAccess_Template;
import com.cyralix.gdconfig.ui.utils.ProjectConfigUtil;
import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.GlobalSelectInfo;
import com.cyralix.venustool.GlobalVariables;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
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
	private GDProjectSelectorMCUPage selectorMCUPage;

	public GDProjectWizard() {
		super();
		setWindowTitle("NEW GD Project");
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/** 添加页面，这个方法会在向导打开的时候自动执行 **/
	public void addPages() {

		createProjectNamePage = new GDProjectCreateNamePage();
		// Pages are shown in the order they are added: the name page first, then the MCU page.
		addPage(createProjectNamePage);

		selectorMCUPage = new GDProjectSelectorMCUPage();
		addPage(selectorMCUPage);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 */
	@Override
	public boolean performFinish() {

		// 自动关闭已经打开的gdc编辑器页面
		IEditorPart[] iEditParts = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditors();
		for (int i = 0; i < iEditParts.length; i++) {
			String strEditorTitle = iEditParts[i].getTitle();
			// This is a substring match, so any title containing ".gdc" anywhere counts. Passing
			// true saves a dirty editor before it closes.
			if (strEditorTitle != null && strEditorTitle.contains(".gdc")) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(iEditParts[i], true);
			}
		}

		// 获取工作空间，在其下创建项目文件夹
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		String ProjectName = createProjectNamePage.getName();
		IProject project = root.getProject(createProjectNamePage.getName());

		// The name page already rejects existing names, but the check is repeated here at the
		// moment of creation.
		if (!project.exists()) {
			// 新建一个文件工程
			try {
				// Creating without a project description places the project at its default
				// location under the workspace root.
				project.create(null);
				project.open(null);

				// 在新建的文件夹下新建gdc文件
				String GdcFilePath = project.getLocation().toOSString();
				File GdcFile = new File(GdcFilePath, ProjectName + "." + "gdc");
				// The file is written through java.io, outside the workspace API, so the refresh
				// is needed before the workspace can see it.
				GdcFile.createNewFile();
				project.refreshLocal(IResource.DEPTH_INFINITE, null);

				// The selection must be stored before the code-generation check below reads it
				// back.
				GlobalSelectInfo.getInstance().setMcuSeletorInfo(selectorMCUPage.getMCUSeletorInfo());

				//如果不支持代码生成，则提示用户该MCU功能不全，但可生成gdc并使用引脚分配功能。
				if (!GlobalSelectInfo.getInstance().getMcuSeletorInfo().getSupportCodeGen()) {
					String tips = "Regarding the current selection:" + System.lineSeparator()
							+ "  1. Code generation is not supported, but the functionality for pin assignment is available, and the gdc file can be saved. "
							+ System.lineSeparator()
							+ "  2. There is no support for clock configuration and peripheral configuration features.";
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Message", tips);
				}

				GlobalVariables.getInstance().isInitProject = true;
				ProjectConfigUtil.ClearAllGlobalVars();

				// The name is set after the clear and before InitAllGlobalVars runs inside the
				// progress dialog.
				GlobalVariables.getInstance().ProjectName = ProjectName;

				IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							monitor.beginTask("Initializing  Project...", IProgressMonitor.UNKNOWN);
							ProjectConfigUtil.InitAllGlobalVars();
							monitor.done();
						} catch (Throwable e) {
							LogManager.getInstance().logThrowable(e);
							// Wrapping the error lets the dialog rethrow it; the catch below then
							// returns false and the wizard stays open.
							throw new InvocationTargetException(e);
						}
					}
				};

				Shell shell = Display.getCurrent().getActiveShell();
				ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(shell);
				try {
					// fork=true runs initialization on a non-UI thread; cancelable=false means it
					// cannot be cancelled.
					progressMonitorDialog.run(true, false, iRunnableWithProgress);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					return false;
				} catch (InterruptedException e) {
					// An interruption is only printed, and the editor is still opened afterwards.
					e.printStackTrace();
				}

				// 创建完文件夹后，打开gdc编辑器，显示页面
				IWorkbenchPage wbPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// The path names the same "<name>.gdc" file created above, relative to the
				// project.
				IFile file = project.getFile(File.separator + ProjectName + "." + "gdc");// 获取文件的路径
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
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			// 创建完项目后，立即保存gdc内容
			SerializeAccess_Template.SerializeSave(project);

		} else {

			Object[] options = { "OK" };
			// Returning false after this dialog leaves the wizard open so another name can be
			// entered.
			JOptionPane.showOptionDialog(null, "The project already exists!", "Message", JOptionPane.DEFAULT_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
			return false;
		}
		return true;
	}
}
