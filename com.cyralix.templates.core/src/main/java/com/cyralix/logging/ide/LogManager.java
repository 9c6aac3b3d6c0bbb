/*
 * One shared instance whose logThrowable prints the throwable's stack trace, with no filtering or
 * storage.
 */
package com.cyralix.logging.ide;

/**
 * Logs to standard error.
 */
public class LogManager {

	private static final LogManager instance = new LogManager();

	public static LogManager getInstance() {
		return instance;
	}

	public void logThrowable(Throwable t) {
		t.printStackTrace();
	}
}
