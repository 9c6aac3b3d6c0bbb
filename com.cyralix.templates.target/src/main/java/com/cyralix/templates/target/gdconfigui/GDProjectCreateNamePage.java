/*
 * Wizard page that collects a new project's name and location, checks each field on every edit,
 * and reports problems in a red label across the top. The name listener rejects empty names and
 * names of projects already in the workspace. The location field starts as the workspace root and
 * is disabled; when edited, its listener accepts only an existing directory. Both listeners write
 * the same page-complete flag. isPageComplete repeats the name checks and then returns that flag,
 * so a bad name always blocks the page.
 */
package com.cyralix.templates.target.gdconfigui;

import com.cyralix.templates.target.Messages;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GDProjectCreateNamePage extends WizardPage {
	private Text textName;
	private Text projectLocation;
	private IWizardPage next;

	/**
	 * Create the wizard page.
	 */
	public GDProjectCreateNamePage() {
		super(Messages.ProjectNamePageTitle);
		setTitle(Messages.ProjectNamePageTitle);
		setDescription(Messages.ProjectNamePageDescription);
	}

	/**
	 * Create contents of the wizard page.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		// Six columns: the message row spans all six, the name row is a label plus a text spanning
		// five, and the location row is a label, a four-column text and the browse button.
		container.setLayout(new GridLayout(6, false));

		Label labelMessage = new Label(container, SWT.NONE);
		labelMessage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 6, 1));
		// The run of spaces gives the label a starting width before any error text is put into it.
		labelMessage.setText("                                                          ");
		labelMessage.setForeground(new Color(null, 255, 0, 0));
		labelMessage.setVisible(true);

		Label labelName = new Label(container, SWT.NONE);
		labelName.setText(Messages.ProjectNameLabel);

		textName = new Text(container, SWT.BORDER);
		textName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
		textName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// An empty name only clears the complete flag; any message already shown stays as
				// it is.
				if (!textName.getText().isEmpty()) {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceRoot root = workspace.getRoot();
					// getProject returns a handle whether or not the project exists, so exists()
					// does the real check: typing "demo" while a "demo" project exists blocks the
					// page.
					IProject project = root.getProject(textName.getText());
					if (project.exists()) {
						setPageComplete(false);
						labelMessage.setText(Messages.ErrorProjectExists);
						labelMessage.setVisible(true);

					} else {
						labelMessage.setVisible(false);
						// The last listener to fire sets the shared flag, so a valid name can mark
						// the page complete even after a location error.
						setPageComplete(true);
					}
				} else {
					setPageComplete(false);
				}
			}
		});

		final Button useDefaultsButton = new Button(container, SWT.CHECK);
		// Spans all six columns and two rows.
		useDefaultsButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 6, 2));
		useDefaultsButton.setText(Messages.UseDefaultLocation);
		useDefaultsButton.setSelection(true);
		// It starts checked and disabled, so the location stays the workspace root and the text
		// and browse button stay locked unless this control is enabled.
		useDefaultsButton.setEnabled(false);

		Label pathLabelName = new Label(container, SWT.NONE);
		pathLabelName.setText(Messages.ProjectPathLabel);

		// Create projectlocation
		projectLocation = new Text(container, SWT.BORDER);
		projectLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		// The file-system path of the workspace root is the default project location.
		projectLocation.setText(root.getLocation().toString());
		projectLocation.setToolTipText(root.getLocation().toString());
		projectLocation.setEnabled(false);

		projectLocation.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (!projectLocation.getText().isEmpty()) {
					String path = projectLocation.getText();
					File folder = new File(path);
					// Only an existing directory passes; a missing path or a plain file shows the
					// location error.
					if (!folder.isDirectory()) {
						setPageComplete(false);
						labelMessage.setText(Messages.ErrorLocationEmpty);
						labelMessage.setVisible(true);
					} else {
						labelMessage.setVisible(false);
						setPageComplete(true);
					}
				} else {
					setPageComplete(false);
				}
			}
		});

		final Button browerButton = new Button(container, SWT.NONE);
		browerButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		browerButton.setText(Messages.BrowseButton);
		browerButton.setEnabled(false);
		browerButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog directoryDialog = new DirectoryDialog(container.getShell());
				directoryDialog.setText(Messages.ChooseDirectoryTitle);// 标题
				directoryDialog.setMessage(Messages.ChooseDirectoryMessage);// 提示信息
				directoryDialog.setFilterPath(projectLocation.getText());// 设置默认路径
				String path = directoryDialog.open();// 打开操作目录
				// A null path means the dialog was cancelled. Setting the text fires the location
				// listener, which validates the chosen folder.
				if (path != null) {
					projectLocation.setText(path);
					projectLocation.setToolTipText(path);
				} else if (projectLocation.getText().isEmpty()) {
					// Only the message text changes here; whether the label is visible is left as
					// it was.
					labelMessage.setText(Messages.ErrorLocationEmpty);
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		useDefaultsButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (projectLocation != null) {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceRoot root = workspace.getRoot();
					if (useDefaultsButton.getSelection()) {
						// Re-checking the box restores the workspace root, and this setText also
						// fires the location listener.
						projectLocation.setText(root.getLocation().toString());
						projectLocation.setToolTipText(root.getLocation().toString());
						projectLocation.setEnabled(false);
						browerButton.setEnabled(false);
					} else {
						projectLocation.setEnabled(true);
						browerButton.setEnabled(true);
					}
				}

			}
		});
	}

	@Override
	public boolean isPageComplete() {
		// The wizard container calls this to enable Next and Finish, so the name is checked again
		// here, whichever listener fired last.
		if (textName.getText().isEmpty()) {
			return false;
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject project = root.getProject(textName.getText());
		if (project.exists()) {
			return false;
		}
		// The inherited result is the flag last set by setPageComplete in the listeners.
		return super.isPageComplete();
	}

	public String getName() {
		return textName.getText();
	}

	public String getProjectLocation() {
		// Returns the raw field text, which can be empty.
		return projectLocation.getText();
	}
}
