/* Stand-in for the Eclipse/CDT host (CDT project model): the C project description and its configurations. */
package org.eclipse.cdt.core.model;

import java.util.Arrays;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

public final class CoreModel {

	private static final CoreModel DEFAULT = new CoreModel();

	private CoreModel() {
	}

	public static CoreModel getDefault() {
		return DEFAULT;
	}

	/** Setting a project description saves it with the project's build information. */
	public ICProjectDescriptionManager getProjectDescriptionManager() {
		return (project, description, force, monitor) -> ManagedBuildManager.saveBuildInfo(project, force);
	}

	public ICProjectDescription getProjectDescription(IProject project) {
		return getProjectDescription(project, false);
	}

	/** The description of a C project: a view of the configurations of its build information. */
	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo == null) {
			return null;
		}
		IConfiguration[] configurations = buildInfo.getManagedProject().getConfigurations();
		ICConfigurationDescription[] descriptions = Arrays.copyOf(configurations, configurations.length,
				ICConfigurationDescription[].class);
		return new ICProjectDescription() {

			@Override
			public ICConfigurationDescription[] getConfigurations() {
				return descriptions;
			}

			@Override
			public ICConfigurationDescription getConfigurationByName(String name) {
				for (ICConfigurationDescription description : descriptions) {
					if (description.getName().equals(name)) {
						return description;
					}
				}
				return null;
			}
		};
	}
}
