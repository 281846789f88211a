/*
 * Dispatches Word body child elements by local name. enter advances the reader and calls exit for
 * each element seekElement finds with the current local name. exit looks that name up in
 * BODY_ELEMENT_NAMES and hands the reader to the matching handler. A name outside the table goes
 * back to enter. After a "p" element whose reader returns true, the current node's type decides
 * between startDocument and an ignored-break message.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

/**
 * Handles DOCX files
 */
final class BodyElementHandler extends NodeVisitor5
{
	/**
	 * Used only for "p"; its boolean result drives the section-break check after the switch.
	 */
	private ParagraphAttributesReader delegate;

	/**
	 * Each name's position is its case label in exit, so inserting or reordering names shifts the
	 * dispatch of every name after it.
	 */
	private static final NameIndex BODY_ELEMENT_NAMES = new NameIndex(
		"p",
		"tbl",
		"bookmarkStart",
		"bookmarkEnd",
		"commentRangeStart",
		"commentRangeEnd",
		"permStart",
		"permEnd",
		"moveFromRangeStart",
		"moveFromRangeEnd",
		"moveToRangeStart",
		"moveToRangeEnd",
		"customXmlDelRangeStart",
		"customXmlInsRangeStart",
		"customXmlMoveFromRangeStart",
		"customXmlMoveToRangeStart",
		"customXmlDelRangeEnd",
		"customXmlInsRangeEnd",
		"customXmlMoveFromRangeEnd",
		"customXmlMoveToRangeEnd",
		"sdt",
		"customXml",
		"altChunk",
		"br",
		"pict",
		"drawing",
		"sectPr");

	BodyElementHandler(final ParagraphAttributesReader delegate)
	{
		this.delegate = delegate;
	}

	@Override
	final void enter(final NodeWriter2 reader) throws Exception
	{
		OoxmlAttributeReader r;
		(r = reader.getStyles()).advance();

		final String name = r.getLocalName();
		// exit's default branch calls back into enter, so the two methods recurse for names
		// outside the table.
		while (r.seekElement(name))
			exit(reader);
	}

	@Override
	final void exit(final NodeWriter2 reader) throws Exception
	{
		boolean paragraph = false;
		final OoxmlAttributeReader r = reader.getStyles();

		switch (BODY_ELEMENT_NAMES.indexOf(r.getLocalName()))
		{
			case 0:
				paragraph = delegate.readParagraph(reader);
				break;
			case 1:
				WordmlDispatcher.processParagraph(reader);
				break;
			case 2:
				NodeHelper.handleBookmarkStart(reader);
				break;
			case 3:
				NodeHelper.handleBookmarkEnd(reader);
				break;
			case 4:
				MarkupReaders.readRangeStart(reader);
				break;
			case 5:
				MarkupReaders.readRangeEnd(reader);
				break;
			case 6:
				NodeHelper.handlePermStart(reader);
				break;
			case 7:
				NodeHelper.handlePermEnd(reader);
				break;
			case 8:
				PropertyTarget.handleRangeStart(reader, true);
				break;
			case 9:
				PropertyTarget.handleRangeEnd(reader, true);
				break;
			case 10:
				PropertyTarget.handleRangeStart(reader, false);
				break;
			case 11:
				PropertyTarget.handleRangeEnd(reader, false);
				break;
			// The delete and insert custom-XML range starts share one handler, as do the two move
			// starts and all four range ends.
			case 12:
			case 13:
				PropertyTarget.handleCustomXmlRangeStart(reader);
				break;
			case 14:
			case 15:
				PropertyTarget.handleCustomXmlMoveStart(reader);
				break;
			case 16:
			case 17:
			case 18:
			case 19:
				PropertyTarget.handleCustomXmlRangeEnd(reader);
				break;
			case 20:
			{
				final SdtReader sdt = ServiceRegistry.createSdtReader();
				sdt.read(reader);
				break;
			}
			case 21:
			{
				final CustomXmlReader2 customXml = ServiceRegistry.createCustomXmlReader();
				customXml.readCustomXml(reader);
				break;
			}
			case 22:
				AltChunkReader.read(reader);
				break;
			case 23:
			{
				r.getTextBuffer().append(CharParser.parseBreak(r, new AttributeMap()));
				break;
			}
			case 24:
			case 25:
			{
				// If the current node cannot hold an image, a fresh Paragraph2 stands in during
				// export and prevParent keeps the real node. Otherwise prevParent stays null and
				// addMark receives null.
				CompositeNode prevParent = null;
				if (!reader.getCurrentNode().canContain(new ImageElement(reader.getDocument())))
				{
					prevParent = reader.getCurrentNode();
					reader.setCurrentNode(new Paragraph2(reader.getDocument()));
				}

				ServiceRegistry.createExporter().export(reader, new AttributeMap());

				reader.addMark(reader.getCurrentNode().getFirstChild(), prevParent);

				// Restores the original node only when it was swapped above.
				if (prevParent != null)
					reader.setCurrentNode(prevParent);
				break;
			}
			case 26:
				reader.finalizeWith(false);
				break;
			default:
				enter(reader);
				break;
		}

		if (paragraph)
		{
			// Only a current node of type 3 turns a true paragraph result into startDocument; any
			// other type is reported and ignored.
			if (reader.getCurrentNode().getNodeType() == 3)
			{
				reader.startDocument();
			}
			else
			{
				reader.reportMessage("Unexpected section break, ignored.");
			}
		}
	}
}
