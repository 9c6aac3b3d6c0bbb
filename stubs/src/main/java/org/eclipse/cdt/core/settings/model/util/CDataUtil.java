/* Stand-in for the Eclipse/CDT host (CDT project model): the C project description and its configurations. */
package org.eclipse.cdt.core.settings.model.util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.IPath;

public final class CDataUtil {

	private CDataUtil() {
	}

	/** Adds the path to (or takes it from) the exclusions of the source entry that holds it. */
	public static ICSourceEntry[] setExcluded(IPath path, boolean isFolder, boolean excluded, ICSourceEntry[] entries) {
		ICSourceEntry[] result = new ICSourceEntry[entries.length];
		for (int i = 0; i < entries.length; i++) {
			Set<IPath> patterns = new LinkedHashSet<>(Arrays.asList(entries[i].getExclusionPatterns()));
			if (entries[i].getFullPath().isPrefixOf(path)) {
				IPath pattern = path.makeRelativeTo(entries[i].getFullPath());
				if (excluded) {
					patterns.add(pattern);
				} else {
					patterns.remove(pattern);
				}
			}
			result[i] = new CSourceEntry(entries[i].getFullPath(), patterns.toArray(new IPath[0]));
		}
		return result;
	}
}
