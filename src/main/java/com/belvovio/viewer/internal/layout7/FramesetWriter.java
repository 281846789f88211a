/*
 * Writes a nested frame layout as HTML frameset and frame elements by recursing through Cell
 * items. Each frameset gathers its children's sizes into a comma-separated list and attaches that
 * list as rows or cols once all children are written. writeFrame maps item properties onto frame
 * attributes, writing each attribute only when its value is present or positive.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.UrlUtil;

final class FramesetWriter
{
	private DocumentTreeBuilder writer;
	private StreamFileWriter sourceResolver;

	FramesetWriter(DocumentTreeBuilder writer, StreamFileWriter sourceResolver)
	{
		this.writer = writer;
		this.sourceResolver = sourceResolver;
	}

	final void write(Document2 frameset) throws Exception
	{
		frameset.getFrameset();
		writeFrameset(frameset.getFrameset());
	}

	private void writeFrameset(Cell layout) throws Exception
	{
		layout.isEmpty();
		writer.openElement("frameset", 0);
		// The tag is captured before any child is written, so the rows or cols attribute lands on
		// this frameset even after nested elements have been opened and closed.
		TagWriter current = writer.getCurrent();
		// Example: children sized 100px, 30% and star give "100px,30%,*".
		String sizes = "";
		for (Cell curItem : layout.getItems())
		{
			Cell item = curItem;
			String size = formatSize(item);
			if (sizes.length() != 0)
			{
				sizes = StringUtil.concat(sizes, ",");
			}

			sizes = StringUtil.concat(sizes, size);
			// Items whose isEmpty returns true are written as nested framesets; the others become
			// frames.
			if (item.isEmpty())
			{
				writeFrameset(item);
			}
			else
			{
				writeFrame(item);
			}
		}

		// An end value other than 0 or 1 writes neither rows nor cols.
		switch (layout.getEnd())
		{
			case 0:
				current.getAttributes().add(new NamedValue3("rows", sizes));
				break;
			case 1:
				current.getAttributes().add(new NamedValue3("cols", sizes));
				break;
		}

		writer.closeNamedElement("frameset");
	}

	private void writeFrame(Cell item) throws Exception
	{
		writer.openElement("frame", 1);
		if (StringUtils.hasText(item.getTag()))
		{
			writer.addStyleProperty("title", item.getTag());
		}

		if (StringUtils.hasText(item.getName()))
		{
			writer.addStyleProperty("name", item.getName());
		}

		if (StringUtils.hasText(item.getValue()))
		{
			// The source comes from the resolver rather than straight from the item, and it is
			// URL-escaped before being written.
			String source = sourceResolver.getFrameSource(item);
			writer.addStyleProperty("src", UrlUtil.escapeUrl(source));
		}

		if (item.getRowIndex() > 0)
		{
			writer.addIntStyleProperty("marginwidth", item.getRowIndex());
		}

		if (item.getColIndex() > 0)
		{
			writer.addIntStyleProperty("marginheight", item.getColIndex());
		}

		// frameborder is written only when the group level is non-zero and the depth is positive;
		// otherwise no border attribute appears.
		if (item.getGroupLevel() != 0)
		{
			if (item.getDepth() > 0)
			{
				writer.addIntStyleProperty("frameborder", 1);
			}
		}

		if (item.isHidden())
		{
			writer.addStyleProperty("noresize", "noresize");
		}

		// Start value 1 gives scrolling yes, 2 gives no, and any other value omits the attribute.
		switch (item.getStart())
		{
			case 1:
				writer.addStyleProperty("scrolling", "yes");
				break;
			case 2:
				writer.addStyleProperty("scrolling", "no");
				break;
		}

		writer.closeNamedElement("frame");
	}

	private static String formatSize(Cell item)
	{
		String size;
		// Weight 0 writes the bare number, 1 adds px and 2 adds a percent sign, e.g. scale 50 at
		// weight 2 gives "50%"; weight 3 and unknown weights give a star.
		switch (item.getWeight())
		{
			case 0:
				size = IntFormatter.format(item.getScale());
				break;
			case 1:
				size = IntFormatter.format(item.getScale()) + "px";
				break;
			case 2:
				size = IntFormatter.format(item.getScale()) + "%";
				break;
			case 3:
				size = "*";
				break;
			default:
				size = "*";
				break;
		}

		return size;
	}
}
