/*
 * Parses RTF text into a tree rooted at the document itself and can write that tree back out.
 * parse opens an RtfReader, and buildTree turns its tokens into nested groups and nodes. As each
 * group closes, a group whose name matches one of three destination keywords is decoded into the
 * font table, the color table or the document properties. getLocale derives the output encoding
 * from a code page attribute and caches it until the next parse. Both writeTo overloads apply that
 * encoding before serializing through RtfGroup.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.DateTime;
import com.belvovio.viewer.internal.mime.common.io.EncodingWriter;
import com.belvovio.viewer.internal.mime.common.io.Stream;
import com.belvovio.viewer.internal.mime.system.collections.NodeStack;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class RtfDocument extends RtfGroup
{
	/**
	 * Filled by readColorTable while the tree is built, and written back into the tree by
	 * refreshColorTable.
	 */
	protected RecordList colorTable = new RecordList();

	protected FontTable fontTable = new FontTable();

	protected StateHolder documentProperties = new StateHolder();

	/**
	 * Cached result of getLocale; parse resets it to null.
	 */
	private Encoding2 locale = null;

	public RtfDocument()
	{
		// The document is its own root and has no parent; with duplicate checks off, every parsed
		// color is appended even when it repeats.
		root = this;
		parent = null;
		colorTable.setCheckDuplicates(false);
	}

	/**
	 * Does nothing, so the document keeps its null parent.
	 */
	@Override
	public void setParent(RtfDocument documentParent)
	{
	}

	@Override
	public void setParent(RtfGroup groupParent)
	{
	}

	public final RecordList getColorTable()
	{
		return colorTable;
	}

	private void readFontTable(RtfGroup fontTableGroup)
	{
		// Cleared first so fonts from an earlier parse do not remain.
		this.fontTable.clear();
		for (RtfNode node : fontTableGroup.getChildren())
		{
			if (!TypeHelper.isInstanceOf(node, RtfGroup.class))
				continue;

			// Each entry group starts with no id and no name; a group that never sets both is
			// skipped, and the code page defaults to 0.
			int fontId = -1;
			String fontName = null;
			int codePage = 0;

			for (RtfNode fontNode : node.getChildren())
			{
				// A nameless numeric node carries the font id.
				if ("".equals(fontNode.getName()) && fontNode.isNumeric())
				{
					fontId = fontNode.getNumber();
					continue;
				}

				if (Literals.FONT_CODE_PAGE.equals(fontNode.getName()))
					codePage = fontNode.getNumber();
				else if (fontNode.getKind() == 4 && fontNode.getName() != null && fontNode.getName().length() > 0)
				{
					// The first kind-4 node with a non-empty name becomes the font name and ends
					// the scan, so later children of the entry are ignored.
					fontName = fontNode.getName();
					break;
				}
			}

			if (fontId >= 0 && fontName != null)
			{
				// Example: id 2 with name "Arial;" becomes entry 2 named "Arial".
				if (StringHelper.endsWith(fontName, ";"))
					fontName = StringHelper.substring(fontName, 0, fontName.length() - 1);

				fontName = StringHelper.trim(fontName);

				FontEntry fontEntry = new FontEntry(fontId, fontName);
				fontEntry.setCodePage(codePage);
				fontTable.add(fontEntry);
			}
		}
	}

	private void readColorTable(RtfGroup colorTableGroup)
	{
		this.colorTable.clearItems();
		// Components go back to -1 after each color, so a color is emitted only when all three
		// were set since the previous one.
		int red = -1;
		int green = -1;
		int blue = -1;

		for (RtfNode node : colorTableGroup.getChildren())
		{
			if (XorStrings.decode(new byte[] {  }).equals(node.getName()))
				red = node.getNumber();
			else if (XorStrings.decode(new byte[] {  }).equals(node.getName()))
				green = node.getNumber();
			else if (XorStrings.decode(new byte[] {  }).equals(node.getName()))
				blue = node.getNumber();

			// Example: red 255, green 0, blue 0, then a ";" node appends the opaque color with
			// alpha 255, red 255, green 0, blue 0.
			if (";".equals(node.getName()) && red >= 0 && green >= 0 && blue >= 0)
			{
				ArgbColor color = ArgbColor.fromArgb(255, red, green, blue).copy();
				this.colorTable.addEntry(color.copy());

				red = -1;
				green = -1;
				blue = -1;
			}
		}

		// A complete triple that is not followed by ";" is still added.
		if (red >= 0 && green >= 0 && blue >= 0)
		{
			ArgbColor color = ArgbColor.fromArgb(255, red, green, blue).copy();
			this.colorTable.addEntry(color.copy());
		}
	}

	private void readDocumentProperties(RtfGroup infoGroup)
	{
		this.documentProperties.reset();

		for (RtfNode node : infoGroup.getChildren())
		{
			if (!TypeHelper.isInstanceOf(node, RtfGroup.class))
				continue;

			// Four named date groups go to snapshots A to D through parseDate; any other group is
			// stored by name, as its number in text form when numeric, otherwise as its children's
			// value.
			if (XorStrings.decode(new byte[] {  }).equals(node.getName()))
				this.documentProperties.loadSnapshotA(this.parseDate(node).toValue());
			else if (XorStrings.decode(new byte[] {  }).equals(node.getName()))
				this.documentProperties.loadSnapshotB(this.parseDate(node).toValue());
			else if (XorStrings.decode(new byte[] {  }).equals(node.getName()))
				this.documentProperties.loadSnapshotC(this.parseDate(node).toValue());
			else if (XorStrings.decode(new byte[] {  }).equals(node.getName()))
				this.documentProperties.loadSnapshotD(this.parseDate(node).toValue());
			else if (node.isNumeric())
				this.documentProperties.setValue(node.getName(), Int32.toStringDefault(node.getNumber()));
			else
				this.documentProperties.setValue(node.getName(), node.getChildren().getValue());
		}
	}

	private DateTime parseDate(RtfNode dateNode)
	{
		// Missing components fall back to year 1900, month 1, day 1 and zero time.
		int year = dateNode.getChildren().getInt("", 1900);
		int month = dateNode.getChildren().getInt("", 1);
		int day = dateNode.getChildren().getInt("", 1);
		int hour = dateNode.getChildren().getInt("", 0);
		int minute = dateNode.getChildren().getInt(XorStrings.decode(new byte[] {  }), 0);
		int second = dateNode.getChildren().getInt(XorStrings.decode(new byte[] {  }), 0);

		return new DateTime(year, month, day, hour, minute, second);
	}

	public final void parse(String source)
	{
		// Cleared so that getLocale reads the code page from the new tree.
		this.locale = null;

		RtfReader reader = new RtfReader();

		try
		{
			// open returns false for null text or text of three characters or fewer; buildTree is
			// then skipped and the tree is left as it was.
			if (reader.open(source))
			{
				buildTree(reader);
				reader.close();
			}

			reader.close();
		}
		finally
		{
			// The reader is disposed even if buildTree throws.
			if (reader != null)
				reader.dispose();
		}
	}

	public final Encoding2 getLocale()
	{
		if (this.locale == null)
		{
			// A missing or non-numeric code page falls back to the default encoding, which is
			// cached as well.
			RtfNode language = this.attributes.findChild(Literals.DOCUMENT_CODE_PAGE);
			if (language != null && language.isNumeric())
				this.locale = Encoding2.getEncodingByCodePage(language.getNumber());
		}

		if (this.locale == null)
			this.locale = Encoding2.getDefaultEncoding();

		return this.locale;
	}

	public final void buildTree(RtfReader tokenSource)
	{
		attributes.clear();

		NodeStack nodeStack = new NodeStack();
		RtfGroup currentGroup = null;
		RtfNode currentNode = null;

		while (tokenSource.nextToken() != null)
		{
			// Type 6 opens a group: the first becomes the document itself, and later ones become
			// new groups added under the group on top of the stack.
			if (tokenSource.getTokenType() == 6)
			{
				if (currentGroup == null)
					currentGroup = this;
				else
				{
					currentGroup = new RtfGroup();
					currentGroup.setParent(this);
				}

				if (currentGroup != this)
					((RtfGroup)nodeStack.peek()).addChild(currentGroup);

				nodeStack.push(currentGroup);
			}
			else if (tokenSource.getTokenType() != 7)
			{
				// Any token that is not a group end becomes a node in the current group; tokens
				// before the first group go straight into the document.
				currentNode = new RtfNode(tokenSource.getCurrentToken());
				currentNode.setParent(this);

				if (currentGroup == null)
					currentGroup = this;

				currentGroup.addChild(currentNode);
			}
			else
			{
				// Type 7 closes the top group, and finish runs on it before it is checked for a
				// destination keyword.
				currentGroup = (RtfGroup)nodeStack.pop();
				currentGroup.finish();

				// Only groups whose first child is an RtfNode are dispatched; the name's index
				// picks the font table (0), color table (1) or info (2), and any other index is
				// ignored.
				if (TypeHelper.isInstanceOf(currentGroup.getFirstChild(), RtfNode.class))
				{
					switch (destinationKeywords.indexOf(currentGroup.getName()))
					{
						case (byte) 0:
							readFontTable(currentGroup);
							break;

						case (byte) 1:
							readColorTable(currentGroup);
							break;

						case (byte) 2:
							readDocumentProperties(currentGroup);
							break;
					}
				}

				// Closing the outermost group empties the stack and stops reading, so any tokens
				// after it are ignored.
				if (nodeStack.size() > 0)
					currentGroup = (RtfGroup)nodeStack.peek();

				else
					break;
			}
		}

		// For truncated input, groups still open are finished without being dispatched.
		while (nodeStack.size() > 0)
			((RtfGroup)nodeStack.pop()).finish();
	}

	@Override
	public void writeTo(RtfWriter writer)
	{
		// The encoder is set before writing, so characters at code 127 and above are written as
		// bytes of the document's encoding.
		writer.setEncoder(this.getLocale());
		super.writeTo(writer);
	}

	public final void writeTo(Stream outputStream)
	{
		// The writer wraps the stream in the same encoding; close throws a BaseException if groups
		// are still open, and dispose runs in finally either way.
		RtfWriter writer = new RtfWriter(new EncodingWriter(outputStream, this.getLocale()));

		try
		{
			this.writeTo(writer);
			writer.close();
		}
		finally
		{
			if (writer != null)
				writer.dispose();
		}
	}

	public final void refreshColorTable()
	{
		// Only an existing color table child is replaced, at the same index; without one the
		// document is unchanged.
		RtfNode prevColorTableGroup = getChildren().findChild(Literals.COLOR_TABLE);
		if (prevColorTableGroup != null)
		{
			int index = getChildren().indexOfNode(prevColorTableGroup);

			getChildren().removeAt(index);
			getChildren().insert(index, getColorTable().serialize());
		}
	}

	/**
	 * The order matters: buildTree maps indexes 0, 1 and 2 to the font table, color table and info
	 * readers.
	 */
	private static final ChoiceMap destinationKeywords = new ChoiceMap(XorStrings.decode(new byte[] {  }), XorStrings.decode(new byte[] {  }), XorStrings.decode(new byte[] {  }));
}
