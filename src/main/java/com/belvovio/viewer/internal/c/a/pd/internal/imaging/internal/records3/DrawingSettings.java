/*
 * Reads paragraph-style settings (indents, spacing, tab stops or a border, and three flag bits)
 * from a record stream into the Paragraph attached to a RenderNode, creating that Paragraph when
 * it is absent. handle reads one field layout and handleWithType with type 1 reads a padded
 * layout. The kind given at construction is stamped on the node when handleWithIndex adds it to
 * the target. For the padded layout, kind also decides whether the leading index names a tab list
 * (6) or a border (7).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.ResourceSet;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.ResourceTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reading.RecordContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.UnitAwareReader;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

public class DrawingSettings implements RecordHandler<RenderNode>
{
	/**
	 * Set by the caller: PaintFactory passes 6 for fill type 9 and 7 for fill type 10.
	 */
	private final int kind;
	
	public DrawingSettings(int kind)
	{
		this.kind = kind;
	}
	
	@Override
	public final void handle(RecordContext context, RenderNode records)
	{
		readParagraph(context, records);
	}
	
	/**
	 * Record types other than 1 are ignored.
	 */
	@Override
	public final void handleWithType(RecordContext context, RenderNode records, byte type, int length)
	{
		if (type == 1)
		{
			readWithStyleNumber(context, records);
		}
	}
	
	@Override
	public final void handleWithIndex(RecordContext context, RenderNode records, int index)
	{
		records.setKind(kind);
		context.target().add(records);
	}
	
	/**
	 * Fields are read in stream order: tab-list index, space-after, line spacing, three indents in
	 * hundredths, then flags. Changing that order misaligns every later field.
	 */
	private static void readParagraph(RecordContext context, RenderNode records)
	{
		UnitAwareReader reader = context.reader();
		int styleTabsIndex = reader.readUInt16();
		int spaceAfterValue = reader.readInt32();
		int lineSpacingValue = reader.readInt32();
		// Indents are stored in hundredths, so a raw 250 gives 2.5.
		float leftIndent = (reader.readUInt16() & 0xffff) * 0.01f;
		float rightIndent = (reader.readUInt16() & 0xffff) * 0.01f;
		float spaceBefore = (reader.readUInt16() & 0xffff) * 0.01f;
		int flags = reader.readUInt16();
	
		float spaceAfter;
		float lineSpacing;
		// Flag bit 4 selects the units of space-after and line spacing: set means hundredths (1500
		// becomes 15.0), clear means values scaled through the reader with argument 1.
		boolean yPupt = (flags & 0xffff & 4) > 0;
		if (yPupt)
		{
			spaceAfter = spaceAfterValue * 0.01f;
			lineSpacing = lineSpacingValue * 0.01f;
		}
		else
		{
			spaceAfter = reader.scaleByUnits(spaceAfterValue, 1);
			lineSpacing = reader.scaleByUnits(lineSpacingValue, 1);
		}
	
		// The rectangle is read only to advance the stream; its value is discarded.
		reader.readRectangle();
	
		Paragraph frame = getOrCreateParagraph(records);
		ItemList<ImageData> tabStops = null;
		ResourceTable tabLists = context.resources().getTabLists();
		// The tab list is applied only when the resource table exists and has an entry at that
		// index; otherwise any existing tab stops on the frame stay as they are.
		if (tabLists != null && tabLists.get(styleTabsIndex & 0xffff) != null)
		{
			tabStops = (ItemList<ImageData>)tabLists.get(styleTabsIndex & 0xffff);
			frame.setTabStops(tabStops.toArray(new ImageData[0]));
		}
	
		frame.setLeftIndent(leftIndent);
		frame.setRightIndent(rightIndent);
		frame.setSpaceBefore(spaceBefore);
		frame.setSpaceAfter(spaceAfter);
		frame.setLineSpacing(lineSpacing);
		// Bit 4 also sets visibility, bit 1 sets columns to 1 or 0, and bit 2 sets locked.
		frame.setVisible(yPupt);
		frame.setColumns((flags & 0xffff & 1) > 0 ? 1 : 0);
		frame.setLocked((flags & 0xffff & 2) > 0);
	}
	
	/**
	 * Same fields as readParagraph, with 3 bytes skipped after the index and 1 after the flags,
	 * and unit scaling done with argument 2.
	 */
	private void readWithStyleNumber(RecordContext context, RenderNode records)
	{
		UnitAwareReader reader = context.reader();
		int styleTabsOrBorderIndex = reader.readUInt16();
		context.stream().seek(3L, 1);
		int spaceAfterValue = reader.readInt32();
		int lineSpacingValue = reader.readInt32();
		float leftIndent = (reader.readUInt16() & 0xffff) * 0.01f;
		float rightIndent = (reader.readUInt16() & 0xffff) * 0.01f;
		float spaceBefore = (reader.readUInt16() & 0xffff) * 0.01f;
		int flags = reader.readUInt16();
		context.stream().seek(1L, 1);
	
		float spaceAfter;
		float lineSpacing;
		boolean yPupt = (flags & 0xffff & 4) > 0;
		if (yPupt)
		{
			spaceAfter = spaceAfterValue * 0.01f;
			lineSpacing = lineSpacingValue * 0.01f;
		}
		else
		{
			spaceAfter = reader.scaleByUnits(spaceAfterValue, 2);
			lineSpacing = reader.scaleByUnits(lineSpacingValue, 2);
		}
	
		reader.readRectangle();
	
		Paragraph frame = getOrCreateParagraph(records);
		ResourceSet resources = context.resources();
	
		// The leading index is read the same way for every kind; only kinds 6 and 7 use it, and
		// other kinds leave tab stops and border untouched.
		if (kind == 6)
		{
			ResourceTable tabLists = resources.getTabLists();
			if (tabLists != null && tabLists.get(styleTabsOrBorderIndex & 0xffff) != null)
			{
				frame.setTabStops(((ItemList<ImageData>)tabLists.get(styleTabsOrBorderIndex & 0xffff)).toArray(new ImageData[0]));
			}
		}
		else if (kind == 7)
		{
			// No null check here: a missing border entry sets whatever the table returns for that
			// index.
			frame.setBorder((Border)resources.getBorders().get(styleTabsOrBorderIndex & 0xffff));
		}
	
		frame.setLeftIndent(leftIndent);
		frame.setRightIndent(rightIndent);
		frame.setSpaceBefore(spaceBefore);
		frame.setSpaceAfter(spaceAfter);
		frame.setLineSpacing(lineSpacing);
		frame.setVisible(yPupt);
		frame.setColumns((flags & 0xffff & 1) > 0 ? 1 : 0);
		frame.setLocked((flags & 0xffff & 2) > 0);
	}
	
	/**
	 * Reuses the node's existing Paragraph so repeated records update one object.
	 */
	private static Paragraph getOrCreateParagraph(RenderNode records)
	{
		Paragraph paragraph = records.getTransform();
		if (paragraph == null)
		{
			paragraph = new Paragraph();
			records.setTransform(paragraph);
		}
	
		return paragraph;
	}
}
