/* Stand-in for the Eclipse/CDT host (org.eclipse.ui.internal.ide): the IDE plug-in and its preference store. */
package org.eclipse.ui.internal.ide;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public final class IDEWorkbenchPlugin {

	private static final IDEWorkbenchPlugin DEFAULT = new IDEWorkbenchPlugin();

	/**
	 * Held in memory only, unlike Eclipse's saved preferences.
	 */
	private final IPreferenceStore preferenceStore = new PreferenceStore();

	private IDEWorkbenchPlugin() {
	}

	public static IDEWorkbenchPlugin getDefault() {
		return DEFAULT;
	}

	public IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}
}
