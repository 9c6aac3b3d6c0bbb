/*
 * Lets the user pick one microcontroller in a wizard. createControl loads every supported part
 * from the McuFactory trees for "arm" and then "riscv" into one list, merging parts that appear
 * under several firmware-library groups. It then derives the distinct values for six filter combos
 * and shows the list in an eight-column table. Changing any combo re-filters the full list into
 * the table, and selecting a row records the part name and core and marks the page complete.
 * getMCUSeletorInfo then walks the tree again to gather full details for that part, honoring the
 * library choice when its row is shown.
 */
package com.cyralix.templates.target.gdconfigui;

import com.cyralix.templates.target.Messages;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;
import com.cyralix.venustool.mcuxmlinfo.MCUs;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;
import com.cyralix.venustool.mcuxmlinfo.McuGroup;
import com.cyralix.venustool.mcuxmlinfo.McuSubGroup;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.xml.sax.SAXException;

public class GDProjectSelectorMCUPage extends WizardPage {

	/**
	 * Column positions in the table; the order must match the header and width arrays built in
	 * createGui, since updateTable places each value at these indices.
	 */
	public enum TableInfoColumn {
	    MCU(0),
	    PACKAGE(1),
	    CORE(2),
	    FLASH(3),
	    RAM(4),
	    IO(5),
	    FWLIBTYPE(6),
	    SupportCode(7);

	    private final int index;

	    private TableInfoColumn(int index) {
	        this.index = index;
	    }

	    public int getIndex() {
	        return index;
	    }
	}
	private Table table = null;
	/**
	 * Every supported part, one entry per part name, in load order; the unfiltered source for
	 * filtering and for the combo item lists.
	 */
	private List<MCUSeletorInfo> MCUSeletorInfoList;
	/**
	 * Part name to its position in MCUSeletorInfoList; positions stay valid because the list is
	 * only appended to. Static, so it is shared by all instances and replaced on each
	 * createControl.
	 */
	public static Map<String,Integer> MCUSeletorInfoMap;
	/**
	 * Filter combos keyed by filter type: 0 series, 1 package, 2 core, 3 flash, 4 RAM, 5 IO.
	 */
	public static Map<Integer,Combo> FilterComboMap;
	/**
	 * Distinct, sorted values for each filter combo, under the same keys as FilterComboMap.
	 */
	public static Map<Integer,List<String>> FilterComboItemMap;
	/**
	 * Part name and core of the selected row, set by the table selection listener; MCUCore stays
	 * null until a row is selected, and getMCUSeletorInfo dereferences it.
	 */
	private String MCUPart;
	private String MCUCore;
	/**
	 * Normalized library choice, "Standard" or "HAL", set by getMCUSeletorInfo when the library
	 * row is shown.
	 */
	private String MCUFwlibType;

	/**
	 * Static flag read by InitMCUSeletorInfoList before opening the change log.
	 */
	public static boolean WriteChangeLog = true;

	/**
	 * Row holding the firmware-library choice; shown only when the listed or selected parts offer
	 * more than one library type.
	 */
	private Composite fwlibComposite;
	private Combo fwlibCombo;
	/**
	 * The page name and the title both use the same message.
	 */
	public GDProjectSelectorMCUPage() {
		super(Messages.MCUSelectorPageTitle);
		setTitle(Messages.MCUSelectorPageTitle);
	    setDescription(Messages.MCUSelectorPageDescription);
	}

	@Override
	public void createControl(Composite parent) {
	    Composite container = new Composite(parent, SWT.NONE);
	    setControl(container);
	    GridLayout layout = new GridLayout(3, false);
	    layout.marginWidth = 10;
	    layout.marginHeight = 10;
	    layout.horizontalSpacing = 10;
	    layout.verticalSpacing = 10;
	    container.setLayout(layout);

	    // These collections must exist before InitMCUSeletorInfoList runs, since it reads and
	    // fills the index map; reassigning the static maps here drops any entries from an earlier
	    // page.
	    MCUSeletorInfoList = new ArrayList<>();
	    FilterComboMap = new HashMap<>();
	    FilterComboItemMap = new HashMap<>();
	    MCUSeletorInfoMap = new HashMap<>();

		// Arm parts load first, so a riscv part with the same name would be merged into the arm
		// entry's library list instead of getting its own row.
		InitMCUSeletorInfoList("arm");
		InitMCUSeletorInfoList("riscv");

		// Must follow both loads and precede createGui, because addFilterControl reads these item
		// lists and fails on a missing key.
		InitFilterComboItemMap();

	    // An exception is only printed, and the controls after the failing step are not built.
	    try {
			createGui(container);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
		}
	 }

	 /**
	  * Builds the filter row, the table and the library row, then fills the table with the full
	  * list; fwlibComposite and fwlibCombo must exist before that final updateTable, which uses
	  * them.
	  */
	 private void createGui(Composite parent) throws ParserConfigurationException,SAXException,IOException{
		 Composite filterComposite = new Composite(parent, SWT.NONE);
	     GridLayout filterLayout = new GridLayout(3, true);
	     filterLayout.marginWidth = 0;
	     filterLayout.marginHeight = 0;
	     filterComposite.setLayout(filterLayout);
	     GridData filterData = new GridData(SWT.FILL, SWT.TOP, true, false);
	     filterData.horizontalSpan=3;
	     filterComposite.setLayoutData(filterData);
	     // These filter type numbers are the keys used by FilterComboItemMap, ReturnMatchMCUList
	     // and checkSelectCondition.
	     addFilterControl(filterComposite,Messages.FilterSeriesLabel,0);
	     addFilterControl(filterComposite,Messages.FilterPackageLabel,1);
	     addFilterControl(filterComposite,Messages.FilterCoreLabel,2);
	     addFilterControl(filterComposite,Messages.FilterFlashLabel,3);
	     addFilterControl(filterComposite,Messages.FilterRAMLabel,4);
	     addFilterControl(filterComposite,Messages.FilterIOLabel,5);

	     // SWT.MULTI allows several rows to be selected at once.
	     table = new Table(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
	     GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
	     tableData.horizontalSpan=3;
	     tableData.heightHint = 400;
	     table.setLayoutData(tableData);
	     table.setHeaderVisible(true);
	     table.setLinesVisible(true);
	     String []tableHeader = {Messages.TableColumnMCU,Messages.TableColumnPackage,Messages.TableColumnCore,Messages.TableColumnFlash,Messages.TableColumnRam,Messages.TableColumnIO,Messages.TableColumnFwlibType,Messages.TableColumnSupportCodeGen};
	     // Pixel widths, one per header entry in the same order.
	     int []Headerlength = {120,100,80,80,80,80,100,120};
	     for(int i=0;i<tableHeader.length;i++) {
	    	 TableColumn tableColumn = new TableColumn(table, SWT.NONE);
	    	 tableColumn.setText(tableHeader[i]);
	    	 tableColumn.setWidth(Headerlength[i]);
	    	 tableColumn.setMoveable(true);
	    	 tableColumn.setResizable(true);
	     }
	     table.setHeaderBackground(new Color(null,210,210,210));

	     table.addSelectionListener(new SelectionAdapter() {
	         @Override
	         public void widgetSelected(SelectionEvent e) {
				// Scans every row instead of reading one selection, so with several selected rows
				// MCUPart and MCUCore come from the last selected row in table order. The library
				// row is shown only when that row's type list has a comma, such as "Standard,HAL";
				// otherwise it is hidden and reset to the first option.
				int total = table.getItemCount();
				for(int i=0;i<total;i++) {
					TableItem item = table.getItem(i);
					if(table.isSelected(i)) {
						MCUPart = item.getText();
						MCUCore = item.getText(TableInfoColumn.CORE.getIndex());
						String fwlibType = item.getText(TableInfoColumn.FWLIBTYPE.getIndex());
						if(fwlibType.contains(",")) {
							fwlibComposite.setVisible(true);
						}else {
							fwlibComposite.setVisible(false);
							fwlibCombo.select(0);
						}
						setPageComplete(true);
					}
				}
	         }
	     });

	     fwlibComposite = new Composite(parent, SWT.NONE);
	     GridLayout fwlibLayout = new GridLayout(2, false);
	     fwlibLayout.marginWidth = 0;
	     fwlibLayout.marginHeight = 5;
	     fwlibComposite.setLayout(fwlibLayout);
	     GridData fwlibData = new GridData(SWT.FILL,SWT.CENTER, true, false);
	     fwlibData.horizontalSpan = 3;
	     fwlibComposite.setLayoutData(fwlibData);

	     Label fwlibLabel = new Label(fwlibComposite, SWT.NONE);
	     fwlibLabel.setText(Messages.FwlibTypeLabel);
	     GridData fwlibLabelData = new GridData(SWT.LEFT,SWT.CENTER, false, false);
	     fwlibLabelData.widthHint = 100;
	     fwlibLabel.setLayoutData(fwlibLabelData);

	     // Read-only, with the standard option at index 0; getMCUSeletorInfo maps the standard
	     // text to "Standard" and any other text to "HAL".
	     fwlibCombo = new Combo(fwlibComposite,SWT.READ_ONLY);
	     fwlibCombo.add(Messages.FwlibTypeStandard);
	     fwlibCombo.add(Messages.FwlibTypeHal);
	     fwlibCombo.select(0);
	     GridData fwlibComboData = new GridData(SWT.LEFT,SWT.CENTER, false, false);
	     fwlibComboData.widthHint = 100;
	     fwlibCombo.setLayoutData(fwlibComboData);

	     // Hidden until updateTable or a selection finds parts with several library types.
	     fwlibComposite.setVisible(false);
	     updateTable(MCUSeletorInfoList);
	 }

	 /**
	  * Adds one labeled read-only combo whose first item is the all option, followed by the
	  * prepared values for FilterType, so index 0 means no filtering. Any later change re-runs the
	  * full filter across all six combos and rebuilds the table.
	  */
	 public void addFilterControl(Composite parent,String FilterLab,int FilterType) {
		 Composite filterContainer = new Composite(parent, SWT.NONE);
	     GridLayout containerLayout = new GridLayout(2, false);
	     containerLayout.marginWidth = 5;
	     containerLayout.marginHeight = 5;
	     filterContainer.setLayout(containerLayout);
	     GridData containerData = new GridData(SWT.FILL, SWT.CENTER, true, false);
	     filterContainer.setLayoutData(containerData);

	     Label label = new Label(filterContainer, SWT.NONE);
	     label.setText(FilterLab);
	     GridData labelData = new GridData(SWT.LEFT,SWT.CENTER, false, false);
	     labelData.widthHint = 80;
	     label.setLayoutData(labelData);

	     Combo filterCombo = new Combo(filterContainer,SWT.READ_ONLY);
	     GridData comboData = new GridData(SWT.FILL, SWT.CENTER, true, false);
	     comboData.minimumWidth = 100;
	     filterCombo.setLayoutData(comboData);

	     filterCombo.add(Messages.FilterAllOption);

	     // Throws if FilterComboItemMap has no list for this type, so InitFilterComboItemMap must
	     // run first.
	     List<String> filterList = FilterComboItemMap.get(FilterType);
	     for(int i=0;i<filterList.size();i++) {
	    	 filterCombo.add(filterList.get(i));
	     }
	     filterCombo.select(0);
	     filterCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateTable(ReturnMatchMCUList());
			}
	     });
	     // ReturnMatchMCUList and checkSelectCondition look up combos by this key.
	     FilterComboMap.put(FilterType, filterCombo);
	 }

	 /**
	  * Replaces all rows with the given list and clears page completion, since any earlier
	  * selection is gone. The library row is shown only when the list is non-empty and every row's
	  * type holds a comma; for rows "Standard,HAL" and "HAL" it is hidden because the second has
	  * no comma.
	  */
	 public void updateTable(List<MCUSeletorInfo> MCUSeletorInfoList) {
		 setPageComplete(false);
		 table.removeAll();
		 boolean isShowFwlibType = !MCUSeletorInfoList.isEmpty();
		 for(int i=0;i<MCUSeletorInfoList.size();i++) {
			 String []itemTexts = new String[table.getColumnCount()];
			 itemTexts[TableInfoColumn.MCU.getIndex()] = MCUSeletorInfoList.get(i).getMCUPart();
			 itemTexts[TableInfoColumn.PACKAGE.getIndex()] = MCUSeletorInfoList.get(i).getPackageType();
			 itemTexts[TableInfoColumn.CORE.getIndex()] = MCUSeletorInfoList.get(i).getCore();
			 itemTexts[TableInfoColumn.FLASH.getIndex()] = MCUSeletorInfoList.get(i).getFlashSize();
			 itemTexts[TableInfoColumn.RAM.getIndex()] = MCUSeletorInfoList.get(i).getRamSize();
			 itemTexts[TableInfoColumn.IO.getIndex()] = MCUSeletorInfoList.get(i).getIOType();
			 itemTexts[TableInfoColumn.FWLIBTYPE.getIndex()] = MCUSeletorInfoList.get(i).getFwlibType();
			 // Stored as the text "true" or "false" because table cells hold strings.
			 if(MCUSeletorInfoList.get(i).getSupportCodeGen()) {
				 itemTexts[TableInfoColumn.SupportCode.getIndex()] = "true";
			 }else {
				 itemTexts[TableInfoColumn.SupportCode.getIndex()] = "false";
			 }
			 String fwlibType = MCUSeletorInfoList.get(i).getFwlibType();
			 if(!fwlibType.contains(",")) {
				 isShowFwlibType = false;
			 }
	    	 TableItem item = new TableItem(table, SWT.NONE);
	    	 item.setText(itemTexts);
		 }
		 if(isShowFwlibType) {
			 fwlibComposite.setVisible(true);
		 }else {
			 fwlibComposite.setVisible(false);
			 fwlibCombo.select(0);
		 }
		 table.update();
	 }

	 /**
	  * Keeps each part whose series, package and core equal the chosen text, or whose combo shows
	  * the all option, and whose flash, RAM and IO pass the minimum check in checkSelectCondition.
	  * The order of the full list is kept.
	  */
	 private List<MCUSeletorInfo> ReturnMatchMCUList(){
		 List<MCUSeletorInfo> MCUList = new ArrayList<>();
		 for(int i=0;i<MCUSeletorInfoList.size();i++) {
			 String Series = FilterComboMap.get(0).getText();
			 String Package = FilterComboMap.get(1).getText();
			 String Core = FilterComboMap.get(2).getText();
			 boolean FlashSizeMatch = checkSelectCondition(MCUSeletorInfoList.get(i),3);
			 boolean RamSizeMatch = checkSelectCondition(MCUSeletorInfoList.get(i),4);
			 boolean IOMatch = checkSelectCondition(MCUSeletorInfoList.get(i),5);

			 if((Series.equals(MCUSeletorInfoList.get(i).getSeries()) || Series.equals(Messages.FilterAllOption)) &&
				 (Package.equals(MCUSeletorInfoList.get(i).getPackageType()) || Package.equals(Messages.FilterAllOption)) &&
				 (Core.equals(MCUSeletorInfoList.get(i).getCore()) || Core.equals(Messages.FilterAllOption)) && FlashSizeMatch &&
				 RamSizeMatch && IOMatch
				)
			 {
				 MCUList.add(MCUSeletorInfoList.get(i));
			 }
		 }
		 return MCUList;
	 }

	 /**
	  * Treats the numeric filters as lower bounds: the all option passes; otherwise the combo text
	  * and the part's value are parsed as integers and the part passes when its value is at least
	  * the chosen one. With flash filter 64, a part with 128 passes and one with 32 fails. An
	  * empty part value, a filter type other than 3 to 5 (left empty), or non-numeric text fails.
	  */
	 private boolean checkSelectCondition(MCUSeletorInfo MCUSeletorInfoObj,int filterType) {
		 String condition = FilterComboMap.get(filterType).getText();
		 if(condition.equals(Messages.FilterAllOption)) {
			 return true;
		 }else {
			 try {
				 int Size = Integer.parseInt(condition);
				 String tmpSizeStr = "";
				 if(filterType == 3) {
					 tmpSizeStr = MCUSeletorInfoObj.getFlashSize();
				 }else if(filterType == 4) {
					 tmpSizeStr = MCUSeletorInfoObj.getRamSize();
				 }else if(filterType == 5) {
					 tmpSizeStr = MCUSeletorInfoObj.getIOType();
				 }
				 if(tmpSizeStr.equals("")) {
					 return false;
				 }
				 int tmpSize = Integer.parseInt(tmpSizeStr);
				 if(tmpSize < Size) {
					 return false;
				 }else {
					 return true;
				 }
			 }catch(NumberFormatException e) {
				 e.printStackTrace();
				 return false;
			 }
		 }
	 }

	 /**
	  * Collects each distinct value per column from the full list in first-seen order, then sorts.
	  * Series, package and core sort as plain strings; flash, RAM and IO sort numerically, so
	  * "64", "256", "1024" come in that order rather than the string order "1024", "256", "64". If
	  * either value in a comparison is not an integer, that pair falls back to string order.
	  */
	 private void InitFilterComboItemMap() {
		 List<String> SeriesList = new ArrayList<>();
		 List<String> PackageList = new ArrayList<>();
		 List<String> CoreList = new ArrayList<>();
		 List<String> FlashList = new ArrayList<>();
		 List<String> RamList = new ArrayList<>();
		 List<String> IOList = new ArrayList<>();
		 for(int i=0;i<MCUSeletorInfoList.size();i++) {
			String Series = MCUSeletorInfoList.get(i).getSeries();
			if(!SeriesList.contains(Series)) {
				SeriesList.add(Series);
			}
			String PackageType = MCUSeletorInfoList.get(i).getPackageType();
			if(!PackageList.contains(PackageType)) {
				PackageList.add(PackageType);
			}
			String CoreType = MCUSeletorInfoList.get(i).getCore();
			if(!CoreList.contains(CoreType)) {
				CoreList.add(CoreType);
			}

			String FlashSize = MCUSeletorInfoList.get(i).getFlashSize();
			if(!FlashList.contains(FlashSize)) {
				FlashList.add(FlashSize);
			}
			String RamSize = MCUSeletorInfoList.get(i).getRamSize();
			if(!RamList.contains(RamSize)) {
				RamList.add(RamSize);
			}
			String IOType = MCUSeletorInfoList.get(i).getIOType();
			if(!IOList.contains(IOType)) {
				IOList.add(IOType);
			}
		 }

		 Collections.sort(SeriesList);
		 Collections.sort(PackageList);
		 Collections.sort(CoreList);
		 Collections.sort(FlashList, (s1, s2) -> {
			    try {
			        int num1 = Integer.parseInt(s1);
			        int num2 = Integer.parseInt(s2);
			        return Integer.compare(num1, num2);
			    } catch (NumberFormatException e) {
			        return s1.compareTo(s2);
			    }
			});
		 Collections.sort(RamList, (s1, s2) -> {
			    try {
			        int num1 = Integer.parseInt(s1);
			        int num2 = Integer.parseInt(s2);
			        return Integer.compare(num1, num2);
			    } catch (NumberFormatException e) {
			        return s1.compareTo(s2);
			    }
			});
		 Collections.sort(IOList, (s1, s2) -> {
			    try {
			        int num1 = Integer.parseInt(s1);
			        int num2 = Integer.parseInt(s2);
			        return Integer.compare(num1, num2);
			    } catch (NumberFormatException e) {
			        return s1.compareTo(s2);
			    }
			});

		 // Keys match the FilterType numbers passed to addFilterControl in createGui.
		 FilterComboItemMap.put(0, SeriesList);
		 FilterComboItemMap.put(1, PackageList);
		 FilterComboItemMap.put(2, CoreList);
		 FilterComboItemMap.put(3, FlashList);
		 FilterComboItemMap.put(4, RamList);
		 FilterComboItemMap.put(5, IOList);
	 }

	/**
	 * Loads the tree named "mcu_" plus the core type and appends one entry per new part from each
	 * supported subgroup, recording its index in MCUSeletorInfoMap. A part already seen, in this
	 * tree or from an earlier call, is not added again; the current group's library type is
	 * appended to its entry after a comma, so a part found under a Standard group and then a HAL
	 * group ends up with "Standard,HAL".
	 */
	private void InitMCUSeletorInfoList(String CoreType) {
		List<Object> McuList = new ArrayList<>();
		 List<Object> McuSubGroupList = new ArrayList<>();
		 List<Object> MCUList = new ArrayList<>();
		 String mcuType = "mcu_" + CoreType;
		 McuList = McuFactory.getGDMcuTree(mcuType);

		 // The change-log writer is opened only inside the flag check below; every later write
		 // checks BufWriter for null, so nothing is written while it stays unopened.
		 String ChangeLogPath = McuFactory.getResourcePath() + "ChangeLog.txt";
		 OutputStreamWriter fileWriter = null;
		 BufferedWriter BufWriter = null;
		 WriteChangeLog = false;
		 try {
			// When opened, the log is appended to in UTF-8 after a header line, and the flag is
			// cleared so later calls skip the header.
			if(WriteChangeLog) {
				fileWriter = new OutputStreamWriter(new FileOutputStream(ChangeLogPath,true), StandardCharsets.UTF_8);
				BufWriter = new BufferedWriter(fileWriter);
				BufWriter.newLine();
				BufWriter.write("<GD Project>");
				BufWriter.newLine();
				WriteChangeLog = false;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		 for(int i=0;i<McuList.size();i++) {
			 // Counts part names on the current log line; reset for each group.
			 int WritePartNoCount = 0;
			 Object mcuGroup = McuList.get(i);
			 McuSubGroupList = ((McuGroup)mcuGroup).getChildren();
			 String fwlibType = ((McuGroup)mcuGroup).getFwlibType();
			 for(int j=0;j<McuSubGroupList.size();j++) {
				 String Series = ((McuSubGroup) McuSubGroupList.get(j)).getName();
				 // Subgroups not marked as supported contribute no parts to the list.
				 boolean isSupportSubGroup = ((McuSubGroup) McuSubGroupList.get(j)).isSupport();
				 if(isSupportSubGroup) {
					 String Core = ((McuSubGroup) McuSubGroupList.get(j)).getCPUCore();

					 MCUList = ((McuSubGroup) McuSubGroupList.get(j)).getChildren();
					 for(int k=0;k<MCUList.size();k++) {

        				// 同一MCU型号存在不同的fwlibType类型时，将",${fwlibType}"追加到已有的MCU数据结构
        				MCUSeletorInfo mcuSeletorInfo = new MCUSeletorInfo();
						 String MCUPart = ((MCUs) MCUList.get(k)).getName();
						 if(MCUSeletorInfoMap.containsKey(MCUPart)) {
							 mcuSeletorInfo = MCUSeletorInfoList.get(MCUSeletorInfoMap.get(MCUPart));
							 mcuSeletorInfo.setFwlibType(mcuSeletorInfo.getFwlibType()+","+fwlibType);
						 }else {
				    		 String FlashSize = ((MCUs) MCUList.get(k)).getFlashSize();
				    		 String RamSize = ((MCUs) MCUList.get(k)).getRamSize();
				    		 String PackageType = ((MCUs) MCUList.get(k)).getPackageType();
				    		 String IO = ((MCUs) MCUList.get(k)).getIO();
				    		 boolean SupportCodeGen = ((McuSubGroup) McuSubGroupList.get(j)).getSupportCodeGen();
				    		mcuSeletorInfo.setMCUPart(MCUPart);
				    		mcuSeletorInfo.setSeries(Series);
				    		mcuSeletorInfo.setPackageType(PackageType);
				    		mcuSeletorInfo.setCore(Core);
				    		mcuSeletorInfo.setFlashSize(FlashSize);
				    		mcuSeletorInfo.setRamSize(RamSize);
				    		mcuSeletorInfo.setIOType(IO);
				    		mcuSeletorInfo.setFwlibType(fwlibType);
				    		mcuSeletorInfo.setSupportCodeGen(SupportCodeGen);
				    		MCUSeletorInfoList.add(mcuSeletorInfo);
				    		if(!MCUSeletorInfoMap.containsKey(MCUPart)) {
				    			MCUSeletorInfoMap.put(MCUPart, MCUSeletorInfoList.size()-1);
				    		}
				    		if(BufWriter != null) {
				    			try {
									BufWriter.write(MCUPart+" ");
									WritePartNoCount++;
									// Wraps the log after eight part names per line.
									if(WritePartNoCount >= 8) {
										BufWriter.newLine();
										WritePartNoCount = 0;
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
				    		}
			        	}
					}
				 }
			 }
			 // Ends each group's block in the log, with an extra blank line when the last line
			 // held fewer than eight names.
			 if(BufWriter != null) {
				 try {
					BufWriter.newLine();
					if(WritePartNoCount != 0) {
						BufWriter.newLine();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			 }
		 }
		 // Closing also flushes the buffered names to the file.
		 if(BufWriter != null) {
			 try {
				BufWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		 }
	}

	/**
	 * Rebuilds full details for the recorded part by walking the tree again, because list entries
	 * hold only the table columns. Needs a prior selection, since MCUCore is dereferenced. The
	 * tree is "mcu_arm" when the core text contains "cortex" in any case, else "mcu_riscv".
	 * Returns the first supported match, or an empty object when nothing matches.
	 */
	public MCUSeletorInfo getMCUSeletorInfo() {
		MCUSeletorInfo mcuSeletorInfo = new MCUSeletorInfo();
		List<Object> McuList = new ArrayList<>();
		 List<Object> McuSubGroupList = new ArrayList<>();
		 List<Object> MCUList = new ArrayList<>();
		 String mcuCoreType = "arm";
		 if(!MCUCore.toLowerCase().contains("cortex")) {
			 mcuCoreType = "riscv";
		 }
		 String mcuType = "mcu_" + mcuCoreType;
		 McuList = McuFactory.getGDMcuTree(mcuType);
		 for(int i=0;i<McuList.size();i++) {
			 Object mcuGroup = McuList.get(i);
			 McuSubGroupList = ((McuGroup) mcuGroup).getChildren();
			 for(int j=0;j<McuSubGroupList.size();j++) {
				 MCUList = ((McuSubGroup) McuSubGroupList.get(j)).getChildren();
				 for(int k=0;k<MCUList.size();k++) {
					 String MCUGroup = ((McuGroup)mcuGroup).getName();
					 String fwlibType = ((McuGroup)mcuGroup).getFwlibType();
					 String firmwareSeries = ((McuGroup)mcuGroup).getDirPath();
					 String MCUPartStr = ((MCUs) MCUList.get(k)).getName();
					 //各系列下的MCU型号不能相同
					 if(MCUPartStr.equals(MCUPart)) {
						 // isVisible is false while the library row is hidden, so only parts
						 // offering several library types are narrowed to one group. The combo
						 // text maps to "Standard" or "HAL", and groups with another library type,
						 // compared case-insensitively, are skipped; choosing HAL skips the
						 // Standard group's copy of the part.
						 if(fwlibCombo.isVisible()) {
							 MCUFwlibType = fwlibCombo.getText().toUpperCase();
							 if(MCUFwlibType.equals(Messages.FwlibTypeStandard.toUpperCase())) {
								 MCUFwlibType = "Standard";
							 }else {
								 MCUFwlibType = "HAL";
							 }

							 if(!fwlibType.toUpperCase().equals(MCUFwlibType.toUpperCase())) {
								 continue;
							 }
						 }
						 String Series = ((McuSubGroup) McuSubGroupList.get(j)).getName();
						 boolean isSupportSubGroup = ((McuSubGroup) McuSubGroupList.get(j)).isSupport();
						 // A match under an unsupported subgroup is ignored and the search
						 // continues.
						 if(isSupportSubGroup) {
							 String Core = ((McuSubGroup) McuSubGroupList.get(j)).getCPUCore();
				    		 String PerisRelationFilePath = ((McuSubGroup) McuSubGroupList.get(j)).getRelationFilePath();
				    		 String RCUPath = ((McuSubGroup) McuSubGroupList.get(j)).getRCUPath();
							 String CodeGroup = ((McuSubGroup) McuSubGroupList.get(j)).getCodeGroup();
							 boolean SupportCodeGen = ((McuSubGroup) McuSubGroupList.get(j)).getSupportCodeGen();
							 String spPeri2FuncFilePath = ((McuSubGroup) McuSubGroupList.get(j)).getSPPeri2FuncFilePath();
							 // An empty code group falls back to the group name.
							 if(CodeGroup.equals("")) {
								 CodeGroup = MCUGroup;
							 }
				    		 String FlashSize = ((MCUs) MCUList.get(k)).getFlashSize();
				    		 String RamSize = ((MCUs) MCUList.get(k)).getRamSize();
				    		 String PackageType = ((MCUs) MCUList.get(k)).getPackageType();
				    		 String IO = ((MCUs) MCUList.get(k)).getIO();
				    		 String DataSheetPath = ((MCUs) MCUList.get(k)).getDataSheetPath();
				    		 String AFIOPath = ((MCUs) MCUList.get(k)).getAFIOPath();
							 String PeriTreeFilePath = ((MCUs) MCUList.get(k)).getPerisTreeFilePath();
				    		 List<String> Symbols = ((MCUs) MCUList.get(k)).getSymbols();

			        		 mcuSeletorInfo.setFwlibType(fwlibType);
			        		 mcuSeletorInfo.setCodeGroup(CodeGroup);
			        		 mcuSeletorInfo.setMCUGroup(MCUGroup);
			        		 mcuSeletorInfo.setSeries(Series);
			        		 mcuSeletorInfo.setCore(Core);
			        		 mcuSeletorInfo.setMCUPart(MCUPart);
			        		 mcuSeletorInfo.setFlashSize(FlashSize);
			        		 mcuSeletorInfo.setPackageType(PackageType);
			        		 mcuSeletorInfo.setRamSize(RamSize);
			        		 mcuSeletorInfo.setIOType(IO);
			        		 mcuSeletorInfo.setDataSheetPath(DataSheetPath);
			        		 mcuSeletorInfo.setAFIOPath(AFIOPath);
			        		 mcuSeletorInfo.setPerisTreeFilePath(PeriTreeFilePath);
			        		 mcuSeletorInfo.setPerisRelationFilePath(PerisRelationFilePath);
			        		 mcuSeletorInfo.setRCUPath(RCUPath);
			        		 mcuSeletorInfo.setSvdPath(((MCUs) MCUList.get(k)).getSVD());
			        		 mcuSeletorInfo.setSymbols(Symbols);
			        		 mcuSeletorInfo.setSupportCodeGen(SupportCodeGen);
			        		 mcuSeletorInfo.setSPPeri2FuncFilePath(spPeri2FuncFilePath);
			        		 mcuSeletorInfo.setMcuObj((MCUs) MCUList.get(k));
			        		 mcuSeletorInfo.setDirPath(firmwareSeries);
			        		 mcuSeletorInfo.setLDParas(((MCUs) MCUList.get(k)).getLDParas());
			        		 return mcuSeletorInfo;
						 }
					 }
				 }
			 }
		 }
		 return mcuSeletorInfo;
	}

}
