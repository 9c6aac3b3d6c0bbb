/* Stand-in for the Eclipse/CDT host (CDT template engine): a project template with its values and process steps. */
package org.eclipse.cdt.core.templateengine.process;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class ProcessRunner {

	public abstract void process(TemplateCore template, ProcessArgument[] args, String processId,
			IProgressMonitor monitor) throws ProcessFailureException;

	protected final String getProcessMessage(String processId, int code, String msg) {
		return processId + ": " + msg;
	}
}
