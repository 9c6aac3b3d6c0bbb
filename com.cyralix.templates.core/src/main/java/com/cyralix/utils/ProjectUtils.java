package com.cyralix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

public class ProjectUtils {

	public static List<IConfiguration> getConfigurationsListForProject(IProject project) {
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo == null) {
			// No build info gives an empty, modifiable list. Otherwise the list is fixed-size and
			// backed by the configurations array.
			return new ArrayList<IConfiguration>();
		}
		return Arrays.asList(buildInfo.getManagedProject().getConfigurations());
	}

	public static String[] ArrayListToList(ArrayList<String> list) {
		return list.toArray(new String[0]);
	}

	/** Splits a comma separated list. */
	public static String[] StringToList(String str) {
		// Parts are not trimmed and trailing empty parts are dropped. "a,b," gives {"a", "b"}, and
		// "" gives {""}.
		return str.split(",");
	}

	/** Joins the list with commas. */
	public static String ArrayListToString(ArrayList<String> list) {
		return String.join(",", list);
	}

	/** The symbols every GD project defines. */
	public static ArrayList<String> getAddSymbols() {
		ArrayList<String> addSymbols = new ArrayList<String>();
		addSymbols.add("GD_ECLIPSE_GCC");
		addSymbols.add("USE_STDPERIPH_DRIVER");
		return addSymbols;
	}

	/**
	 * Finds the file or folder named name in the project.
	 * 
	 * @return the folder that holds it, relative to the project and ending in "/"; "" at the project root or when
	 *         there is none
	 */
	public static String findFileFolder(String projectLocation, String name) {
		Path root = new File(projectLocation).toPath();
		try (Stream<Path> paths = Files.walk(root)) {
			// skip(1) drops the root itself, so a project folder with that name never matches.
			// Among several matches the first in walk order wins. A match at .../src/inc/x.h gives
			// "src/inc/".
			Optional<Path> found = paths.skip(1).filter(path -> path.getFileName().toString().equals(name)).findFirst();
			if (found.isEmpty() || found.get().getParent().equals(root)) {
				return "";
			}
			return root.relativize(found.get().getParent()).toString().replace(File.separatorChar, '/') + "/";
		} catch (IOException e) {
			return "";
		}
	}
}
