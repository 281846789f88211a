/*
 * Builds a Catalog of a PDF file's cross-reference data from a seekable stream. readXrefTable
 * finds the startxref offset near the file end, reads that section plus any XRefStm section its
 * trailer names, then each older section through the Prev chain. It then indexes in-use entries by
 * the object number found at their offset and their generation, and finally reads and assigns each
 * indexed object. Every step moves the shared stream's position.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfInteger;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.Catalog;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.DocumentNode;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.Section;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.XRefEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.system.IntExtensions;
import com.belvovio.viewer.internal.c.a.ps.internal.system.StringExtensions;
import com.belvovio.viewer.internal.c.a.ps.internal.xref.XrefSectionReader;

import java.util.Iterator;

public class XrefTableReader extends DisposableResource 
{
	/**
	 * Bytes stepped back from where the %%EOF search stops, so the read lands before the startxref
	 * keyword.
	 */
	private static final int TRAILER_SEARCH_OFFSET = 30;
	/**
	 * Only the last 1024 bytes are searched for %%EOF.
	 */
	private static final int EOF_SEARCH_WINDOW = 1024;

	private StreamContainer2 stream;
	private PdfCharTables charTables;

	public XrefTableReader(StreamContainer2 stream)
	{
		this.stream = stream;
		charTables = new PdfCharTables();
	}

	/// Reads the first line of the file.
	public final String readFirstLine()
	{
		stream.setPosition(0);
		// Rewinds to offset 0 and reads up to the first carriage return.
		return StreamUtil2.readUntilDefault(stream, "\r", false);
	}

	/// Reads all cross-reference sections, following the XRefStm and Prev trailer entries.
	public final Catalog readXrefTable()
	{
		Catalog catalog = new Catalog();
		long xrefStartOffset = findStartXref();

		while (true)
		{
			DocumentNode docSection = XrefSectionReader.readSection(xrefStartOffset, stream, charTables);
			// A null section stops the walk; sections already added are kept.
			if (docSection == null) break;
			catalog.addNode(docSection);

			if (docSection.getTrailer().getDictionary().containsKey("XRefStm"))
			{
				// The cast requires XRefStm to hold a PdfInteger; any other type throws
				// ClassCastException.
				long xrefStmOffset =
						((PdfInteger)docSection.getTrailer().getDictionary().getValue("XRefStm")).getValue();
				DocumentNode streamSection = XrefSectionReader.readSection(xrefStmOffset, stream, charTables);
				if (streamSection != null) catalog.addNode(streamSection);
			}

			if (docSection.getTrailer().getDictionary().containsKey("Prev"))
			{
				// Prev moves the walk to the older section; without it the chain ends.
				xrefStartOffset = ((PdfInteger)docSection.getTrailer().getDictionary().getValue("Prev")).getValue();
			}
			else
			{
				break;
			}
		}

		// Must run before resolveEntries, which only reads objects present in catalog.index.
		addMissingEntries(catalog);
		resolveEntries(catalog);
		return catalog;
	}

	private void resolveEntries(Catalog catalog)
	{
		Iterator entrysEnum = catalog.index.getValues().iterator();

		try
		{
			while (entrysEnum.hasNext())
			{
				XRefEntry xRef = (XRefEntry) entrysEnum.next();

				if (xRef.isInUse())
				{
					// Free entries are skipped; each in-use entry gets the object parsed at its
					// byte offset.
					xRef.assign(IndirectObjectReader.readIndirectObject(xRef.getOffset(), stream, charTables));
				}
			}
		}
		finally
		{
			// The iterator is disposed even when reading an object throws.
			if (TypeHelper.isOfType(entrysEnum, Disposable.class))
			{
				(( Disposable ) entrysEnum).dispose();
			}
		}
	}

	private void addMissingEntries(Catalog catalog)
	{
		for (int i = 0; i < catalog.getNodeCount(); i++)
		{
			DocumentNode node = catalog.getNode(i);
			for (int j = 0; j < node.getSectionCount(); j++)
			{
				Section section = node.getSection(j);
				for (int k = 0; k < section.getEntryCount(); k++)
				{
					XRefEntry xrefEntry = section.getItem(k);
					if (xrefEntry.isInUse())
					{
						// Keys look like "12 0": the object number read from the file at the
						// entry's offset, a space, then the generation, the same form as
						// PdfObjectReference.asReferenceString.
						String objRef = StringExtensions.concat(new String[]{
								IntExtensions.toString(IndirectObjectReader.readObjectId(xrefEntry.getOffset(), stream)),
								" ",
								IntExtensions.toString(xrefEntry.getGeneration())
								});

						// The first entry per key wins, and nodes are visited in read order, so
						// the section startxref points to overrides older sections reached through
						// Prev.
						if (!catalog.index.containsKey(objRef))
							catalog.index.addItem(objRef, xrefEntry);
					}
				}
			}
		}
	}

	/// Finds the offset of the cross-reference table given after "startxref".
	private long findStartXref()
	{
		// Seek near the end of the document.
		stream.setPosition(stream.getLength() - EOF_SEARCH_WINDOW);

		// Seek to "%%EOF".
		StreamUtil2.seekTo(stream, "%%EOF", false);

		// Step back and read past "startxref".
		stream.setPosition(stream.getPosition() - TRAILER_SEARCH_OFFSET);
		StreamUtil2.readUntilDefault(stream, "startxref", true);

		long result = 0;
		try
		{
			// The text between startxref and %%EOF must parse as a long; otherwise the format
			// exception is thrown.
			result = Long.parseLong(StreamUtil2.readUntilDefault(stream, "%%EOF", false));
		}
		catch (java.lang.NumberFormatException e)
		{
			throw new AiFormatException("Could not find offset of the cross-reference table.");
		}
		return result;
	}
}
