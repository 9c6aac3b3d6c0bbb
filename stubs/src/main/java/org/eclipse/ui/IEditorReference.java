/* Stand-in for the Eclipse/CDT host (org.eclipse.ui): one workbench with one window and one page that keeps the open editors. */
package org.eclipse.ui;

public interface IEditorReference {

	IEditorInput getEditorInput() throws PartInitException;
}
