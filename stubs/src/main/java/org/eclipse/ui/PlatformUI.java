/* Stand-in for the Eclipse/CDT host (org.eclipse.ui): one workbench with one window and one page that keeps the open editors. */
package org.eclipse.ui;

public final class PlatformUI {

	private static final Workbench WORKBENCH = new Workbench();

	private PlatformUI() {
	}

	public static IWorkbench getWorkbench() {
		return WORKBENCH;
	}
}
