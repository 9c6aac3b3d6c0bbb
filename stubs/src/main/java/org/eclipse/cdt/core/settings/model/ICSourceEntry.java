/* Stand-in for the Eclipse/CDT host (CDT project model): the C project description and its configurations. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

public interface ICSourceEntry {

	IPath getFullPath();

	IPath[] getExclusionPatterns();
}
