/* Stand-in for the Eclipse/CDT host (CDT managed build): build information, configurations and tool-chain options of a C project. */
package org.eclipse.cdt.managedbuilder.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;

public final class ManagedBuildManager {

	private static final Map<String, BuildInfo> BUILD_INFOS = new HashMap<>();

	private ManagedBuildManager() {
	}

	/** The host's part: CDT's New C Project wizard gives the new project its tool chain and configurations. */
	public static IManagedBuildInfo createBuildInfo(IProject project, String toolChainId, String... configurationNames) {
		BuildInfo buildInfo = new BuildInfo(project, toolChainId, configurationNames);
		BUILD_INFOS.put(project.getName(), buildInfo);
		return buildInfo;
	}

	public static IManagedBuildInfo getBuildInfo(IProject project) {
		return BUILD_INFOS.get(project.getName());
	}

	/** Writes .cproject in the project folder. */
	public static boolean saveBuildInfo(IProject project, boolean force) {
		BuildInfo buildInfo = BUILD_INFOS.get(project.getName());
		if (buildInfo == null) {
			return false;
		}
		try {
			buildInfo.save();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static IConfiguration getConfigurationForDescription(ICConfigurationDescription description) {
		return (IConfiguration) description;
	}
}
