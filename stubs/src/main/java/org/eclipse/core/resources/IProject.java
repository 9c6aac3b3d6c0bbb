/* Stand-in for the Eclipse/CDT host (org.eclipse.core.resources): the workspace of a running Eclipse, kept as plain files and folders on disk. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IProject extends IResource {

	void create(IProgressMonitor monitor) throws CoreException;

	void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException;

	void open(IProgressMonitor monitor) throws CoreException;

	void delete(boolean deleteContent, boolean force, IProgressMonitor monitor) throws CoreException;

	boolean isOpen();

	boolean hasNature(String natureId) throws CoreException;

	IFile getFile(String name);

	IFolder getFolder(String name);

	IResource findMember(IPath path);
}
