/* Stand-in for the Eclipse/CDT host (CDT managed build): build information, configurations and tool-chain options of a C project. */
package org.eclipse.cdt.managedbuilder.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.IPath;

/** A build configuration, which is also its CDT configuration description; it has one tool chain and no tools. */
class Configuration implements IConfiguration, ICConfigurationDescription {

	private final String id;
	private String name;
	String artifactName = "${ProjName}";
	final String toolChainId;
	final Map<String, Object> optionValues = new LinkedHashMap<>();
	private ICSourceEntry[] sourceEntries;

	Configuration(String id, String name, String toolChainId, IPath projectPath) {
		this.id = id;
		this.name = name;
		this.toolChainId = toolChainId;
		this.sourceEntries = new ICSourceEntry[] { new CSourceEntry(projectPath, new IPath[0]) };
	}

	Configuration(Configuration parent, String id) {
		this(id, parent.name, parent.toolChainId, null);
		this.artifactName = parent.artifactName;
		this.optionValues.putAll(parent.optionValues);
		this.sourceEntries = parent.sourceEntries.clone();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setArtifactName(String name) {
		artifactName = name;
	}

	/** The tool chain answers for every option id under its namespace: its id less the last segment. */
	@Override
	public IToolChain getToolChain() {
		String namespace = toolChainId.substring(0, toolChainId.lastIndexOf('.') + 1);
		return optionId -> optionId.startsWith(namespace) ? () -> optionId : null;
	}

	@Override
	public ITool[] getTools() {
		return new ITool[0];
	}

	@Override
	public IOption setOption(IHoldsOptions parent, IOption option, String value) {
		optionValues.put(option.getId(), value);
		return option;
	}

	@Override
	public IOption setOption(IHoldsOptions parent, IOption option, boolean value) {
		optionValues.put(option.getId(), value);
		return option;
	}

	@Override
	public IOption setOption(IHoldsOptions parent, IOption option, String[] value) {
		optionValues.put(option.getId(), value);
		return option;
	}

	@Override
	public ICSourceEntry[] getSourceEntries() {
		return sourceEntries;
	}

	@Override
	public void setSourceEntries(ICSourceEntry[] entries) {
		sourceEntries = entries;
	}
}
