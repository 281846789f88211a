/*
 * Copies a cell's elements into a helper document, builds that document's layout and walks its
 * first page, and this visitor collects each visited node's render context into the returned list.
 * Each call to extract uses a new builder, because the pages list belongs to the instance and is
 * refilled during the walk.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

import java.util.ArrayList;

final class PageListBuilder extends NodeVisitor2 
{
	private ArrayList<RenderContext2> pages;
	
	static ArrayList<RenderContext2> extract(Cell cell, Stream2 stream, int[] indexes) throws Exception
	{
		PageListBuilder builder;
		return (builder = new PageListBuilder()).copyPages(cell, stream, indexes);
	}
	
	private ArrayList<RenderContext2> copyPages(Cell cell, Stream2 stream, int[] indexes) throws Exception
	{
		Document2 document;
		Cell target = (document = cell.getDocument().getHelperStream(true)).getFirstSection().getBody().getFirstCell();
		document.getFirstSection().getPageSetup().setPageWidth(1584.0);
		
		for (ImageElement element : cell.getElements())
		{
			AttributeMap attributes;
			ImageElement copy = new ImageElement(document, element.getText(), (AttributeMap) (attributes = element.getAttributes()).deepClone());
			// Each key in indexes is removed from the deep-cloned attributes only, so the source
			// element keeps them.
			for (int i = 0; i < indexes.length; i++) {
				copy.getAttributes().remove(indexes[i]);
			}
			
			// Copies whose source paint is EMPTY take a paint from the stream when one is given,
			// otherwise from the cell and the helper document's styles.
			if (DrColor2.areEqual(element.getAttributes().getPaint(), DrColor2.EMPTY))
			{
				if (stream != null) {
					copy.getAttributes().setPaint(PaintStack.resolveElementPaint(stream));
				} else {
					copy.getAttributes().setPaint(NodeStyler.getRange(cell, document.getStyles()));
				}
			}
			target.appendChild(copy);
		}
		
		// Created before accept because collectPage appends to it during the walk.
		pages = new ArrayList<>();
		LayoutModel layout;
		(layout = document.buildLayout(true)).getPage(0).accept(this);
		return pages;
	}
	
	@Override
	final void collectPage(DocumentWalker walker) throws Exception
	{
		ArrayList list = pages;
		DocumentWalker walker2 = walker;
		// Casts walker.node to ShapeNode2, so only such nodes may reach this callback.
		ListUtil.add(list, ((ShapeNode2)walker.node).getRenderContext());
	}
}
