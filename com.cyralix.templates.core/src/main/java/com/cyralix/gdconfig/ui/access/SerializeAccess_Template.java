/*
 * Saves and loads the MCU part, series, core, package type and firmware library type as Java
 * Properties XML, in a file named after the project inside the project folder. SerializeSave takes
 * these from the shared GlobalVariables selection; SerializeLoad builds a new MCUSeletorInfo
 * holding only those five fields.
 */
package com.cyralix.gdconfig.ui.access;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.eclipse.core.resources.IProject;

/**
 * The project's configuration file, &lt;project&gt;.gdc: a small XML of the MCU it is configured for.
 */
public class SerializeAccess_Template {

	/** Saves the configured MCU into the project's .gdc file. */
	public static void SerializeSave(IProject project) {
		MCUSeletorInfo mcuSeletorInfo = GlobalVariables.getInstance().McuSeletorInfo;
		Properties gdc = new Properties();
		// Properties is a Hashtable and rejects null values, so all five fields must be set before
		// saving.
		gdc.setProperty("MCUPart", mcuSeletorInfo.getMCUPart());
		gdc.setProperty("Series", mcuSeletorInfo.getSeries());
		gdc.setProperty("Core", mcuSeletorInfo.getCore());
		gdc.setProperty("PackageType", mcuSeletorInfo.getPackageType());
		gdc.setProperty("FwlibType", mcuSeletorInfo.getFwlibType());
		File gdcFile = new File(project.getLocation().toFile(), project.getName() + ".gdc");
		// FileOutputStream replaces any earlier file; a failure is logged and the caller is not
		// told.
		try (OutputStream out = new FileOutputStream(gdcFile)) {
			gdc.storeToXML(out, "GD32 configuration");
		} catch (IOException e) {
			LogManager.getInstance().logThrowable(e);
		}
	}

	/** Reads the MCU that a .gdc file records. */
	public static MCUSeletorInfo SerializeLoad(File gdcFile) {
		Properties gdc = new Properties();
		try (InputStream in = new FileInputStream(gdcFile)) {
			gdc.loadFromXML(in);
		} catch (IOException e) {
			// Unlike saving, a load failure is rethrown unchecked, so callers must handle a
			// missing or malformed file.
			throw new UncheckedIOException(e);
		}
		MCUSeletorInfo mcuSeletorInfo = new MCUSeletorInfo();
		// Keys absent from the file leave the matching fields null.
		mcuSeletorInfo.setMCUPart(gdc.getProperty("MCUPart"));
		mcuSeletorInfo.setSeries(gdc.getProperty("Series"));
		mcuSeletorInfo.setCore(gdc.getProperty("Core"));
		mcuSeletorInfo.setPackageType(gdc.getProperty("PackageType"));
		mcuSeletorInfo.setFwlibType(gdc.getProperty("FwlibType"));
		return mcuSeletorInfo;
	}
}
