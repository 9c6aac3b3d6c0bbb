/*
 * Checks the name-to-value map the target settings page hands to the project template for a
 * selected part and code location, and that the page's completeness follows its tree selection.
 * targetPageData takes, in order, the template type, the code location, then the family, series
 * and part names that form the tree path. In the RAM cases, the code occupies the start of RAM and
 * the data region follows it, so both lengths and origins shift with the part.
 */
package com.cyralix.templates.target.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

import com.cyralix.templates.target.HostAccess;

class WizardPageTargetSettingsTest {

	@Test
	void pageDataOfTheSelectedPartForFlashAndRamCodeLocation() {
		// In the FLASH case, code origin and length describe flash, and the RAM region starts at
		// its own base.
		Map<String, String> flash = HostAccess.targetPageData("arm", "FLASH", "GD32F30x", "GD32F303", "GD32F303RCT6");
		assertEquals("GD32F303RCT6", flash.get("chipPartNo"));
		assertEquals("gd32f30x", flash.get("chipGroupName"));
		assertEquals("cortex-m4", flash.get("MCUCore"));
		assertEquals("true", flash.get("checkFPU"));
		assertEquals("0x2000c000", flash.get("estack"));
		assertEquals("0x08000000", flash.get("flashOrigin"));
		assertEquals("256", flash.get("flashLength"));
		assertEquals("0x20000000", flash.get("ramOrigin"));
		assertEquals("48", flash.get("ramLength"));
		assertEquals("gd32f30x_flash.ld", flash.get("ldFile"));
		assertEquals("GCC", flash.get("srcFolder"));
		assertEquals("Examples", flash.get("excludeFileAndFolder"));

		// With RAM as the code location, flashOrigin equals the RAM base, and ramOrigin sits right
		// after the code: 0x20006000 - 0x20000000 = 0x6000 = 24 KiB, the flashLength.
		Map<String, String> ram = HostAccess.targetPageData("arm", "RAM", "GD32F30x", "GD32F303", "GD32F303CBT6");
		assertEquals("RAM", ram.get("codeLocation"));
		assertEquals("0x20000000", ram.get("flashOrigin"));
		assertEquals("24", ram.get("flashLength"));
		assertEquals("0x20006000", ram.get("ramOrigin"));
		assertEquals("8", ram.get("ramLength"));
		assertEquals("2", ram.get("MinStackSize"));
		assertEquals("0x2000c000", ram.get("estack"));
	}

	@Test
	void ramExecutionLayoutFollowsTheFlashCodeOfThePartNumber() {
		// Part numbers that differ only in the flash-size letter give different code lengths in
		// RAM execution, 15 versus 24.
		assertEquals("15", HostAccess.targetPageData("riscv", "RAM", "GD32VF103", "GD32VF103", "GD32VF103C8T6")
				.get("flashLength"));
		assertEquals("24", HostAccess.targetPageData("riscv", "RAM", "GD32VF103", "GD32VF103", "GD32VF103CBT6")
				.get("flashLength"));
		// The data origin again follows the code: 0x3C00 = 15360 = 15 KiB past 0x20000000.
		assertEquals("0x20003C00", HostAccess.targetPageData("arm", "RAM", "GD32E23x", "GD32E230", "GD32E230C8T6")
				.get("ramOrigin"));
		Map<String, String> noCode = HostAccess.targetPageData("arm", "RAM", "GD32F30x", "GD32F303", "GD32F303RCT6");
		// For this part, the code region is 4 KiB, and the data origin is 0x1000 = 4 KiB past the
		// RAM base.
		assertEquals("4", noCode.get("flashLength"));
		assertEquals("0x20001000", noCode.get("ramOrigin"));
	}

	@Test
	void linkerRamAndMemoryRegionsOfAPartThatHasThem() {
		// This part also yields ITCM keys, and its RAM starts at a different base than the other
		// parts.
		Map<String, String> dualCore = HostAccess.targetPageData("arm", "FLASH", "GD32H7xx", "GD32H7DC", "GD32H7DCZIT6");
		assertEquals("0x24000000", dualCore.get("ramOrigin"));
		assertEquals("512", dualCore.get("ramLength"));
		assertEquals("0x00000000", dualCore.get("itcmOrigin"));
		assertEquals("64", dualCore.get("itcmLength"));
		assertEquals("false", dualCore.get("checkFPU"));
	}

	@Test
	void anEmptySelectionLeavesThePageIncomplete() {
		WizardPageTargetSettings page = new WizardPageTargetSettings("arm");
		Wizard wizard = HostAccess.openTargetPage(page);
		Tree tree = HostAccess.find(page.getControl(), Tree.class, 0);
		// Choosing a leaf of the tree fills the page data, so the page becomes complete.
		HostAccess.select(tree, "GD32F30x", "GD32F303", "GD32F303RCT6");
		assertTrue(page.isPageComplete());
		tree.deselectAll();
		// deselectAll raises no SWT event by itself, so the listener is fired by hand for the page
		// to see the empty selection.
		tree.notifyListeners(SWT.Selection, new Event());
		assertFalse(page.isPageComplete());
		((WizardDialog) wizard.getContainer()).close();
	}
}
