/*
 * Copies firmware folders from an MCU firmware tree into a newly created workspace project, as one
 * step of a CDT project template. process reads the project name and a table of folder rows from
 * its arguments, and reads the exclusion and flattening lists from the template's value store. It
 * then calls copyDir once per row. copyDir walks the source tree recursively and passes each file
 * to copyFile, which applies the extension filter that HandlerPostfixs set for the current row.
 * The filter and both lists are static fields, so every instance shares them and each call to
 * process overwrites them.
 */
package com.cyralix.templates.core;

import com.cyralix.venustool.mcuxmlinfo.McuFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.core.templateengine.process.ProcessRunner;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class ProjectCopyFolder extends ProcessRunner {



	private URL sourceURL;
	/**
	 * Extensions allowed for the current folder row, without the dot and compared ignoring case;
	 * an empty list means copyFile copies every file.
	 */
	private static ArrayList<String> Postfixs = new ArrayList<String>();
	private static String ChipGroupName = "";
	/**
	 * Directory names whose own level is dropped from the target path, so their contents land
	 * directly in the parent target folder.
	 */
	private static ArrayList<String> srcFolders = new ArrayList<String>();
	/**
	 * Names of files or directories skipped at any depth; each is matched against the bare entry
	 * name, not against a path.
	 */
	private static ArrayList<String> excludeFileAndFolders = new ArrayList<String>();

	public static void copyFile(String oldPath, String newPath) throws IOException {

		/** 如果指定了文件后缀名，则只复制指定后缀名的文件（开始） */
		if (Postfixs.size() > 0) {
			// The extension is the text after the last dot anywhere in the path, so "startup.S"
			// gives "S", which matches "s" ignoring case; a path with no dot at all yields the
			// whole path.
			String Postfix = oldPath.substring(oldPath.lastIndexOf(".") + 1, oldPath.length());
			if (Postfixs.stream().noneMatch(Postfix::equalsIgnoreCase)) {
				return;
			}
		}
		/** 如果指定了文件后缀名，则只复制指定后缀名的文件（结束） */

		File oldFile = new File(oldPath);
		File file = new File(newPath);
		try (FileInputStream in = new FileInputStream(oldFile);
				FileOutputStream out = new FileOutputStream(file)) {
			// Copies in 2 MiB chunks, writing only the readByte bytes actually read;
			// try-with-resources closes both streams even if a read or write fails.
			byte[] buffer = new byte[1024 * 1024 * 2];
			int readByte = 0;
			while ((readByte = in.read(buffer)) != -1) {
				out.write(buffer, 0, readByte);
			}
		}

		return;

	}

	private static String HandlerPath(String Path) {
		String FileName = Path;
		if (FileName.toLowerCase().contains(ChipGroupName)) {
			FileName = FileName.substring(0, FileName.toLowerCase().indexOf(ChipGroupName)) + ChipGroupName
					+ FileName.substring(FileName.toLowerCase().indexOf(ChipGroupName) + ChipGroupName.length());
		}
		return FileName;
	}

	public static void copyDir(String sourcePath, String newPath) throws IOException {

		File file = new File(sourcePath);
		// list() returns null when the source is not a directory or cannot be read, and nothing is
		// copied for that path.
		String[] filePath = file.list();
		if (filePath == null)
			return;

		// Target directories are created on demand, including missing parents, so empty source
		// directories still appear in the target.
		if (!(new File(newPath)).exists()) {
			(new File(newPath)).mkdirs();
		}

		for (int i = 0; i < filePath.length; i++) {

			if (excludeFileAndFolders.contains(filePath[i]))
				continue;

			if ((new File(sourcePath + File.separator + filePath[i])).isDirectory()) {
				/** 判断是否是需要忽略目录层级 （开始） */
				String HandlerPath = filePath[i];

				// Example: with srcFolder "src", source/a/src/main.c is copied to target/a/main.c;
				// newPath then ends in a separator, which java.io.File drops, so it names the same
				// folder.
				if (srcFolders.contains(HandlerPath))
					HandlerPath = "";
				copyDir(sourcePath + File.separator + filePath[i], newPath + File.separator + HandlerPath);
				/** 判断是否是需要忽略目录层级 （结束） */
			}

			// Checked separately from isDirectory, so an entry that is neither a file nor a
			// directory is skipped.
			if ((new File(sourcePath + File.separator + filePath[i])).isFile()) {
				copyFile(sourcePath + File.separator + filePath[i], newPath + File.separator + filePath[i]);
			}
		}

	}

	@Override
	public void process(TemplateCore template, ProcessArgument[] args, String processId, IProgressMonitor monitor)
			throws ProcessFailureException {

		// Clears any filter left by an earlier run before anything else; each folder row resets it
		// again through HandlerPostfixs.
		Postfixs.clear();
		ChipGroupName = template.getValueStore().get("chipGroupName");

		IProject projectHandle = null;
		ProcessArgument[][] folders = null;

		for (ProcessArgument arg : args) {
			String argName = arg.getName();
			// Unrecognised argument names, including "condition", are ignored.
			if (argName.equals("projectName")) {
				projectHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(arg.getSimpleValue());
			} else if (argName.equals("folders")) {
				folders = arg.getComplexArrayValue();
			} else if (argName.equals("condition")) {
				// 忽略
			}
		}

		if (projectHandle == null) {
			throw new ProcessFailureException(getProcessMessage(processId, IStatus.ERROR, "projectName not specified"));
		}

		if (folders == null) {
			throw new ProcessFailureException(getProcessMessage(processId, IStatus.ERROR, "No folders"));
		}

		/** 获取忽略文件和文件夹（开始） */
		excludeFileAndFolders = HandlerMultiFolderList(template.getValueStore().get("excludeFileAndFolder"));

		/** 获取忽略文件目录进行裁剪参数 （开始） */
		srcFolders = HandlerMultiFolderList(template.getValueStore().get("srcFolder"));

		for (ProcessArgument[] folder : folders) {
			// The firmware root is looked up for each row from the template label and chip group;
			// folder[0] is appended to it by plain string concatenation, with no separator
			// inserted.
			String SourcePath = McuFactory.getFirmwarePath(template.getLabel(), ChipGroupName);
			
			String folderSourcePath = folder[0].getSimpleValue();
			String folderTargetPath = folder[1].getSimpleValue();
			String pattern = folder[2].getSimpleValue().trim();
			// Must run before copyDir, because copyFile reads the filter from the shared static
			// list.
			HandlerPostfixs(pattern);

			folder[3].getSimpleValue().equals("true");

			try {

				SourcePath = SourcePath + folderSourcePath;
				String targetPath = "";
				// An empty target path copies into the project root; otherwise files go to that
				// project folder's file-system location.
				if (folderTargetPath.length() > 0) {
					IFolder iFolder = projectHandle.getFolder(folderTargetPath);
					// 通过 getLocation 方法 获取物理路径;
					targetPath = iFolder.getLocation().toOSString();
				} else {
					targetPath = projectHandle.getLocation().toOSString();
				}

				// 拷贝
				copyDir(SourcePath, targetPath);

			} catch (IOException e) {
				// The first I/O failure stops the remaining rows and is reported as a template
				// process failure that carries the exception message.
				throw new ProcessFailureException(getProcessMessage(processId, IStatus.ERROR, e.getMessage()));
			}
		}

	}

	/* 处理文件后缀名 ，复制指定后缀名的文件 */
	public void HandlerPostfixs(String pattern) {
		Postfixs.clear();
		if (pattern.length() > 0) {
			// Keeps the text between the last "(" and the final character, so "Sources (c|h|S)"
			// yields c, h and S; the pattern is expected to end with ")".
			String PostfixStr = pattern.substring(pattern.lastIndexOf("(") + 1, pattern.length() - 1);
			if (PostfixStr.contains("|")) {
				String[] PostfixsTemp = PostfixStr.split("\\|");
				for (String Postfix : PostfixsTemp) {
					Postfixs.add(Postfix);
				}
				return;
			}
			Postfixs.add(PostfixStr);
		}
		return;
	}

	/* 处理多个文件或文件夹列表 */
	public ArrayList<String> HandlerMultiFolderList(String pattern) {
		ArrayList<String> List = new ArrayList<String>();
		// Splits on commas and trims each part, so "Debug, .settings" gives [Debug, .settings]; an
		// empty string gives an empty list.
		if (pattern.length() > 0) {
			if (pattern.contains(",")) {
				String[] tempStrings = pattern.split(",");
				for (String part : tempStrings) {
					List.add(part.trim());
				}
				return List;
			}
			List.add(pattern.trim());
		}
		return List;
	}
}
