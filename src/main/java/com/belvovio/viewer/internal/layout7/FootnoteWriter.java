/*
 * Collects footnotes and endnotes while body text is written, then writes them as HTML div blocks
 * after a horizontal rule. In the main pass, beginNote places a point bookmark at the reference,
 * writes a bracketed, hyperlinked note number and queues a ResourceDescriptor for that note type.
 * processNotes then sets measuring and writes each non-empty queue, with the separator first.
 * While measuring, beginNote lifts a matching custom-mark drawing node out of the note's first
 * paragraph and endNote puts it back. The two flush methods write each note's back-link once, and
 * the font they use depends on whether the note is auto-numbered.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.ArrayList;

final class FootnoteWriter
{
	private DocumentContext3 output;
	private HyperlinkEmitter builder;
	private BookmarkTracker markup;
	private ParagraphRenderer links;
	private PositionAccessor footnoteSettings;
	private PositionAccessor endnoteSettings;
	/**
	 * Start at 1 and grow by one after each added note of that type; they only form the numeric
	 * suffix of generated bookmark and href names.
	 */
	private int footnoteCount;
	private int endnoteCount;
	/**
	 * Seeded from the settings' start numbers and advanced only for auto-numbered notes, so these
	 * hold the next number to display.
	 */
	private int footnoteStart;
	private int endnoteStart;
	private boolean awAttributes;
	private ArrayList<ResourceDescriptor> footnotes;
	private ArrayList<ResourceDescriptor> endnotes;
	/**
	 * True only while processNotes runs; it changes what beginNote, endNote and both flush methods
	 * do.
	 */
	private boolean measuring;
	private ResourceDescriptor currentNote;
	/**
	 * Set for every queued note in writeNoteBodies and cleared by whichever flush method writes
	 * the back-link first, so the back-link is written at most once per note.
	 */
	private boolean pendingRef;
	/**
	 * Holds the drawing node taken out in removeMatchingRef until endNote inserts it again before
	 * the paragraph's current drawing node.
	 */
	private ImageElement removedRef;

	FootnoteWriter(DocumentContext3 output, HyperlinkEmitter builder, BookmarkTracker markup,
		ParagraphRenderer links, PositionAccessor footnoteSettings, PositionAccessor endnoteSettings,
		boolean awAttributes)
	{
		this.output = output;
		this.builder = builder;
		this.markup = markup;
		this.links = links;
		this.footnoteSettings = footnoteSettings;
		this.endnoteSettings = endnoteSettings;
		footnoteCount = 1;
		endnoteCount = 1;
		footnoteStart = footnoteSettings.getStartNumber();
		endnoteStart = endnoteSettings.getStartNumber();
		this.awAttributes = awAttributes;
		footnotes = new ArrayList<ResourceDescriptor>();
		endnotes = new ArrayList<ResourceDescriptor>();
	}

	final void processNotes() throws Exception
	{
		// The footnote queue is written before the endnote queue, and measuring stays true across
		// both so that note content visited here is handled by the measuring branches.
		measuring = true;
		writeNotesOfType(0);
		writeNotesOfType(1);
		measuring = false;
	}

	final int beginNote(Footnote footnote) throws Exception
	{
		if (!isNoteType(footnote))
		{
			return 1;
		}

		if (measuring)
		{
			return removeMatchingRef(footnote);
		}

		// The bookmark is placed before addNote increments the count, so its suffix matches the
		// back-link href stored in the descriptor, e.g. "_ftnref1" and "#_ftnref1".
		markup.pointBookmark(noteRefBookmark(footnote.getFootnoteType()), 20);
		return addNote(footnote);
	}

	final int endNote(Footnote footnote)
	{
		if (!isNoteType(footnote))
		{
			return 1;
		}

		if (measuring && removedRef != null)
		{
			// Restores the node that removeMatchingRef took out when the same note was begun
			// during measuring.
			footnote.getFirstParagraph().insertBefore(removedRef, footnote.getFirstParagraph().getDrawingNode());
			removedRef = null;
		}

		return 0;
	}

	final void flushPendingNonAuto() throws Exception
	{
		if (!measuring)
		{
			return;
		}

		if (pendingRef)
		{
			// A non-auto note takes its back-link font from the note itself; auto notes wait for
			// flushPendingAuto and use the font of the character passed in.
			if (!currentNote.getContent().isAuto())
			{
				writePendingRef(currentNote.getContent().getFont());
				pendingRef = false;
			}
		}
	}

	final void flushPendingAuto(CharNode n) throws Exception
	{
		if (!measuring)
		{
			return;
		}

		if (pendingRef)
		{
			if (currentNote.getContent().isAuto())
			{
				writePendingRef(n.getCharFont());
				pendingRef = false;
			}
		}
	}

	private void writeNotesOfType(int footnoteType) throws Exception
	{
		// An empty queue writes nothing, not even the separator rule.
		if (notesOf(footnoteType).size() > 0)
		{
			writeSeparator(footnoteType);
			writeNoteBodies(footnoteType);
		}
	}

	private static boolean isNoteType(Footnote footnote)
	{
		return footnote.getFootnoteType() == 0 || footnote.getFootnoteType() == 1;
	}

	private void writeNoteBodies(int footnoteType) throws Exception
	{
		for (ResourceDescriptor note : notesOf(footnoteType))
		{
			currentNote = note;
			pendingRef = true;
			// Each note body becomes a div whose id is the descriptor title, which addNote builds
			// as the note's bookmark name, e.g. "_ftn1".
			output.getFontContext().openElement("div", 0);
			output.getFontContext().addStyleProperty("id", note.getTitle());
			if (awAttributes)
			{
				CssStyle2 style = new CssStyle2();
				style.setValue("-aw-footnote-isauto", ArchiveUtil.fromBoolean(note.getContent().isAuto()));
				output.getCurrentPosition().addStyle(style);
			}

			output.visitNode(note.getContent());
			output.getFontContext().closeNamedElement("div");
			// Cleared so that a flush call arriving after this note's body has no note to refer
			// to.
			currentNote = null;
		}

		// Emptying the queue means a second processNotes call does not write these notes again.
		notesOf(footnoteType).clear();
	}

	private void writeSeparator(int noteType)
	{
		output.getFontContext().openElement("hr", 1);
		CssStyle2 style = new CssStyle2();
		// The rule is 33 percent wide, 1 unit high in unit 6, and left aligned; with awAttributes
		// it also carries the note type, number style and start number.
		style.setPercent("width", 33.0);
		style.setLength("height", 1.0, 6);
		style.setString("text-align", "left");
		if (awAttributes)
		{
			style.setValue("-aw-footnote-type", noteType);
			style.setValue("-aw-footnote-numberstyle", numberStyle(noteType));
			style.setValue("-aw-footnote-startnumber", initialNumber(noteType));
		}

		output.getCurrentPosition().addStyle(style);
		output.getFontContext().closeNamedElement("hr");
	}

	private int initialNumber(int footnoteType)
	{
		// Reads the configured start number directly, not the footnoteStart or endnoteStart
		// counters that addNote advances.
		return footnoteType == 0 ? footnoteSettings.getStartNumber() : endnoteSettings.getStartNumber();
	}

	private int removeMatchingRef(Footnote footnote)
	{
		NoteParagraph paragraph;
		// Only a custom-mark note whose first paragraph's drawing node has exactly the mark text
		// loses that node; the result is 0 in every case.
		if (!footnote.isAuto() && (paragraph = footnote.getFirstParagraph()).getDrawingNode() != null
			&& StringUtil.areEqual(paragraph.getDrawingNode().getText(), footnote.getCustomMark()))
		{
			removedRef = paragraph.getDrawingNode();
			paragraph.getDrawingNode().remove();
		}

		return 0;
	}

	private int addNote(Footnote footnote) throws Exception
	{
		// Example: a first auto footnote whose start number is 1 gets its text from counter 1 and
		// names with suffix 1. The count then becomes 2, and so does the start number. A custom
		// mark "*" gives "[*]" and leaves the start number alone, so the next auto note reuses the
		// same number while the name suffix still advances.
		String noteNumber = noteNumberText(footnote);
		ResourceDescriptor resourceDescriptor = new ResourceDescriptor(noteNumber,
			noteBookmarkName(footnote.getFootnoteType()), noteRefHref(footnote.getFootnoteType()), footnote);
		// The descriptor is built before the counters move so its names share this note's suffix.
		ListUtil.addItem(notesOf(footnote.getFootnoteType()), resourceDescriptor);
		builder.startHyperlink(noteTargetHref(footnote.getFootnoteType()), true, false);
		links.writeRun(footnote.getFont(), noteNumber);
		builder.close();
		incrementNoteCount(footnote.getFootnoteType());
		if (footnote.isAuto())
		{
			incrementStartNumber(footnote.getFootnoteType());
		}

		return 1;
	}

	private ArrayList<ResourceDescriptor> notesOf(int footnoteType)
	{
		return footnoteType == 0 ? footnotes : endnotes;
	}

	private void incrementNoteCount(int footnoteType)
	{
		if (footnoteType == 0)
		{
			++footnoteCount;
		}
		else
		{
			++endnoteCount;
		}
	}

	private void incrementStartNumber(int footnoteType)
	{
		if (footnoteType == 0)
		{
			++footnoteStart;
		}
		else
		{
			++endnoteStart;
		}
	}

	private void writePendingRef(TextFont font) throws Exception
	{
		builder.startHyperlink(currentNote.getMimeType(), true, false);
		links.writeRun(font, currentNote.getName());
		builder.close();
	}

	private String noteNumberText(Footnote footnote)
	{
		if (footnote.isAuto())
		{
			String noteText = NumberFormatter.formatSimple(counterValue(footnote.getFootnoteType()),
				numberStyle(footnote.getFootnoteType()), true);
			return StringUtil.format("[{0}]", noteText);
		}

		return StringUtil.format("[{0}]", footnote.getCustomMark());
	}

	/**
	 * Type 1 uses the endnote settings; any other type, including 0, uses the footnote settings.
	 */
	private int numberStyle(int footnoteType)
	{
		return footnoteType == 1 ? endnoteSettings.getNumberStyle() : footnoteSettings.getNumberStyle();
	}

	private int counterValue(int footnoteType)
	{
		return footnoteType == 1 ? endnoteStart : footnoteStart;
	}

	private String noteRefBookmark(int footnoteType)
	{
		return buildNoteName(footnoteType == 0 ? "_ftnref" : "_ednref", footnoteType);
	}

	private String noteTargetHref(int footnoteType)
	{
		return buildNoteName(footnoteType == 0 ? "#_ftn" : "#_edn", footnoteType);
	}

	private String noteBookmarkName(int footnoteType)
	{
		return buildNoteName(footnoteType == 0 ? "_ftn" : "_edn", footnoteType);
	}

	private String noteRefHref(int footnoteType)
	{
		return buildNoteName(footnoteType == 0 ? "#_ftnref" : "#_ednref", footnoteType);
	}

	private String buildNoteName(String prefix, int footnoteType)
	{
		int idx = footnoteType == 0 ? footnoteCount : endnoteCount;
		// Example: prefix "#_edn" with endnoteCount 3 gives "#_edn3".
		return prefix + IntFormatter.format(idx);
	}
}
