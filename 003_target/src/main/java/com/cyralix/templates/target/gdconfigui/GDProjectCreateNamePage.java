package com.cyralix.templates.target.gdconfigui;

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

	public GDProjectCreateNamePage() {
		super("New GD Project");
		setTitle("New GD Project");
		setDescription("Please input GD Project Name");
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(6, false));

		Label labelMessage = new Label(container, SWT.NONE);
		labelMessage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 6, 1));
		labelMessage.setText("                                                          ");
		labelMessage.setForeground(new Color(null, 255, 0, 0));
		labelMessage.setVisible(true);

		Label labelName = new Label(container, SWT.NONE);
		labelName.setText("Project Name");

		textName = new Text(container, SWT.BORDER);
		textName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
		textName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				if (textName.getText().isEmpty()) {
					setPageComplete(false);
				} else {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceRoot root = workspace.getRoot();
					IProject project = root.getProject(textName.getText());
					if (project.exists()) {
						setPageComplete(false);
						labelMessage.setText("The project already exists!");
						labelMessage.setVisible(true);
					} else {
						labelMessage.setVisible(false);
						setPageComplete(true);
					}
				}
			}
		});

		Button useDefaultsButton = new Button(container, SWT.CHECK);
		useDefaultsButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 6, 2));
		useDefaultsButton.setText("Use default location");
		useDefaultsButton.setSelection(true);
		useDefaultsButton.setEnabled(false);

		Label pathLabelName = new Label(container, SWT.NONE);
		pathLabelName.setText("Project Path");

		// Create projectlocation
		projectLocation = new Text(container, SWT.BORDER);
		projectLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		projectLocation.setText(root.getLocation().toString());
		projectLocation.setToolTipText(root.getLocation().toString());
		projectLocation.setEnabled(false);

		projectLocation.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				if (projectLocation.getText().isEmpty()) {
					setPageComplete(false);
				} else {
					String path = projectLocation.getText();
					File folder = new File(path);
					if (folder.exists() || folder.isDirectory()) {
						labelMessage.setVisible(false);
						setPageComplete(true);
					} else {
						setPageComplete(false);
						labelMessage.setText("The project location is empty!");
						labelMessage.setVisible(true);
					}
				}
			}

		});

		Button browerButton = new Button(container, SWT.NONE);
		browerButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		browerButton.setText("browse...");
		browerButton.setEnabled(false);

		browerButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				DirectoryDialog directoryDialog = new DirectoryDialog(container.getShell());
				directoryDialog.setText("Choose");
				directoryDialog.setMessage("Choose Directory");
				directoryDialog.setFilterPath(projectLocation.getText());

				String path = directoryDialog.open();
				if (path != null) {
					projectLocation.setText(path);
					projectLocation.setToolTipText(path);
				} else {
					labelMessage.setText("The project location is empty!");
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		useDefaultsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (projectLocation != null) {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceRoot root = workspace.getRoot();
					if (useDefaultsButton.getSelection()) {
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

	public boolean isPageComplete() {
		if (textName.getText().isEmpty()) {
			return false;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject project = root.getProject(textName.getText());
		if (project.exists()) {
			return false;
		}
		return true;
	}

	private IWizardPage next;

	public String getName() {
		return textName.getText();
	}

	public String getProjectLocation() {
		return projectLocation.getText();
	}

}
