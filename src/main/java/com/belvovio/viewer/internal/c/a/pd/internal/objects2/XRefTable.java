/*
 * Reads and writes a PDF cross-reference section, held as a list of XRefEntry records plus a
 * trailer dictionary. Reading starts in readXref. It finds the section from the reader position,
 * near it through findStartXref, or by a marker search from the end of the data. A text table goes
 * through readTrailer and parseXrefTable; a cross-reference stream is deserialized and its binary
 * rows are decoded by parseXrefStream. Parsed entries pass through renumberEntries, are added to
 * the object store, have missing objects loaded, and are then appended to this table's own list.
 * Writing uses the nested serializer picked by isXrefStream: a text table from buildXrefText or a
 * stream from buildXrefStream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.ByteSearch;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.SparseItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.SecurityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ObjectStack;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.StreamContext;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.XmpDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongFormatter;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;
import com.belvovio.viewer.internal.c.a.pd.structure.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.pdf.structure.PasswordException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Because getEngine returns this, the table is itself the EngineObjectStore handed to the
 * factories, while the document field keeps the store it was created for.
 */
public final class XRefTable extends AbstractPdfObject implements PdfDocumentContext, Dictionary2 {
	@Override
	public int getTypeId2() {
		return 11;
	}

	@Override
	public boolean isReferenceStream(TokenReader reader) {
		return reader.matches("%%EOF");
	}

	@Override
	public boolean isReference(byte[] buf) {
		return ByteStringConverter.endsWith(buf, "%%EOF");
	}

	@Override
	public boolean isSerializable(PdfStreamWriter writer) {
		return true;
	}

	/**
	 * Replaced by the stream's own dictionary when an xref stream is loaded, and its Type key is
	 * kept in step by setXrefStream, so every constructor must assign it before calling that
	 * setter.
	 */
	private PdfDictionary2 trailer;

	@Override
	public PdfDictionary2 getTrailer() {
		return trailer;
	}

	@Override
	public void setTrailer(PdfDictionary2 value) {
		trailer = value;
	}

	@Override
	public String getPdfVersion() {
		if (isXrefStream()) {
			return PdfObjectFactory.createObject(4, new Object[] {}).asString().getValue();
		} else {
			return PdfObjectFactory.createObject(4, new Object[] {}).asString().getValue();
		}
	}

	@Override
	public int getTypeCode() {
		return 11;
	}

	/**
	 * The single-argument constructor runs here, so the new table shares this table's object store
	 * but starts with a freshly created trailer and an empty entry list.
	 */
	@Override
	protected PdfObject createCopy() {
		return new XRefTable(this);
	}

	private static final Logger LOG = Diagnostics.createLogger(XRefTable.class.getName());

	/**
	 * Tests for a key named XRef, not a Type value; the first constructor uses the result to
	 * choose stream mode.
	 */
	private boolean hasXRefType(PdfDictionary2 dic) {
		return dic.containsKey("XRef");
	}

	/**
	 * Supplies the object store, the document name, the factory context for new references and the
	 * security handler.
	 */
	private EngineObjectStore document;
	private boolean xrefStream;

	@Override
	public boolean isXrefStream() {
		return xrefStream;
	}

	/**
	 * Turning stream mode on adds /Type /XRef only when the trailer has no Type yet; turning it
	 * off always removes Type. A null trailer fails here.
	 */
	private void setXrefStream(boolean value) {
		xrefStream = value;
		if (xrefStream && !trailer.containsKey("Type")) {
			trailer.put("Type", PdfObjectFactory.createName2("XRef"));
		} else if (!xrefStream) {
			trailer.remove("Type");
		}
	}

	/**
	 * When set, writeXrefTable writes an extra xref stream before the text table and a second
	 * trailer section after it. Set by the first constructor and by the repair path of applyXref.
	 */
	private boolean repairNeeded;

	private boolean isRepairNeeded() {
		return repairNeeded;
	}

	private void setRepairNeeded(boolean value) {
		repairNeeded = value;
	}

	/**
	 * Parsers append entries here after the store has received them; the writers also append the
	 * entry for the xref stream object and a head entry for object 0.
	 */
	private GenericList<XRefEntry> entries;

	/**
	 * Requires a document that is also a StreamContext, or the cast throws ClassCastException.
	 * Stream mode comes from the trailer, and the repair flag from a key in the stream context
	 * dictionary.
	 */
	public XRefTable(Enumerable<XRefEntry> entries, PdfDictionary2 trailer, XmpDocumentContext document) {
		super(document);
		this.entries = new GenericList<XRefEntry>(entries);
		this.trailer = trailer;
		this.document = document;
		setObjectStore(document.getObjectStore());
		setXrefStream(hasXRefType(trailer));
		if (((StreamContext) document).getDictionary().containsKey(""))
			setRepairNeeded(true);
	}

	/**
	 * Same as the constructor above, except that the caller gives the stream mode and the repair
	 * flag is left false.
	 */
	public XRefTable(Enumerable<XRefEntry> entries, PdfDictionary2 trailer, XmpDocumentContext document,
			boolean isXrefStream) {
		super(document);
		this.entries = new GenericList<XRefEntry>(entries);
		this.trailer = trailer;
		this.document = document;
		setObjectStore(document.getObjectStore());
		setXrefStream(isXrefStream);
	}

	public XRefTable(EngineObjectStore document) {
		this(document.getObjectStore(), document);
	}

	/**
	 * The trailer comes from the factory, and stream mode is left false, so the trailer gets no
	 * Type key.
	 */
	public XRefTable(FontContext objectStore, EngineObjectStore document) {
		super(document);
		setObjectStore(objectStore);
		this.trailer = ((PdfDictionary2) PdfObjectFactory.createObject(7, document));
		this.document = document;
		entries = new GenericList<XRefEntry>();
	}

	/**
	 * Added to entry offsets greater than object 0 by buildXrefStream, passed to toXrefString by
	 * buildXrefText, and subtracted again by the serializers before they check the offset;
	 * readXref resets it to 0.
	 */
	private long xrefLength;

	@Override
	public long getXrefLength() {
		return xrefLength;
	}

	@Override
	public void setXrefLength(long value) {
		xrefLength = value;
	}

	/**
	 * A negative value means unset; the writers then print trailerOffset after the startxref
	 * keyword.
	 */
	private long startXref = -1;

	@Override
	public long getStartXref() {
		return startXref;
	}

	@Override
	public void setStartXref(long value) {
		startXref = value;
	}

	/**
	 * Writer or reader position where the section starts; for an xref stream it is the offset that
	 * serializing the stream object returns.
	 */
	private long trailerOffset;

	@Override
	public long getTrailerOffset() {
		return trailerOffset;
	}

	/**
	 * In text mode, this is the position just after the first subsection header; in stream mode,
	 * it equals trailerOffset.
	 */
	private long prevOffset;

	@Override
	public long getPrevOffset() {
		return prevOffset;
	}

	void setPrevOffset(long value) {
		prevOffset = value;
	}

	void setTrailerOffset(long value) {
		trailerOffset = value;
	}

	private FontContext objectStore;

	@Override
	public FontContext getObjectStore() {
		return objectStore;
	}

	void setObjectStore(FontContext value) {
		objectStore = value;
	}

	private TokenReader reader;

	@Override
	public TokenReader getReader() {
		return reader;
	}

	/**
	 * Set while writing from the newly created stream entry, and while reading by casting the
	 * deserialized stream object in applyXref.
	 */
	private PdfReference xrefObject;

	public PdfReference getXrefObject() {
		return xrefObject;
	}

	private void setXrefObject(PdfReference value) {
		xrefObject = value;
	}

	/**
	 * Created lazily and cached, so whichever overload runs first fixes the handler; a later call
	 * with a password returns the cached one.
	 */
	private SecurityHandler readerContext;

	@Override
	public SecurityHandler getReaderContext() {
		if (readerContext == null)
			readerContext = PdfObjectFactory.createSecurityHandler(document, getTrailerDictionary(), null);
		return readerContext;
	}

	public SecurityHandler getReaderContext(String password) {
		if (readerContext == null)
			readerContext = PdfObjectFactory.createSecurityHandler(document, getTrailerDictionary(), password);
		return readerContext;
	}

	@Override
	public PdfDictionary2 getEncryptDictionary() {
		PdfDictionary2 EncryptDictionary = null;
		if (getTrailerDictionary().containsKey("Encrypt")) {
			PdfObject encryptRef = PrimitiveHelper.unwrap(getTrailerDictionary().getOrDefault("Encrypt"));
			if (encryptRef != null) {
				EncryptDictionary = encryptRef.asDictionary2();
			}
		}
		return EncryptDictionary;
	}

	@Override
	public PdfReference getObject(int objNumber, int genNumber) {
		return getObjectStore().getObject(objNumber, genNumber);
	}

	@Override
	public PdfDictionary2 getTrailerDictionary() {
		return trailer;
	}

	@Override
	public EngineObjectStore getEngine() {
		return this;
	}

	@Override
	public String getDocumentName() {
		return document.getDocumentName();
	}

	@Override
	public Serializer getSerializer() {
		return !this.isXrefStream() ? new XRefTable.XRefTableSerializer() : new XRefTable.XRefStreamSerializer();
	}

	/**
	 * -1 means the xref stream object takes the store's next object number; any other value is
	 * used as that number by writeXrefStreamEntry.
	 */
	private int nextObjectNumber = -1;

	public final void setNextObjectNumber(int value) {
		nextObjectNumber = value;
	}

	/**
	 * Writes the classic text table and reads either form through readXref.
	 */
	public static class XRefTableSerializer implements Serializer {
		@Override
		public final long serialize(PdfStreamWriter writer, PdfObject source) {
			// Passes updateOffset as true, so the returned value is the trailer offset.
			return this.writeXrefTable(writer, source, true);
		}

		/**
		 * Adds an entry for a new xref stream object, builds the stream from every entry, and
		 * writes it. nexObj and xRefStreamPosition are one-element out parameters. The entry
		 * offset is recorded before the stream is built, because buildXrefStream adds xrefLength
		 * to it. It is subtracted again, so writing at 1000 with xrefLength 200 stores 1200 and
		 * then expects 1000 back from serialize.
		 */
		private void writeIncrementalXref(PdfStreamWriter writer, XRefTable table, boolean forceNewXrefStream,
				long[] xRefStreamPosition, PdfReference[] nexObj) {
			Serializer serializer = PdfObjectFactory.createSerializer();
			StringHelper.repeat('\n', 1);
			// The line break is written before the position is taken, so the recorded offset
			// points at the object itself.
			writer.write("\r\n");
			XRefEntry entry = new XRefEntry();
			entry.setInUse(0);
			entry.setObjectNumber(table.getObjectStore().getNextObjectNumber());
			entry.setGeneration(0);
			nexObj[0] = PdfObjectFactory.createReference(table.document, entry.getObjectNumber(),
					entry.getGeneration());
			table.setXrefObject(nexObj[0]);
			table.document.getObjectStore().registerReference(nexObj[0]);
			entry.setOffset(writer.getPosition());
			// The entry must be in the list before buildXrefStream runs, so the stream lists its
			// own object.
			table.entries.addItem(entry);
			LazyStream xrefStream = (LazyStream) PdfObjectFactory.createObject(9,
					(EngineObjectStore) TypeHelper.castAs(table, EngineObjectStore.class));
			PdfDictionary2 trailer = table.getTrailerDictionary();
			xrefStream.acceptsReader(buildXrefStream(table.entries, trailer, table.getXrefLength()));
			nexObj[0].setObject(xrefStream);
			xRefStreamPosition[0] = writer.getPosition();
			// The object stack must be unlocked while the stream object is serialized.
			writer.getObjectStack().setLocked(false);
			xrefStream.set("Type", new PdfName("XRef"));
			table.setTrailerOffset(serializer.serialize(writer, nexObj[0]));
			table.setPrevOffset(table.getTrailerOffset());
			entry.setOffset(entry.getOffset() - table.getXrefLength());
			// Any mismatch between the serializer's offset and the recorded one aborts writing,
			// because the startxref pointer would be wrong.
			if (table.getTrailerOffset() != entry.getOffset()) {
				throw new InvalidOperationException2(
						"Offset of the trailer is changed " + "after serialization.");
			}
		}

		/**
		 * Writes the table text, trailer, startxref and %%EOF, plus the extra sections when repair
		 * is needed. Returns the trailer offset only when updateOffset is true, and 0 otherwise. A
		 * source that is not an XRefTable surfaces as SerializationException. The object stack is
		 * unlocked first and always relocked in finally.
		 */
		public long writeXrefTable(PdfStreamWriter writer, PdfObject source, boolean updateOffset) {
			long trailerOffset = 0L;
			try {
				writer.getObjectStack().setLocked(false);
				XRefTable table = (XRefTable) source;
				Serializer serializer = PdfObjectFactory.createSerializer();
				String newLineSymbol = StringHelper.repeat('\n', 1);
				long xRefStreamPosition = 0L;
				// In repair mode, the xref stream is written first, and its position is later
				// stored in the second trailer.
				if (table.isRepairNeeded()) {
					PdfReference dummy = null;
					long[] streamPos = new long[] { 0 };
					PdfReference[] nexObj = new PdfReference[] { dummy };
					writeIncrementalXref(writer, table, true, streamPos, nexObj);
					xRefStreamPosition = streamPos[0];
					PdfReference xrefReference = nexObj[0];
				}

				// Kept so the second trailer's Prev can point back at this table.
				long currentStartXref = writer.getPosition();
				table.setTrailerOffset(writer.getPosition());
				writer.write(StringHelper.concat(new String[] { "", newLineSymbol }));
				int pr = 0;
				int[] identifierOffset = new int[] { pr };
				// identifierOffset receives the length of the first subsection header. For
				// example, if writing starts at 5000 and the header is 0 12, then prevOffset
				// becomes 5004.
				String xref = buildXrefText(table.entries, table.getXrefLength(), identifierOffset);
				pr = identifierOffset[0];
				table.setPrevOffset(writer.getPosition() + (long) pr);
				writer.write(xref);
				writer.write(StringHelper.concat(new String[] { "trailer", newLineSymbol }));
				// Size is set to the store size plus one before the trailer is written.
				table.getTrailerDictionary().set("Size",
						PdfObjectFactory.createInteger(table.getObjectStore().getSize() + 1));
				this.markStreamsUnfiltered(table.getTrailer().asDictionary2());
				serializer.serialize(writer, table.getTrailer());
				writer.write(StringHelper.concat(new String[] { newLineSymbol, "startxref", newLineSymbol }));
				// An explicit startXref wins; otherwise the table's own start offset is printed.
				if (table.getStartXref() < 0L) {
					serializer.serialize(writer, PdfObjectFactory.createReal(table.getTrailerOffset()));
				} else {
					serializer.serialize(writer, PdfObjectFactory.createReal(table.getStartXref()));
				}

				writer.write(StringHelper.concat(new String[] { newLineSymbol, "%%EOF", newLineSymbol }));
				// Appends a section with a single 0 0 header, a trailer pointing at the xref
				// stream and, through Prev, at the table above, and a startxref that points to
				// this section.
				if (table.isRepairNeeded()) {
					long offsetToTrailerDictionary = writer.getPosition();
					writer.write(StringHelper.concat(new String[] { "", newLineSymbol }));
					writer.write(StringHelper
							.concat(new String[] { LongFormatter.format(0L), " ", LongFormatter.format(0L), newLineSymbol }));
					writer.write(StringHelper.concat(new String[] { "trailer", newLineSymbol }));
					table.getTrailer().asDictionary2().set("", new PdfReal(xRefStreamPosition));
					table.getTrailer().asDictionary2().set("Prev", new PdfReal(currentStartXref));
					serializer.serialize(writer, table.getTrailer());
					writer.write(StringHelper.concat(new String[] { newLineSymbol, "startxref", newLineSymbol }));
					serializer.serialize(writer, PdfObjectFactory.createReal(offsetToTrailerDictionary));
					writer.write(StringHelper.concat(new String[] { newLineSymbol, "%%EOF", newLineSymbol }));
				}

				if (updateOffset) {
					trailerOffset = table.getTrailerOffset();
				}
			} catch (ClassCastException castEx) {
				throw new SerializationException(castEx.getMessage());
			} finally {
				writer.getObjectStack().setLocked(true);
			}

			return trailerOffset;
		}

		/**
		 * Sets the escaped flag on every name in the array held under the tested key; non-array
		 * values and non-name items are left alone.
		 */
		private void markStreamsUnfiltered(PdfDictionary2 trailerDict) {
			if (trailerDict != null && trailerDict.containsKey("")) {
				PdfObject obj = trailerDict.get("");
				if (obj.asArray() != null) {
					for (PdfObject item : obj.asArray()) {
						if (item.asName() != null) {
							item.asName().setEscaped(true);
						}
					}
				}
			}

		}

		@Override
		public void deserialize(TokenReader streamReader, PdfObject[] destination) {
			try {
				streamReader.getObjectStack().setLocked(false);
				XRefTable.readXref(streamReader, destination[0]);
			} finally {
				streamReader.getObjectStack().setLocked(true);
			}

		}
	}

	/**
	 * Writes the section as a cross-reference stream object.
	 */
	private static class XRefStreamSerializer implements Serializer {
		@Override
		public final long serialize(PdfStreamWriter writer, PdfObject source) {
			return this.writeXrefStream(writer, source, true);
		}

		/**
		 * Creates and writes the stream object, checks its offset, then writes startxref and %%EOF
		 * with no trailing line break. ArgumentException2 is rethrown as TransformState. The stack
		 * is unlocked inside writeXrefStreamEntry and relocked in finally, even if entry creation
		 * fails.
		 */
		public long writeXrefStream(PdfStreamWriter writer, PdfObject source, boolean updateOffset) {
			long trailerOffset = 0L;

			try {
				XRefTable table = (XRefTable) source;
				Serializer serializer = PdfObjectFactory.createSerializer();
				String newLineSymbol = StringHelper.repeat('\n', 1);
				XRefEntry entry = this.writeXrefStreamEntry(writer, table);
				table.setTrailerOffset(serializer.serialize(writer, table.getXrefObject()));
				table.setPrevOffset(table.getTrailerOffset());
				// Undoes the xrefLength that buildXrefStream added to this entry, so it can be
				// compared with the raw offset returned by serialize.
				entry.setOffset(entry.getOffset() - table.getXrefLength());
				if (table.getTrailerOffset() != entry.getOffset()) {
					throw new InvalidOperationException2(
							"Offset of the trailer is changed " + "after serialization.");
				}

				writer.write(StringHelper.concat(new String[] { "startxref", newLineSymbol }));
				if (table.getStartXref() < 0L) {
					serializer.serialize(writer, PdfObjectFactory.createReal(table.getTrailerOffset()));
				} else {
					serializer.serialize(writer, PdfObjectFactory.createReal(table.getStartXref()));
				}

				writer.write(StringHelper.concat(new String[] { newLineSymbol, "%%EOF" }));
				if (updateOffset) {
					trailerOffset = table.getTrailerOffset();
				}
			} catch (ArgumentException2 argumentEx) {
				throw new TransformState(argumentEx);
			} finally {
				writer.getObjectStack().setLocked(true);
			}

			return trailerOffset;
		}

		/**
		 * Writes a line break, records the writer position as the new entry's offset, registers a
		 * reference for it in the document store, and adds the entry to the list. It then attaches
		 * a stream built from all entries, so the stream lists itself.
		 */
		private XRefEntry writeXrefStreamEntry(PdfStreamWriter writer, XRefTable table) {
			writer.write("\r\n");
			XRefEntry entry = new XRefEntry();
			entry.setInUse(0);
			if (table.nextObjectNumber == -1) {
				entry.setObjectNumber(table.getObjectStore().getNextObjectNumber());
			} else {
				entry.setObjectNumber(table.nextObjectNumber);
			}

			entry.setGeneration(0);
			table.setXrefObject(PdfObjectFactory.createReference(table.document,
					entry.getObjectNumber(), entry.getGeneration()));
			table.document.getObjectStore().registerReference(table.getXrefObject());
			entry.setOffset(writer.getPosition());
			table.entries.addItem(entry);
			LazyStream xrefStream = (LazyStream) PdfObjectFactory.createObject(9,
					(EngineObjectStore) TypeHelper.castAs(table, EngineObjectStore.class));
			PdfDictionary2 trailer = table.getTrailerDictionary();
			xrefStream.acceptsReader(buildXrefStream(table.entries, trailer, table.getXrefLength()));
			table.getXrefObject().setObject(xrefStream);
			writer.getObjectStack().setLocked(false);
			return entry;
		}

		@Override
		public void deserialize(TokenReader streamReader, PdfObject[] destination) {
			try {
				streamReader.getObjectStack().setLocked(false);
				XRefTable.readXref(streamReader, destination[0]);
			} finally {
				streamReader.getObjectStack().setLocked(true);
			}

		}
	}

	// / <summary>Loads the entries of an xref stream and replaces the trailer with its dictionary</summary>
	// / <param name="xrefTable">XRef instance provides access to the object store</param>
	// / <param name="xrefStream">xref stream object</param>
	static void loadMissingObjects(XRefTable xrefTable, PdfObject xrefStream) {
		// Objects that have no stream view are ignored.
		ArrayStreamHolder stream = xrefStream.asStream2();
		if (stream == null) {
			return;
		}

		try {
			// The value under this key is saved before the trailer is swapped for the stream
			// dictionary.
			PdfObject savedEntry = xrefTable.trailer.get("");
			xrefTable.trailer = stream.getStreamHandle().getDictionary();
			// Restore the saved entry if the new trailer lacks it
			if (!xrefTable.trailer.containsKey("") && savedEntry != null)
				xrefTable.trailer.put("", savedEntry);

			// The whole stream is read into one buffer from position 0, with its length cast to
			// int.
			byte[] buffer = new byte[(int) stream.getStreamHandle().getStream().getLength()];
			stream.getStreamHandle().getStream().seek(0, 0);
			stream.getStreamHandle().getStream().read(buffer, 0,
					(int) stream.getStreamHandle().getStream().getLength());

			GenericList<XRefEntry> entries = parseXrefStream(buffer, stream.getStreamHandle().getDictionary());
			GenericList<Integer> missedKeys = new GenericList<Integer>();
			// Entries the store already holds are dropped before the rest are added.
			renumberEntries(entries, xrefTable.getObjectStore().getEntries(), missedKeys);

			// Add new XRef items to the object store
			xrefTable.getObjectStore().getEntries().addRange(entries);
			// Runs after the store has the new entries, so getObject can resolve the container
			// numbers through them.
			loadObjectsByNumber(xrefTable, missedKeys);
			// Add XRefEntries to the XRef table
			xrefTable.entries.addRange(entries);
		} finally {
			// The handle is released even when parsing fails.
			if (stream.getStreamHandle() != null)
				stream.getStreamHandle().dispose();
		}
	}

	// / <summary>Loads objects listed in xref stream</summary>
	// / <param name="xrefTable">XRef information holder</param>
	// / <param name="xrefStream">imported stream</param>
	static void loadXrefStreamData(XRefTable xrefTable, PdfObject xrefStream) {
		// Same steps as loadMissingObjects, but the trailer is kept; applyXref uses this on the
		// repair path.
		ArrayStreamHolder stream = xrefStream.asStream2();
		if (stream == null) {
			return;
		}

		StreamHandle cStream = stream.getStreamHandle();
		try {
			byte[] buffer = new byte[(int) cStream.getStream().getLength()];
			cStream.getStream().seek(0, 0);
			cStream.getStream().read(buffer, 0, (int) cStream.getStream().getLength());

			GenericList<XRefEntry> entries = parseXrefStream(buffer, cStream.getDictionary());
			GenericList<Integer> missedKeys = new GenericList<Integer>();

			renumberEntries(entries, xrefTable.getObjectStore().getEntries(), missedKeys);

			xrefTable.getObjectStore().getEntries().addRange(entries);

			loadObjectsByNumber(xrefTable, missedKeys);

			xrefTable.entries.addRange(entries);
		} finally {
			if (cStream != null)
				cStream.dispose();
		}
	}

	// Drops entries already known to the store and renumbers the remaining ones
	private static void renumberEntries(GenericList<XRefEntry> entries, SparseItemCollection storeEntries,
			GenericList<Integer> missedKeys) {
		// Matches are collected first and removed in a second pass, so the list is not changed
		// while it is being iterated.
		GenericList<XRefEntry> removable = new GenericList<XRefEntry>();
		for (XRefEntry itm : entries) {
			if (storeEntries.contains(itm)) {
				removable.addItem(itm);
			}
		}

		for (XRefEntry entry : removable) {
			// Only nonzero values are recorded, and each at most once. For type 2 rows,
			// parseXrefStream stores the second column here.
			int number = entry.getIndexInStream();
			if (number != 0 && !missedKeys.containsItem(number))
				missedKeys.addItem(number);
			entries.removeItem(entry);
		}

		// Remaining entries that share a recorded value are given stream positions 0, 1, 2 in list
		// order. For example, three entries with value 7 get 0, 1 and 2.
		for (Integer number : missedKeys) {
			int selector = TypeHelper.convert(number, int.class).intValue();
			int pos = 0;
			for (int i = 0; i < entries.size(); i++) {
				XRefEntry entry = entries.get_Item(i);
				if (entry.getIndexInStream() == selector) {
					entry.setStreamObjectId(pos);
					pos++;
				}
			}
		}
	}

	// Add missing objects to object store
	private static void loadObjectsByNumber(XRefTable xrefTable, GenericList<Integer> missedKeys) {
		// Each number is fetched with generation 0 only if the store has no object for it. A
		// failure is logged and skipped, so one bad object does not stop the rest.
		for (int objectNumber : missedKeys) {
			if (xrefTable.getObjectStore().findObject(objectNumber) == null) {
				try {
					PdfReference missingObject = xrefTable.getObjectStore().getObject(objectNumber, 0);
					if (missingObject != null) {
						ResolvedObject obj = PdfObjectFactory.createFromReference(missingObject);
						xrefTable.getObjectStore().addObject(obj);
					}
				} catch (Exception ex) {
					LOG.log(Level.INFO, "Exception occur", ex);
				}
			}
		}
	}

	/**
	 * Decodes the rows of an xref stream into entries, using the column widths under the tested
	 * key and the Index ranges. A missing Index becomes [0 Size], with Size 0 when absent. A
	 * missing widths array, any negative width or a zero total width gives an empty list.
	 */
	public static GenericList<XRefEntry> parseXrefStream(byte[] data, PdfDictionary2 streamDictionary) {
		PdfArray index = null;

		if (streamDictionary.containsKey("Index")) {
			index = (PdfArray) streamDictionary.getOrDefault("Index");
		} else {
			int size = streamDictionary.containsKey("Size")
					? streamDictionary.getOrDefault("Size").asNumber().toInt() : 0;
			index = (PdfArray) PdfObjectFactory.createObject(6, streamDictionary);
			index.add(PdfObjectFactory.createInteger(0));
			index.add(PdfObjectFactory.createInteger(size));
		}

		GenericList<XRefEntry> entries = new GenericList<XRefEntry>();

		if (!streamDictionary.containsKey(""))
			return entries;

		PdfArray parts = (PdfArray) streamDictionary.getOrDefault("");
		int rowSize = 0;
		for (int i = 0; i < parts.getCount(); i++) {
			PdfNumber part = (PdfNumber) parts.get(i);
			if (part.toInt() < 0)
				return entries;
			rowSize += part.toInt();
		}

		// A zero first width means the type column is absent, so every row starts with type 1.
		int typeOffset = 0;
		if (parts.getCount() > 0)
			typeOffset = ((PdfNumber) parts.get(0)).toInt() == 0 ? 1 : 0;

		if (rowSize == 0)
			return entries;

		// Only whole rows are decoded; leftover bytes shorter than a row are ignored.
		long[][] valueSet = new long[data.length / rowSize][];
		long row = 0;
		for (int pos = 0; pos < data.length && row < valueSet.length; row++) {
			long[] rowValues = new long[3];
			rowValues[0] = typeOffset;
			for (int i = 0; i < parts.getCount(); i++) {
				int size = ((PdfNumber) parts.get(i)).toInt();
				for (int s = 1; s <= size; s++) {
					// Columns are big-endian: with width 2, the bytes 0x01 0x2C give 300. Only the
					// first three columns are kept.
					long value = ((long) data[pos++] & 0xff) << (8 * (((size) - s)));
					if (i < rowValues.length)
						rowValues[(i)] += value;
				}
			}
			valueSet[(int) row] = rowValues;
		}

		int lp = 0;
		// Index holds pairs of first object number and count, with rows used in order. For
		// example, [0 3 10 2] maps rows 0-2 to objects 0-2 and rows 3-4 to objects 10-11. A row
		// outside the data still uses up an object number.
		for (int i = 0; i + 1 < index.getCount(); i += 2) {
			int id = ((PdfNumber) index.get(i)).toInt();
			lp += ((PdfNumber) index.get(i + 1)).toInt();
			for (int p = lp - ((PdfNumber) index.get(i + 1)).toInt(); p < lp; p++) {
				if (p < 0 || p >= valueSet.length) {
					id++;
					continue;
				}
				XRefEntry entry = new XRefEntry();
				switch ((int) valueSet[p][0]) {
				// Type 1 with offset 0 gets in-use value 1; otherwise it gets value 0 with its
				// offset and generation.
				case 1:
					if (valueSet[p][1] == 0) {
						entry.setInUse(1);
					} else {
						entry.setInUse(0);
						entry.setOffset(valueSet[p][1]);
						entry.setGeneration((int) valueSet[p][2]);
					}
					break;
				// Type 2 marks the entry as compressed, with the second column as index in stream
				// and the third as stream object id.
				case 2:
					entry.setInUse(0);
					entry.setCompressed(true);
					entry.setIndexInStream((int) valueSet[p][1]);
					entry.setStreamObjectId((int) valueSet[p][2]);
					break;
				case 0:
					entry.setInUse(1);
					entry.setObjectNumberCopy((int) valueSet[p][1]);
					entry.setGeneration((int) valueSet[p][2]);
					break;
				// An unknown type still produces an entry with default fields.
				default:
					break;
				}
				entry.setObjectNumber(id++);

				// Object 0 is never returned.
				if (entry.getObjectNumber() != 0)
					entries.addItem(entry);
			}
		}

		return entries;
	}

	/**
	 * Generation given to the object 0 head entry that both writers add.
	 */
	private static int MAX_GENERATION = 65535;

	/**
	 * Advances index[0] past every character examined, including the one that fails. The array
	 * must hold at least n characters from the start index.
	 */
	private static boolean isDigits(char[] ca, int[] index, int n) {
		for (int i = 0; i < n; i++) {
			char c = ca[index[0]++];
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks the 17-character prefix: ten digits, a space, five digits and a space, as in
	 * 0000000017 00000 n. The final character is not inspected.
	 */
	private static boolean isXrefEntryLine(char[] ca) {
		int i = 0;
		int[] index = new int[] { i };
		if (!isDigits(ca, index, 10)) { // offset
			return false;
		}
		i = index[0];

		if (ca[i++] != ' ') {
			return false;
		}
		index[0] = i;
		if (!isDigits(ca, index, 5)) { // generation number
			return false;
		}
		i = index[0];

		if (ca[i++] != ' ') {
			return false;
		}

		return true;
	}

	static void parseXrefTable(TokenReader reader, XRefTable table) {
		// 18 characters per entry: 10 for the offset, a space, 5 for the generation, a space and
		// the type character.
		int size = 18;
		char[] pattern = new char[size];
		boolean endReached = false;
		long streamPosition = 0;

		reader.skipWhitespace();
		// Discards as many bytes as the literal's length, skipping whitespace on both sides.
		byte[] buffer = new byte["".length()];
		reader.read(buffer, 0, "".length());
		reader.skipWhitespace();

		GenericList<XRefEntry> dataList = new GenericList<XRefEntry>();
		// Each pass reads one subsection, and the loop stops at the trailer keyword, at the end of
		// data, or after a second bad entry.
		while (!endReached && !reader.matches("trailer") && reader.getPosition() != reader.getLength()) {
			long currentStreamPosition = reader.getPosition();
			PdfNumber objectNumberToken = PdfObjectFactory.createInteger(0);
			PdfNumber valuesCountToken = PdfObjectFactory.createInteger(0);

			PdfObject[] deserializedObject = new PdfObject[] { objectNumberToken };
			// A subsection header is two numbers: the first object number and the entry count.
			CachingSerializer.getInstance().deserialize(reader, deserializedObject);
			PdfObject objectNumberValue = deserializedObject[0];
			PdfObject[] countObject = new PdfObject[] { valuesCountToken };
			CachingSerializer.getInstance().deserialize(reader, countObject);
			PdfObject valuesCountValue = countObject[0];
			reader.skipWhitespace();

			int entriesCount = ((PdfNumber) valuesCountValue).toInt();
			int startNumber = ((PdfNumber) objectNumberValue).toInt();

			table.setPrevOffset(reader.getPosition());
			// Entry i gets object number startNumber + i; object 0 is read but not kept.
			for (int i = 0; i < entriesCount; i++) {
				long currentOffset = reader.getPosition();
				reader.read(pattern, 0, size);
				reader.skipWhitespace();

				XRefEntry xrefEntry = new XRefEntry();
				int objectNumber = startNumber + i;
				try {
					xrefEntry.parse(pattern, objectNumber);
				} catch (RuntimeException ex) {
					LOG.log(Level.INFO, "Exception occur", ex);
					reader.seek(currentOffset, 0);
					// A first parse failure ends only this subsection, with the reader rewound to
					// the bad line. A second failure elsewhere ends the whole loop.
					if (streamPosition != 0) {
						endReached = true;
					}
					streamPosition = currentOffset;
					break;
				}

				if (xrefEntry.getObjectNumber() != 0) {
					dataList.addItem(xrefEntry);
				}
			}
			reader.skipWhitespace();
			// entries beyond the declared count are read while lines keep the entry format
			char[] ca = StringHelper.toCharArray(reader.readString(size));
			// Lines after the declared count are still read while they keep the entry layout, and
			// reading stops at the first that does not.
			if (isXrefEntryLine(ca)) {
				int i = entriesCount;
				while (true) {
					long currentStreamPosition1 = reader.getPosition();
					reader.skipWhitespace();
					XRefEntry xrefEntry = new XRefEntry();
					try {
						xrefEntry.parse(ca, i);
					} catch (RuntimeException ex) {
						LOG.log(Level.INFO, "Exception occur", ex);
						reader.seek(currentStreamPosition1, 0);
						break;
					}
					dataList.addItem(xrefEntry);
					reader.seek(size, 1);
					reader.skipWhitespace();
					ca = StringHelper.toCharArray(reader.readString(size));
					if (!isXrefEntryLine(ca)) {
						break;
					}
					if (xrefEntry.getObjectNumber() == 0) {
						continue;
					}
					i++;
				}
			}
			// If a pass consumed nothing, one byte is skipped so the loop cannot stall.
			if (reader.getPosition() == currentStreamPosition) {
				reader.readByte();
			}
		}
		// Same order as the stream loaders: drop known entries, add to the store, load missing
		// objects, then append to this table.
		GenericList<Integer> missedKeys = new GenericList<Integer>();
		renumberEntries(dataList, table.getObjectStore().getEntries(), missedKeys);

		table.getObjectStore().getEntries().addRange(dataList);
		loadObjectsByNumber(table, missedKeys);
		table.entries.addRange(dataList);

		reader.read(new byte["trailer".length()], 0, "trailer".length()); // skip "trailer" keyword

	}

	static String buildXrefText(GenericList<XRefEntry> entries, long xrefLength, int[] identifierPos) {
		StringBuilder sb = new StringBuilder();
		// The head entry for object 0 is appended to the caller's list as well.
		XRefEntry head = new XRefEntry();
		head.setInUse(1);
		head.setObjectNumber(0);
		head.setOffset(0);
		head.setGeneration(MAX_GENERATION);
		entries.addItem(head);

		// selects entry with max generation, preferring one with an offset on a tie
		Dictionary3<Integer, XRefEntry> entryMap = new Dictionary3<Integer, XRefEntry>();
		// Example: two entries for object 5 with generations 0 and 1 leave the generation 1 entry.
		// With equal generations, an entry with a nonzero offset replaces one with offset 0.
		for (int i = 0; i < entries.size(); i++) {
			int num = entries.get_Item(i).getObjectNumber();
			if (entryMap.containsKey(num)) {
				if (entryMap.get_Item(num).getGeneration() < entries.get_Item(i).getGeneration())
					entryMap.set_Item(num, entries.get_Item(i));
				else if (entryMap.get_Item(num).getGeneration() == entries.get_Item(i).getGeneration()
						&& entryMap.get_Item(num).getOffset() == 0 && entries.get_Item(i).getOffset() != 0)
					entryMap.set_Item(num, entries.get_Item(i));
			} else {
				entryMap.set_Item(num, entries.get_Item(i));
			}
		}
		GenericList<XRefEntry> distictEntries = new GenericList<XRefEntry>();
		for (DictionaryEntry3<Integer, XRefEntry> itm : entryMap)
			distictEntries.addItem(itm.getValue());

		// sorts entries by object number
		distictEntries.sort(new XRefEntry.XRefEntryComparer());

		// split into runs of consecutive object numbers
		GenericList<GenericList<XRefEntry>> entrySets = new GenericList<GenericList<XRefEntry>>();
		// Within each run, each entry with in-use value 1 gets as offset the object number of the
		// previous such entry, and 0 for the first. For example, in a run holding 2 and 5 with
		// that value, 2 gets 0 and 5 gets 2.
		int currentKey = 0;
		entrySets.addItem(new GenericList<XRefEntry>());
		int count = 0;
		for (int i = 0; i < distictEntries.size(); i++) {
			GenericList<XRefEntry> lst = entrySets.get_Item(currentKey);
			XRefEntry entry = distictEntries.get_Item(i);
			lst.addItem(entry);
			if (entry.getInUse() == 1) {
				entry.setOffset(count);
				count = entry.getObjectNumber();
			}
			if (i + 1 < distictEntries.size()
					&& entry.getObjectNumber() + 1 != distictEntries.get_Item(i + 1).getObjectNumber()) {
				count = 0;
				currentKey++;
				entrySets.addItem(new GenericList<XRefEntry>());
			}
		}
		// identifierPos receives the length of the first header line, excluding its line break.
		boolean isSetStart = true;
		identifierPos[0] = 0;
		for (GenericList<XRefEntry> entryset : entrySets) {
			sb.append(IntParser.format(entryset.get_Item(0).getObjectNumber()));
			sb.append(" ");
			sb.append(entryset.size());
			if (isSetStart) {
				identifierPos[0] = sb.length();
				isSetStart = false;
			}

			sb.append("\r\n");

			for (XRefEntry entry : entryset) {
				// Entries above object 0 are formatted with xrefLength, and the head entry without
				// it.
				if (entry.getObjectNumber() > 0) {
					sb.append(entry.toXrefString(xrefLength));
				} else {
					sb.append(entry.toXrefString());
				}
			}
		}

		distictEntries.removeItem(head);
		return sb.toString();
	}

	// / <summary>Constructs xrefStream</summary>
	// /<param name="entries">List of xref entries</param>
	// /<param name="trailerDictionary">Original trailer dictionary</param>
	// /<param name="streamOffset">Offset added to the entry offsets</param>
	static StreamHandle buildXrefStream(GenericList<XRefEntry> entries, PdfDictionary2 trailerDictionary,
			long streamOffset) {
		// Builds a stream whose widths array sizes the three columns from the largest offset and
		// generation. Index lists runs of consecutive object numbers, and Size is the highest
		// number plus one. Entry offsets for objects above 0 are raised in place by streamOffset.
		long maxOffset = 0;
		long maxGeneration = 0;

		XRefEntry head = new XRefEntry();
		head.setInUse(1);
		head.setObjectNumber(0);
		head.setOffset(0);
		head.setGeneration(MAX_GENERATION);
		entries.addItem(head);

		for (XRefEntry entry : entries) {
			if (entry.getGeneration() > maxGeneration) {
				maxGeneration = entry.getGeneration();
			}
			if (streamOffset > 0 && entry.getObjectNumber() > 0) {
				entry.setOffset(entry.getOffset() + streamOffset);
			}
			if (entry.getOffset() > maxOffset) {
				maxOffset = entry.getOffset();
			}
		}

		// sorts entries by object number
		entries.sort(new XRefEntry.XRefEntryComparer());
		// gets table size
		int size = entries.get_Item(entries.size() - 1).getObjectNumber() + 1;
		PdfDictionary2 streamObjectDictionary = trailerDictionary;
		PdfArray indexArray = (PdfArray) PdfObjectFactory.createObject(6, streamObjectDictionary);

		PdfArray fieldSizesArray = (PdfArray) PdfObjectFactory.createObject(6, streamObjectDictionary);

		// The head entry's generation of 65535 makes this at least 2.
		int generationSize = 1;
		while (maxGeneration >> (8 * generationSize) > 0) {
			generationSize++;
		}

		// One byte is added while the value does not fit. For example, 70000 needs 3 bytes, since
		// 70000 >> 16 is 1 and 70000 >> 24 is 0.
		int offsetSize = 1;
		while (maxOffset >> (8 * offsetSize) > 0) {
			offsetSize++;
		}

		fieldSizesArray.add(PdfObjectFactory.createInteger(1));
		fieldSizesArray.add(PdfObjectFactory.createInteger(offsetSize));
		fieldSizesArray.add(PdfObjectFactory.createInteger(generationSize));

		// Example: objects 0, 1, 2, 7 and 8 give Index [0 3 7 2].
		int currentRange = 1;
		int lastOffset = entries.get_Item(0).getObjectNumber();
		for (int i = 1; i < entries.size(); i++) {
			XRefEntry lastEntry = entries.get_Item(i - 1);
			XRefEntry entry = entries.get_Item(i);
			if (lastEntry.getObjectNumber() != entry.getObjectNumber() - 1) {
				indexArray.add(PdfObjectFactory.createInteger(lastOffset));
				indexArray.add(PdfObjectFactory.createInteger(currentRange));
				currentRange = 1;
				lastOffset = entry.getObjectNumber();
			} else {
				currentRange++;
			}
		}

		indexArray.add(PdfObjectFactory.createInteger(lastOffset));
		indexArray.add(PdfObjectFactory.createInteger(currentRange));

		byte b;
		// Each entry takes one type byte plus the offset and generation widths, filled from
		// toBytes.
		byte[] s = new byte[(generationSize + offsetSize + 1) * entries.size()];
		int position = 0;
		for (XRefEntry entry : entries) {
			for (byte y : entry.toBytes(generationSize, offsetSize)) {
				b = y;
				s[position] = b;
				position++;
			}
		}

		PdfDictionary2 streamDictionary = (PdfDictionary2) PdfObjectFactory.createObject(7, streamObjectDictionary);

		for (String dicEntry : trailerDictionary.getEntries()) {
			// Copies every other trailer key; the widths, Index, Size, DecodeParms and Filter are
			// left out or set below.
			if (!"".equals(dicEntry) && !"Index".equals(dicEntry) && !"Size".equals(dicEntry)
					&& !"DecodeParms".equals(dicEntry) && !"Filter".equals(dicEntry))
				streamDictionary.put(dicEntry, trailerDictionary.getOrDefault(dicEntry));
		}

		streamDictionary.put("", fieldSizesArray);
		streamDictionary.put("Index", indexArray);
		streamDictionary.put("Size", PdfObjectFactory.createInteger(size));

		// Row bytes are encoded with the codec for kind 2 and paired with the filter of the same
		// kind.
		return PdfObjectFactory.createStream(FilterFactory.createFilter(2), streamDictionary,
				CodecFactory.createFilter(2).encode(s, streamDictionary));
	}

	/**
	 * Linear scan that checks every stored offset.
	 */
	private static boolean containsOffset(GenericList<Long> offsets, long offset) {
		boolean found = false;
		for (long itm : offsets) {
			if (itm == offset) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Scans one byte at a time from fromPosition down to just above toPosition. A startxref
	 * keyword counts only if its target is inside the data, unvisited and different from
	 * oldOffset. A marker counts when it is not the tail of startxref. A /XRef name counts through
	 * the reference found by walking back. On success, the reader is left at the found offset;
	 * otherwise it returns to where it started.
	 */
	private static boolean searchStartXrefBackward(TokenReader reader, long oldOffset, long fromPosition,
			long toPosition, GenericList<Long> visitedOffsets) {
		Serializer serializer = CachingSerializer.getInstance();
		long currentOffset = reader.getPosition();
		boolean resReferenceFound = false;

		for (long pos = fromPosition; pos > toPosition; pos--) {
			reader.seek(pos, 0);
			byte ch = reader.readByteOrMax();

			if ((ch & 0xff) == 's' && reader.matches("startxref")) {
				reader.seek(reader.getPosition() + "startxref".length() + 1, 0);
				PdfNumber startXref = PdfObjectFactory.createInteger(0);
				PdfObject[] deserializedObject = new PdfObject[] { startXref };
				serializer.deserialize(reader, deserializedObject);
				long xref = deserializedObject[0].asNumber().toLongValue();

				if (xref > reader.getLength() || xref == oldOffset || containsOffset(visitedOffsets, xref)
						|| xref >= reader.getLength() || xref < 0) {
					continue;
				}

				reader.seek(xref, 0);
				if (reader.matches("")) {
					currentOffset = xref;
					resReferenceFound = true;
					break;
				}
			}

			if ((ch & 0xff) == 'x' && reader.matches("")) {
				if (containsOffset(visitedOffsets, reader.getPosition())) {
					continue;
				}
				reader.seek(reader.getPosition() - 5, 0);
				if (!reader.matches("startxref")) {
					currentOffset = pos;
					resReferenceFound = true;
					break;
				}
			}

			if ((ch & 0xff) == '/' && reader.matches(StringHelper.concat(new String[] { "/", "XRef" }))) {
				IndirectObject objectReference = new IndirectObject();
				int objectNumber = 0;
				int generation = 0;
				boolean exit = false;
				// walk back to the reference that owns the stream
				while (!resReferenceFound && !exit) {
					// Steps back one token at a time until a digit starts a parsable object
					// reference; a visited position ends the walk without a result.
					reader.seek(-1, 1);
					reader.skipToken();
					reader.skipSeparator();

					if (ByteStringConverter.isDigit(reader.readCharOrMax())) {
						long temp = reader.getPosition();
						reader.skipWhitespace();
						int[] objectNumberRef = new int[] { objectNumber };
						int[] generationRef = new int[] { generation };
						boolean match = objectReference.parseReference(reader, true, objectNumberRef, generationRef);
						objectNumber = objectNumberRef[0];
						generation = generationRef[0];
						if (match) {
							if (containsOffset(visitedOffsets, reader.getPosition())) {
								exit = true;
								continue;
							}
							currentOffset = reader.getPosition();
							resReferenceFound = true;
							continue;
						}
						reader.seek(temp, 0);
					}

				}
				break;
			}

		}

		reader.seek(currentOffset, 0);
		return resReferenceFound;
	}

	/**
	 * Searches backward from the end of data using ByteSearch.lastIndexOf for the same three
	 * markers and checks each hit like searchStartXrefBackward. Callers use only the reader
	 * position it leaves.
	 */
	private static boolean searchXrefForward(TokenReader reader, long oldOffset, long fromPosition, long toPosition,
			GenericList<Long> visitedOffsets) {
		Serializer serializer = CachingSerializer.getInstance();
		long currentOffset = reader.getPosition();
		boolean resReferenceFound = false;

		long position = reader.getLength();

		while (position > toPosition) {
			position = ByteSearch.lastIndexOf(reader,
					new String[] { "start", "", StringHelper.concat(new String[] { "/", "XRef" }) }, position);
			if (position == -1) {
				break;
			}
			reader.seek(position, 0);
			byte ch = reader.readByteOrMax();

			if ((ch & 0xff) == 's' && reader.matches("startxref")) {
				reader.seek(reader.getPosition() + "startxref".length() + 1, 0);
				PdfNumber startXref = PdfObjectFactory.createInteger(0);
				PdfObject[] deserializedObject = new PdfObject[] { startXref };
				serializer.deserialize(reader, deserializedObject);
				long xref = deserializedObject[0].asNumber().toLongValue();

				if (xref > reader.getLength() || xref == oldOffset || containsOffset(visitedOffsets, xref)
						|| xref >= reader.getLength() || xref < 0) {
					continue;
				}

				reader.seek(xref, 0);
				if (reader.matches("")) {
					currentOffset = xref;
					resReferenceFound = true;
					break;
				}
			}

			if ((ch & 0xff) == 'x' && reader.matches("")) {
				if (containsOffset(visitedOffsets, reader.getPosition())) {
					continue;
				}
				reader.seek(reader.getPosition() - 5, 0);
				if (!reader.matches("startxref")) {
					currentOffset = position;
					resReferenceFound = true;
					break;
				}
			}

			if ((ch & 0xff) != '/' || !reader.matches(StringHelper.concat(new String[] { "/", "XRef" }))) {
				continue;
			}

			IndirectObject objectReference = new IndirectObject();
			int objectNumber = 0;
			int generation = 0;
			boolean exit = false;
			// walk back to the reference that owns the stream
			while (!resReferenceFound && !exit) {
				// Same backward token walk as in searchStartXrefBackward.
				reader.seek(-1, 1);
				reader.skipToken();
				reader.skipSeparator();

				if (ByteStringConverter.isDigit(reader.readCharOrMax())) {
					long temp = reader.getPosition();
					reader.skipWhitespace();
					int[] objectNumberRef = new int[] { objectNumber };
					int[] generationRef = new int[] { generation };
					boolean match = objectReference.parseReference(reader, true, objectNumberRef, generationRef);
					objectNumber = objectNumberRef[0];
					generation = generationRef[0];
					if (match) {
						if (containsOffset(visitedOffsets, reader.getPosition())) {
							exit = true;
							continue;
						}
						currentOffset = reader.getPosition();
						resReferenceFound = true;
						continue;
					}
					reader.seek(temp, 0);
				}

			}
			break;
		}
		reader.seek(currentOffset, 0);
		return resReferenceFound;
	}

	/**
	 * Parses the text table, then skips forward byte by byte to the next << and deserializes the
	 * trailer there. At the end of data, the current trailer is kept. The saved value is carried
	 * over, and stream mode is switched off, which removes Type.
	 */
	private static void readTrailer(TokenReader reader, XRefTable table) {
		Serializer serializer = CachingSerializer.getInstance();

		parseXrefTable(reader, table);

		PdfObject trailer = table.trailer;

		PdfObject savedEntry = table.trailer.get("");
		if (reader.getPosition() != reader.getLength()) {
			while (!reader.matches("<<")) {
				reader.seek(1, 1);
			}
			PdfObject[] deserializedObject = new PdfObject[] { trailer };
			serializer.deserialize(reader, deserializedObject);
			trailer = deserializedObject[0];
		}

		PdfDictionary2 trailerDict = trailer.asDictionary2();
		// Carry the saved entry over into the newly read trailer
		if (!trailerDict.containsKey("") && savedEntry != null) {
			// Restores the value saved before parsing when the new trailer lacks it.
			trailerDict.put("", savedEntry);
		} else if (!trailer.asDictionary2().containsKey("") && savedEntry != null) {
			PdfArray firstEntity = trailerDict.getOrDefault("").asArray();
			String nameEntity = StringHelper.EMPTY;
			if (firstEntity.getCount() > 0)
				nameEntity = firstEntity.get(0).asName().getText();
			if (ByteStringConverter.isXRefType(nameEntity))
				trailerDict.set("", savedEntry);
		}

		table.setXrefStream(false);
	}

	/**
	 * Looks from 300 bytes before to 250 bytes after the reader position, clamped to the data. It
	 * returns the first marker position that is not part of startxref. A startxref match ends the
	 * scan, and then defaultValue is returned.
	 */
	private static long findStartXref(TokenReader reader, long defaultValue) {
		int length_before = 250;
		int length_after = 300;

		long startPosition = reader.getPosition() - length_after > 1 ? reader.getPosition() - length_after : 1;
		long endPosition = reader.getPosition() + length_before > reader.getLength() - "".length()
				? reader.getLength() - "".length()
				: reader.getPosition() + length_before;
		long position = startPosition;
		for (; position < endPosition; position++) {
			reader.seek(position, 0);
			byte ch = reader.readByteOrMax();
			if (ValueConverter.toByte('S') == ch && reader.matches("startxref")) {
				break;
			} else if (ValueConverter.toByte('x') == ch && reader.matches("")) {
				reader.seek(-("startxref".length() - "".length()), 1);
				if (!reader.matches("startxref")) {
					return position;
				}
			}
		}

		return defaultValue;
	}

	/**
	 * Fills the table passed as xref. After a text table is read, reading stops when the store
	 * already has entries, unless the trailer points on to a stream, which turns on repair mode.
	 * Otherwise the stream object is deserialized and applied. A wrong-format error triggers a
	 * retry, and any other runtime error propagates. A PasswordException ends reading without
	 * error.
	 */
	static void readXref(TokenReader reader, PdfObject xref) {
		try {
			long currentOffset = reader.getPosition();
			reader.getObjectStack().setLocked(false);
			reader.skipWhitespace();
			boolean repairNeeded = false;
			long firstXrefOffset = -1;

			XRefTable table = (XRefTable) xref;
			table.setXrefLength(0);
			table.setTrailerOffset(reader.getPosition());
			table.setPrevOffset(reader.getPosition());
			Serializer serializer = CachingSerializer.getInstance();

			long xrefOffset = reader.getPosition();

			ObjectStack stack = reader.getObjectStack();

			// Offsets already handled are taken from the object stack, so one section is not read
			// twice.
			final GenericList<Long> visitedOffsets = readVisitedOffsets(stack);
			boolean successfull = true;

			if (!reader.matches("")) {
				xrefOffset = findStartXref(reader, xrefOffset);
				reader.seek(xrefOffset, 0);
			}
			if (reader.matches("") && !visitedOffsets.containsItem(reader.getPosition())) {
				readTrailer(reader, table);
				if (table.getObjectStore().getEntries().size() > 0) {
					successfull = false;
				}
				boolean[] successfull_reference = new boolean[1];
				successfull_reference[0] = successfull;

				boolean[] repairNeeded_reference = new boolean[1];
				repairNeeded_reference[0] = repairNeeded;

				firstXrefOffset = seekReferencedXref(reader, table, firstXrefOffset, successfull_reference,
						repairNeeded_reference);
				successfull = successfull_reference[0];
				repairNeeded = repairNeeded_reference[0];

			}

			if (!successfull) {
				return;
			}

			// A stream position already handled sends the reader to a marker found by searching
			// from the end.
			if (visitedOffsets.containsItem(reader.getPosition())) {
				searchXrefForward(reader, currentOffset, reader.getLength() - "startxref".length(), 1,
						visitedOffsets);
			}

			PdfObject xrefStream = PdfObjectFactory.createObject(8,
					(EngineObjectStore) TypeHelper.castAs(table, EngineObjectStore.class));
			successfull = true;
			try {
				xrefOffset = reader.getPosition();
				reader.skipToken();
				reader.skipSeparator();
				PdfObject[] deserializedObject = new PdfObject[] { xrefStream };
				serializer.deserialize(reader, deserializedObject);
				xrefStream = deserializedObject[0];
			} catch (RuntimeException ex) {
				PdfObject[] xrefStreamReference = new PdfObject[] { xrefStream };
				long[] xrefTableOffset_reference_reference = new long[] { xrefOffset };
				boolean[] successfullReferreTableRef = new boolean[] { true };
				// Only this exact message triggers a retry; if the retry gives up, the original
				// exception is rethrown.
				boolean retried = "Wrong object format.".equals(ex.getMessage())
						&& readPrevXrefRetry(reader, repairNeeded, currentOffset, visitedOffsets, table, serializer,
								xrefStreamReference, xrefTableOffset_reference_reference, successfullReferreTableRef);
				xrefStream = xrefStreamReference[0];
				xrefOffset = xrefTableOffset_reference_reference[0];
				successfull = successfullReferreTableRef[0];
				if (!retried) {
					throw ex;
				}
			}

			if (!successfull) {
				return;
			}

			applyXref(reader, repairNeeded, table, xrefStream, firstXrefOffset);
		} catch (ClassCastException castEx) {
			throw new SerializationException(castEx.getMessage());
		} catch (PasswordException e) {
		} finally {
			reader.getObjectStack().setLocked(true);
		}
	}

	/**
	 * Goes back to the failed offset and, outside repair mode, searches from the end. A text table
	 * found there is read and ends reading. Otherwise an object reference is parsed and the stream
	 * is deserialized into xrefStream[0]. With no reference, the root is registered; if the store
	 * then holds more than two entries, the trailer is reread from currentOffset. Otherwise it
	 * returns false.
	 */
	private static boolean readPrevXrefRetry(TokenReader reader, boolean repairNeeded, long currentOffset,
			GenericList<Long> visitedOffsets, XRefTable table, Serializer serializer, PdfObject[] xrefStream,
			long[] xrefOffset_reference, boolean[] successfull_reference) {
		reader.seek(xrefOffset_reference[0], 0);
		if (!repairNeeded) {
			searchXrefForward(reader, currentOffset, reader.getLength() - "startxref".length(), 1, visitedOffsets);
		}

		if (reader.matches("")) {
			table.setTrailerOffset(reader.getPosition());
			readTrailer(reader, table);
			successfull_reference[0] = false;
		} else {
			IndirectObject objectReference = new IndirectObject();
			int[] i1 = new int[] { 0 };
			int[] i2 = new int[] { 0 };
			boolean match = objectReference.parseReference(reader, true, i1, i2);
			if (!match) {
				try {
					table.getObjectStore().registerRoot();
					if (table.getObjectStore().getEntries().size() > 2) {
						table.setTrailerOffset(currentOffset);
						reader.seek(currentOffset - "".length(), 0);
						readTrailer(reader, table);
						successfull_reference[0] = false;
						return true;
					}
					return false;
				} catch (RuntimeException ex) {
					// Any failure during this recovery is reported as missing cross-reference
					// data.
					throw new AntiDiagonalPaintContext("Cross reference table or cross refference stream not found");
				}

			}
			table.setTrailerOffset(reader.getPosition());
			xrefOffset_reference[0] = reader.getPosition();
			serializer.deserialize(reader, xrefStream);
		}
		return true;
	}

	private static void applyXref(TokenReader reader, boolean repairNeeded, XRefTable table, PdfObject xrefStream,
			long firstXrefOffset) {
		// Repair keeps the text trailer, loads only the stream's entries, and returns the reader
		// to where the jump started.
		if (repairNeeded) {
			loadXrefStreamData(table, xrefStream);
			if (firstXrefOffset != -1) {
				reader.seek(firstXrefOffset, 0);
			}
			table.setRepairNeeded(true);
		} else {
			// Normal path: the deserialized object must be a PdfReference or the cast fails. Its
			// dictionary becomes the trailer and stream mode is turned on.
			table.setXrefObject((PdfReference) xrefStream);
			loadMissingObjects(table, xrefStream);
			table.setXrefStream(true);

			if (xrefStream == null || xrefStream.asIndirect() == null
					|| xrefStream.asIndirect().getObjectStore() != table.getObjectStore()) {
				return;
			}
			XRefEntry referenceEntry = table.getObjectStore().getEntry(xrefStream.asIndirect());

			// The stream's own reference is registered when the store has no entry for it or its
			// entry has in-use value 1.
			if (referenceEntry == null || referenceEntry.getInUse() == 1)
				table.getObjectStore().registerReference(xrefStream.asIndirect());
		}
	}

	/**
	 * If the trailer has a value under the tested key, it is read as an int offset and the reader
	 * seeks there. Both flags are set and the pre-jump position is returned; otherwise
	 * firstXrefOffset comes back unchanged.
	 */
	private static long seekReferencedXref(TokenReader reader, XRefTable table, long firstXrefOffset,
			boolean[] successfull_reference, boolean[] repairNeeded_reference) {
		if (table.getTrailerDictionary().get("") == null) {
			return firstXrefOffset;
		}

		long current = reader.getPosition();

		long referenced = table.getTrailerDictionary().get("").asNumber().toInt();
		successfull_reference[0] = true;
		repairNeeded_reference[0] = true;
		reader.seek(referenced, 0);
		return current;
	}

	/**
	 * Takes the offsets held by the stack's element 0 and then pops the stack; an empty stack
	 * gives a new empty list.
	 */
	private static GenericList<Long> readVisitedOffsets(ObjectStack stack) {
		GenericList<Long> visitedOffsets;
		if (stack.size() > 0) {
			visitedOffsets = stack.get(0).getOffsets();
			stack.pop();
		} else {
			visitedOffsets = new GenericList<Long>();
		}
		return visitedOffsets;
	}
}
