/* Stand-in for the Eclipse/CDT host (CDT managed build UI): a custom page that a plug-in adds to the New C Project wizard. */
package org.eclipse.cdt.managedbuilder.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;

public abstract class MBSCustomPage implements IWizardPage {

	protected String pageID;
	protected IWizard wizard;

	public MBSCustomPage(String pageID) {
		this.pageID = pageID;
	}

	protected abstract boolean isCustomPageComplete();

	@Override
	public boolean canFlipToNextPage() {
		return isCustomPageComplete() && getNextPage() != null;
	}

	@Override
	public IWizard getWizard() {
		return wizard;
	}

	@Override
	public void setWizard(IWizard newWizard) {
		wizard = newWizard;
	}
}
