/* Stand-in for the Eclipse/CDT host (org.eclipse.ui.internal.intro.impl): the welcome page, which this host does not have. */
package org.eclipse.ui.internal.intro.impl;

public final class IntroPlugin {

	private IntroPlugin() {
	}

	/** There is no intro to close. */
	public static boolean closeIntro() {
		return false;
	}
}
