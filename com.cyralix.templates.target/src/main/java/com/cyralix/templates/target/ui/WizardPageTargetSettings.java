package com.cyralix.templates.target.ui;

import com.cyralix.templates.core.TreeContentProvider;
import com.cyralix.templates.core.TreeLabelProvider;
import com.cyralix.templates.target.Messages;
import com.cyralix.utils.ProjectUtils;
import com.cyralix.venustool.mcuxmlinfo.LDParaInfo;
import com.cyralix.venustool.mcuxmlinfo.MCUs;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;
import com.cyralix.venustool.mcuxmlinfo.McuGroup;
import com.cyralix.venustool.mcuxmlinfo.McuSubGroup;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPage;
import org.eclipse.cdt.ui.templateengine.IWizardDataPage;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.xml.sax.SAXException;

/**
 * target control chip selection
 */
public class WizardPageTargetSettings extends MBSCustomPage implements IWizardDataPage {

	/**
	 * Variables used for custom fields in target settings page
	 */
	private String pageTitle;
	private String pageDescription;
	
	private String templateType; // e.g. riscv or arm
	private Composite pageControl;
	private Text flashSize;
	private Text ramSize;
	private Label FPU;
	private Button checkFPU;
	private Combo codeLocation;
	
	private Button checkSomeWarnings;
	private Button checkMostWarnings;
	private Button enableWerror;
	private Button useOg;
	private Button useNano;
	private Button excludeUnused;
	private Button useLinkOpt;
	
	private TreeViewer treeviewer;
	private boolean pageComplete = false;
	private IWizardPage next;
	private IWizardPage prev;
	private String chipPartNo;
	private String chipGroupName = "";
	private String cpucore;
	private String svdFileName;
	private String estack;
	private String srcFolder = "";
	private String excludeFileAndFolder = "";
	private String LdFiles = "";
	private String Startups = "";
	private String Openocds = "";
	private String projectFolder;

	/**
	 * Shared by every instance and read by the static helpers. It stays null until a chip is
	 * selected, and getPageData, getEstack and the analyse methods all assume it is set.
	 */
	public static MCUs mcu;
	private String ramAddress;
	private String ldramSize;
	private String ldramAddress ;
	
	//add ld script info
	class ldsDefault {
		/**
		 * Defaults equal the flash size code "4" row of getLdscriptsInfo. In every row the RAM
		 * origin is the flash origin plus the flash length in kB: 0x20000000 + 4 * 1024 =
		 * 0x20001000.
		 */
		private String flashOrigin_riscv = "0x20000000";
		private String flashLength_riscv = "4";
		private String ramOrigin_riscv = "0x20001000";
		private String ramLength_riscv =  "2";
		private String stackSize = "1";
	}

	ldsDefault ldsInfo = new ldsDefault();

	/**
	 *Constructor.
	 */
	public WizardPageTargetSettings() {
		super(WizardPageTargetSettings.class.getName());

		setTitle(Messages.TargetSettingsTitle);
		setDescription(Messages.TargetSettingsDescription);
		// Only this constructor sets pageID. Only the String constructor sets templateType, which
		// createGui and getLdscriptsInfo read.
		pageID = "Target processor settings"; //$NON-NLS-1$
	}
	
	/**
	 *Constructor with the template type.
	 */
	public WizardPageTargetSettings(String temp) {
		super(WizardPageTargetSettings.class.getName());

		setTitle(Messages.TargetSettingsTitle);
		setDescription(Messages.TargetSettingsDescription);

		templateType = temp;
	}
	
	/*
	 *Constructor with the previous page.
	 */
	public WizardPageTargetSettings(IWizardPage prev) {
		super(WizardPageTargetSettings.class.getName());

		setTitle(Messages.TargetSettingsTitle);
		setDescription(Messages.TargetSettingsDescription);
		this.prev = prev;
	}

	@Override
	protected boolean isCustomPageComplete() {
		// Writes a workbench-wide preference on every completeness check, so the IDE never
		// switches perspective after the project is created.
		IDEWorkbenchPlugin.getDefault().getPreferenceStore().setValue("SWITCH_PERSPECTIVE_ON_PROJECT_CREATION", "never"); //$NON-NLS-1$;
		
		return pageComplete;
	}

	/*
	 * This method is used as indicator to check if wizard pages are filled
	 * appropriate
	 * 
	 * @see org.eclipse.jface.dialogs.DialogPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		return pageComplete;
	}
	
	
	/**
	 * Function used to analyse the source folder path of the selected MCU,
	 * falling back to its subgroup.
	 * @return String srcFoder.
	 */
	public static String analyseSrcFolder() {
		// Assumes every MCUs sits directly under a McuSubGroup. The chip's own value wins when
		// non-empty. A value of only blanks is non-empty, so it is returned trimmed as "" without
		// falling back to the subgroup.
		McuSubGroup mcusubgroup = (McuSubGroup)mcu.getParent();
		String MCUSrcFolder = mcu.getSrcFolder();
		if (MCUSrcFolder.length() > 0){
			return MCUSrcFolder.trim();
		} else {
			String SubGroupSrcFolder = mcusubgroup.getSrcFolder();
			if (SubGroupSrcFolder.length() > 0){
				return SubGroupSrcFolder.trim();
			}
		}
		return "";		
	}

	/** Function used to analyse the excludeFileAndFolder path of the selected MCU,
	 * falling back to its subgroup.
	 * @return excludeFileAndFolder path.
	 */
	public static String analyseExcludeFileAndFolder() {
		// Same precedence as analyseSrcFolder: the chip's value, then the subgroup's, then "".
		McuSubGroup mcusubgroup = (McuSubGroup)mcu.getParent();
		String MCUExcludeFileAndFolder = mcu.getExcludeFileAndFolder();
		if (MCUExcludeFileAndFolder.length() > 0){
			return MCUExcludeFileAndFolder.trim();
		} else {
			String SubGroupMCUExcludeFileAndFolder = mcusubgroup.getExcludeFileAndFolder();
			if (SubGroupMCUExcludeFileAndFolder.length() > 0) {
			   return SubGroupMCUExcludeFileAndFolder.trim();
			}
		}
		return "";
	}
	
	@Override
	public String getName() {
		return "Target processor settings"; //$NON-NLS-1$
	}
	
	/**
	 * This action simply returns which Mcu is selected.
	 */
	public static MCUs getSelMcu() {

		return mcu;
	}

	
	/**
	 * Prepare page control.
	 */
	@Override
	public void createControl(Composite parent) {
		// create general layout
		pageControl = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		pageControl.setLayout(layout);
		pageControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// create GUI below
		try {
			createGui(pageControl);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Contains GUI definitions
	 * 
	 * @param parent
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	private void createGui(Composite parent) throws ParserConfigurationException, SAXException, IOException {

		/** header of tree */
		Composite treeComposite = new Composite(parent, SWT.NONE);
        
		// SWT.SINGLE lets the listener look only at the first selected element.
		treeviewer = new TreeViewer(treeComposite, SWT.BORDER | SWT.SINGLE);

		/** Set GridData for the tree composite */
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.heightHint = 200;
		gridData.horizontalSpan = 2;
		treeComposite.setLayoutData(gridData);

		Tree treev = treeviewer.getTree();
		treev.setHeaderVisible(true);
		treev.setLinesVisible(true);
		
		TreeColumnLayout layout = new TreeColumnLayout();
		// TreeColumnLayout must be the layout of a composite holding only the tree. The columns
		// get fixed widths of 200 and 400 pixels.
		treeComposite.setLayout(layout);

		// Create the MCU name column
		TreeColumn nameColumn = new TreeColumn(treev, SWT.NONE);
		nameColumn.setText(Messages.McuColumnHeader);
		layout.setColumnData(nameColumn, new ColumnPixelData(200));

		// Create the description column
		TreeColumn descriptionColumn = new TreeColumn(treev, SWT.NONE);
		descriptionColumn.setAlignment(SWT.LEFT);
		descriptionColumn.setText(Messages.DescriptionColumnHeader);
		layout.setColumnData(descriptionColumn, new ColumnPixelData(400));

		treeviewer.setContentProvider(new TreeContentProvider());
		treeviewer.setLabelProvider(new TreeLabelProvider());

		/** get the chips tree info for the template type */
		String mcuType = "mcu_"+templateType;
		// The tree input key is "mcu_" plus the template type, e.g. "mcu_riscv".
		treeviewer.setInput(McuFactory.getHandlerMcuTree(mcuType));

		/**treeviewer add listener */
        treeviewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent e) {
            	 	        
            	if (e.getSelection() != null) {
					IStructuredSelection is = (IStructuredSelection) e.getSelection();
					if (is.getFirstElement() instanceof MCUs) {
					// The static mcu must be assigned first, because the file lists and
					// analyseSrcFolder/analyseExcludeFileAndFolder below read it. The widgets used
					// here are created later in createGui, but no selection event can arrive
					// before they exist.
					mcu = (MCUs) (is.getFirstElement());
					//get ld, startup and openocd file information
					LdFiles = ProjectUtils.ArrayListToString(McuFactory.getFileParaList("ld",mcu));
					Startups = ProjectUtils.ArrayListToString(McuFactory.getFileParaList("startup",mcu));
					Openocds = ProjectUtils.ArrayListToString(McuFactory.getFileParaList("openocd",mcu));

					flashSize.setText(mcu.getFlashSize());
					ramSize.setText(mcu.getRamSize());
					
					ramAddress = mcu.getRamAddress();
					ldramSize = mcu.getldRamSize();
					ldramAddress = mcu.getLdRamAddress();
					codeLocation.setEnabled(true);
					// Every new chip resets the code location to index 0, which is "FLASH".
					codeLocation.select(0);
					pageComplete = true;
					// Buttons are refreshed after pageComplete changes so Next/Finish follow the
					// selection.
					getWizard().getContainer().updateButtons();

					chipPartNo = mcu.getName();

					McuSubGroup subgroup = (McuSubGroup) mcu.getParent();
					McuGroup mcugroup = (McuGroup) subgroup.getParent();
					chipGroupName = mcugroup.getName().toLowerCase();

					cpucore = subgroup.getCPUCore();

					svdFileName = mcu.getSVD();
					projectFolder = mcu.getProjectFolder();
					
					srcFolder = analyseSrcFolder();
					excludeFileAndFolder = analyseExcludeFileAndFolder();
					// FPU is only offered for cortex-m33 and cortex-m4 cores
				  if (!cpucore.equals("cortex-m33")&&!cpucore.equals("cortex-m4")) {
						checkFPU.setSelection(false);
						checkFPU.setEnabled(false);
					}else {
						checkFPU.setSelection(true);
						checkFPU.setEnabled(true);
						codeLocation.setEnabled(true);
					}

			} else {
					   // Choosing a group or subgroup clears the fields and marks the page
					   // incomplete. The static mcu keeps the previously chosen chip.
					   flashSize.setText("");
						ramSize.setText("");
						codeLocation.deselectAll();						
						codeLocation.setEnabled(false);
						checkFPU.setSelection(false);
						checkFPU.setEnabled(false);

						pageComplete = false;
						getWizard().getContainer().updateButtons();
			}
            	  }	
            }
        });
        
    

	/**
	 * set page info out of options
	 */
	//Add optimization support
	 Composite optionsComposite = new Composite(parent, SWT.NONE);	 
	 // Two columns: a label and its control on each row.
	 GridLayout optionsLayout = new GridLayout(2, false);
	 optionsLayout.verticalSpacing  = 20;
	 optionsComposite.setLayout(optionsLayout);

	 // for label
	 GridData gridDataLab = new GridData();	 
	 gridDataLab.widthHint = 140;
	 
     // for textbox
     GridData gridDataTex = new GridData();
	 gridDataTex.widthHint =  430;
     gridDataTex.heightHint =  23;
	 
     /**set flash size */
	 Label Flash = new Label(optionsComposite,SWT.NONE);
	 Flash.setLayoutData(gridDataLab);
	 Flash.setText("Flash size(kB)");
	 flashSize = new Text(optionsComposite,SWT.BORDER|SWT.READ_ONLY|SWT.SINGLE);
	 flashSize.setLayoutData(gridDataTex);

	 /**set ramSize */
	 Label Ram = new Label(optionsComposite,SWT.NONE);
	 Ram.setLayoutData(gridDataLab);
	 Ram.setText("RAM size(kB)");
	 ramSize = new Text(optionsComposite,SWT.BORDER|SWT.READ_ONLY|SWT.SINGLE);
	 ramSize.setLayoutData(gridDataTex);
	 
	 /* Code location : FLASH(default); or RAM */
	 Label codeLocation = new Label(optionsComposite,SWT.NONE);
	 codeLocation.setLayoutData(gridDataLab);
	 codeLocation.setText("Code location");	 
	 // The local Label above shadows the field, so the combo must be reached through this. "FLASH"
	 // must stay at index 0 for the listener's select(0). The getters compare the text against
	 // "RAM".
	 this.codeLocation = new Combo(optionsComposite,SWT.READ_ONLY);
	 this.codeLocation.setLayoutData(gridDataTex);
	 this.codeLocation.setEnabled(false);
	 this.codeLocation.add("FLASH"); /** run in flash default*/
	 this.codeLocation.add("RAM");

	 /**set FPU */
	 FPU = new Label(optionsComposite,SWT.NONE);
	 FPU.setLayoutData(gridDataLab);
	 FPU.setText("Floating point unit");
	 // for checkFPU
	 checkFPU = new Button(optionsComposite,SWT.CHECK);
	 checkFPU.setLayoutData(gridDataTex);
	 checkFPU.setSelection(false);
	 checkFPU.setEnabled(false);

	 /**set Check some warnings */
	 Label Checksomewarnings = new Label(optionsComposite,SWT.NONE);
	 Checksomewarnings.setLayoutData(gridDataLab);
	 Checksomewarnings.setText("Check some warnings");
	 // These option rows are disabled, so their values stay at the defaults set here and
	 // getPageData reports them unchanged.
	 Checksomewarnings.setEnabled(false);
	 // for checkSomeWarnings
	 checkSomeWarnings = new Button(optionsComposite,SWT.CHECK);
	 checkSomeWarnings.setLayoutData(gridDataTex);
	 checkSomeWarnings.setSelection(false);
	 checkSomeWarnings.setEnabled(false);
	 

	 
	 Label Checkmostwarnings = new Label(optionsComposite,SWT.NONE);
	 Checkmostwarnings.setLayoutData(gridDataLab);
	 Checkmostwarnings.setText("Check most warnings");
	 Checkmostwarnings.setEnabled(false);
	 // for checkMostWarnings
	 checkMostWarnings = new Button(optionsComposite,SWT.CHECK);
	 checkMostWarnings.setLayoutData(gridDataTex);
	 checkMostWarnings.setSelection(false);
	 checkMostWarnings.setEnabled(false);
	 
	 /**set Enable -Werror */
	 Label EnableW = new Label(optionsComposite,SWT.NONE);
	 EnableW.setLayoutData(gridDataLab);
	 EnableW.setText("Enable -Werror");
	 EnableW.setEnabled(false);
	 // for enableWerror
	 enableWerror = new Button(optionsComposite,SWT.CHECK);
	 enableWerror.setLayoutData(gridDataTex);
	 enableWerror.setSelection(false);
	 enableWerror.setEnabled(false);
	 
	 /**set Use -Og on debug */
	 Label UseOg = new Label(optionsComposite,SWT.NONE);
	 UseOg.setLayoutData(gridDataLab);
	 UseOg.setText("Use -Og on debug");
	 UseOg.setEnabled(false);
	 // for useOg
	 useOg = new Button(optionsComposite,SWT.CHECK);
	 useOg.setLayoutData(gridDataTex);
	 useOg.setSelection(true);
	 useOg.setEnabled(false);

	 /**set Use newlib nano */
	 Label UseNano = new Label(optionsComposite,SWT.NONE);
	 UseNano.setLayoutData(gridDataLab);
	 UseNano.setText("Use newlib nano");
	 UseNano.setEnabled(false);
	 // for useNano
	 useNano = new Button(optionsComposite,SWT.CHECK);
	 useNano.setLayoutData(gridDataTex);
	 useNano.setSelection(true);
	 useNano.setEnabled(false);
	 
	 /**set Exclude unused */
	  Label ExcludeUnused = new Label(optionsComposite,SWT.NONE);
	  ExcludeUnused.setLayoutData(gridDataLab);
	  ExcludeUnused.setText("Exclude unused");
	  ExcludeUnused.setEnabled(false);
	  // for excludeUnused
	  excludeUnused = new Button(optionsComposite,SWT.CHECK);
		 excludeUnused.setLayoutData(gridDataTex);
		 excludeUnused.setSelection(true);
		 excludeUnused.setEnabled(false);
	
		 /**set Use link optimization */
	  Label UseLinkOpt = new Label(optionsComposite,SWT.NONE);
	  UseLinkOpt.setLayoutData(gridDataLab);
	  UseLinkOpt.setText("Use link optimization");
	  UseLinkOpt.setEnabled(false);
	  // for useLinkOpt
	  useLinkOpt = new Button(optionsComposite,SWT.CHECK);
		 useLinkOpt.setLayoutData(gridDataTex);
		 useLinkOpt.setSelection(false);
		 useLinkOpt.setEnabled(false);
		
		 
     }
	
	/*
	 * compute estack
	 */
	private String getEstack() {
		/** stack end = RAM start address + RAM size */
		String ramOriginS = mcu.getRamAddress().substring(2);
		long ramOrigin = Integer.parseInt(ramOriginS, 16);
		// The RAM size text is in kB and must be a decimal integer.
		long ramByteSize = Integer.parseInt(ramSize.getText(),10)*1024; //change to byte
		estack = Long.toHexString(ramOrigin + ramByteSize);
		return "0x" + estack;
	}

	/**
	 * @see IDialogPage#dispose()
	 */
	@Override
	public void dispose() {
		// Nothing to do
	}

	/**
	 * @see IDialogPage#getControl()
	 */
	@Override
	public Control getControl() {
		return pageControl;
	}

	/**
	 * @see IDialogPage#getDescription()
	 */
	@Override
	public String getDescription() {
		return pageDescription;
	}

	/**
	 * @see IDialogPage#getErrorMessage()
	 */
	@Override
	public String getErrorMessage() {
		// Error message labels not supported for this wizard
		return null;
	}

	/**
	 * @see IDialogPage#getImage()
	 */
	@Override
	public Image getImage() {
		// Images not supported for this wizard
		return null;
	}

	/**
	 * @see IDialogPage#getMessage()
	 */
	@Override
	public String getMessage() {
		// Message labels not supported for this wizard
		return null;
	}

	/**
	 * @see IDialogPage#getTitle()
	 */
	@Override
	public String getTitle() {
		return pageTitle;
	}

	/**
	 * @see IDialogPage#performHelp()
	 */
	@Override
	public void performHelp() {
		// No help available for this page
	}

	/**
	 * @see IDialogPage#setDescription(String)
	 */
	@Override
	public void setDescription(String description) {
		pageDescription = description;
	}

	/**
	 * @see IDialogPage#setImageDescriptor(ImageDescriptor)
	 */
	@Override
	public void setImageDescriptor(ImageDescriptor image) {
		// Images not supported for this wizard
	}

	/**
	 * @see IDialogPage#setTitle(String)
	 */
	@Override
	public void setTitle(String title) {
		pageTitle = title;
	}

	/**
	 * @see IDialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		
		pageControl.setVisible(visible);
	}

	/**
	 * Returns the first eight characters of the selected chip's part name.
	 * 
	 * @return String Partname of chip
	 */
	public String getSelectedChipShort() {
		// The part name must have at least 8 characters, or substring throws.
		return chipPartNo.substring(0, 8);
	}

	/**
	 * Returns the flash origin for the selected code location.
	 */
	public String getChipFlshAddress() { 
		//update ld script info
		if (codeLocation.getText().equals("RAM")) {
			 // For RAM execution the origin comes from ldsInfo, so getLdscriptsInfo must have run
			 // first.
			 return  ldsInfo.flashOrigin_riscv ;
		 } else 
		  return mcu.getFlashAddress();
    }
	
    /**
     * Returns the RAM origin for the selected code location.
     */
    public String getChipRamAddress() {		
    	//update ld script info
    	if (codeLocation.getText().equals("RAM")) {
			 return  ldsInfo.ramOrigin_riscv ;
		 } else  {
				// An ld-specific RAM address overrides the chip's RAM address when non-empty. A
				// null ldramAddress counts as non-empty and is returned.
				if (!"".equals(ldramAddress)) {
					return  ldramAddress;
				} 
				else  {					
					return (ramAddress);
				}
	     }
	}
	 
     /**
      * Returns the flash length for the selected code location.
      */
     public String getChipFlshSize() {		
    	//update ld script info
    	if (codeLocation.getText().equals("RAM")) {
			 return  ldsInfo.flashLength_riscv ;
		 } else  {
               return flashSize.getText();
		 }
    }
	 
    /**
     * Returns the RAM length for the selected code location.
     */
    public String getChipRamSize() {		 
    	if (codeLocation.getText().equals("RAM")) {
			 return  ldsInfo.ramLength_riscv ;
		 } else  {
				// ldramSize must be non-null here. A non-empty value overrides the displayed RAM
				// size.
				if (!ldramSize.equals("")) {
					  return (ldramSize);
				} else {
					return ramSize.getText();
				}
		 }
    }
	 

	//// for ld file info		
	/**
	 * Returns the minimum stack size.
	 */
	public String getStackSize() {
		return ldsInfo.stackSize;
	}
	
    /**
     * Returns the "check some warnings" selection as "true"/"false".
     */
    public String getSelectionCheckSomeWarnings() {
		return (checkSomeWarnings.getSelection() ?"true":"false");
	}

    /**
     * Returns the "check most warnings" selection as "true"/"false".
     */
    public String getSelectionCheckMostWarnings() {
		  return (checkMostWarnings.getSelection() ?"true":"false");
	}

    /**
     * Returns the "enable -Werror" selection as "true"/"false".
     */
    public String getSelectionEnableWerror() {
		 return (enableWerror.getSelection() ?"true":"false");
	}

    /**
     * Returns the "use -Og" selection as "true"/"false".
     */
    public String getSelectionUseOg() {
		 return (useOg.getSelection() ?"true":"false");
	}

    /**
     * Returns the "use newlib nano" selection as "true"/"false".
     */
    public String getSelectionUseNano() {
		 return (useNano.getSelection() ?"true":"false");
	} 

    /**
     * Returns the "exclude unused" selection as "true"/"false".
     */
    public String getSelectionExcludeUnused() {
		 return (excludeUnused.getSelection() ?"true":"false");
	}

    /**
     * Returns the "use link optimization" selection as "true"/"false".
     */
    public String getSelectionUseLinkOpt() {
		 return (useLinkOpt.getSelection() ?"true":"false");
	}

    /**
     * Returns the selected code location.
     */
    public String getCodeLocation() {
		 return codeLocation.getText();
	}
    
    /**
     * Sets the RAM-execution lds info from the flash size code in the part number.
     */
    public void getLdscriptsInfo() {
		// The flash size code is one character of the part number: index 10 for riscv and index 9
		// for arm. The part number must therefore be at least 11 or 10 characters long.
		String flashSizeCode = null;
		 //riscv
		 if (templateType.equals("riscv")) {
			 flashSizeCode =chipPartNo.substring(10, 11);
	    	}else if (templateType.equals("arm")) {
	    		//arm
	    		flashSizeCode =chipPartNo.substring(9, 10);
	    	}
		 
		 // Any other template type keeps the current ldsInfo values.
		 if (flashSizeCode == null) return;
		 
		 // Each row follows RAM origin = 0x20000000 + flash length in kB. For example, code "8"
		 // gives 15 * 1024 = 0x3C00, so the RAM origin is 0x20003C00. An unknown code leaves the
		 // values from the previous call, or the defaults.
		 if (flashSizeCode.equals("4")) {
				ldsInfo.flashOrigin_riscv = "0x20000000";
				ldsInfo.flashLength_riscv = "4";
				ldsInfo.ramOrigin_riscv = "0x20001000";
				ldsInfo.ramLength_riscv =  "2";
				ldsInfo.stackSize = "1";					
		 } else 
			if (flashSizeCode.equals("6")) {
				ldsInfo.flashOrigin_riscv = "0x20000000";
				ldsInfo.flashLength_riscv = "7";
				ldsInfo.ramOrigin_riscv = "0x20001C00";
				ldsInfo.ramLength_riscv =  "3";
				ldsInfo.stackSize = "1";
				} else 
				if (flashSizeCode.equals("8")) {
					ldsInfo.flashOrigin_riscv = "0x20000000";
					ldsInfo.flashLength_riscv = "15";
					ldsInfo.ramOrigin_riscv = "0x20003C00";
					ldsInfo.ramLength_riscv =  "5";
					ldsInfo.stackSize = "2";
					} else
				   if (flashSizeCode.equals("B")) {
					ldsInfo.flashOrigin_riscv = "0x20000000";
					ldsInfo.flashLength_riscv = "24";
					ldsInfo.ramOrigin_riscv = "0x20006000";
					ldsInfo.ramLength_riscv =  "8";
					ldsInfo.stackSize = "2";
					}
		 
	 }
	
   public void getProjectFolder() {
		
	}

	/**
	 * @see IWizardDataPage#getPageData()
	 */
	@Override
	public Map<String, String> getPageData() {
		
		// for compatible ld file
		getLdscriptsInfo();
		HashMap<String, String> valMap = new HashMap<String, String>();
		valMap.put("chipPartNo", chipPartNo); //$NON-NLS-1$
		valMap.put("chipShortPartNo", getSelectedChipShort()); //$NON-NLS-1$
		valMap.put("estack", getEstack()); //$NON-NLS-1$
		valMap.put("MinStackSize", getStackSize()); //$NON-NLS-1$
		valMap.put("envmOrigin", mcu.getEnvmAddress()); //$NON-NLS-1$
		valMap.put("flashOrigin", getChipFlshAddress()); //$NON-NLS-1$
		valMap.put("ramOrigin", getChipRamAddress()); //$NON-NLS-1$
		valMap.put("envmLength", mcu.getEnvmSize()); //$NON-NLS-1$
		valMap.put("flashLength", getChipFlshSize()); //$NON-NLS-1$
		valMap.put("ramLength", getChipRamSize()); //$NON-NLS-1$		
		valMap.put("checkFPU", checkFPU.getSelection()?"true":"false"); 
		valMap.put("checkSomeWarnings",getSelectionCheckSomeWarnings()); //$NON-NLS-1$
		valMap.put("checkMostWarnings",getSelectionCheckMostWarnings()); //$NON-NLS-1$
		valMap.put("enableWerror",getSelectionEnableWerror()); //$NON-NLS-1$
		valMap.put("useOg",getSelectionUseOg()); //$NON-NLS-1$
		valMap.put("useNano",getSelectionUseNano()); //$NON-NLS-1$
		valMap.put("excludeUnused",getSelectionExcludeUnused()); //$NON-NLS-1$
		valMap.put("useLinkOpt",getSelectionUseLinkOpt()); //$NON-NLS-1$
		valMap.put("chipGroupName",chipGroupName); //$NON-NLS-1$
		
		valMap.put("codeLocation",getCodeLocation()); //$NON-NLS-1$
		
		valMap.put("MCUCore", cpucore); //$NON-NLS-1$
		valMap.put("MCUSVDFileName", svdFileName); //$NON-NLS-1$
		valMap.put("projectFolder", projectFolder);
		
		// Both the in-flash and in-RAM layouts are emitted whatever the code location, so
		// templates can use either.
		valMap.put("flashBaseInFlash", mcu.getFlashAddress()); //$NON-NLS-1$
		valMap.put("flashSizeInFlash", mcu.getFlashSize()); //$NON-NLS-1$
		valMap.put("ramBaseInFlash", mcu.getRamAddress()); //$NON-NLS-1$
		valMap.put("ramSizeInFlash", mcu.getRamSize()); //$NON-NLS-1$
		
		valMap.put("flashBaseInRam", ldsInfo.flashOrigin_riscv); //$NON-NLS-1$
		valMap.put("flashSizeInRam", ldsInfo.flashLength_riscv); //$NON-NLS-1$
		valMap.put("ramBaseInRam", ldsInfo.ramOrigin_riscv); //$NON-NLS-1$
		valMap.put("ramSizeInRam", ldsInfo.ramLength_riscv); //$NON-NLS-1$
		
		valMap.put("srcFolder", srcFolder); //$NON-NLS-1$
		valMap.put("excludeFileAndFolder",excludeFileAndFolder);
		
		valMap.put("ldFile", LdFiles);//$NON-NLS-1$
		valMap.put("cfg", Openocds);//$NON-NLS-1$
		valMap.put("startup", Startups);//$NON-NLS-1$
		
		
		/** LDParas */
		LinkedHashMap<String, LDParaInfo> LDParas = mcu.getLDParas();
		if (LDParas != null && LDParas.size() > 0) {
			Set<String> keySet = LDParas.keySet();
			for (String LDParaID : keySet) {
				valMap.put(LDParaID + "Origin", LDParas.get(LDParaID).getOrigin()); //$NON-NLS-1$
				valMap.put(LDParaID + "Length", LDParas.get(LDParaID).getSize()); //$NON-NLS-1$
			}
		}
		
		return valMap;
		
	}

	@Override
	public void setNextPage(IWizardPage page) {
		next = page;
		
	}

	@Override
	public IWizardPage getNextPage() {
		return next;
	}

	@Override
	public void setPreviousPage(IWizardPage page) {
		prev = page;
		
	}

	@Override
	public IWizardPage getPreviousPage() {
		return prev;
	}

   
}
