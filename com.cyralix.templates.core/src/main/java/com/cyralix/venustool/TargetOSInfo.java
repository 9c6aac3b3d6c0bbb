/*
 * Checks whether the JVM's os.name contains "linux", ignoring case.
 */
package com.cyralix.venustool;

public class TargetOSInfo {

	public static boolean isLinux() {
		return System.getProperty("os.name").toLowerCase().contains("linux");
	}
}
