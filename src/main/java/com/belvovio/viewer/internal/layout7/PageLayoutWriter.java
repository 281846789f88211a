/*
 * Writes the pages of a DocumentLayout as an XML "layout" document. writeDocument walks the pages
 * in order, writePage emits the header, then each column with its footnotes and endnotes, then the
 * footer, and writeNode recurses through each subtree, writing an element with a "rect" attribute
 * for every node that nodeTag names. The writer field is created anew on each writeDocument call
 * and used by the instance writing methods.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlWriter;

final class PageLayoutWriter
{
	private DocumentLayout document;
	private XmlWriter writer;

	PageLayoutWriter(DocumentLayout document)
	{
		this.document = document;
	}

	final void writeDocument(Document3 output) throws Exception
	{
		if (output == null)
		{
			return;
		}
		this.writer = new XmlWriter(output, false);
		this.writer.writeStartDocument("layout");
		// Page indexes start at 1, so the first page is written with index="1".
		int pageIndex = 1;
		RootLayout root = this.document.getRoot();
		BlockInfo page = (BlockInfo)root.getFirstPage();
		while (page != null)
		{
			this.writePage(page, pageIndex++);
			page = (BlockInfo)page.getNextPage();
		}
		this.writer.writeEndDocument();
	}

	private void writeRect(DocumentPart2 node) throws Exception
	{
		ClipBox box = new ClipBox(node.getLocation(), node.getSize());
		box = adjustRect(node, box);
		BoundsRect bounds = ArchiveUtil.toBoundsRect(box);
		this.writer.writeAttribute("rect", StringUtil.format("{0},{1},{2},{3}", bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
	}

	// Header boxes extend down to the first column; footer boxes start at the bottom of the body area.
	private static ClipBox adjustRect(DocumentPart2 node, ClipBox rect) throws Exception
	{
		ElementFilter filter = ArchiveUtil.asType(node, ElementFilter.class);
		if (filter == null)
		{
			return rect;
		}
		else
		{
			BlockInfo page = (BlockInfo)filter.getPage();
			if (filter.isHeader())
			{
				BlockInfo headerPage = (BlockInfo)filter.getPage();
				// Height runs from the header's top to the first column's top: header Y 20 and
				// first column Y 72 give height 52.
				return new ClipBox(rect.getX(), rect.getY(), rect.getWidth(), ((ColumnPart)headerPage.getFirstChild()).getY() - rect.getY());
			}
			else
			{
				// Example: body bottom 700, footer Y 720 and height 30 give overlap 20, so the box
				// is Y 700 with height 50; a footer starting above the body bottom has its overlap
				// clamped to 0.
				int overlap = filter.getY() - page.getBodyArea().getBottom();
				return new ClipBox(rect.getX(), page.getBodyArea().getBottom(), rect.getWidth(), filter.getHeight() + Math.max(0, overlap));
			}
		}
	}

	private void writePage(BlockInfo bi, int index) throws Exception
	{
		this.writer.writeStartElement(nodeTag(bi));
		this.writer.writeAttribute("index", Integer.toString(index));
		this.writeNode(bi.getHeader());
		ColumnPart column = (ColumnPart)bi.getFirstChild();
		while (column != null)
		{
			this.writeNode(column);
			this.writeNode(column.getFootnotes());
			this.writeNode(column.getEndnotes());
			column = (ColumnPart)column.getNextSibling();
		}
		this.writeNode(bi.getFooter());
		this.writer.writeEndElement();
	}

	private void writeNode(DocumentPart2 node) throws Exception
	{
		if (node == null)
		{
			return;
		}
		else
		{
			String tag = nodeTag(node);
			if (tag != null)
			{
				// The element is closed before the children are visited, so child elements are
				// written as following siblings, not nested inside it.
				this.writer.writeStartElement(tag);
				this.writeRect(node);
				this.writer.writeEndElement();
			}
			// Children are walked even when the node itself has no tag, so a tagged row or shape
			// inside an untagged container is still written.
			LayoutNode2 container = ArchiveUtil.asType(node, LayoutNode2.class);
			if (container != null)
			{
				for (DocumentPart2 child = container.getFirstChild(); child != null; child = child.getNextSibling())
				{
					this.writeNode(child);
				}
			}
			return;
		}
	}

	private static String nodeTag(DocumentPart2 node)
	{
		switch (node.getNodeType())
		{
			case 1:
				return "page";
			case 8:
				return "row";
			case 64:
				return node instanceof TextElement5 ? "shape" : null;
			case 1024:
				return ((ElementFilter)node).isHeader() ? "header" : "footer";
			default:
				return null;
		}
	}
}
