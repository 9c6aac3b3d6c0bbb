/*
 * Exercises the wizard that makes a project from an existing .gdc file by typing into its first
 * page's controls, toggling its button, then calling performFinish directly. The helper gdcProject
 * creates a workspace project and saves a .gdc for a given part. The tests then check where the
 * new project lives, its .gdc bytes, the globally selected part and the title of the last open
 * editor. All tests share one workspace, so each uses its own project names and a per-test
 * temporary folder for outside locations.
 */
package com.cyralix.templates.target.gdconfigui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyralix.gdconfig.ui.access.SerializeAccess_Template;
import com.cyralix.templates.target.HostAccess;
import com.cyralix.templates.target.Messages;
import com.cyralix.venustool.GlobalSelectInfo;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GDProjectgdcFileWizardTest {

	/** A GD project whose .gdc records the part. */
	private static File gdcProject(String name, String partNo) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		// The shared selector info is set before SerializeSave, because the save has nothing else
		// to take the part from.
		GlobalVariables.getInstance().McuSeletorInfo = McuFactory.getSeletorInfoByPartNo(1, partNo);
		SerializeAccess_Template.SerializeSave(project);
		// The path is built rather than returned by the save, so it assumes the file is named
		// after the project and sits in the project folder.
		return new File(project.getLocation().toFile(), name + ".gdc");
	}

	private static String lastEditor() {
		// Takes the last of the page's open editors, which is the newest one here; with no editor
		// open, the index is -1 and this throws.
		IEditorPart[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditors();
		return editors[editors.length - 1].getTitle();
	}

	@Test
	void renamedProjectGetsACopyOfTheGdcFile(@TempDir Path outside) throws Exception {
		File source = gdcProject("Source", "GD32VF103CBT6");
		GDProjectgdcFileWizard wizard = HostAccess.open(GDProjectgdcFileWizard::new);
		GDProjectBrowsegdcFile page = (GDProjectBrowsegdcFile) wizard.getPages()[0];
		// Text 0 takes the .gdc path and Text 1 the project name; typing "Copy" makes the new
		// project differ from the file's own folder name.
		HostAccess.find(page.getControl(), Text.class, 0).setText(source.getPath());
		HostAccess.find(page.getControl(), Text.class, 1).setText("Copy");
		assertTrue(page.isPageComplete());
		// Unticking the button lets Text 2 take an outside folder, and ticking it again must drop
		// that folder. notifyListeners is needed because setSelection alone raises no SWT event.
		Button useDefaults = HostAccess.find(page.getControl(), Button.class, 1);
		useDefaults.setSelection(false);
		useDefaults.notifyListeners(SWT.Selection, new Event());
		HostAccess.find(page.getControl(), Text.class, 2).setText(outside.toString());
		useDefaults.setSelection(true);
		useDefaults.notifyListeners(SWT.Selection, new Event());

		assertTrue(wizard.performFinish());
		((WizardDialog) wizard.getContainer()).close();

		IProject copy = ResourcesPlugin.getWorkspace().getRoot().getProject("Copy");
		// The folder typed while the button was off must not stick: the location is the workspace
		// root plus "Copy".
		assertEquals(ResourcesPlugin.getWorkspace().getRoot().getLocation().append("Copy"), copy.getLocation(),
				"the default location again");
		assertArrayEquals(Files.readAllBytes(source.toPath()),
				Files.readAllBytes(new File(copy.getLocation().toFile(), "Copy.gdc").toPath()));
		// Finish reads the part back from the copied file into the global selection.
		assertEquals("GD32VF103CBT6", GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUPart());
		assertEquals("Copy.gdc", lastEditor());
	}

	@Test
	void unchangedNameMakesTheProjectInTheFilesFolder(@TempDir Path outside) throws Exception {
		// The Board folder ends up holding two .gdc files, Linked.gdc and Elsewhere.gdc, both byte
		// copies of Elsewhere's file.
		File linked = outside.resolve("Board/Linked.gdc").toFile();
		linked.getParentFile().mkdirs();
		File elsewhere = gdcProject("Elsewhere", "GD32F303CBT6");
		Files.copy(elsewhere.toPath(), linked.toPath());
		Files.copy(elsewhere.toPath(), new File(linked.getParentFile(), "Elsewhere.gdc").toPath());
		GDProjectgdcFileWizard wizard = HostAccess.open(GDProjectgdcFileWizard::new);
		GDProjectBrowsegdcFile page = (GDProjectBrowsegdcFile) wizard.getPages()[0];
		HostAccess.find(page.getControl(), Text.class, 0).setText(linked.getPath());
		// With no name typed, the project name comes from the chosen file's base name.
		assertEquals("Linked", page.getProjectName());

		assertTrue(wizard.performFinish());
		((WizardDialog) wizard.getContainer()).close();

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Linked");
		assertTrue(project.exists(), "the chosen name, not the folder's");
		// The project is created in place in the file's folder, not under the workspace root, and
		// its .project is written there.
		assertEquals(linked.getParentFile(), project.getLocation().toFile());
		assertTrue(new File(linked.getParentFile(), ".project").isFile());
		assertEquals("Linked.gdc", lastEditor(), "the chosen file of the folder's two");

		wizard = HostAccess.open(GDProjectgdcFileWizard::new);
		page = (GDProjectBrowsegdcFile) wizard.getPages()[0];
		HostAccess.find(page.getControl(), Text.class, 0).setText(new File(linked.getParentFile(), "Elsewhere.gdc").getPath());
		// The failing finish below shows an error dialog, which would block performFinish. This
		// timer closes any shell with that title after 500 ms so the call can return.
		Display.getDefault().timerExec(500, () -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (Messages.dialog_error_title.equals(shell.getText())) {
					shell.close();
				}
			}
		});
		assertFalse(wizard.performFinish(), "a project of that name is in another folder");
		((WizardDialog) wizard.getContainer()).close();
		assertEquals(elsewhere.getParentFile(), ResourcesPlugin.getWorkspace().getRoot().getProject("Elsewhere").getLocation().toFile());
	}

	@Test
	void browsePageErrors() throws Exception {
		File used = gdcProject("Used", "GD32E230C8T6");
		GDProjectgdcFileWizard wizard = HostAccess.open(GDProjectgdcFileWizard::new);
		GDProjectBrowsegdcFile page = (GDProjectBrowsegdcFile) wizard.getPages()[0];
		Text file = HostAccess.find(page.getControl(), Text.class, 0);
		Text name = HostAccess.find(page.getControl(), Text.class, 1);

		// A path to a file that does not exist gives the not-exist message and an incomplete page.
		file.setText(new File(used.getParentFile(), "Missing.gdc").getPath());
		assertEquals(Messages.error_file_notexist, page.getMessage());
		assertFalse(page.isPageComplete());

		// "/" names a folder with no file part, which gives the empty-file message instead.
		file.setText("/");
		assertEquals(Messages.error_gdcfile_empty, page.getMessage());
		file.setText(used.getPath());
		assertEquals(null, page.getErrorMessage(), "the first typed character leaves no error behind");
		// The file's own folder already exists, so a valid file leaves only a warning and the page
		// stays complete.
		assertEquals(Messages.warning_directory_exists, page.getMessage());
		assertTrue(page.isPageComplete(), "the project of the file's own folder");
		// A workspace project named "InUse" makes that typed name an error that blocks completion,
		// and an empty name is a separate error.
		ResourcesPlugin.getWorkspace().getRoot().getProject("InUse").create(null);
		name.setText("InUse");
		assertEquals(NLS.bind(Messages.error_project_nameinuse, "InUse"), page.getMessage());
		assertFalse(page.isPageComplete());
		name.setText("");
		assertEquals(Messages.error_project_nameempty, page.getMessage());

		// A .gdc inside a subfolder of an existing project's folder gives the project-exists
		// error.
		File inProject = new File(used.getParentFile(), "Inner/Inner.gdc");
		inProject.getParentFile().mkdirs();
		Files.copy(used.toPath(), inProject.toPath());
		file.setText(inProject.getPath());
		assertEquals(Messages.error_project_exists, page.getMessage());
		assertFalse(page.isPageComplete());
		((WizardDialog) wizard.getContainer()).close();
	}
}
