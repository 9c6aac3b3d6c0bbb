package com.cyralix.templates.target.gdconfigui;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GDProjectBrowsegdcFile<IPath> extends WizardPage {
	private Text mNameText;
	private Text pNameText;
	private Text projectLocation;
	private String basePath;

	protected GDProjectBrowsegdcFile() {
		super("GD32 Project from an Existing GD32 Configuration File (.gdc)");
		setTitle("GD32 Project from an Existing GD32 Configuration File (.gdc)");
		setDescription("Empty GD32 configuration file (.gdc) is not supported");
	}

	@Override
	public void createControl(Composite parent) {
		// create a main-window
		Composite container = new Composite(parent, SWT.NONE);
		
		setControl(container);
		container.setLayout(new GridLayout(6, false));

		// mNameText -- begin
		Group group = new Group(container, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 6, 1));
		group.setText("GD32 .gdc file");
		GridLayout groupLayout = new GridLayout(6, false);
		group.setLayout(groupLayout);

		GridData nameGd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		nameGd.widthHint = 25;

		Label labelName = new Label(group, SWT.NONE);
		labelName.setText("File:");
		labelName.setLayoutData(nameGd);

		mNameText = new Text(group, SWT.BORDER);
		mNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		setPageComplete(false);

		// Add a ModifyListener to mNameText
		mNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String textString = mNameText.getText();
				File file = new File(textString);
				basePath = file.getParent();

				if (basePath != null && !basePath.isEmpty()) {
					// 获取文件名
					String fileNameWithExtension = file.getName();
					String fileNameWithoutExtension = getFileNameWithoutExtension(fileNameWithExtension);

					// 更新 pNameText
					String trimmedBasePath = removeLastDirectory(basePath);
					String relativeFilePath = getRelativePath(trimmedBasePath, textString);
					if (isGdcFileUsedOrOpen(relativeFilePath)) {
						pNameText.setText(fileNameWithoutExtension);
						pNameText.setEnabled(false);
						// XXX: Error
						setMessage("Project is already existing within current workspace", DialogPage.ERROR);
						setPageComplete(false);
					} else {
						pNameText.setText(fileNameWithoutExtension);
						pNameText.setEnabled(false);
						// XXX: Warning
						setMessage("Directory with specified name already exists", DialogPage.WARNING);
						setPageComplete(true);
					}
				} else {
					// XXX: Error
					setErrorMessage("GD32 configuration file(.gdc) is empty!");
					setPageComplete(false);
				}
			}
		});

		// mNameText -- end

		// Browse_Button -- begin

		Button BrowseButton = new Button(group, SWT.NONE);
		BrowseButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		BrowseButton.setText("Browse...");
		BrowseButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
				fileDialog.setFilterExtensions(new String[] { "*.gdc" });
				String selectedFile = fileDialog.open();
				if (selectedFile != null && !selectedFile.isEmpty()) {

					File file = new File(selectedFile);
					basePath = file.getParent();

					if (basePath != null && !basePath.isEmpty()) {
						String fileNameWithExtension = file.getName();
						String fileNameWithoutExtension = getFileNameWithoutExtension(fileNameWithExtension);

						String trimmedBasePath = removeLastDirectory(basePath);
						getRelativePath(trimmedBasePath, selectedFile);

						boolean project_existing_or_Not = isGdcFileUsedOrOpen(fileNameWithExtension);
						if (project_existing_or_Not) {
							mNameText.setText(selectedFile);
							pNameText.setText(fileNameWithoutExtension);
							pNameText.setEnabled(false);
							setMessage("Project is already existing within current workspace", ERROR);
							setPageComplete(false);
						} else {
							mNameText.setText(selectedFile);
							pNameText.setText(fileNameWithoutExtension);
							pNameText.setEnabled(false);
							setMessage("Directory with specified name already exists", WARNING);
							setPageComplete(true);
						}

					} else {
						setErrorMessage("Base directory could not be determined.");
						setPageComplete(false);
					}
				} else {
					// XXX: Error
					setErrorMessage("GD32 configuration file(.gdc) is empty!");
					setPageComplete(false);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Nothing
			}
		});
		// Browse_Button -- end

		// Create group_Project
		Group group_Project = new Group(container, SWT.NONE);
		group_Project.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 6, 1));
		group_Project.setText("Project");
		GridLayout groupLayout_Projrct = new GridLayout(6, false);
		group_Project.setLayout(groupLayout_Projrct);

		// Create pNameText
		GridData namePro = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		namePro.widthHint = 85;

		Label labelNamePro = new Label(group_Project, SWT.NONE);
		labelNamePro.setText("Project Name:");
		labelNamePro.setLayoutData(namePro);

		pNameText = new Text(group_Project, SWT.BORDER);
		pNameText.setEnabled(false);
		pNameText.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false, 5, 1));

		Button useDefaultsButton = new Button(group_Project, SWT.CHECK);
		useDefaultsButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 6, 2));
		useDefaultsButton.setText("Use default location");
		useDefaultsButton.setSelection(true);
		useDefaultsButton.setEnabled(false);

		// Create projectlocation
		Label pathLabelName = new Label(group_Project, SWT.NONE);
		pathLabelName.setText("Location:");
		pathLabelName.setEnabled(false);
		pathLabelName.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 3));

		projectLocation = new Text(group_Project, SWT.BORDER);
		projectLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 3));

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		projectLocation.setText(root.getLocation().toString());
		projectLocation.setToolTipText(root.getLocation().toString());
		projectLocation.setEnabled(false);

		// Create Brower_Button
		Button browerButton = new Button(group_Project, SWT.NONE);
		browerButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 3));
		browerButton.setText("browse...");
		browerButton.setEnabled(false);

	}

	private void checkmNameTextStatus(String textString) {
		if (textString == null) {
			textString.isEmpty();
		}
	}

	private String getRelativePath(String basePath, String absoluteFilePath) {
		Path base = Paths.get(basePath).toAbsolutePath().normalize();
		Path target = Paths.get(absoluteFilePath).toAbsolutePath().normalize();
		return base.relativize(target).toString();
	}

	private String removeLastDirectory(String fullPath) {
		Path path = Paths.get(fullPath);
		Path parentPath = path.getParent();
		return parentPath != null ? parentPath.toString() : fullPath;
	}

	// Determine whether to use or open GDC documents
	public static boolean isGdcFileUsedOrOpen(String filePath) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		IWorkspaceRoot root = workspace.getRoot();

		// Print workspace.getRoot().getLocation().toString()
		System.out.println("Workspace location: " + workspace.getRoot().getLocation().toOSString());

		// All projects under the traversal workspace
		for (IProject project : root.getProjects()) {
			try {
				// Make sure that the project is open
				if (project.isOpen()) {
					System.out.println("Checking project: " + project.getName());

					// Check if the GDC file exists within the project
					IResource resource = project.findMember(new org.eclipse.core.runtime.Path(filePath));
					if (resource != null) {
						System.out.println("Resource path: " + filePath.toString());
						if (resource.exists()) {
							System.out.println("Resource found: " + resource.getFullPath().toString());
							return true;
						} else {
							System.out.println("Resource does not exist.");
						}
					} else {
						System.out.println("Resource not found in project: " + project.getName());
					}
				} else {
					System.out.println("Project is not open: " + project.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private String getFileNameWithoutExtension(String fileNameWithExtension) {
		if (fileNameWithExtension == null || fileNameWithExtension.isEmpty()) {
			return fileNameWithExtension;
		}

		int dotIndex = fileNameWithExtension.lastIndexOf('.');
		if (dotIndex == -1) {
			return fileNameWithExtension; 
		}

		return fileNameWithExtension.substring(0, dotIndex);
	}

	public String getSelectedFilePath() {
		return basePath;
	}
}
