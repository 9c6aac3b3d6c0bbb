/*
 * Turns a user-chosen .gdc file into an Eclipse workspace project and opens it in an editor.
 * performFinish first closes any open .gdc editors and checks the chosen file. It then compares
 * the project name from the single browse page with the file's base name. If they match, it
 * creates a project located in the file's directory. Otherwise it creates a fresh project,
 * optionally under a custom location, and copies the file in under the new name, setting
 * GlobalVariables fields and calling ProjectConfigUtil.InitAllGlobalVars on the way. Failures show
 * a dialog and return false, which keeps the wizard open.
 */
package com.cyralix.templates.target.gdconfigui;

import com.cyralix.gdconfig.ui.access.SerializeAccess_Template;
import com.cyralix.gdconfig.ui.utils.ProjectConfigUtil;
import com.cyralix.templates.target.Messages;
import com.cyralix.venustool.GlobalVariables;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.intro.impl.IntroPlugin;

public class GDProjectgdcFileWizard extends Wizard implements INewWizard {


    /**
     * The only page: performFinish and both creation paths read the source path, project name,
     * directory and location from it, so addPages must have run before finishing.
     */
    private GDProjectBrowsegdcFile browsegdcFilePage;

    private IWorkbench workbench;

    public GDProjectgdcFileWizard() {
        super();
        setWindowTitle(Messages.wizard_gdcfile_title);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    public void addPages() {
        browsegdcFilePage = new GDProjectBrowsegdcFile();
        addPage(browsegdcFilePage);
    }

    @Override
    public boolean performFinish() {
        // Runs before any checks, so no .gdc editor is still open while a project is created or a
        // file is copied.
        closeExistingGdcEditors();
        // 获取用户选择的.gdc文件路径
        String sourceGdcFilePath = browsegdcFilePage.getSourceFilePath();

        // Returning false after the dialog leaves the wizard open so the user can pick a file
        // again.
        if (sourceGdcFilePath == null || sourceGdcFilePath.isEmpty()) {
            MessageDialog.openError(
                    Display.getCurrent().getActiveShell(),
                    Messages.dialog_error_title,
                    Messages.error_nogdcfile);
            return false;
        }

        File sourceGdcFile = new File(sourceGdcFilePath);
        if (!sourceGdcFile.exists()) {
            MessageDialog.openError(
                    Display.getCurrent().getActiveShell(),
                    Messages.dialog_error_title,
                    Messages.error_gdcfile_notexist);
            return false;
        }

        String sourceFileName = getFileNameWithoutExtension(sourceGdcFile.getName());
        String projectName = browsegdcFilePage.getProjectName();
        // Choosing motor.gdc gives the base name motor: keeping the name motor takes the linked
        // path, while typing motor2 creates a new project and copies the file in as motor2.gdc.
        boolean isProjectNameModified = !projectName.equals(sourceFileName);

        try {
            if (isProjectNameModified) {
                return createNewProjectWithCopiedFile(projectName, sourceGdcFile);
            } else {
                // 创建链接项目
                return createLinkedProject();
            }
        } catch (Exception e) {
            // Anything thrown out of either creation path lands here and is shown with its
            // message.
            e.printStackTrace();
            MessageDialog.openError(
                    Display.getCurrent().getActiveShell(),
                    "Error",
                    "Failed to create project: " + e.getMessage());
            return false;
        }
    }

    /**
     * Uses the directory from the page as the project location, so files stay where they are and
     * nothing is copied. It needs that directory to exist and to hold at least one .gdc file. An
     * existing project of the same name is reused only when its location equals that directory.
     */
    private boolean createLinkedProject() {
        String externalDirectoryPath = browsegdcFilePage.getSelectedFilePath();
        if (externalDirectoryPath == null || externalDirectoryPath.isEmpty()) {
            MessageDialog.openError(getShell(), Messages.dialog_error_title, Messages.error_nodirectory);
            return false;
        }

        File externalDirectory = new File(externalDirectoryPath);
        if (!externalDirectory.exists()) {
            MessageDialog.openError(getShell(), Messages.dialog_error_title, Messages.error_directory_notexist);
            return false;
        }

        // The suffix test is case-sensitive, so a file named A.GDC does not count here.
        File[] gdcFiles = externalDirectory.listFiles((dir, name) -> name.endsWith(".gdc"));
        if (gdcFiles == null || gdcFiles.length == 0) {
            MessageDialog.openError(getShell(), Messages.dialog_error_title, Messages.error_nogdcfile_indirectory);
            return false;
        }

        // The file opened later is the one named on the page, not necessarily one of the files the
        // filter found.
        File gdcFile = new File(browsegdcFilePage.getSourceFilePath());

        String projectName = browsegdcFilePage.getProjectName();
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject project = root.getProject(projectName);

        IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());

        IPath locationPath = new Path(externalDirectory.getAbsolutePath());

        description.setLocation(locationPath);

        try {
            // A project already at this exact location is simply reopened; the same name at
            // another location is reported as taken.
            if (!project.exists()) {
                project.create(description, null);
            } else if (!locationPath.equals(project.getLocation())) {
                MessageDialog.openError(getShell(), Messages.dialog_error_title, NLS.bind(Messages.error_project_nameinuse, projectName));
                return false;
            }
            project.open(null);
        } catch (CoreException e) {
            e.printStackTrace();
            MessageDialog.openError(getShell(), Messages.dialog_error_title, Messages.error_project_createfailed);
            return false;
        }

        // getFile resolves against the project root, which is the linked directory, so the chosen
        // file is found only if it sits directly in that directory.
        IFile linkedFile = project.getFile(gdcFile.getName());

        IWorkbenchPage wbPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        if (linkedFile.exists()) {
            try {
                IDE.openEditor(wbPage, linkedFile);
                // Close the intro page if it is available; failures are ignored
                try {
                    Class<?> introPluginClass = Class.forName("org.eclipse.ui.internal.intro.impl.IntroPlugin");
                    Method closeIntroMethod = introPluginClass.getMethod("closeIntro");
                    closeIntroMethod.invoke(null);
                } catch (Exception e) {

                }
            } catch (PartInitException e) {
                e.printStackTrace();
                MessageDialog.openError(getShell(), Messages.dialog_error_title, Messages.error_gdcfile_openfailed);
                return false;
            }
        } else {
            // A missing file is only a warning: the project has been created and true still closes
            // the wizard.
            MessageDialog.openWarning(getShell(), Messages.dialog_warning_title, Messages.error_gdcfile_notfound);
        }

        return true;
    }

    /**
     * Refuses a name already in the workspace with a Swing dialog. With a non-empty custom
     * location, the project folder is that location plus the name, created if absent. For example,
     * /data and motor2 give /data/motor2 where the separator is '/'. With no custom location, the
     * workspace default is used.
     */
    private boolean createNewProjectWithCopiedFile(String projectName, File sourceGdcFile) throws CoreException, IOException {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        IProject project = root.getProject(projectName);

        if (project.exists()) {
            Object[] options = {"OK"};
            JOptionPane.showOptionDialog(
                    null,
                    Messages.error_project_alreadyexists,
                    Messages.dialog_message_title,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.PLAIN_MESSAGE,
                    null,
                    options,
                    options[0]);
            return false;
        }

        try {
            String customLocation = browsegdcFilePage.getProjectLocation();
            IProjectDescription description = workspace.newProjectDescription(projectName);

            if (customLocation != null && !customLocation.isEmpty()) {
                if (!customLocation.endsWith(File.separator)) {
                    customLocation += File.separator;
                }

                String projectFolderPath = customLocation + projectName;
                File projectFolder = new File(projectFolderPath);
                if (!projectFolder.exists()) {
                    boolean created = projectFolder.mkdirs();
                    if (!created) {
                        MessageDialog.openError(
                                Display.getCurrent().getActiveShell(),
                                Messages.dialog_error_title,
                                NLS.bind(Messages.error_directory_createfailed, projectFolderPath));
                        return false;
                    }
                }

                IPath locationPath = new Path(projectFolderPath);
                description.setLocation(locationPath);
            }

            // The project must exist and be open before getLocation below yields the folder the
            // copy is written to.
            project.create(description, null);
            project.open(null);

            String projectPath = project.getLocation().toOSString();
            // The copy takes the project's name, not the source's, so motor.gdc copied into
            // project motor2 becomes motor2.gdc.
            String newGdcFileName = projectName + ".gdc";
            File targetGdcFile = new File(projectPath, newGdcFileName);

            byte[] fileContent = readFileToByteArray(sourceGdcFile);
            writeByteArrayToFile(targetGdcFile, fileContent);
            // The file was written with java.io, so a refresh is needed before the workspace
            // treats it as an existing resource.
            project.refreshLocal(IResource.DEPTH_INFINITE, null);

            // The global project name and flag are set first so InitAllGlobalVars runs with them
            // in place.
            GlobalVariables.getInstance().isInitProject = false;
            GlobalVariables.getInstance().ProjectName = projectName;
            // The copied bytes are read before InitAllGlobalVars and written back after it, so the
            // file on disk ends with the copied content whatever that call writes.
            byte[] savedContent = readFileToByteArray(targetGdcFile);
            ProjectConfigUtil.InitAllGlobalVars();
            IWorkbenchPage wbPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            IFile file = project.getFile(newGdcFileName);
            writeByteArrayToFile(targetGdcFile, savedContent);
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
            try {
                if (file != null) {
                    IDE.openEditor(wbPage, file);
                    // Here the intro is closed by a direct call; a PartInitException from the
                    // editor is only printed, and the method still returns true.
                    IntroPlugin.closeIntro();
                }
            } catch (PartInitException e) {
                e.printStackTrace();
            }

            return true;
        } catch (Exception e) {
            // Reports failures from any step above; a project created before the failure is left
            // in the workspace.
            e.printStackTrace();
            MessageDialog.openError(
                    Display.getCurrent().getActiveShell(),
                    Messages.dialog_error_title,
                    NLS.bind(Messages.error_project_createerror, e.getMessage()));
            return false;
        }
    }

    /**
     * Sizes the buffer from file.length() and fills it with a single read call; an empty file
     * yields an empty array.
     */
    private byte[] readFileToByteArray(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            fis.read(data);
            return data;
        }
    }

    /**
     * Opening the stream creates or truncates the file, so the target's old content is replaced,
     * not appended to.
     */
    private void writeByteArrayToFile(File file, byte[] data) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            fos.flush();
        }
    }

    /**
     * Opens the file in its editor and closes the intro. If opening fails it shows an error
     * dialog, and if the file is absent it shows a warning.
     */
    private void openGdcFileInEditor(IProject project, IFile gdcFile) {
        if (gdcFile.exists()) {
            try {
                IWorkbenchPage wbPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                IDE.openEditor(wbPage, gdcFile);
                IntroPlugin.closeIntro();
            } catch (PartInitException e) {
                e.printStackTrace();
                MessageDialog.openError(
                        Display.getCurrent().getActiveShell(),
                        Messages.dialog_error_title,
                        Messages.error_gdcfile_openfailed);
            }
        } else {
            MessageDialog.openWarning(
                    Display.getCurrent().getActiveShell(),
                    Messages.dialog_warning_title,
                    Messages.warning_gdcfile_notfound);
        }
    }

    /**
     * Sets the init flag, clears the globals, then sets the name, so InitAllGlobalVars runs with
     * the new name and not a cleared value. Serialization for the named project happens last.
     */
    private void initializeProjectConfiguration(String projectName) {
        GlobalVariables.getInstance().isInitProject = true;
        ProjectConfigUtil.ClearAllGlobalVars();
        GlobalVariables.getInstance().ProjectName = projectName;
        ProjectConfigUtil.InitAllGlobalVars();
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject project = root.getProject(projectName);
        SerializeAccess_Template.SerializeSave(project);
    }

    private void closeExistingGdcEditors() {
        // syncExec runs the block on the UI thread and waits for it, so the editors are closed
        // before performFinish reads the page.
        Display.getDefault().syncExec(() -> {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            if (page != null) {
                IEditorReference[] editorRefs = page.getEditorReferences();
                List<IEditorReference> gdcEditors = new ArrayList<>();

                for (IEditorReference ref : editorRefs) {
                    try {
                        // The name is lowercased first, so A.GDC editors are closed too, unlike in
                        // the directory filter.
                        if (ref.getEditorInput().getName().toLowerCase().endsWith(".gdc")) {
                            gdcEditors.add(ref);
                        }
                    } catch (PartInitException e) {
                        // 忽略异常
                    }
                }

                if (!gdcEditors.isEmpty()) {
                    IEditorReference[] gdcEditorsArray = gdcEditors.toArray(new IEditorReference[gdcEditors.size()]);
                    // Passing true prompts to save dirty editors; if the user cancels, those
                    // editors stay open and performFinish carries on regardless.
                    page.closeEditors(gdcEditorsArray, true);
                }
            }
        });
    }

    /**
     * Cuts at the last dot: a.b.gdc gives a.b, a name with no dot is returned whole, and .gdc
     * gives an empty string.
     */
    private String getFileNameWithoutExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex == -1) {
            return fileName;
        }

        return fileName.substring(0, dotIndex);
    }

    /**
     * Shows this wizard in a WizardDialog with an 800 by 400 page size; open blocks until the
     * dialog closes.
     */
    public void open() {
        WizardDialog dialog = new WizardDialog(getShell(), this);
        dialog.setPageSize(800, 400);
        dialog.open();
    }

}
