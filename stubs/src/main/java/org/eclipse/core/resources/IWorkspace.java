/* Stand-in for the Eclipse/CDT host (org.eclipse.core.resources): the workspace of a running Eclipse, kept as plain files and folders on disk. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface IWorkspace {

	IWorkspaceRoot getRoot();

	IWorkspaceDescription getDescription();

	void setDescription(IWorkspaceDescription description) throws CoreException;

	IProjectDescription newProjectDescription(String projectName);

	IProjectDescription loadProjectDescription(IPath projectDescriptionFile) throws CoreException;
}
