/* Stand-in for the Eclipse/CDT host (CDT template engine UI): a wizard page that hands its values to the project template. */
package org.eclipse.cdt.ui.templateengine;

import java.util.Map;

import org.eclipse.jface.wizard.IWizardPage;

public interface IWizardDataPage extends IWizardPage {

	Map<String, String> getPageData();

	void setNextPage(IWizardPage next);
}
