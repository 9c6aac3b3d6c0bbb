package com.cyralix.templates.target.gdconfigui;

import com.cyralix.venustool.baseinfo.MCUSeletorInfo;
import com.cyralix.venustool.mcuxmlinfo.MCUs;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;
import com.cyralix.venustool.mcuxmlinfo.McuGroup;
import com.cyralix.venustool.mcuxmlinfo.McuSubGroup;

import java.awt.Dimension;
import java.awt.Toolkit;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.xml.sax.SAXException;

public class GDProjectSelectorMCUPage extends WizardPage {
	private Table table = null;
	private List<MCUSeletorInfo> MCUSeletorInfoList;

	public static Map<Integer, Combo> FilterComboMap;

	public static Map<Integer, List<String>> FilterComboItemMap;

	private String MCUPart;
	public final int MCU = 0;
	public final int SERIES = 1;
	public final int PACKAGE = 2;
	public final int CORE = 3;
	public final int FLASH = 4;
	public final int RAM = 5;
	public final int IO = 6;

	public static boolean WriteChangeLog = true;

	public GDProjectSelectorMCUPage() {
		super("New GD Project");
		setTitle("New GD Project");
		setDescription("Please select the target");
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);

		MCUSeletorInfoList = new ArrayList<MCUSeletorInfo>();
		FilterComboMap = new HashMap<Integer, Combo>();
		FilterComboItemMap = new HashMap<Integer, List<String>>();

		InitMCUSeletorInfoList("arm");
		InitMCUSeletorInfoList("riscv");
		InitFilterComboItemMap();

		try {
			createGui(container);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
		}
	}

	private void createGui(Composite parent)
			throws ParserConfigurationException, SAXException, IOException {

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dimension = toolkit.getScreenSize();

		int width = (dimension.width) / 2;
		int height = (dimension.height) * 2 / 3;

		int filterControlWidth = (width) / 4;
		int startX = filterControlWidth / 4;
		int filterControlHeight = (height) / 12;
		int startY = filterControlHeight / 6;
		addFilterControl(parent, "Series:", SERIES, startX / 2, startY, filterControlWidth, filterControlHeight);
		addFilterControl(parent, "Package:", PACKAGE, startX * 3 / 2 + filterControlWidth, startY,
				filterControlWidth, filterControlHeight);
		addFilterControl(parent, "Core:", CORE, startX * 5 / 2 + filterControlWidth * 2, startY, filterControlWidth,
				filterControlHeight);
		addFilterControl(parent, "Flash >= ", FLASH, startX / 2, startY * 2 + filterControlHeight, filterControlWidth,
				filterControlHeight);
		addFilterControl(parent, "RAM >= ", RAM, startX * 3 / 2 + filterControlWidth,
				startY * 2 + filterControlHeight, filterControlWidth, filterControlHeight);
		addFilterControl(parent, "IO >= ", IO, startX * 5 / 2 + filterControlWidth * 2,
				startY * 2 + filterControlHeight, filterControlWidth, filterControlHeight);

		startY = startY * 3 + filterControlHeight * 2;

		table = new Table(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 8;
		table.setLayoutData(gd);
		table.setBounds(startX / 2, startY, width - startX / 2, height / 4 * 3 - filterControlHeight / 3);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Spacer to the right of the table
		Composite tableRightComposite = new Composite(parent, SWT.NONE);
		tableRightComposite.setBounds(width, startY, startX / 2, filterControlHeight);

		String[] tableHeader = new String[] { "  MCU", "  Series", "  Package", "  Core", "  Flash", "  Ram",
				"  IO", "Support Code Gen" };
		int cellWidth = (width - startX / 2) / 13;
		// Index 0 == MCU; Index 1 == Series; Index 2 == Package; Index 3 == Core;
		// Index 4 == Flash; Index 5 == Ram; Index 6 == IO; index 7
		// SupportCodeGenerator.
		int[] Headerlength = new int[] { cellWidth * 2, cellWidth * 2, cellWidth * 2, cellWidth * 2, cellWidth,
				cellWidth, cellWidth, cellWidth * 2 };

		for (int i = 0; i < tableHeader.length; i++) {
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setText(tableHeader[i]);
			tableColumn.setWidth(Headerlength[i]);
			tableColumn.setMoveable(true);
		}

		table.setHeaderBackground(new Color(null, 210, 210, 210));
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int total = table.getItemCount();
				for (int i = 0; i < total; i++) {
					TableItem item = table.getItem(i);
					if (table.isSelected(i)) {
						MCUPart = item.getText();
						setPageComplete(true);
					}
				}
			}
		});

		updateTable(MCUSeletorInfoList);
	}

	public void addFilterControl(Composite parent, String FilterLab, int FilterType, int x, int y, int width,
			int height) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(FilterLab);
		label.setVisible(true);
		label.setBounds(x, y, (width) / 5 * 2, height);

		Combo filterCombo = new Combo(parent, SWT.NONE);
		filterCombo.setBounds(x + (width) / 5 * 2, y, (width) / 5 * 3, height);

		filterCombo.add("ALL");

		List<String> filterList = FilterComboItemMap.get(FilterType);
		for (int i = 0; i < filterList.size(); i++) {
			filterCombo.add(filterList.get(i));
		}
		filterCombo.select(0);

		filterCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				List<MCUSeletorInfo> MCUList = new ArrayList<MCUSeletorInfo>();
				MCUList.addAll(ReturnMatchMCUList());
				updateTable(MCUList);
			}
		});

		FilterComboMap.put(FilterType, filterCombo);
	}

	public void updateTable(List<MCUSeletorInfo> MCUSeletorInfoList) {
		setPageComplete(false);
		table.removeAll();
		for (int i = 0; i < MCUSeletorInfoList.size(); i++) {
			String[] test = new String[table.getColumnCount()];
			test[0] = MCUSeletorInfoList.get(i).getMCUPart();
			test[1] = MCUSeletorInfoList.get(i).getSeries();
			test[2] = MCUSeletorInfoList.get(i).getPackageType();
			test[3] = MCUSeletorInfoList.get(i).getCore();
			test[4] = MCUSeletorInfoList.get(i).getFlashSize();
			test[5] = MCUSeletorInfoList.get(i).getRamSize();
			test[6] = MCUSeletorInfoList.get(i).getIOType();
			if (MCUSeletorInfoList.get(i).getSupportCodeGen()) {
				test[7] = "true";
			} else {
				test[7] = "false";
			}

			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(test);
		}
		table.update();
	}

	private List<MCUSeletorInfo> ReturnMatchMCUList() {
		List<MCUSeletorInfo> MCUList = new ArrayList<MCUSeletorInfo>();
		for (int i = 0; i < MCUSeletorInfoList.size(); i++) {
			String Series = FilterComboMap.get(SERIES).getText();
			String Package = FilterComboMap.get(PACKAGE).getText();
			String Core = FilterComboMap.get(CORE).getText();
			boolean FlashSizeMatch = checkSelectCondition(MCUSeletorInfoList.get(i), FLASH);
			boolean RamSizeMatch = checkSelectCondition(MCUSeletorInfoList.get(i), RAM);
			boolean IOMatch = checkSelectCondition(MCUSeletorInfoList.get(i), IO);

			if ((Series.equals(MCUSeletorInfoList.get(i).getSeries()) || Series.equals("ALL"))
					&& (Package.equals(MCUSeletorInfoList.get(i).getPackageType()) || Package.equals("ALL"))
					&& (Core.equals(MCUSeletorInfoList.get(i).getCore()) || Core.equals("ALL")) && FlashSizeMatch
					&& RamSizeMatch && IOMatch) {
				MCUList.add(MCUSeletorInfoList.get(i));
			}
		}
		return MCUList;
	}

	private boolean checkSelectCondition(MCUSeletorInfo MCUSeletorInfoObj, int filterType) {
		String condition = FilterComboMap.get(filterType).getText();
		if (condition.equals("ALL")) {
			return true;
		} else {
			try {
				int Size = Integer.parseInt(condition);
				String tmpSizeStr = "";
				if (filterType == FLASH) {
					tmpSizeStr = MCUSeletorInfoObj.getFlashSize();
				} else if (filterType == RAM) {
					tmpSizeStr = MCUSeletorInfoObj.getRamSize();
				} else if (filterType == IO) {
					tmpSizeStr = MCUSeletorInfoObj.getIOType();
				}
				if(tmpSizeStr.equals("")){
					return false;
				}
				int tmpSize = Integer.parseInt(tmpSizeStr);
				if (tmpSize < Size) {
					return false;
				} else {
					return true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	private void InitFilterComboItemMap() {
		List<String> SeriesList = new ArrayList<String>();
		List<String> PackageList = new ArrayList<String>();
		List<String> CoreList = new ArrayList<String>();
		List<String> FlashList = new ArrayList<String>();
		List<String> RamList = new ArrayList<String>();
		List<String> IOList = new ArrayList<String>();
		for (int i = 0; i < MCUSeletorInfoList.size(); i++) {
			String Series = MCUSeletorInfoList.get(i).getSeries();
			if (!SeriesList.contains(Series)) {
				SeriesList.add(Series);
			}
			String PackageType = MCUSeletorInfoList.get(i).getPackageType();
			if (!PackageList.contains(PackageType)) {
				PackageList.add(PackageType);
			}
			String CoreType = MCUSeletorInfoList.get(i).getCore();
			if (!CoreList.contains(CoreType)) {
				CoreList.add(CoreType);
			}
			String FlashSize = MCUSeletorInfoList.get(i).getFlashSize();
			if (!FlashList.contains(FlashSize)) {
				FlashList.add(FlashSize);
			}
			String RamSize = MCUSeletorInfoList.get(i).getRamSize();
			if (!RamList.contains(RamSize)) {
				RamList.add(RamSize);
			}
			String IOType = MCUSeletorInfoList.get(i).getIOType();
			if (!IOList.contains(IOType)) {
				IOList.add(IOType);
			}
		}
		Collections.sort(SeriesList);
		Collections.sort(PackageList);
		Collections.sort(CoreList);

		FilterComboItemMap.put(SERIES, SeriesList);
		FilterComboItemMap.put(PACKAGE, PackageList);
		FilterComboItemMap.put(CORE, CoreList);
		FilterComboItemMap.put(FLASH, FlashList);
		FilterComboItemMap.put(RAM, RamList);
		FilterComboItemMap.put(IO, IOList);
	}
	
	private void InitMCUSeletorInfoList(String CoreType) {

		List<Object> McuList = new ArrayList<Object>();
		String mcuType = "mcu_" + CoreType;

		McuList = McuFactory.getGDMcuTree(mcuType);

		String ChangeLogPath = McuFactory.getResourcePath() + "ChangeLog.txt";
		BufferedWriter bufferedWriter = null;
		WriteChangeLog = false;
		try {
			if (WriteChangeLog) {
				OutputStreamWriter fileWriter = new OutputStreamWriter(new FileOutputStream(ChangeLogPath, true),
						StandardCharsets.UTF_8);
				bufferedWriter = new BufferedWriter(fileWriter);
				bufferedWriter.newLine();
				bufferedWriter.write("<GD Project>");
				bufferedWriter.newLine();
				WriteChangeLog = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < McuList.size(); i++) {
			int WritePartNoCount = 0;
			Object mcuGroup = McuList.get(i);
			List<Object> mcuSubGroup = ((McuGroup) mcuGroup).getChildren();
			String MCUGroup = ((McuGroup) mcuGroup).getName();
			String fwlibType = ((McuGroup) mcuGroup).getFwlibType();
			for (int j = 0; j < mcuSubGroup.size(); j++) {
				String Series = ((McuSubGroup) mcuSubGroup.get(j)).getName();
				boolean isSupportSubGroup = ((McuSubGroup) mcuSubGroup.get(j)).isSupport();
				if (isSupportSubGroup) {
					String Core = ((McuSubGroup) mcuSubGroup.get(j)).getCPUCore();
					String PerisRelationFilePath = ((McuSubGroup) mcuSubGroup.get(j)).getRelationFilePath();
					String RCUPath = ((McuSubGroup) mcuSubGroup.get(j)).getRCUPath();
					String CodeGroup = ((McuSubGroup) mcuSubGroup.get(j)).getCodeGroup();
					boolean SupportCodeGen = ((McuSubGroup) mcuSubGroup.get(j)).getSupportCodeGen();
					String spPeri2FuncFilePath = ((McuSubGroup) mcuSubGroup.get(j)).getSPPeri2FuncFilePath();
					if(CodeGroup.equals("")){
						CodeGroup = MCUGroup;
					}
					List<Object> MCUList = ((McuSubGroup) mcuSubGroup.get(j)).getChildren();
					for (int k = 0; k < MCUList.size(); k++) {
						MCUSeletorInfo mcuSeletorInfo = new MCUSeletorInfo();
						String MCUPart = ((MCUs) MCUList.get(k)).getName();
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

						MCUSeletorInfoList.add(mcuSeletorInfo);

						if (bufferedWriter != null) {
							try {
								bufferedWriter.write(MCUPart + " ");
								WritePartNoCount++;
								if (WritePartNoCount >= 8) {
									bufferedWriter.newLine();
									WritePartNoCount = 0;
								}

							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			if (bufferedWriter != null) {
				try {
					bufferedWriter.newLine();
					if (WritePartNoCount != 0) {
						bufferedWriter.newLine();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (bufferedWriter != null) {
			try {
				bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public MCUSeletorInfo getMCUSeletorInfo() {
		MCUSeletorInfo mcuSeletorInfo = new MCUSeletorInfo();
		for (int i = 0; i < MCUSeletorInfoList.size(); i++) {
			if (MCUPart.equals(MCUSeletorInfoList.get(i).getMCUPart())) {
				return MCUSeletorInfoList.get(i);
			}
		}
		return mcuSeletorInfo;
	}
}
