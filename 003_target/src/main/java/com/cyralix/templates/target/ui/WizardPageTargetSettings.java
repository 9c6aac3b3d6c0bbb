package com.cyralix.templates.target.ui;

import com.cyralix.templates.core.TreeContentProvider;
import com.cyralix.templates.core.TreeLabelProvider;
import com.cyralix.venustool.mcuxmlinfo.MCUs;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;
import com.cyralix.venustool.mcuxmlinfo.McuGroup;
import com.cyralix.venustool.mcuxmlinfo.McuSubGroup;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPage;
import org.eclipse.cdt.ui.templateengine.IWizardDataPage;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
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
 * Wizard page for selecting the target MCU and its build settings
 */
public class WizardPageTargetSettings extends MBSCustomPage implements IWizardDataPage {

	private String pageTitle;
	private String pageDescription;
	private String templateType;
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
	private String chipGroupName  = "";
	private String cpucore;
	private String svdFileName;
	private String estack;
	private String projectFolder;
	static public MCUs mcu;
	
	private String ldramSize;
	//add ld script info
	class ldsDefault{
		private String flashOrigin_riscv = "0x20000000";
		private String flashLength_riscv = "4"; //Kbytes
		private String ramOrigin_riscv   = "0x20001000";
		private String ramLength_riscv   = "2"; //Kbytes
		private String stackSize         = "1"; //Kbytes
	}
	ldsDefault ldsInfo = new ldsDefault();
	
	/**
	 *Constructor.
	 */
	public WizardPageTargetSettings() {
		super(WizardPageTargetSettings.class.getName());
		setTitle("Target processor settings");
		setDescription("Select the target processor family and define flash and RAM sizes.");
		pageID="Target processor settings";
	}
	
	/**
	 *Constructor with the template type.
	 */
	public WizardPageTargetSettings(String temp) {
		super(WizardPageTargetSettings.class.getName());
		setTitle("Target processor settings");
		setDescription("Select the target processor family and define flash and RAM sizes.");
		this.templateType = temp;
	}
	
	/*
	 *Constructor with the previous page.
	 */
	public WizardPageTargetSettings(IWizardPage prev) {
		super(WizardPageTargetSettings.class.getName());
		setTitle("Target processor settings");
		setDescription("Select the target processor family and define flash and RAM sizes.");
		this.prev = prev;
	} 
	
	protected boolean isCustomPageComplete(){
		 
		IDEWorkbenchPlugin.getDefault().getPreferenceStore().setValue(
				"SWITCH_PERSPECTIVE_ON_PROJECT_CREATION", MessageDialogWithToggle.NEVER);
		
	 return pageComplete;
	}
	
	public boolean isPageComplete(){
		 return pageComplete;
	}
	public String getName(){
		String name = "Target processor settings";
		return name;
	}
	
	/**
	 * This action simply returns which Mcu is selected.
	 */
	static public MCUs getSelMcu() {
	    return mcu;
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		pageControl = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		pageControl.setLayout(layout);
		pageControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		try {
			createGui(pageControl);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
		}
	}
	private void createGui(Composite parent) throws ParserConfigurationException, SAXException, IOException{
		Composite treeComposite = new Composite(parent, SWT.NONE);
		treeviewer = new TreeViewer(treeComposite, SWT.SINGLE | SWT.BORDER);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.heightHint = 200;
		gridData.horizontalSpan = 2;
		treeComposite.setLayoutData(gridData);

		Tree treev = treeviewer.getTree();
		treev.setHeaderVisible(true);
		treev.setLinesVisible(true);

		TreeColumnLayout layout = new TreeColumnLayout();
		treeComposite.setLayout(layout);

		TreeColumn nameColumn = new TreeColumn(treev, SWT.NONE);
		nameColumn.setText("Device");
		layout.setColumnData(nameColumn, new ColumnPixelData(200));

		TreeColumn descriptionColumn = new TreeColumn(treev, SWT.NONE);
		descriptionColumn.setAlignment(SWT.LEFT);
		descriptionColumn.setText("Description");
		layout.setColumnData(descriptionColumn, new ColumnPixelData(400));

		treeviewer.setContentProvider(new TreeContentProvider());
		treeviewer.setLabelProvider(new TreeLabelProvider());

		String mcuType = "mcu_" + templateType;
		treeviewer.setInput(McuFactory.getMcuTree(mcuType));
		treeviewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				if (e.getSelection() != null) {
					IStructuredSelection is = (IStructuredSelection) e.getSelection();
					if (is.getFirstElement().getClass().toString()
							.equals("class com.cyralix.venustool.mcuxmlinfo.MCUs")) {
						mcu =  ((MCUs) is.getFirstElement());
						flashSize.setText(mcu.getFlashSize());
						ramSize.setText(mcu.getRamSize());
						ldramSize = mcu.getldRamSize();
						codeLocation.setEnabled(true);
						codeLocation.select(0);
						pageComplete = true;
						getWizard().getContainer().updateButtons();
						chipPartNo = mcu.getName();
						McuSubGroup subgroup = (McuSubGroup) mcu.getParent();
						McuGroup mcugroup = (McuGroup) subgroup.getParent();
						chipGroupName = mcugroup.getName().toLowerCase();
						cpucore = subgroup.getCPUCore();
						svdFileName = mcu.getSVD();
						projectFolder = mcu.getProjectFolder();
						if (cpucore.equals("cortex-m33") || cpucore.equals("cortex-m4")) {
							checkFPU.setSelection(true);
							checkFPU.setEnabled(true);
							codeLocation.setEnabled(true);
						} else {
							checkFPU.setSelection(false);
							checkFPU.setEnabled(false);
						}

					} else {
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
		//Add optimization support
		
		Composite  Composite1 = new Composite(parent, SWT.NONE);
		GridLayout layout1 = new GridLayout(2,false);
		layout1.verticalSpacing = 20;  
		Composite1.setLayout(layout1);
		
		GridData gridDataLab = new GridData(); // for label
		gridDataLab.widthHint = 140;
		GridData gridDataTex = new GridData(); // for textbox
		gridDataTex.widthHint = 430;
		gridDataTex.heightHint = 23;
		
		Label Flash = new Label(Composite1,SWT.NONE);
		Flash.setLayoutData(gridDataLab);
		Flash.setText("Flash size(kB)");
		
		flashSize = new Text(Composite1, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		flashSize.setLayoutData(gridDataTex);
		
		Label Ram = new Label(Composite1,SWT.NONE);
		Ram.setLayoutData(gridDataLab);
		Ram.setText("RAM size(kB)");
		
		ramSize = new Text(Composite1, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		ramSize.setLayoutData(gridDataTex);
		
		Label codeLocation = new Label(Composite1,SWT.NONE);
		codeLocation.setLayoutData(gridDataLab);
		codeLocation.setText("Code location");
		
		this.codeLocation = new Combo(Composite1, SWT.READ_ONLY);
		this.codeLocation.setLayoutData(gridDataTex);
		this.codeLocation.setEnabled(false);
		this.codeLocation.add("FLASH");
		this.codeLocation.add("RAM");

		FPU = new Label(Composite1,SWT.NONE);
		FPU.setLayoutData(gridDataLab);
		FPU.setText("Floating point unit");
		
		checkFPU = new Button(Composite1, SWT.CHECK);     // for checkFPU
		checkFPU.setLayoutData(gridDataTex);
		checkFPU.setSelection(false);
		checkFPU.setEnabled(false);
		
		Label Checksomewarnings = new Label(Composite1,SWT.NONE);
		Checksomewarnings.setLayoutData(gridDataLab);
		Checksomewarnings.setText("Check some warnings");
		Checksomewarnings.setEnabled(false);
		
		checkSomeWarnings = new Button(Composite1, SWT.CHECK);     // for checkSomeWarnings
		checkSomeWarnings.setLayoutData(gridDataTex);
		checkSomeWarnings.setSelection(false);
		checkSomeWarnings.setEnabled(false);
		
		Label Checkmostwarnings = new Label(Composite1,SWT.NONE);
		Checkmostwarnings.setLayoutData(gridDataLab);
		Checkmostwarnings.setText("Check most warnings");
		Checkmostwarnings.setEnabled(false);
		
		checkMostWarnings = new Button(Composite1, SWT.CHECK);     // for checkMostWarnings
		checkMostWarnings.setLayoutData(gridDataTex);
		checkMostWarnings.setSelection(false);
		checkMostWarnings.setEnabled(false);

		Label EnableW = new Label(Composite1,SWT.NONE);
		EnableW.setLayoutData(gridDataLab);
		EnableW.setText("Enable -Werror");
		EnableW.setEnabled(false);
		
		enableWerror = new Button(Composite1, SWT.CHECK);     // for enableWerror
		enableWerror.setLayoutData(gridDataTex);
		enableWerror.setSelection(false);
		enableWerror.setEnabled(false);
		
		Label UseOg = new Label(Composite1,SWT.NONE);
		UseOg.setLayoutData(gridDataLab);
		UseOg.setText("Use -Og on debug");
		UseOg.setEnabled(false);
		
		useOg = new Button(Composite1, SWT.CHECK);     // for useOg
		useOg.setLayoutData(gridDataTex);
		useOg.setSelection(true);
		useOg.setEnabled(false);
		
		Label UseNano = new Label(Composite1,SWT.NONE);
		UseNano.setLayoutData(gridDataLab);
		UseNano.setText("Use newlib nano");
		UseNano.setEnabled(false);
		
		useNano = new Button(Composite1, SWT.CHECK);     // for useNano
		useNano.setLayoutData(gridDataTex);
		useNano.setSelection(true);
		useNano.setEnabled(false);
		
		Label ExcludeUnused = new Label(Composite1,SWT.NONE);
		ExcludeUnused.setLayoutData(gridDataLab);
		ExcludeUnused.setText("Exclude unused");
		ExcludeUnused.setEnabled(false);
		
		excludeUnused = new Button(Composite1, SWT.CHECK);     // for excludeUnused
		excludeUnused.setLayoutData(gridDataTex);
		excludeUnused.setSelection(true);
		excludeUnused.setEnabled(false);
		
		Label UseLinkOpt = new Label(Composite1,SWT.NONE);
		UseLinkOpt.setLayoutData(gridDataLab);
		UseLinkOpt.setText("Use link optimization");
		UseLinkOpt.setEnabled(false);
		
		useLinkOpt = new Button(Composite1, SWT.CHECK);     // for useLinkOpt
		useLinkOpt.setLayoutData(gridDataTex);
		useLinkOpt.setSelection(false);
		useLinkOpt.setEnabled(false);
		
	}
	/*
	 * compute estack
	 */
	private String getEstack(){
	        String flashOriginS = mcu.getRamAddress().substring(2);
	        long flashOrigin = Integer.parseInt(flashOriginS,16);
	        long flashSize = Integer.parseInt(ramSize.getText(),10)*1024;
	        this.estack = Long.toHexString(flashOrigin + flashSize);
	        String estack = "0x" + this.estack;
	        return estack;
        }
	/**
	 * @see IDialogPage#dispose()
	 */
	public void dispose() {
		// Nothing to do
	}

	/**
	 * @see IDialogPage#getControl()
	 */
	public Control getControl() {
		return pageControl;
	}

	/**
	 * @see IDialogPage#getDescription()
	 */
	public String getDescription() {
		return pageDescription;
	}

	/**
	 * @see IDialogPage#getErrorMessage()
	 */
	public String getErrorMessage() {
		// Error message labels not supported for this wizard
		return null;
	}

	/**
	 * @see IDialogPage#getImage()
	 */
	public Image getImage() {
		// Images not supported for this wizard
		return null;
	}

	/**
	 * @see IDialogPage#getMessage()
	 */
	public String getMessage() {
		// Message labels not supported for this wizard
		return null;
	}

	/**
	 * @see IDialogPage#getTitle()
	 */
	public String getTitle() {
		return pageTitle;
	}

	/**
	 * @see IDialogPage#performHelp()
	 */
	public void performHelp() {
		// No help available for this page
	}

	/**
	 * @see IDialogPage#setDescription(String)
	 */
	public void setDescription(String description) {
		pageDescription = description;
	}

	/**
	 * @see IDialogPage#setImageDescriptor(ImageDescriptor)
	 */
	public void setImageDescriptor(ImageDescriptor image) {
		// Images not supported for this wizard
	}

	/**
	 * @see IDialogPage#setTitle(String)
	 */
	public void setTitle(String title) {
		pageTitle = title;
	}

	/**
	 * @see IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		pageControl.setVisible(visible);
	}
	
	/**
	 * Returns the first 8 characters of the selected part number.
	 */
	public String getSelectedChipShort() {
		String chipPartNo;
		String chipShortPartNo;

		chipPartNo = this.chipPartNo;
		chipShortPartNo = chipPartNo.substring(0, 8);

		return chipShortPartNo;
	}
	/**
	 * Returns the flash origin for the selected code location.
	 */
	public String getChipFlshAddress() {
			String result;
			if(codeLocation.getText().equals("RAM")){    //update ld script info
				result=ldsInfo.flashOrigin_riscv;
			}else{
				result=mcu.getFlashAddress();
			}	
		return result;
	}
	/**
	 * Returns the RAM origin for the selected code location.
	 */
	public String getChipRamAddress() {
			String result;
			if(codeLocation.getText().equals("RAM")){    //update ld script info
				result=ldsInfo.ramOrigin_riscv;
			}else{
				result=mcu.getRamAddress();
			
			}
		return result;
	}
	/**
	 * Returns the flash length for the selected code location.
	 */
	public String getChipFlshSize() {
			String result;
			if(codeLocation.getText().equals("RAM")){     //update ld script info
				result=ldsInfo.flashLength_riscv;
			}else{
				result=flashSize.getText();
			}
		return result;
	}
	/**
	 * Returns the RAM length for the selected code location.
	 */
	public String getChipRamSize() {
			String result;
			if(codeLocation.getText().equals("RAM")){
				result=ldsInfo.ramLength_riscv;
			}else if(ldramSize.equals("")){
				result=ramSize.getText();
			}else{
				result=ldramSize;
			}
			return result;
	}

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
			String result;
			
			if (checkSomeWarnings.getSelection()) {
				result="true";
			}
			else {
				result="false";
			}
			return result;
		}
	
	/**
	 * Returns the "check most warnings" selection as "true"/"false".
	 */
	public String getSelectionCheckMostWarnings() {
			String result;
			
			if (checkMostWarnings.getSelection()) {
				result="true";
			}
			else {
				result="false";
			}
			return result;

}
	
	/**
	 * Returns the "enable -Werror" selection as "true"/"false".
	 */
	public String getSelectionEnableWerror() {
			String result;
			
			if (enableWerror.getSelection()) {
				result="true";
			}
			else {
				result="false";
			}
			return result;
		
}
	
	/**
	 * Returns the "use -Og" selection as "true"/"false".
	 */
	public String getSelectionUseOg() {
			String result;
			
			if (useOg.getSelection()) {
				result="true";
			}
			else {
				result="false";
			}
			return result;
		
}
	
	/**
	 * Returns the "use newlib nano" selection as "true"/"false".
	 */
	public String getSelectionUseNano() {
			String result;
			
			
			if (useNano.getSelection()) {
				result="true";
			}
			else {
				result="false";
			}
			return result;
}
	
	/**
	 * Returns the "exclude unused" selection as "true"/"false".
	 */
	public String getSelectionExcludeUnused() {
			String result;
						
			if (excludeUnused.getSelection()) {
				result="true";
			}
			else {
				result="false";
			}
			return result;
	}
	
	/**
	 * Returns the "use link optimization" selection as "true"/"false".
	 */
	public String getSelectionUseLinkOpt() {
			String result;
			
			if (useLinkOpt.getSelection()) {
				result="true";
			}
			else {
				result="false";
			}
			return result;
}
	
    /**
	 * Returns the selected code location.
	 */	
	public String getCodeLocation() {
			return  codeLocation.getText();
			}
	
	/**
	 * Sets the RAM-execution lds info from the flash size code in the part number.
	 */ 
	public void getLdscriptsInfo() {
		String lable = null;
		
		if(templateType.equals("riscv")){
			lable=chipPartNo.substring(10, 11);//riscv
		}else if(templateType.equals("arm")){
			lable=chipPartNo.substring(9,10);//arm
		}
		if(lable==null) return;
		
		if (lable.equals("4")){
			ldsInfo.flashOrigin_riscv = "0x20000000";
			ldsInfo.flashLength_riscv = "4";      //Kbyte
			ldsInfo.ramOrigin_riscv   = "0x20001000";
			ldsInfo.ramLength_riscv   = "2";      //Kbyte
			ldsInfo.stackSize         = "1";      //Kbyte
		}else if (lable.equals("6")){
			ldsInfo.flashOrigin_riscv = "0x20000000";
			ldsInfo.flashLength_riscv = "7";      //Kbyte
			ldsInfo.ramOrigin_riscv   = "0x20001C00";
			ldsInfo.ramLength_riscv   = "3";      //Kbyte
			ldsInfo.stackSize         = "1";      //Kbyte
		}else if (lable.equals("8")){
			ldsInfo.flashOrigin_riscv = "0x20000000";
			ldsInfo.flashLength_riscv = "15";     //Kbyte
			ldsInfo.ramOrigin_riscv   = "0x20003C00";
			ldsInfo.ramLength_riscv   = "5";      //Kbyte
			ldsInfo.stackSize         = "2";      //Kbyte
		}else if (lable.equals("B")){
			ldsInfo.flashOrigin_riscv = "0x20000000";
			ldsInfo.flashLength_riscv = "24";     //Kbyte
			ldsInfo.ramOrigin_riscv   = "0x20006000";
			ldsInfo.ramLength_riscv   = "8";      //Kbyte
			ldsInfo.stackSize         = "2";      //Kbyte
		}
	}
	
	 public void getProjectFolder(){
		 
	 }
	/**
	 * @see IWizardDataPage#getPageData()
	 */
	public Map<String, String> getPageData() {
		getLdscriptsInfo();
		Map<String, String> valMap = new HashMap<String, String>();	
		valMap.put("chipPartNo", chipPartNo);
		valMap.put("chipShortPartNo", this.getSelectedChipShort());
		valMap.put("estack", this.getEstack());
		valMap.put("MinStackSize", this.getStackSize());
		valMap.put("flashOrigin", this.getChipFlshAddress());
		valMap.put("ramOrigin", this.getChipRamAddress());
		valMap.put("flashLength", this.getChipFlshSize());
		valMap.put("ramLength", this.getChipRamSize());
		valMap.put("checkFPU", this.checkFPU.getSelection()?"true":"false");
		valMap.put("checkSomeWarnings", this.getSelectionCheckSomeWarnings());
		valMap.put("checkMostWarnings", this.getSelectionCheckMostWarnings());
		valMap.put("enableWerror", this.getSelectionEnableWerror());
		valMap.put("useOg", this.getSelectionUseOg());
		valMap.put("useNano", this.getSelectionUseNano());
		valMap.put("excludeUnused", this.getSelectionExcludeUnused());
		valMap.put("useLinkOpt", this.getSelectionUseLinkOpt());
		valMap.put("chipGroupName", chipGroupName);
		valMap.put("codeLocation",this.getCodeLocation());
		valMap.put("MCUCore", cpucore);
		valMap.put("MCUSVDFileName", svdFileName);
		valMap.put("projectFolder", projectFolder);
		valMap.put("startup", mcu.getStartUp());
		valMap.put("flashBaseInFlash", mcu.getFlashAddress());
		valMap.put("flashSizeInFlash", mcu.getFlashSize());
		valMap.put("ramBaseInFlash", mcu.getRamAddress());
		valMap.put("ramSizeInFlash", mcu.getRamSize());
		valMap.put("flashBaseInRam", ldsInfo.flashOrigin_riscv);
		valMap.put("flashSizeInRam", ldsInfo.flashLength_riscv);
		valMap.put("ramBaseInRam", ldsInfo.ramOrigin_riscv);
		valMap.put("ramSizeInRam", ldsInfo.ramLength_riscv);  
		return valMap;
		
	}
	
	public void setNextPage(IWizardPage page) {
		next = page;
	}
	public IWizardPage getNextPage(){
		return next;
	}

	public void setPreviousPage(IWizardPage page) {
		prev = page;
		
	}

	public IWizardPage getPreviousPage() {		
		return prev;
	}

}
