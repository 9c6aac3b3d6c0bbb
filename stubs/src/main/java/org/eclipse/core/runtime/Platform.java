/* Stand-in for the Eclipse/CDT host (org.eclipse.core.runtime): the running platform's install location. */
package org.eclipse.core.runtime;

import java.io.File;
import java.lang.reflect.Proxy;

import org.eclipse.osgi.service.datalocation.Location;

public final class Platform {

	private Platform() {
	}

	/** The install location is the working directory: the folder the program was started in. */
	public static Location getInstallLocation() {
		return (Location) Proxy.newProxyInstance(Location.class.getClassLoader(), new Class<?>[] { Location.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getURL")) {
						return new File("").getAbsoluteFile().toURI().toURL();
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}
}
