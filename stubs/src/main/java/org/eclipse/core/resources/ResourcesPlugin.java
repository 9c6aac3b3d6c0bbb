/* Stand-in for the Eclipse/CDT host (org.eclipse.core.resources): the workspace of a running Eclipse, kept as plain files and folders on disk. */
package org.eclipse.core.resources;

public final class ResourcesPlugin {

	private static final Workspace WORKSPACE = new Workspace();

	private ResourcesPlugin() {
	}

	public static IWorkspace getWorkspace() {
		return WORKSPACE;
	}
}
