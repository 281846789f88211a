/*
 * Writes footnote or endnote settings as a w:footnotePr or w:endnotePr element through the
 * writer's XmlAttributeWriter. write first picks the property keys for the note type, then reloads
 * the three separator borders from the style map, and writes the element only when some property
 * is non-default or a border was loaded. Subclasses decide how borders are written and how a
 * number format becomes text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class NoteProperties
{
	private int positionKey;
	private int numFormatKey;
	private int numStartKey;
	private int numRestartKey;
	private NoteSeparator separatorBorder;
	private NoteSeparator continuationBorder;
	private NoteSeparator noticeBorder;
	private int noteType;
	private boolean useDefaults;
	/**
	 * Supplies the XML writer, the output mode and the document whose style map holds the default
	 * separators.
	 */
	private DocumentContext5 writer;
	
	/**
	 * Initializes a new instance of the NoteProperties class.
	 */
	protected NoteProperties(int noteType, boolean useDefaults, DocumentContext5 writer)
	{
		this.noteType = noteType;
		this.useDefaults = useDefaults;
		this.writer = writer;
	}
	
	/**
	 * Gets a value indicating whether this instance is endnote properties.
	 */
	protected final boolean isEndnote()
	{
		// Note type 1 means endnote; every other value is handled as a footnote.
		if (noteType == 1)
			return true;
		else 
			return false;
		
	}
	
	/**
	 * Gets a value indicating whether this instance used default styles.
	 */
	protected final boolean hasDefaultStyles()
	{
		return useDefaults;
	}
	
	/**
	 * Writes this instance to the XML writer.
	 */
	final void write(Disposable props, boolean withDefaults) throws Exception
	{
		// Keys and borders are recomputed on every call, and initKeys must run first because
		// loadDefaults, needsOutput and the writer all read the keys.
		initKeys();
		loadDefaults(withDefaults);
		if (needsOutput(props))
			writeNoteProperties(props);
	}
	
	/** Writes the note properties. */
	private void writeNoteProperties(Disposable props) throws Exception
	{
		XmlAttributeWriter xmlWriter = writer.getXmlWriter();
		xmlWriter.writeStartElement(isEndnote() ? "w:endnotePr" : "w:footnotePr");
		// Each child element is written only for a property that is not at its default.
		if (!props.isDefault(positionKey))
			xmlWriter.writeValueElement("w:pos", formatPosition(props));
		
		if (!props.isDefault(numFormatKey))
			xmlWriter.writeValueElement("w:numFmt", formatNumber(((Integer) props.get(numFormatKey))));
		
		if (!props.isDefault(numStartKey))
			xmlWriter.writeIntValueElement("w:numStart", ((Integer) props.get(numStartKey)));
		
		if (!props.isDefault(numRestartKey))
			xmlWriter.writeValueElement("w:numRestart", TypeMapper.numberRestartToString(((Integer) props.get(numRestartKey)), writer.getOutputMode()));
		
		// writeBorder is called for all three borders, even null ones, so subclasses receive null
		// when no defaults were loaded.
		writeBorder(separatorBorder);
		writeBorder(continuationBorder);
		writeBorder(noticeBorder);
		xmlWriter.writeEndElement();
	}
	
	/** Format the position. */
	private String formatPosition(Disposable props)
	{
		if (isEndnote())
			return TypeMapper.endnotePositionToString(((Integer) props.get(positionKey)), writer.getOutputMode());
		else 
			return TypeMapper.footnotePositionToString(((Integer) props.get(positionKey)), writer.getOutputMode());
		
	}
	
	/** Writes the border. */
	protected abstract void writeBorder(NoteSeparator border) throws Exception;
	
	/** Formats the number. */
	protected abstract String formatNumber(int number);
	
	/** Determines whether the document properties required output. */
	private boolean needsOutput(Disposable props)
	{
		// Output is skipped only when no border was loaded, the position is default or formats to
		// null or empty text, and the number format, start and restart are all default.
		return !(separatorBorder == null && continuationBorder == null && noticeBorder == null && (props.isDefault(positionKey) || StringUtils.isNullOrEmpty(formatPosition(props))) && props.isDefault(numFormatKey) && props.isDefault(numStartKey) && props.isDefault(numRestartKey));
	}
	
	/** Init keys for different note type. */
	private void initKeys()
	{
		// Endnote keys are the footnote keys plus 100; for example, the position key is 2500 for
		// footnotes and 2600 for endnotes.
		int offset = isEndnote() ? 100 : 0;
		positionKey = 2500 + offset;
		numFormatKey = 2530 + offset;
		numStartKey = 2520 + offset;
		numRestartKey = 2510 + offset;
	}
	
	/** Loads the default separators. */
	private void loadDefaults(boolean separate)
	{
		// The borders are cleared first, so a call without defaults does not write borders left
		// over from an earlier call.
		this.separatorBorder = null;
		this.continuationBorder = null;
		this.noticeBorder = null;
		if (separate && useDefaults)
		{
			StyleMap styleMap = writer.getDocument().getStyleMap();
			// Footnotes take style-map entries 0, 1 and 2 and endnotes take 3, 4 and 5, for the
			// separator, continuation and notice borders in that order.
			separatorBorder = styleMap.getByIndex(isEndnote() ? 3 : 0);
			continuationBorder = styleMap.getByIndex(isEndnote() ? 4 : 1);
			noticeBorder = styleMap.getByIndex(isEndnote() ? 5 : 2);
		}
	}
}
