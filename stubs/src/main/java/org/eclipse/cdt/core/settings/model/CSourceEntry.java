/* Stand-in for the Eclipse/CDT host (CDT project model): the C project description and its configurations. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

/** A source folder with the paths, relative to it, that the build leaves out. */
public record CSourceEntry(IPath getFullPath, IPath[] getExclusionPatterns) implements ICSourceEntry {
}
