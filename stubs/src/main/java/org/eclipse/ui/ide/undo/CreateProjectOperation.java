/* Stand-in for the Eclipse/CDT host (org.eclipse.ui.ide.undo): the undoable operation that creates and opens a project. */
package org.eclipse.ui.ide.undo;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CreateProjectOperation extends AbstractOperation {

	private final IProjectDescription description;
	private final IProject project;

	public CreateProjectOperation(IProjectDescription description, String label) {
		super(label);
		this.description = description;
		this.project = ResourcesPlugin.getWorkspace().getRoot().getProject(description.getName());
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			project.create(description, monitor);
			project.open(monitor);
			return Status.OK_STATUS;
		} catch (CoreException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return execute(monitor, info);
	}

	/**
	 * Undo only returns a cancel status and leaves the project in place, unlike Eclipse's
	 * operation, which deletes the project it created.
	 */
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
		return Status.CANCEL_STATUS;
	}

	public Object[] getAffectedObjects() {
		return new Object[] { project };
	}
}
