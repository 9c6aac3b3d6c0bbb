/* Stand-in for the Eclipse/CDT host (org.eclipse.core.resources): the workspace of a running Eclipse, kept as plain files and folders on disk. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IResource extends IAdaptable {

	int DEPTH_INFINITE = 2;

	boolean exists();

	String getName();

	IPath getFullPath();

	IPath getLocation();

	IProject getProject();

	void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
