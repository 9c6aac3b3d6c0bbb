/*
 * Checks the MCU catalogue that McuFactory builds per architecture key. Each catalogue is a list
 * of groups, whose children are subgroups, whose children are parts, and each part links back to
 * its parent. getSeletorInfoByPartNo takes a count and a part number. As the expectations show, it
 * returns the library type of the matching occurrence, per-core details for multi-core parts, and
 * empty info for unsupported parts. Firmware-path and file-list lookups are checked as well. The
 * trees are walked by casting list elements, so an element of another type fails with
 * ClassCastException.
 */
package com.cyralix.venustool.mcuxmlinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyralix.venustool.baseinfo.MCUSeletorInfo;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class McuFactoryTest {

	/**
	 * Searches all three levels for a part by name. An unknown name fails the test with an
	 * AssertionError that carries the name.
	 */
	private static MCUs findMcu(String mcuType, String partNo) {
		for (Object group : McuFactory.getGDMcuTree(mcuType)) {
			for (Object subGroup : ((McuGroup) group).getChildren()) {
				for (Object mcu : ((McuSubGroup) subGroup).getChildren()) {
					if (((MCUs) mcu).getName().equals(partNo)) {
						return (MCUs) mcu;
					}
				}
			}
		}
		throw new AssertionError(partNo);
	}

	@Test
	void armTreeAndSelectorInfoWithCores() {
		List<Object> groups = McuFactory.getGDMcuTree("mcu_arm");
		McuGroup f30x = (McuGroup) groups.get(0);
		McuSubGroup f303 = (McuSubGroup) f30x.getChildren().get(0);
		assertEquals("GD32F30x", f30x.getName());
		assertEquals("cortex-m4", f303.getCPUCore());
		assertEquals("GD32F303RCT6", ((MCUs) f303.getChildren().get(0)).getName());
		// A part keeps a reference to its subgroup, and that reference must equal the very
		// subgroup object taken from the tree.
		assertEquals(f303, ((MCUs) f303.getChildren().get(0)).getParent());

		// For a two-core part, the selector info's own core is the first core. The per-core
		// details sit in the subgroup core map, while the plain core map stays empty.
		MCUSeletorInfo dualCore = McuFactory.getSeletorInfoByPartNo(1, "GD32H7DCZIT6");
		assertEquals("cortex-m7", dualCore.getCore());
		assertTrue(dualCore.getCoreInfoMap().isEmpty());
		// List.copyOf over the key set keeps the iteration order, so this also checks that the map
		// holds the cores in declared order.
		assertEquals(List.of("cortex-m7", "cortex-m4"), List.copyOf(dualCore.getMCUSubGroupCoreInfoMap().keySet()));
		CoreInfo cm4 = dualCore.getMCUSubGroupCoreInfoMap().get("cortex-m4");
		assertEquals("1", cm4.getCoreIndex());
		assertEquals("gd32h7xx_cm4.ld", cm4.getLdFile());
		// The second core's exclusions name the first core's source file and include folder, so
		// each core's build leaves out the other core's files.
		assertEquals(List.of("gd32h7xx_cm7.c", "cm7"), cm4.getExcludeResource());
	}

	@Test
	void selectorInfoCountsPartsAcrossGroupsAndSkipsUnsupportedOnes() {
		// The first argument selects which occurrence of the part number to use across groups.
		// Here 1 gives the Standard library and 2 gives HAL for the same part.
		assertEquals("Standard", McuFactory.getSeletorInfoByPartNo(1, "GD32F303RCT6").getFwlibType());
		assertEquals("HAL", McuFactory.getSeletorInfoByPartNo(2, "GD32F303RCT6").getFwlibType());
		assertEquals("riscv-bumblebee", McuFactory.getSeletorInfoByPartNo(1, "GD32VF103C8T6").getCore());
		// A part in an unsupported subgroup yields an info object with a null part and an empty
		// core map, not a null result.
		MCUSeletorInfo unsupported = McuFactory.getSeletorInfoByPartNo(1, "GD32F305RCT6");
		assertEquals(null, unsupported.getMCUPart());
		assertTrue(unsupported.getMCUSubGroupCoreInfoMap().isEmpty());

		// getGDMcuTree keeps unsupported subgroups, two of them here, while every subgroup from
		// getHandlerMcuTree must report isSupport.
		assertEquals(2, ((McuGroup) McuFactory.getGDMcuTree("mcu_arm").get(0)).getChildren().size());
		for (Object group : McuFactory.getHandlerMcuTree("mcu_arm")) {
			for (Object subGroup : ((McuGroup) group).getChildren()) {
				assertTrue(((McuSubGroup) subGroup).isSupport(), ((McuSubGroup) subGroup).getName());
			}
		}
	}

	@Test
	void firmwarePathIsTheFolderOfTheNamedGroup() {
		// The resource path ends in the separator, so callers append folder names directly, as the
		// expected firmware paths do.
		String resources = McuFactory.getResourcePath();
		assertTrue(resources.endsWith(File.separator));
		// The firmware folder is chosen from the template name and the chip group name. A group
		// name ending in _hal maps to the HAL folder of the same series.
		assertEquals(resources + "GD32F30x_Standard" + File.separator,
				McuFactory.getFirmwarePath("GD32 ARM C Project", "gd32f30x"));
		assertEquals(resources + "GD32F30x_HAL" + File.separator,
				McuFactory.getFirmwarePath("GD32 ARM C Project", "gd32f30x_hal"));
		assertEquals(resources + "GD32VF103" + File.separator,
				McuFactory.getFirmwarePath("GD32 RISC-V C Project", "gd32vf103"));
	}

	@Test
	void fileListsAreTheMcusElseTheSubgroups() {
		// Two parts of one subgroup get different openocd files, so one of them is expected to
		// have its own list while the other falls back to the shared one. The ld list is the same
		// for both.
		assertEquals(List.of("gd32f303cb.cfg"), McuFactory.getFileParaList("openocd", findMcu("mcu_arm", "GD32F303CBT6")));
		assertEquals(List.of("gd32f30x.cfg"), McuFactory.getFileParaList("openocd", findMcu("mcu_arm", "GD32F303RCT6")));
		assertEquals(List.of("gd32f30x_flash.ld"), McuFactory.getFileParaList("ld", findMcu("mcu_arm", "GD32F303CBT6")));
	}
}
