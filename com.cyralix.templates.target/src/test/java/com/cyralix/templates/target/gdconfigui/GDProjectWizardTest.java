/*
 * Drives GDProjectWizard through HostAccess the way a user would. Page 0 takes the project name
 * and an optional location in its Text fields. Page 1 lists parts in a Table, narrowed by filter
 * combos held in the static FilterComboMap, plus a library choice whose Label shows only when the
 * selected part offers more than one library type. Controls are reached by type and index, so the
 * tests depend on the pages' widget order. Finish is expected to create the project, write a .gdc
 * file that SerializeAccess_Template loads back into MCUSeletorInfo, and open that file in an
 * editor.
 */
package com.cyralix.templates.target.gdconfigui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyralix.gdconfig.ui.access.SerializeAccess_Template;
import com.cyralix.templates.target.HostAccess;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

class GDProjectWizardTest {

	/** Selects the part's row in the selector's table, as a click does. */
	static void selectPart(Table table, String partNo) {
		// Selects only the first row whose first-column text equals partNo. setSelection fires no
		// event, so a Selection event follows to make the page update.
		for (int i = 0; i < table.getItemCount(); i++) {
			if (table.getItem(i).getText().equals(partNo)) {
				table.setSelection(i);
				table.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError(partNo);
	}

	static List<String> parts(Table table) {
		// Collects the first column of every row in display order, so the filter results can be
		// compared as a list.
		List<String> parts = new ArrayList<>();
		for (int i = 0; i < table.getItemCount(); i++) {
			parts.add(table.getItem(i).getText());
		}
		return parts;
	}

	@Test
	void finishMakesTheProjectWithItsGdcFileAndOpensIt() {
		GDProjectWizard wizard = HostAccess.open(GDProjectWizard::new);
		IWizardPage[] pages = wizard.getPages();
		// The name alone is not enough: canFinish stays false until a part is chosen on the second
		// page.
		HostAccess.find(pages[0].getControl(), Text.class, 0).setText("NewGD");
		assertFalse(wizard.canFinish());
		wizard.getContainer().showPage(pages[1]);
		Table table = HostAccess.find(pages[1].getControl(), Table.class, 0);
		selectPart(table, "GD32F303RCT6");
		// The seventh combo in depth-first order. The saved file below expects HAL, whereas the
		// part's default library is Standard, so index 1 is the HAL entry.
		HostAccess.find(pages[1].getControl(), Combo.class, 6).select(1);
		assertTrue(wizard.canFinish());

		// performFinish is called directly rather than through the dialog's button, so the dialog
		// is closed by hand afterwards.
		assertTrue(wizard.performFinish());
		((WizardDialog) wizard.getContainer()).close();

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("NewGD");
		// The .gdc file lies in the project root and is named after the project.
		MCUSeletorInfo gdc = SerializeAccess_Template
				.SerializeLoad(new File(project.getLocation().toFile(), "NewGD.gdc"));
		assertEquals("GD32F303RCT6", gdc.getMCUPart());
		assertEquals("HAL", gdc.getFwlibType());
		assertEquals("GD32F303", gdc.getSeries());
		List<String> editors = new ArrayList<>();
		// The open editor is matched by its title, which is expected to be the .gdc file name.
		for (IEditorPart editor : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditors()) {
			editors.add(editor.getTitle());
		}
		assertTrue(editors.contains("NewGD.gdc"), editors.toString());
	}

	@Test
	void selectorFiltersAndMergesTheFwlibTypesOfAPart() {
		GDProjectWizard wizard = HostAccess.open(GDProjectWizard::new);
		GDProjectSelectorMCUPage page = (GDProjectSelectorMCUPage) wizard.getPages()[1];
		wizard.getContainer().showPage(page);
		Table table = HostAccess.find(page.getControl(), Table.class, 0);
		// Parts from every architecture are listed in catalogue order. Parts of unsupported
		// subgroups do not appear at all.
		assertEquals(List.of("GD32F303RCT6", "GD32F303CBT6", "GD32E230C8T6", "GD32H7DCZIT6", "GD32VF103CBT6",
				"GD32VF103C8T6"), parts(table), "unsupported subgroups are left out");
		// A part found in two groups gets one row, with both library types joined by a comma.
		assertEquals("Standard,HAL", table.getItem(0).getText(GDProjectSelectorMCUPage.TableInfoColumn.FWLIBTYPE.getIndex()));
		// A listed part can still have its SupportCode column set to false, as the third row
		// shows.
		assertEquals("false", table.getItem(2).getText(GDProjectSelectorMCUPage.TableInfoColumn.SupportCode.getIndex()));

		selectPart(table, "GD32F303CBT6");
		assertFalse(HostAccess.find(page.getControl(), Label.class, 6).isVisible(), "one fwlib: no choice");
		selectPart(table, "GD32F303RCT6");
		assertTrue(HostAccess.find(page.getControl(), Label.class, 6).isVisible(), "Standard or HAL");
		// Until the user picks a library, the selector info holds the first listed type.
		assertEquals("Standard", page.getMCUSeletorInfo().getFwlibType());

		Combo series = GDProjectSelectorMCUPage.FilterComboMap.get(0);
		series.select(series.indexOf("GD32VF103"));
		// select() fires no Modify event, so one is sent by hand to make the table filter again.
		series.notifyListeners(SWT.Modify, new Event());
		assertEquals(List.of("GD32VF103CBT6", "GD32VF103C8T6"), parts(table));
		// The series filter is reset to index 0, which matches all series, without an event. The
		// next Modify event filters using the current values of all combos.
		series.select(0);
		Combo flash = GDProjectSelectorMCUPage.FilterComboMap.get(3);
		flash.select(flash.indexOf("256"));
		flash.notifyListeners(SWT.Modify, new Event());
		// Filters combine. A flash size of 256 leaves two parts from different series, and the
		// core filter below narrows them to one.
		assertEquals(List.of("GD32F303RCT6", "GD32H7DCZIT6"), parts(table));
		Combo core = GDProjectSelectorMCUPage.FilterComboMap.get(2);
		core.select(core.indexOf("cortex-m7"));
		core.notifyListeners(SWT.Modify, new Event());
		assertEquals(List.of("GD32H7DCZIT6"), parts(table));
		series.select(series.indexOf("GD32VF103"));
		series.notifyListeners(SWT.Modify, new Event());
		// A series filter that contradicts the core filter empties the table. With no part
		// selected, the library label is hidden again.
		assertEquals(List.of(), parts(table));
		assertFalse(HostAccess.find(page.getControl(), Label.class, 6).isVisible(), "no part: no fwlib choice");
		((WizardDialog) wizard.getContainer()).close();
	}

	@Test
	void namePageRefusesAProjectThatExists() throws Exception {
		// A project named Taken exists before the wizard opens, so the name page must refuse that
		// name.
		ResourcesPlugin.getWorkspace().getRoot().getProject("Taken").create(null);
		GDProjectWizard wizard = HostAccess.open(GDProjectWizard::new);
		IWizardPage namePage = wizard.getPages()[0];
		HostAccess.find(namePage.getControl(), Text.class, 0).setText("Taken");
		assertFalse(namePage.isPageComplete());
		assertEquals("The project already exists!", HostAccess.find(namePage.getControl(), Label.class, 0).getText());
		HostAccess.find(namePage.getControl(), Text.class, 0).setText("Free");
		assertTrue(namePage.isPageComplete());
		// The second Text is the location field. A path that does not exist makes the page
		// incomplete even with a free name.
		HostAccess.find(namePage.getControl(), Text.class, 1).setText(new File("missing-folder").getAbsolutePath());
		assertFalse(namePage.isPageComplete(), "a location that is not there");
		// The path is resolved against the working directory, where a pom.xml file is expected. A
		// location that is a file is refused too.
		HostAccess.find(namePage.getControl(), Text.class, 1).setText(new File("pom.xml").getAbsolutePath());
		assertFalse(namePage.isPageComplete(), "a location that is a file");
		((WizardDialog) wizard.getContainer()).close();
	}

	@Test
	void finishFailsWhenTheProjectFolderCannotBeMade() throws Exception {
		// A plain file named Blocked at the workspace root takes the place of the project folder.
		// performFinish is then expected to return false rather than throw.
		assertTrue(ResourcesPlugin.getWorkspace().getRoot().getLocation().append("Blocked").toFile().createNewFile());
		GDProjectWizard wizard = HostAccess.open(GDProjectWizard::new);
		IWizardPage[] pages = wizard.getPages();
		HostAccess.find(pages[0].getControl(), Text.class, 0).setText("Blocked");
		wizard.getContainer().showPage(pages[1]);
		selectPart(HostAccess.find(pages[1].getControl(), Table.class, 0), "GD32F303CBT6");

		assertFalse(wizard.performFinish());
		((WizardDialog) wizard.getContainer()).close();
	}
}
