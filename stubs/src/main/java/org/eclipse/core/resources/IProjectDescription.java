/* Stand-in for the Eclipse/CDT host (org.eclipse.core.resources): the workspace of a running Eclipse, kept as plain files and folders on disk. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IProjectDescription {

	String getName();

	void setLocation(IPath location);

	void setNatureIds(String[] natures);
}
