/* Stand-in for the Eclipse/CDT host (CDT managed build): build information, configurations and tool-chain options of a C project. */
package org.eclipse.cdt.managedbuilder.core;

public interface IConfiguration {

	String getId();

	String getName();

	void setName(String name);

	void setArtifactName(String name);

	IToolChain getToolChain();

	ITool[] getTools();

	IOption setOption(IHoldsOptions parent, IOption option, String value) throws BuildException;

	IOption setOption(IHoldsOptions parent, IOption option, boolean value) throws BuildException;

	IOption setOption(IHoldsOptions parent, IOption option, String[] value) throws BuildException;
}
