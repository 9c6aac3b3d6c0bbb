/* Stand-in for the Eclipse/CDT host (CDT template engine): a project template with its values and process steps. */
package org.eclipse.cdt.core.templateengine.process;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ProcessFailureException extends CoreException {

	private static final long serialVersionUID = 1L;

	public ProcessFailureException(String msg) {
		super(new Status(IStatus.ERROR, "org.eclipse.cdt.core", msg));
	}
}
