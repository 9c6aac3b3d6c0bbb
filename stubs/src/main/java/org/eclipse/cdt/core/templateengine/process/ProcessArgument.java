/* Stand-in for the Eclipse/CDT host (CDT template engine): a project template with its values and process steps. */
package org.eclipse.cdt.core.templateengine.process;

public class ProcessArgument {

	private final String name;
	private String simpleValue;
	private ProcessArgument[][] complexArrayValue;

	public ProcessArgument(String name, String value) {
		this.name = name;
		this.simpleValue = value;
	}

	public ProcessArgument(String name, ProcessArgument[][] value) {
		this.name = name;
		this.complexArrayValue = value;
	}

	public String getName() {
		return name;
	}

	public String getSimpleValue() {
		return simpleValue;
	}

	public ProcessArgument[][] getComplexArrayValue() {
		return complexArrayValue;
	}
}
