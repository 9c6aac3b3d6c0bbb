/* Stand-in for the Eclipse/CDT host (org.eclipse.ui): one workbench with one window and one page that keeps the open editors. */
package org.eclipse.ui;

public interface IWorkbenchPage {

	IEditorPart openEditor(IEditorInput input, String editorId) throws PartInitException;

	IEditorPart[] getEditors();

	IEditorReference[] getEditorReferences();

	boolean closeEditor(IEditorPart editor, boolean save);

	boolean closeEditors(IEditorReference[] editorRefs, boolean save);
}
