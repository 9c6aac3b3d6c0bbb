package com.cyralix.gdconfig.ui.utils;

import com.cyralix.gdconfig.ui.access.SerializeAccess_Template;
import com.cyralix.venustool.GlobalSelectInfo;
import com.cyralix.venustool.GlobalVariables;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public class ProjectConfigUtil {

	/** Forgets the MCU of the project configured before. */
	public static void ClearAllGlobalVars() {
		GlobalVariables.getInstance().McuSeletorInfo = null;
	}

	/**
	 * Sets the MCU of project GlobalVariables.ProjectName: a new project's is the selection, another's is read from
	 * its .gdc file. Runs in a progress thread: no SWT calls.
	 */
	public static void InitAllGlobalVars() {
		GlobalVariables globalVariables = GlobalVariables.getInstance();
		// A new project takes the current selection. An existing one reads its .gdc file and also
		// puts the result into GlobalSelectInfo, so both singletons hold the same object.
		if (globalVariables.isInitProject) {
			globalVariables.McuSeletorInfo = GlobalSelectInfo.getInstance().getMcuSeletorInfo();
		} else {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(globalVariables.ProjectName);
			// The project must exist in the workspace; otherwise getLocation() is null.
			File gdcFile = new File(project.getLocation().toFile(), globalVariables.ProjectName + ".gdc");
			globalVariables.McuSeletorInfo = SerializeAccess_Template.SerializeLoad(gdcFile);
			GlobalSelectInfo.getInstance().setMcuSeletorInfo(globalVariables.McuSeletorInfo);
		}
	}
}
