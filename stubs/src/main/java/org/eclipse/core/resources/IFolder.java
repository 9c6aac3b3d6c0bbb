/* Stand-in for the Eclipse/CDT host (org.eclipse.core.resources): the workspace of a running Eclipse, kept as plain files and folders on disk. */
package org.eclipse.core.resources;

public interface IFolder extends IResource {
}
