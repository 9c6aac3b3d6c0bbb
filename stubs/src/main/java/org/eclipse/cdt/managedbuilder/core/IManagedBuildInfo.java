/* Stand-in for the Eclipse/CDT host (CDT managed build): build information, configurations and tool-chain options of a C project. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedBuildInfo {

	IManagedProject getManagedProject();
}
