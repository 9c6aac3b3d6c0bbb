/* Stand-in for the Eclipse/CDT host (org.eclipse.ui.ide): opens a workspace file in the page's list of editors. */
package org.eclipse.ui.ide;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public final class IDE {

	private IDE() {
	}

	public static IEditorPart openEditor(IWorkbenchPage page, IFile input) throws PartInitException {
		if (!input.exists()) {
			throw new PartInitException("File not found: " + input.getFullPath());
		}
		// Always the default text editor, unlike Eclipse, which picks one by file type.
		return page.openEditor(input::getName, "org.eclipse.ui.DefaultTextEditor");
	}
}
