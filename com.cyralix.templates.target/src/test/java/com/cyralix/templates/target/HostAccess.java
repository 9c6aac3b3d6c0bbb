/*
 * Helpers that bring the host into the state the running platform would create. They cover a
 * workspace project with the C nature and managed build info, wizards shown in non-blocking
 * WizardDialogs, SWT events fired by hand in place of clicks, and a parsed view of .cproject.
 * targetPageData chains the others: it opens the target settings page, picks an MCU in its tree
 * and a code location in its combo, copies the page data and closes the dialog. configurations
 * turns the XML into nested maps, so tests compare option values by id instead of matching text.
 */
package com.cyralix.templates.target;

import com.cyralix.templates.target.ui.WizardPageTargetSettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** What the tests need of the host: projects made as CDT makes them, wizards in dialogs, a user's clicks. */
public final class HostAccess {

	private HostAccess() {
	}

	/**
	 * Opens the project before adding build info with the two configuration names the settings
	 * tests look up. The name must not be in use in the workspace already.
	 */
	public static IProject newCProject(String name, String toolChainId) throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription description = workspace.newProjectDescription(name);
		description.setNatureIds(new String[] { "org.eclipse.cdt.core.cnature" });
		IProject project = workspace.getRoot().getProject(name);
		project.create(description, null);
		project.open(null);
		ManagedBuildManager.createBuildInfo(project, toolChainId, "GD ARM MCU Debug", "GD ARM MCU Release");
		return project;
	}

	/** Opens the wizard in a dialog, as the host does, and returns it; its container is the dialog. */
	public static <W extends IWizard> W open(Supplier<W> newWizard) {
		// Creates the default Display, or gets the existing one, so an SWT display exists on this
		// thread before the dialog's shell is made.
		Display.getDefault();
		W wizard = newWizard.get();
		WizardDialog dialog = new WizardDialog(null, wizard);
		// With blocking on, open() would run the event loop until the dialog closed and the test
		// would hang. Callers therefore close the dialog themselves.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return wizard;
	}

	/** The index-th control of that type under root, depth first. */
	public static <T extends Control> T find(Control root, Class<T> type, int index) {
		// A one-element array lets every level of the recursion share one countdown. Each control
		// of the type decrements it, and the one found while it is 0 is returned. For example,
		// index 2 skips two matches and returns the third.
		int[] count = { index };
		T found = find(root, type, count);
		if (found == null) {
			throw new AssertionError("no " + type.getSimpleName() + " #" + index);
		}
		return found;
	}

	private static <T extends Control> T find(Control control, Class<T> type, int[] count) {
		// The post-decrement compares the old value. At 0 this control is taken. At 1 it is
		// skipped and the count drops to 0 for the next match. The root itself also counts as a
		// candidate.
		if (type.isInstance(control) && count[0]-- == 0) {
			return type.cast(control);
		}
		// Children are searched in getChildren order, each one fully before its next sibling, so
		// an index depends on the order the page lays out its widgets.
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				T found = find(child, type, count);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Expands the tree along the names and selects the last, as a user clicks. */
	public static void select(Tree tree, String... names) {
		TreeItem[] items = tree.getItems();
		TreeItem item = null;
		// Each name is looked up only among the current level's items. Every name must exist at
		// its level for the walk to reach the intended item.
		for (String name : names) {
			for (TreeItem candidate : items) {
				if (candidate.getText().equals(name)) {
					item = candidate;
					break;
				}
			}
			// An Expand event is sent before the children are read, so a listener that fills items
			// on expansion runs first.
			Event expand = new Event();
			expand.item = item;
			tree.notifyListeners(SWT.Expand, expand);
			items = item.getItems();
		}
		// setSelection fires no event, so a Selection event carrying the item follows to make the
		// page's listeners react.
		tree.setSelection(item);
		Event selection = new Event();
		selection.item = item;
		tree.notifyListeners(SWT.Selection, selection);
	}

	/** Opens the target settings page in a wizard dialog, as CDT's New C Project wizard shows it. */
	public static Wizard openTargetPage(WizardPageTargetSettings page) {
		// A minimal wizard whose only page is the given one and whose finish always succeeds, so
		// the page can be shown in a dialog.
		return open(() -> new Wizard() {
			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				return true;
			}
		});
	}

	/** The template values of the target settings page after a user chose the MCU and the code location. */
	public static Map<String, String> targetPageData(String templateType, String codeLocation, String... mcuPath) {
		WizardPageTargetSettings page = new WizardPageTargetSettings(templateType);
		Wizard wizard = openTargetPage(page);
		select(find(page.getControl(), Tree.class, 0), mcuPath);
		Combo location = find(page.getControl(), Combo.class, 0);
		// For an unknown location indexOf returns -1, and Combo.select ignores an out-of-range
		// index, leaving the choice unchanged.
		location.select(location.indexOf(codeLocation));
		// The page data is copied, so the returned map no longer depends on the page once its
		// dialog is closed.
		Map<String, String> pageData = new HashMap<>(page.getPageData());
		((WizardDialog) wizard.getContainer()).close();
		return pageData;
	}

	/** The .cproject of the project: per configuration name, its attributes, option values (lists joined with commas) and "excluding". */
	public static Map<String, Map<String, String>> configurations(IProject project) throws Exception {
		// A LinkedHashMap keeps the configurations in document order.
		Map<String, Map<String, String>> configurations = new LinkedHashMap<>();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(project.getLocation().toFile(), ".cproject")).getDocumentElement();
		NodeList configurationElements = root.getElementsByTagName("configuration");
		for (int i = 0; i < configurationElements.getLength(); i++) {
			Element configuration = (Element) configurationElements.item(i);
			Map<String, String> values = new HashMap<>();
			// The artifact name goes into the same map as the option ids, under a key that no
			// option id uses.
			values.put("artifactName", configuration.getAttribute("artifactName"));
			NodeList options = configuration.getElementsByTagName("option");
			for (int j = 0; j < options.getLength(); j++) {
				Element option = (Element) options.item(j);
				List<String> list = new ArrayList<>();
				NodeList listValues = option.getElementsByTagName("listOptionValue");
				for (int k = 0; k < listValues.getLength(); k++) {
					list.add(((Element) listValues.item(k)).getAttribute("value"));
				}
				// A scalar option keeps its value attribute. A list option, which has no value
				// attribute, becomes its listOptionValue values joined by commas: two include
				// entries a and b give "a,b". An option with neither becomes "".
				values.put(option.getAttribute("id"), option.hasAttribute("value") ? option.getAttribute("value") : String.join(",", list));
			}
			// Only the first sourceEntry of each configuration is read, so every configuration is
			// expected to have one.
			values.put("excluding", ((Element) configuration.getElementsByTagName("sourceEntry").item(0)).getAttribute("excluding"));
			// Configurations are keyed by name, so tests look them up by the names the build info
			// gave them.
			configurations.put(configuration.getAttribute("name"), values);
		}
		return configurations;
	}

	public static String read(IProject project, String path) throws IOException {
		return Files.readString(new File(project.getLocation().toFile(), path).toPath());
	}
}
