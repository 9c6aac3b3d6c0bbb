/* Stand-in for the Eclipse/CDT host (CDT project model): the C project description and its configurations. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ICProjectDescriptionManager {

	void setProjectDescription(IProject project, ICProjectDescription description, boolean force,
			IProgressMonitor monitor) throws CoreException;
}
