/* Stand-in for the Eclipse/CDT host (CDT managed build): build information, configurations and tool-chain options of a C project. */
package org.eclipse.cdt.managedbuilder.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/** The build information of one C project, which is also its managed project. */
class BuildInfo implements IManagedBuildInfo, IManagedProject {

	private final IProject project;
	private final List<Configuration> configurations = new ArrayList<>();

	BuildInfo(IProject project, String toolChainId, String... configurationNames) {
		this.project = project;
		String configurationId = toolChainId.substring(0, toolChainId.lastIndexOf('.') + 1) + "config.";
		for (int i = 0; i < configurationNames.length; i++) {
			configurations.add(new Configuration(configurationId + (i + 1), configurationNames[i], toolChainId,
					project.getFullPath()));
		}
	}

	@Override
	public IManagedProject getManagedProject() {
		return this;
	}

	@Override
	public IConfiguration[] getConfigurations() {
		return configurations.toArray(new IConfiguration[0]);
	}

	@Override
	public IConfiguration createConfigurationClone(IConfiguration parent, String id) {
		Configuration clone = new Configuration((Configuration) parent, id);
		configurations.add(clone);
		return clone;
	}

	/**
	 * The XML written here lists configurations, options and source entries directly under the
	 * cproject element, unlike the .cproject that CDT writes, which keeps its settings inside
	 * storageModule elements; the force flag passed to saveBuildInfo has no effect on it.
	 */
	void save() throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cproject>\n");
		for (Configuration configuration : configurations) {
			xml.append("\t<configuration").append(attribute("id", configuration.getId()))
					.append(attribute("name", configuration.getName()))
					.append(attribute("artifactName", configuration.artifactName))
					.append(attribute("toolChain", configuration.toolChainId)).append(">\n");
			for (Map.Entry<String, Object> option : configuration.optionValues.entrySet()) {
				xml.append("\t\t<option").append(attribute("id", option.getKey()));
				if (option.getValue() instanceof String[] values) {
					xml.append(attribute("valueType", "list")).append(">\n");
					for (String value : values) {
						xml.append("\t\t\t<listOptionValue").append(attribute("value", value)).append("/>\n");
					}
					xml.append("\t\t</option>\n");
				} else {
					xml.append(attribute("value", String.valueOf(option.getValue()))).append("/>\n");
				}
			}
			for (ICSourceEntry entry : configuration.getSourceEntries()) {
				List<String> excluding = new ArrayList<>();
				for (IPath pattern : entry.getExclusionPatterns()) {
					excluding.add(pattern.toString());
				}
				xml.append("\t\t<sourceEntry").append(attribute("path", entry.getFullPath().toString()))
						.append(attribute("excluding", String.join("|", excluding))).append("/>\n");
			}
			xml.append("\t</configuration>\n");
		}
		xml.append("</cproject>\n");
		File file = new File(project.getLocation().toFile(), ".cproject");
		Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String attribute(String name, String value) {
		return " " + name + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"";
	}
}
