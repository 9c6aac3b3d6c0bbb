/* Stand-in for the Eclipse/CDT host (CDT project model): the C project description and its configurations. */
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescription {

	ICConfigurationDescription[] getConfigurations();

	ICConfigurationDescription getConfigurationByName(String name);
}
