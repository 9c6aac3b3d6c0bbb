/*
 * Feeds a JFace tree viewer from IMcuTree nodes: the input list supplies the roots, and each node
 * answers its own children and parent. An element of any other type fails with ClassCastException.
 */
package com.cyralix.templates.core;

import com.cyralix.venustool.mcuxmlinfo.IMcuTree;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class TreeContentProvider implements ITreeContentProvider {

	/** The input is the list of McuGroups. */
	@Override
	public Object[] getElements(Object inputElement) {
		return ((List<?>) inputElement).toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return ((IMcuTree) parentElement).getChildren().toArray();
	}

	@Override
	public Object getParent(Object element) {
		return ((IMcuTree) element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		return !((IMcuTree) element).getChildren().isEmpty();
	}
}
