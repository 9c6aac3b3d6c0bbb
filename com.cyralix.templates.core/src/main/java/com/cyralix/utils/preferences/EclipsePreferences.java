package com.cyralix.utils.preferences;

/**
 * The preferences of one plug-in, named by its qualifier.
 */
public class EclipsePreferences {

	private final String qualifier;

	public EclipsePreferences(String qualifier) {
		// The qualifier is stored as given, with no check for null or empty.
		this.qualifier = qualifier;
	}
}
