/*
 * Supplies text for MCU tree nodes in JFace viewers: every element is cast to IMcuTree and shown
 * by its name, and no images are given. The second column holds a fixed "Description" label, but
 * only for MCUs nodes.
 */
package com.cyralix.templates.core;

import com.cyralix.venustool.mcuxmlinfo.IMcuTree;
import com.cyralix.venustool.mcuxmlinfo.MCUs;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TreeLabelProvider extends LabelProvider implements ITableLabelProvider{

	@Override
	public String getText(Object element) {
		IMcuTree node = (IMcuTree) element;
		return node.getName();
	}

	@Override
	public Image getImage(Object element) {
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {

		IMcuTree node = (IMcuTree) element;
		
		String name = "";
		// Other columns, and column 1 for nodes that are not MCUs, get an empty string.
		switch ( columnIndex ){
		case 0:
			name = node.getName();
			break;
		case 1:
			if(element instanceof MCUs){
				name = "Description";
			}
			break;
		}
		return name;
	
	}
	
}
