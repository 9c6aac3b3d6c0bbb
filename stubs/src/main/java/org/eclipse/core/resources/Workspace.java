/* Stand-in for the Eclipse/CDT host (org.eclipse.core.resources): the workspace of a running Eclipse, kept as plain files and folders on disk. */
package org.eclipse.core.resources;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * One workspace whose root folder is the system property osgi.instance.area (Eclipse's -data). Resources are the
 * files and folders on disk, so there is no cache to refresh.
 */
class Workspace implements IWorkspace, IWorkspaceRoot {

	private final File root = new File(System.getProperty("osgi.instance.area", "workspace")).getAbsoluteFile();
	private final Map<String, Project> projects = new HashMap<>();
	/** projects created or registered in this session, with their folders */
	private final Map<String, File> locations = new HashMap<>();
	private boolean autoBuilding = true;

	@Override
	public IWorkspaceRoot getRoot() {
		return this;
	}

	@Override
	public IWorkspaceDescription getDescription() {
		WorkspaceDescription description = new WorkspaceDescription();
		description.setAutoBuilding(autoBuilding);
		return description;
	}

	@Override
	public void setDescription(IWorkspaceDescription description) {
		autoBuilding = description.isAutoBuilding();
	}

	@Override
	public IProjectDescription newProjectDescription(String projectName) {
		return new ProjectDescription(projectName);
	}

	@Override
	public IProjectDescription loadProjectDescription(IPath projectDescriptionFile) throws CoreException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(projectDescriptionFile.toFile());
			ProjectDescription description = new ProjectDescription(
					doc.getElementsByTagName("name").item(0).getTextContent().trim());
			// Only the name and natures are read from the .project file; Eclipse also reads the
			// comment, referenced projects, build commands and linked resources.
			NodeList natures = doc.getElementsByTagName("nature");
			description.natures = new String[natures.getLength()];
			for (int i = 0; i < natures.getLength(); i++) {
				description.natures[i] = natures.item(i).getTextContent().trim();
			}
			return description;
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources",
					"Cannot read " + projectDescriptionFile, e));
		}
	}

	@Override
	public IProject getProject(String name) {
		return projects.computeIfAbsent(name, Project::new);
	}

	@Override
	public IProject[] getProjects() {
		TreeSet<String> names = new TreeSet<>(locations.keySet());
		// Any folder under the root that holds a .project file counts as a project here, while
		// Eclipse lists only the projects its workspace has recorded, so a folder that was never
		// imported would not show there.
		File[] folders = root.listFiles(folder -> new File(folder, ".project").isFile());
		if (folders != null) {
			for (File folder : folders) {
				names.add(folder.getName());
			}
		}
		List<IProject> result = new ArrayList<>();
		for (String name : names) {
			result.add(getProject(name));
		}
		return result.toArray(new IProject[0]);
	}

	@Override
	public IPath getLocation() {
		return new Path(root.getAbsolutePath());
	}

	private static class WorkspaceDescription implements IWorkspaceDescription {
		private boolean autoBuilding;

		@Override
		public boolean isAutoBuilding() {
			return autoBuilding;
		}

		@Override
		public void setAutoBuilding(boolean value) {
			autoBuilding = value;
		}
	}

	private static class ProjectDescription implements IProjectDescription {
		private final String name;
		private IPath location;
		private String[] natures = new String[0];

		ProjectDescription(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void setLocation(IPath location) {
			this.location = location;
		}

		@Override
		public void setNatureIds(String[] natures) {
			this.natures = natures;
		}
	}

	private abstract static class Resource implements IResource {

		abstract File file();

		@Override
		public boolean exists() {
			return file().exists();
		}

		@Override
		public IPath getLocation() {
			return new Path(file().getAbsolutePath());
		}

		@Override
		public void refreshLocal(int depth, IProgressMonitor monitor) {
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			return adapter.isInstance(this) ? adapter.cast(this) : null;
		}
	}

	/** A file or folder inside a project. */
	private static class Member extends Resource implements IFile, IFolder {
		private final Project project;
		private final String path;

		Member(Project project, String path) {
			this.project = project;
			this.path = path.replace(File.separatorChar, '/').replaceFirst("^/+", "");
		}

		@Override
		File file() {
			return new File(project.file(), path);
		}

		@Override
		public String getName() {
			return file().getName();
		}

		@Override
		public IPath getFullPath() {
			return project.getFullPath().append(path);
		}

		@Override
		public IProject getProject() {
			return project;
		}
	}

	private class Project extends Resource implements IProject {
		private final String name;

		Project(String name) {
			this.name = name;
		}

		@Override
		File file() {
			return locations.getOrDefault(name, new File(root, name));
		}

		@Override
		public boolean exists() {
			return locations.containsKey(name) || new File(file(), ".project").isFile();
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public IPath getFullPath() {
			return Path.ROOT.append(name);
		}

		@Override
		public IProject getProject() {
			return this;
		}

		@Override
		public void create(IProgressMonitor monitor) throws CoreException {
			create(newProjectDescription(name), monitor);
		}

		@Override
		public void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException {
			ProjectDescription desc = (ProjectDescription) description;
			File folder = desc.location != null ? desc.location.toFile() : new File(root, name);
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n");
			xml.append("\t<name>").append(name).append("</name>\n\t<natures>\n");
			for (String nature : desc.natures) {
				xml.append("\t\t<nature>").append(nature).append("</nature>\n");
			}
			xml.append("\t</natures>\n</projectDescription>\n");
			// An existing project is overwritten without error, whereas Eclipse throws a
			// CoreException when the project already exists.
			try {
				Files.createDirectories(folder.toPath());
				Files.write(new File(folder, ".project").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources",
						"Cannot create project " + name, e));
			}
			locations.put(name, folder);
		}

		/**
		 * Does nothing, unlike Eclipse, which opens a closed project and throws if the project
		 * does not exist; here every existing project counts as open.
		 */
		@Override
		public void open(IProgressMonitor monitor) {
		}

		/** Forgets the project: its folder goes with deleteContent, else only its .project. */
		@Override
		public void delete(boolean deleteContent, boolean force, IProgressMonitor monitor) throws CoreException {
			File folder = file();
			locations.remove(name);
			// With deleteContent false, Eclipse leaves every file on disk, .project included,
			// while this stub removes the .project file.
			try (Stream<java.nio.file.Path> paths = deleteContent ? Files.walk(folder.toPath()) : Stream.of(new File(folder, ".project").toPath())) {
				for (java.nio.file.Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
					Files.deleteIfExists(path);
				}
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources",
						"Cannot delete project " + name, e));
			}
		}

		@Override
		public boolean isOpen() {
			return exists();
		}

		@Override
		public boolean hasNature(String natureId) throws CoreException {
			ProjectDescription desc = (ProjectDescription) loadProjectDescription(getLocation().append(".project"));
			return List.of(desc.natures).contains(natureId);
		}

		@Override
		public IFile getFile(String path) {
			return new Member(this, path);
		}

		@Override
		public IFolder getFolder(String path) {
			return new Member(this, path);
		}

		@Override
		public IResource findMember(IPath path) {
			Member member = new Member(this, path.toString());
			return member.exists() ? member : null;
		}
	}
}
