/* Stand-in for the Eclipse/CDT host (org.eclipse.ui): one workbench with one window and one page that keeps the open editors. */
package org.eclipse.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

class Workbench implements IWorkbench, IWorkbenchWindow, IWorkbenchPage, IWorkingSetManager {

	private final List<Editor> editors = new ArrayList<>();
	private final List<IWorkingSet> workingSets = new ArrayList<>();

	private record Editor(IEditorInput input) implements IEditorPart, IEditorReference {

		@Override
		public String getTitle() {
			return input.getName();
		}

		@Override
		public IEditorInput getEditorInput() {
			return input;
		}
	}

	@Override
	public IWorkbenchWindow getActiveWorkbenchWindow() {
		return this;
	}

	@Override
	public IWorkingSetManager getWorkingSetManager() {
		return this;
	}

	@Override
	public IWorkbenchPage getActivePage() {
		return this;
	}

	/**
	 * Each call adds a new editor, even for an input that is already open, unlike Eclipse, which
	 * activates the editor already open on it.
	 */
	@Override
	public IEditorPart openEditor(IEditorInput input, String editorId) {
		Editor editor = new Editor(input);
		editors.add(editor);
		return editor;
	}

	@Override
	public IEditorPart[] getEditors() {
		return editors.toArray(new IEditorPart[0]);
	}

	@Override
	public IEditorReference[] getEditorReferences() {
		return editors.toArray(new IEditorReference[0]);
	}

	/**
	 * The save flag is ignored and nothing is saved, unlike Eclipse, which saves a dirty editor
	 * when it is true.
	 */
	@Override
	public boolean closeEditor(IEditorPart editor, boolean save) {
		return editors.remove(editor);
	}

	@Override
	public boolean closeEditors(IEditorReference[] editorRefs, boolean save) {
		return editors.removeAll(Arrays.asList(editorRefs));
	}

	@Override
	public IWorkingSet[] getWorkingSets() {
		return workingSets.toArray(new IWorkingSet[0]);
	}

	@Override
	public void addToWorkingSets(IAdaptable element, IWorkingSet[] sets) {
		for (IWorkingSet set : sets) {
			List<IAdaptable> elements = new ArrayList<>(Arrays.asList(set.getElements()));
			elements.add(element);
			set.setElements(elements.toArray(new IAdaptable[0]));
		}
	}
}
