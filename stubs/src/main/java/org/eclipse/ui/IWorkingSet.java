/* Stand-in for the Eclipse/CDT host (org.eclipse.ui): one workbench with one window and one page that keeps the open editors. */
package org.eclipse.ui;

import org.eclipse.core.runtime.IAdaptable;

public interface IWorkingSet {

	IAdaptable[] getElements();

	void setElements(IAdaptable[] elements);
}
