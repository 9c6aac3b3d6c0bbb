/* Stand-in for the Eclipse/CDT host (CDT template engine): a project template with its values and process steps. */
package org.eclipse.cdt.core.templateengine;

import java.util.Map;

public class TemplateCore {

	private final String label;
	private final TemplateInfo templateInfo;
	private final Map<String, String> valueStore;

	public TemplateCore(String label, TemplateInfo templateInfo, Map<String, String> valueStore) {
		this.label = label;
		this.templateInfo = templateInfo;
		this.valueStore = valueStore;
	}

	public String getLabel() {
		return label;
	}

	public TemplateInfo getTemplateInfo() {
		return templateInfo;
	}

	public Map<String, String> getValueStore() {
		return valueStore;
	}
}
