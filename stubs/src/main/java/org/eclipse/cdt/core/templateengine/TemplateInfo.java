/* Stand-in for the Eclipse/CDT host (CDT template engine): a project template with its values and process steps. */
package org.eclipse.cdt.core.templateengine;

public class TemplateInfo {

	private final String[] toolChainIds;

	public TemplateInfo(String... toolChainIds) {
		this.toolChainIds = toolChainIds;
	}

	public String[] getToolChainIds() {
		return toolChainIds;
	}
}
