/*
 * Writes footnotes (type 0) or endnotes (type 1) into a separate package part. When
 * hasDefaultStyles holds, the constructor creates the part and opens its root element, and finish
 * closes it. writeBorder writes each note: writeNoteStart opens the note element and pushes the
 * part writer so the note content lands there, nextNoteId closes the element and pops that writer,
 * and then a reference carrying the same id goes to the restored writer.
 */
package com.belvovio.viewer.internal.layout7;

final class NoteWriter extends NoteProperties
{

	private DocxExporter context;
	private AttributeWriter noteElement;
	private int noteId;

	NoteWriter(int type, DocxExporter writer) throws Exception
	{
		// Type 1 uses endnoteFlag and every other type uses footnoteFlag, and either flag is
		// forced true when the numbering has no items.
		super(type, (type == 1)
			? (writer.getSettings().endnoteFlag || !writer.getDocumentModel().getNumbering().hasItems())
			: (writer.getSettings().footnoteFlag || !writer.getDocumentModel().getNumbering().hasItems()),
			writer);

		this.context = writer;

		// Otherwise noteElement stays null, and finish then does nothing.
		if (hasDefaultStyles())
		{
			String partName;
			String partType;
			String partContent;
			String rootName;
			switch (type)
			{
				case 0:
					partName = "footnotes.xml";
					partType = "application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml";
					partContent = this.context.getPartNames().getFootnotesPart();
					rootName = "w:footnotes";
					break;

				case 1:
					partName = "endnotes.xml";
					partType = "application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml";
					partContent = this.context.getPartNames().getEndnotesPart();
					rootName = "w:endnotes";
					break;

				default:
					throw new IllegalStateException("Unknown footnote type.");
			}

			this.noteElement = this.context.createPart(partName, partType, partContent);
			this.noteElement.startDocument(rootName);
		}
	}

	final void finish()
	{
		if (this.noteElement != null)
		{
			this.noteElement.endDocument();
		}
	}

	final void writeNoteStart(int noteType)
	{
		this.noteElement.startElement(isEndnote() ? "w:endnote" : "w:footnote");
		// The w:type attribute is omitted when its name is "normal".
		this.noteElement.writeAttributeUnlessDefault("w:type", PresenceUtil.getTypeName(noteType, isEndnote()), "normal");
		this.noteElement.writeIntAttribute("w:id", this.noteId);
		this.context.pushWriter(this.noteElement);
	}

	final int nextNoteId()
	{
		this.noteElement.endElement();
		this.context.popWriter();
		// Returns the current id and then increments it, so the first note gets 0 and the next
		// gets 1.
		return this.noteId++;
	}

	@Override
	protected final void writeBorder(BorderSpec border) throws Exception
	{
		if (border == null)
		{
			return;
		}

		writeNoteStart(border.getNoteType());
		border.writeTo(this.context);
		// This runs after the content so that the id matches the one written in writeNoteStart and
		// the reference goes to the writer that was active before the note.
		int noteId = nextNoteId();

		this.context.writeIdElement(isEndnote() ? "w:endnote" : "w:footnote", noteId);
	}

	@Override
	protected final String formatNumber(int number)
	{
		return PresenceUtil.getNumberFormatName(number);
	}
}
