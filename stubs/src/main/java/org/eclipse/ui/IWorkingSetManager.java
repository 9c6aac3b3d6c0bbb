/* Stand-in for the Eclipse/CDT host (org.eclipse.ui): one workbench with one window and one page that keeps the open editors. */
package org.eclipse.ui;

import org.eclipse.core.runtime.IAdaptable;

public interface IWorkingSetManager {

	IWorkingSet[] getWorkingSets();

	void addToWorkingSets(IAdaptable element, IWorkingSet[] workingSets);
}
