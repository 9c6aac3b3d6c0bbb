/* Stand-in for the Eclipse/CDT host (org.eclipse.ui): one workbench with one window and one page that keeps the open editors. */
package org.eclipse.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PartInitException extends CoreException {

	private static final long serialVersionUID = 1L;

	public PartInitException(String message) {
		super(new Status(IStatus.ERROR, "org.eclipse.ui", message));
	}
}
