/*
 * Accumulates document text in seven fixed streams, numbered 0 to 6. pushParagraph makes a stream
 * current, and every append and add call goes to the top of that stack at the stream's position.
 * finish then lays the streams end to end. It gives runs and blocks their start positions and
 * merges each stream's bookmarks, fields, colors and style slots into one combined table per kind.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

import java.util.ArrayList;

final class ParagraphList extends ArrayList<ParagraphData>
{
	private NodeStack<ParagraphData> stack = new NodeStack<ParagraphData>();

	private BookmarkTable textMap = new BookmarkTable();
	private ProtectionTable fontMap = new ProtectionTable();
	private ColorMarkTable colorMap = new ColorMarkTable();
	private SlotList styleMap = new SlotList();

	/** Initializes a new instance of the class.	 */
	ParagraphList()
	{
		// The inclusive bound creates exactly seven streams up front, so getParagraph and
		// pushParagraph accept only levels 0 to 6.
		for (int paraIndex = 0; paraIndex <= 6; ++paraIndex)
		{
			ListUtil.add(this, new ParagraphData(paraIndex));
		}
	}

	/**
	 * The pushed stream stays current until the matching popParagraph; pushes nest, so a pop
	 * returns to the stream that was current before.
	 */
	final void pushParagraph(int level)
	{
		stack.push(getParagraph(level));
	}

	final void popParagraph()
	{
		stack.pop();
	}

	final void finish(int runIndex)
	{
		updateOffsets();
		// Run and block positions start at the fixed value 8 << 8, that is 2048.
		updateLengths(8 << 8);
		
		updateTextMap();
		updateFontMap();
		updateColorMap();
		updateStyleMap();
	}

	private void updateOffsets()
	{
		int offset = totalLength();
		for (ParagraphData para : this)
		{
			para.setOffset(offset);
		}
	}

	/**
	 * Each stream's blocks and runs start where the previous stream's text ends, counting two
	 * units per character: starting at 2048, a stream of 10 characters moves the next start to
	 * 2068.
	 */
	private void updateLengths(int runIndex)
	{
		int runPos = runIndex;

		for (ParagraphData para : this)
		{
			para.getBlocks().setStartPosition(runPos);
			para.getRuns().setStartPosition(runPos);
			runPos += para.getText().length() << 1;
		}
	}
	
	private void updateTextMap()
	{
		int textPos = 0;
		// Each stream's bookmarks are shifted by the combined text length of the streams before
		// it; with lengths 5 and 3, the third stream's marks shift by 8.
		for (ParagraphData para : this)
		{
			textMap.merge(para.getBookmarks(), textPos);
			textPos += para.getText().length();
		}
	}

	/**
	 * The id returned by each merge feeds the next, so ids continue across streams instead of
	 * restarting at zero.
	 */
	private void updateFontMap()
	{
		int bookmarkId = 0, textPos = 0;
		for (ParagraphData para : this)
		{
			bookmarkId = fontMap.merge(para.getFields(), textPos, bookmarkId);
			textPos += para.getText().length();
		}
	}

	private void updateColorMap()
	{
		int textPos = 0;
		for (ParagraphData para : this)
		{
			colorMap.merge(para.getColors(), textPos);
			textPos += para.getText().length();
		}
		// After all streams are merged, the color table is closed at the total text length.
		colorMap.setEnd(totalLength());
	}

	private void updateStyleMap()
	{
		int textPos = 0;
		for (ParagraphData para : this)
		{
			styleMap.merge(para.getSlots(), textPos);
			textPos += para.getText().length();
		}
		styleMap.addOffset(totalLength());
	}

	final void appendText(String text)
	{
		ArchiveUtil.append(currentParagraph().getText(), text);
	}

	final void addRun(int start, int length, ByteArrayValue data)
	{
		currentParagraph().getRuns().addRun(start, length, data);
	}

	final void addBreak(DrawFlags type)
	{
		currentParagraph().getBreaks().addBreak(currentParagraph().getPosition(), type);
	}

	final void addTextMark(String name, int value)
	{
		currentParagraph().getBookmarks().addBookmark(currentParagraph().getPosition(), name, value);
	}

	final void addBookmarkEnd(String name)
	{
		currentParagraph().getBookmarks().addBookmarkEnd(currentParagraph().getPosition(), name);
	}

	final void addFontRef(FieldStart font)
	{
		currentParagraph().getFields().addPage(currentParagraph().getPosition(), font);
	}

	final void addFontStyle(FieldEnd shape)
	{
		currentParagraph().getFields().addShape(currentParagraph().getPosition(), shape);
	}

	final void addColor(ColorMark color)
	{
		currentParagraph().getColors().addMark(currentParagraph().getPosition(), color);
	}

	final void addColorRange(ColorMark color)
	{
		currentParagraph().getColors().addRangeMark(currentParagraph().getPosition(), color);
	}

	final void addStyleMark(SlotEntry type)
	{
		currentParagraph().getSlots().addEntry(currentParagraph().getPosition(), type);
	}

	final void addTextBlock(TextBlock block)
	{
		currentParagraph().getBlocks().addBlock(currentParagraph().getPosition(), block);
	}

	final void startGroup()
	{
		currentParagraph().startGroup();
	}

	final void endGroup()
	{
		currentParagraph().endGroup();
	}

	final int getPosition()
	{
		return currentParagraph().getPosition();
	}

	final int totalLength()
	{
		int length = 0;
		for (ParagraphData para : this)
		{
			length += para.getText().length();
		}
		return length;
	}

	final ParagraphData getParagraph(int index)
	{
		return super.get(index);
	}

	final int getCurrentIndex()
	{
		return currentParagraph().getIndex();
	}

	final int getCurrentLength()
	{
		return currentParagraph().getLength();
	}

	final BookmarkTable getTextMap()
	{
		return textMap;
	}

	final ProtectionTable getFontMap()
	{
		return fontMap;
	}

	final ColorMarkTable getColorMap()
	{
		return colorMap;
	}

	final SlotList getStyleMap()
	{
		return styleMap;
	}

	/**
	 * The current stream is the top of the push stack, so every add method needs a prior
	 * pushParagraph.
	 */
	private ParagraphData currentParagraph()
	{
		return stack.peek();
	}
}
