/*
 * Wizard page for choosing a .gdc file and the project to be made from it. Typing a path or
 * picking one through the file dialog derives a project name from the file name and checks whether
 * any open workspace project already holds the file. The result drives the page message and
 * whether the page is complete. A second group lets the user keep the workspace root as the
 * project location or unlock the location field and pick a directory. The listeners share the
 * basePath field and the text widgets, which the public getters read once createControl has built
 * them.
 */
package com.cyralix.templates.target.gdconfigui;

import com.cyralix.templates.target.Messages;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The widget fields stay null until createControl runs, so the getters at the end check for null
 * and return an empty string before then.
 */
public class GDProjectBrowsegdcFile extends WizardPage {
	
    private Text mNameText;
    private Text pNameText;
    private Text projectLocation;
    /**
     * Parent directory of the last path that a listener handled, or null before any.
     * getSelectedFilePath returns it as is.
     */
    private String basePath;
    private Button useDefaultsButton;

    protected GDProjectBrowsegdcFile() {

        super(Messages.page_browsegdc_title);
        setTitle(Messages.page_browsegdc_title);
        setDescription(Messages.page_browsegdc_description);

    }

    @Override
    public void createControl(Composite parent) {
        // create a main-window
        Composite container = new Composite(parent, SWT.NULL);
        setControl(container);

        // Each group below spans all 6 columns, and each row inside a group adds up to 6: label,
        // 4-column text and button here; label plus 5-column text for the name; label, 4-column
        // text and button for the location.
        container.setLayout(new GridLayout(6, false));
		
		

        // mNameText -- begin
        Group group = new Group(container, SWT.NULL);
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 6, 1));
        group.setText(Messages.group_gdcfile_label);

        GridLayout groupLayout = new GridLayout(6, false);
        group.setLayout(groupLayout);

        GridData nameGd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        nameGd.widthHint = 25;

        Label labelName = new Label(group, SWT.NULL);
        labelName.setText(Messages.label_file);
        labelName.setLayoutData(nameGd);

        mNameText = new Text(group, SWT.BORDER);
        mNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
        
        // Keeps the wizard from finishing until a .gdc path passes the checks in the listener
        // below.
        setPageComplete(false);
        
        // Add a ModifyListener to mNameText
        mNameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {				
            	
                String textString = mNameText.getText();
                File file = new File(textString);
                
                if (!file.exists()) {
                    // Clearing pNameText fires its own listener, which sets the empty-name error;
                    // the message set just after overrides it.
                    pNameText.setEnabled(false);
                    pNameText.setText("");
                    setMessage(Messages.error_file_notexist, IMessageProvider.ERROR);
                    useDefaultsButton.setEnabled(false);
                    setPageComplete(false);
                    return;
                } else {
                    pNameText.setEnabled(true);
                    useDefaultsButton.setEnabled(true);
                }
                
                // For "/ws/proj/sub/a.gdc" this gives "/ws/proj/sub". A bare file name has no
                // parent, so getParent returns null and the page stays incomplete.
                basePath = file.getParent();
                if (basePath == null || basePath.isEmpty()) {
                    // XXX: Error
                    setMessage(Messages.error_gdcfile_empty, IMessageProvider.ERROR);
                    setPageComplete(false);
                    return;
                }
                
                // 获取文件名
                String fileNameWithExtension = file.getName();
                String fileNameWithoutExtension = getFileNameWithoutExtension(fileNameWithExtension);
                // 更新 pNameText
                String trimmedBasePath = removeLastDirectory(basePath);
                 
                // Continuing the example, the trimmed base is "/ws/proj" and the relative path is
                // "sub/a.gdc". Any open project with a member at that path counts as already using
                // the file.
                String relativeFilePath = getRelativePath(trimmedBasePath, textString);
                
                if (isGdcFileUsedOrOpen(relativeFilePath)) {
                    // setText fires the pNameText listener, which may mark the page complete; the
                    // error and setPageComplete(false) that follow run afterwards and win.
                    pNameText.setText(fileNameWithoutExtension);
                    pNameText.setEnabled(false);
                    // XXX: Error
                    setMessage(Messages.error_project_exists, IMessageProvider.ERROR);
                    setPageComplete(false);
                } else {
                	pNameText.setText(fileNameWithoutExtension);
                    pNameText.setEnabled(true);
                    // XXX: Warning
                    setMessage(Messages.warning_directory_exists, IMessageProvider.WARNING);
                    // A file not yet found in any open project lets the page finish, with a
                    // warning rather than an error.
                    setPageComplete(true); 
                }
            }
        });

        // mNameText -- end

        // Browse_Button -- begin
        Button button = new Button(group, SWT.NULL);
        button.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
        button.setText(Messages.button_browse);
        // Browse_Button -- end

        // Create group_Project
        Group projectGroup = new Group(container, SWT.NULL);
        projectGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 6, 1));
        projectGroup.setText(Messages.group_project_label);

        GridLayout projectGroupLayout = new GridLayout(6, false);
        projectGroup.setLayout(projectGroupLayout);
        
        // Create pNameText
        GridData namePro = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        namePro.widthHint = 85;

        Label labelNamePro = new Label(projectGroup, SWT.NULL);
        labelNamePro.setText(Messages.label_projectname);
        labelNamePro.setLayoutData(namePro);
        
        pNameText = new Text(projectGroup, SWT.BORDER);
        pNameText.setEnabled(false);
        pNameText.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false, 5, 1));
        
        

        // Checks the project name whenever it changes. An empty name or one already taken by a
        // workspace project blocks the page. If the file field is still empty, it returns without
        // changing the current message.
        pNameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                String projectName = pNameText.getText();

                if (projectName == null || projectName.isEmpty()) {
                    setMessage(Messages.error_project_nameempty, IMessageProvider.ERROR);
                    setPageComplete(false);
                    return;
                }

                
                if (isProjectExistInWorkspace(projectName)) {
                    setMessage(NLS.bind(Messages.error_project_nameinuse, projectName), IMessageProvider.ERROR);
                    setPageComplete(false);
                } else {
                    String filePath = mNameText.getText();
                    if (filePath == null || filePath.isEmpty()) {
                        return;
                    } else {
                        setMessage(Messages.warning_directory_exists, IMessageProvider.WARNING);
                        setPageComplete(true);
                    }
                }
            }
        });

        useDefaultsButton = new Button(projectGroup, SWT.CHECK);
        // The check box spans all 6 columns and 2 rows. It starts checked and disabled, and the
        // .gdc listeners enable it once a usable file exists.
        useDefaultsButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 6, 2));
        useDefaultsButton.setText(Messages.button_usedefault);  
        useDefaultsButton.setSelection(true);
        useDefaultsButton.setEnabled(false);

        // Create projectlocation
        Label pathLabelName = new Label(projectGroup, SWT.NULL);
        pathLabelName.setText(Messages.label_location);
        pathLabelName.setEnabled(false);
        pathLabelName.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 3));

        projectLocation = new Text(projectGroup, SWT.BORDER);
        projectLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 3));
        
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        // The location defaults to the workspace root and stays disabled while the defaults box is
        // checked.
        projectLocation.setText(root.getLocation().toString());
        projectLocation.setToolTipText(root.getLocation().toString());
        projectLocation.setEnabled(false);
        
        // Create Brower_Button
        Button browerButton = new Button(projectGroup, SWT.NULL);
        browerButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 3));
        browerButton.setText(Messages.button_browse);
        browerButton.setEnabled(false);
		
        // The three helpers are attached here because each needs widgets created above in this
        // method.
        attachBrowseButtonListener(button, useDefaultsButton);	
        attachUseDefaultsButtonListener(useDefaultsButton, browerButton, projectLocation);       
        attachbrowerButtonListener(browerButton, projectLocation);
    }
	
	/**
	 * FileDialog.open returns null when the dialog is cancelled, which lands in the error branch.
	 * On a pick, mNameText.setText fires the text listener, which repeats the same checks. This
	 * method then sets the message and completion state again, and both routes end in the same
	 * state.
	 */
	private void attachBrowseButtonListener(Button button, Button useDefaultsButton) {
        button.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
                // Only files ending in .gdc are listed in the dialog.
                fileDialog.setFilterExtensions(new String[]{"*.gdc"});

                String selectedFile = fileDialog.open();

                if (selectedFile != null && !selectedFile.isEmpty()) {
                    File file = new File(selectedFile);
                    basePath = file.getParent();

                    if (basePath == null || basePath.isEmpty()) {
                        setMessage(Messages.error_basedir_notdetermined, IMessageProvider.ERROR);
                        setPageComplete(false);
                        return;
                    }
                    
                    String fileNameWithExtension = file.getName();
                    String fileNameWithoutExtension = getFileNameWithoutExtension(fileNameWithExtension);
                    String trimmedBasePath = removeLastDirectory(basePath);
                     
                    String relativeFilePath = getRelativePath(trimmedBasePath, selectedFile);

                    if (isGdcFileUsedOrOpen(relativeFilePath)) {
                        mNameText.setText(selectedFile);
                        pNameText.setText(fileNameWithoutExtension);
                        pNameText.setEnabled(false);
                        setMessage(Messages.error_project_exists, IMessageProvider.ERROR);
                        setPageComplete(false);
                        useDefaultsButton.setEnabled(true);
                    } else {
                        mNameText.setText(selectedFile);
                        pNameText.setText(fileNameWithoutExtension);
                        pNameText.setEnabled(true);
                        setMessage(Messages.warning_directory_exists, IMessageProvider.WARNING);
                        setPageComplete(true);
                        useDefaultsButton.setEnabled(true);
                    }
                } else {
                    // XXX: Error
                    setMessage(Messages.error_gdcfile_empty, IMessageProvider.ERROR);
                    setPageComplete(false);
                }

            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // Nothing
            }
        });
    }

	/**
	 * Checking the box locks the location field and its browse button and puts the workspace root
	 * back into the field. Unchecking unlocks both and keeps whatever text is there.
	 */
	private void attachUseDefaultsButtonListener(Button button, Button browerButton, Text projectLocation) {
        button.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean isSelected = button.getSelection();
                projectLocation.setEnabled(!isSelected);
                browerButton.setEnabled(!isSelected);
                if (isSelected) {
                    projectLocation.setText(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString());
                }
                String projectLocationStr = projectLocation.getText();
                // An empty location only sets an information message and blocks the page; a
                // non-empty one leaves the page state as it was.
                if (projectLocationStr.isEmpty()) {
                    setMessage(Messages.info_setup_project, IMessageProvider.INFORMATION);
                    setPageComplete(false);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }
	
	/**
	 * Treats the location text as a file path. It derives a name from its last segment and runs
	 * the same open-project membership check as the .gdc field. pNameText ends up disabled in both
	 * branches.
	 */
	private void attachprojectLocationListener(Text projectLocation) {
        projectLocation.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                String projectLocationString = projectLocation.getText();
                File file = new File(projectLocationString);
                basePath = file.getParent();
                if (basePath != null && !basePath.isEmpty()) {
                    String fileNameWithExtension = file.getName();
                    String fileNameWithoutExtension = getFileNameWithoutExtension(fileNameWithExtension);
                    String trimmedBasePath = removeLastDirectory(basePath);

                    String relativeFilePath = getRelativePath(trimmedBasePath, projectLocationString);

                    if (isGdcFileUsedOrOpen(relativeFilePath)) {
                    	pNameText.setText(fileNameWithoutExtension);
                        pNameText.setEnabled(false);
                        setMessage(Messages.error_project_exists, IMessageProvider.ERROR);
                        setPageComplete(false);
                    } else {
                    	pNameText.setText(fileNameWithoutExtension);
                        pNameText.setEnabled(false);
                        setMessage(Messages.warning_directory_exists, IMessageProvider.WARNING);
                        setPageComplete(true);
                    }
                } else {
                    setMessage(Messages.error_gdcfile_empty, IMessageProvider.ERROR);
                    setPageComplete(false);
                    return;
                }
            }
        });
    }
	
	/**
	 * DirectoryDialog.open returns null on cancel, and then the location text keeps its previous
	 * value.
	 */
	private void attachbrowerButtonListener(Button browerButton, Text projectLocation) {
		browerButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                DirectoryDialog directoryDialog = new DirectoryDialog(getShell(), SWT.OPEN);
                directoryDialog.setMessage(Messages.dialog_selectdir_message); 

                // Set the initial path to the current text of the Text control
                if (!projectLocation.getText().isEmpty()) {
                    directoryDialog.setFilterPath(projectLocation.getText());
                }

                String selectedDir = directoryDialog.open();
                if (selectedDir != null) {
                    projectLocation.setText(selectedDir);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                
            }
        });
	}
	
	/**
	 * Returns true as soon as one character falls in the CJK Unified Ideographs, CJK Compatibility
	 * Ideographs or Extension A blocks. Characters in other blocks, and an empty string, give
	 * false.
	 */
	private boolean containsChineseCharacters(String text) {
	    for (char c : text.toCharArray()) {
	        if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
	                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
	                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Both paths are made absolute and normalized before relativize, so "." and ".." segments
	 * don't skew the result. Path.relativize throws IllegalArgumentException when the two paths
	 * have different roots.
	 */
	private String getRelativePath(String basePath, String absoluteFilePath) {
        Path base = Paths.get(basePath).toAbsolutePath().normalize();
        Path target = Paths.get(absoluteFilePath).toAbsolutePath().normalize();
        return base.relativize(target).toString();
    }
	
	/**
	 * For "/ws/proj/sub" this returns "/ws/proj". A path with no parent, such as "/" or "a", comes
	 * back unchanged.
	 */
	private String removeLastDirectory(String fullPath) {
        Path path = Paths.get(fullPath);
        Path parentPath = path.getParent();
        return parentPath != null ? parentPath.toString() : fullPath;
    }
	
	/**
	 * getProject only returns a handle, which may not exist yet; exists() tells whether the
	 * workspace really has that project. Null or empty names give false without touching the
	 * workspace.
	 */
	private boolean isProjectExistInWorkspace(String projectName) {
	    if (projectName != null && !projectName.isEmpty()) {
		    IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			IProject project = root.getProject(projectName);
			
			return project.exists();
	    }
	    return false;
	}
	
	// Determine whether to use or open GDC documents
	public static boolean isGdcFileUsedOrOpen(String filePath) {	    

		// Static, so it needs no page instance; it reads the workspace through ResourcesPlugin.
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
					if (resource != null ) {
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
				// An exception in one project is printed and the loop goes on with the next
				// project.
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Only the last dot is cut: "a.b.gdc" gives "a.b", ".gdc" gives "", and a name with no dot is
	 * returned unchanged. Null and empty input are returned as given.
	 */
	private String getFileNameWithoutExtension(String fileNameWithExtension) {
		if(fileNameWithExtension == null || fileNameWithExtension.isEmpty()) return fileNameWithExtension;
		
		int dotIndex = fileNameWithExtension.lastIndexOf(".");
		if(dotIndex == -1) return fileNameWithExtension;
		
		return fileNameWithExtension.substring(0, dotIndex);
	}

    /**
     * Returns the parent directory stored in basePath, not the file path itself. It is null until
     * a listener has run.
     */
    public String getSelectedFilePath() {
        return basePath;
    }
    
    public String getSourceFilePath() {
    	if(mNameText != null) return mNameText.getText();
    	return "";
    }
    
    public String getProjectName() {
    	if (pNameText != null) {
    		return pNameText.getText();
    	}
    	return "";
    }
    
    /**
     * A non-empty location gains a trailing platform separator, so "/ws" becomes "/ws/" on Unix.
     * An empty field is returned empty.
     */
    public String getProjectLocation() {
    	if (projectLocation != null) {
    		String location = projectLocation.getText();
    		if(!location.isEmpty()) {
    			if (!location.endsWith(File.separator)) {
    	    		location += File.separator;
    	    	}
    			return location;
    		}
    		return location;
    	}
    	return "";
    }
}
