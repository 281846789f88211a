/*
 * Reads body-level elements from an element reader into a node writer, dispatching each by its
 * local name. enter advances the reader, then reads every following element that shares that name;
 * exit reads the current element once. readBodyElement handles one element and finishes by merging
 * pending ends.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class BodyElementReader extends NodeVisitor5
{
	BodyElementReader(WordMlBodyReader elementHandler)
	{
		bodyReader = elementHandler;
	}

	@Override
	final void enter(NodeWriter2 c) throws Exception
	{
		OoxmlAttributeReader reader = c.getStyles();

		reader.advance();

		final String elName = reader.getLocalName();

		while (reader.seekElement(elName))
		{
			readBodyElement(c, null);
		}
	}

	@Override
	final void exit(NodeWriter2 c) throws Exception
	{
		readBodyElement(c, null);
	}

	final void readBodyElement(NodeWriter2 c, SourceCache cache) throws Exception
	{
		boolean callStartDocument = false;
		OoxmlAttributeReader r = c.getStyles();

		// When this check holds, only the event is reported: the element is not dispatched, queued
		// or allowed to start the document.
		if (c.isReady2())
		{
			c.reportEvent(1, 13,
					"Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");

        }
		else
		{
			// Case numbers follow the order of elementNames, so "tbl" (index 1) goes to the table
			// reader and "ftr"/"hdr" (9, 10) share one reader.
			switch (elementNames.indexOf(r.getLocalName()))
			{
				// Block elements
				case 0:
					callStartDocument = ServiceLocator.getMarkupWriter().shouldStart(c);
					break;

				case 1:
					WordmlTableReader.readTable(c);
					break;
				case 2:
					WordAnnotationParser.parseContent(c);
					break;
				case 3:
					c.finalizeWith(true);
					break;
				case 4:
					c.clear();
					break;

				case 5:
					readPicture(c);
					break;

				case 6:
					NodeHelper.beginPermission(c);
					break;
				case 7:
					NodeHelper.endPermission(c);
					break;
				case 8:
					{
                        ImageElement br = new ImageElement(c.getResources());
                        br.setText(Character.toString(CharParser.readChar(r, br.getProperties())));
                        c.addMark(br, null);
						break;
					}
				case 9:
				case 10:
					HeaderFooterReader.readHeaderFooter(c);
					break;

				// An unrecognised name descends through enter, reading the element's children in
				// turn.
				default:
					enter(c);
					break;
			}

			if (cache != null)
				cache.enqueue(r.getStream());

			// Starting the document waits until after the stream has been queued in the cache.
			if (callStartDocument)
				c.startDocument();
		}

		// Runs on every path, including the reported case.
		c.mergePendingEnds();
	}

	/**
	 * Reads the picture content into a temporary Cell, adds its first child as a mark against the
	 * previous node, and then restores that node as current.
	 */
	private void readPicture(NodeWriter2 c) throws Exception
	{
		CompositeNode prevNode = c.getCurrentNode();
		c.setCurrentNode(new Cell(c.getResources()));
		bodyReader.readCellContent(c);

		c.addMark(c.getCurrentNode().getFirstChild(), prevNode);

		c.setCurrentNode(prevNode);
	}

	private WordMlBodyReader bodyReader;

    /**
     * Index positions here define the case numbers in readBodyElement.
     */
    private static final NameIndex elementNames = new NameIndex("p", "tbl", "annotation", "sectPr", "binData", "pict",
            "permStart", "permEnd", "br", "ftr", "hdr");
}
