/*
 * Holds the parsed tables of a binary word-processing document and writes them back out. load
 * fills one shared TextContent buffer and the helper objects built on it, then seeks the table
 * stream to each offset given by getFib() and reads every table; the optional tables are read only
 * when their length is positive. writeContent writes the buffer and turns the recorded bookmark
 * positions into names, offsets and start/end bookmark pairs. It then writes whichever tables
 * exist, followed by the helper objects. finish marks the buffer and helpers, and endSection
 * removes what was marked. clear drops every reference, so the instance cannot be used afterwards.
 */
package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BookmarkBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.HeaderData;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.ImageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.TextContent;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.TextRunTable;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.WordBinaryDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.BookmarkExt;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.BookmarkType;
import com.belvovio.viewer.internal.c.a.pd.internal.layout14.CharPropertyTable;
import com.belvovio.viewer.internal.c.a.pd.internal.layout14.TextSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.BitmapRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.DocumentHeader2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ExtendedStringTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.FkpTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.FontArray;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ListRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.LongIndexBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ShortPlc;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.SizedRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentLayout {
	/**
	 * Returns the live map that createBookmarks fills, keyed by each bookmark's BookmarkCp, with
	 * the start and end entries for one position sharing a list.
	 */
	public Map<Long, List<BookmarkExt>> getBookmarks() {
		return bookmarkMap;
	}

	public TextSettings getSource() {
		return textSettings;
	}

	private DocumentHeader2 pageInfo;

	public DocumentHeader2 getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(DocumentHeader2 value) {
		pageInfo = value;
	}

	private ShortPlc shortPlc;

	public ShortPlc getFontTable() {
		return shortPlc;
	}

	public void setFontTable(ShortPlc value) {
		shortPlc = value;
	}

	private ExtendedStringTable extendedStrings;

	public ExtendedStringTable getStyleTable() {
		return extendedStrings;
	}

	public void setStyleTable(ExtendedStringTable value) {
		extendedStrings = value;
	}

	private FkpTable listTable;

	public FkpTable getListTable() {
		return listTable;
	}

	public void setListTable(FkpTable value) {
		listTable = value;
	}

	private ListRecord sectionTable;

	public ListRecord getSectionTable() {
		return sectionTable;
	}

	public void setSectionTable(ListRecord value) {
		sectionTable = value;
	}

	private FontArray overrideTable;

	public FontArray getOverrideTable() {
		return overrideTable;
	}

	public void setOverrideTable(FontArray value) {
		overrideTable = value;
	}

	private WordBinaryDocument document;

	public WordBinaryDocument getDocument() {
		return document;
	}

	public void setDocument(WordBinaryDocument value) {
		document = value;
	}

	/**
	 * Chains to the no-argument constructor so the shared buffer and helpers exist before the
	 * settings are stored.
	 */
	public DocumentLayout(TextSettings textSettings) {
		this();
		this.textSettings = textSettings;
	}

	/**
	 * The buffer is created first because CharPropertyTable, TextRunTable and BookmarkBuilder all
	 * take it, so all three work on the same TextContent instance.
	 */
	public DocumentLayout() {
		this.buffer = new TextContent();
		this.bookmarks = new CharPropertyTable(buffer);
		this.source = new TextRunTable(buffer);
		this.metrics = new ImageResources();
		this.textBuilder = new BookmarkBuilder(buffer);
		this.bookmarkList = new ArrayList<BookmarkExt>();
		this.bookmarkMap = new HashMap<Long, List<BookmarkExt>>();
	}

	public void finish() {
		buffer.mark();
		bookmarks.markTrimCount();
		source.markTrim();
	}

	/**
	 * Removes the first recorded bookmark position, so it throws IndexOutOfBoundsException if no
	 * position has been recorded.
	 */
	public void endSection() {
		buffer.removeMarked();
		bookmarks.trimFront();
		source.trim();
		bookmarkPositions.remove(0);
	}

	private CharPropertyTable bookmarks;

	public CharPropertyTable getTextWriter() {
		return bookmarks;
	}

	private TextRunTable source;

	public TextRunTable getTextBuilder() {
		return source;
	}

	private BookmarkBuilder textBuilder;

	public BookmarkBuilder getBookmarkBuilder() {
		return textBuilder;
	}

	private TextContent buffer;

	public TextContent getBuffer() {
		return buffer;
	}

	private ImageResources metrics;

	public ImageResources getMetrics() {
		return metrics;
	}

	/**
	 * Reads only the shared buffer and helpers; unlike load it reads no table-stream records, so
	 * the section table, header and optional tables keep whatever values they already had.
	 */
	public void attachDocument(WordBinaryDocument document) {
		this.document = document;
		buffer.read(document);
		bookmarks.appendToLast(document);
		source.read(document);
		metrics.read(document);
		textBuilder.read(document);
	}

	private List<BookmarkExt> bookmarkList;

	private Map<Long, List<BookmarkExt>> bookmarkMap;

	public void load(WordBinaryDocument document) {

		this.document = document;
		buffer.read(document);
		bookmarks.appendToLast(document);
		source.read(document);
		metrics.read(document);
		textBuilder.read(document);

		// The section table is read without any length check, unlike the optional tables below.
		sectionTable = new ListRecord();
		document.getTableStream().getStream().seek(document.getFib().sectionTableOffset, 0);
		sectionTable.read(document.getTableStream());

		// Each optional table is read only when its length is positive; otherwise the field keeps
		// its previous value, which may be null. ShortPlc, BitmapRecord and LongIndexBlock are
		// given the length, the others are not.
		if (document.getFib().shortPlcLength > 0L) {
			document.getTableStream().getStream().seek(document.getFib().shortPlcOffset, 0);
			shortPlc = new ShortPlc(document.getFib().shortPlcLength);
			shortPlc.read(document.getTableStream());
		}
		if (document.getFib().extendedStringsLength > 0L) {
			document.getTableStream().getStream().seek(document.getFib().extendedStringsOffset, 0);
			extendedStrings = new ExtendedStringTable();
			extendedStrings.read(document.getTableStream());
		}

		if (document.getFib().bitmapLength > 0L) {
			document.getTableStream().getStream().seek(document.getFib().bitmapOffset, 0);
			bitmapRecord = new BitmapRecord(document.getFib().bitmapLength);
			bitmapRecord.read(document.getTableStream());
		}

		if (document.getFib().longIndexLength > 0L) {
			document.getTableStream().getStream().seek(document.getFib().longIndexOffset, 0);
			longIndex = new LongIndexBlock(document.getFib().longIndexLength);
			longIndex.read(document.getTableStream());
		}

		if (document.getFib().fontArrayLength > 0L) {
			overrideTable = new FontArray();
			document.getTableStream().getStream().seek(document.getFib().fontArrayOffset, 0);
			overrideTable.read(document.getTableStream());
		}

		if (document.getFib().fkpLength > 0L) {
			listTable = new FkpTable();
			document.getTableStream().getStream().seek(document.getFib().fkpOffset, 0);
			listTable.read(document.getTableStream());
		}

		// The header is always read, last, from the header offset.
		pageInfo = new DocumentHeader2();
		document.getTableStream().getStream().seek(document.getFib().headerOffset, 0);
		pageInfo.read(document.getTableStream());
	}

	/**
	 * Does nothing when no header has been loaded. The width is narrowed to short, keeping only
	 * its low 16 bits, and pageInfo.width becomes start plus length, so start 100 with length 50
	 * gives 150.
	 */
	public void writeHeader(HeaderData headerData) {
		if (pageInfo == null)
			return;
		pageInfo.getHeader().getBlock().setMode((short) headerData.getWidth());
		pageInfo.getHeader().getBlock().setFlag(headerData.getFlag());
		pageInfo.getHeader().getBlock().setFlags(headerData.getFlags());
		pageInfo.getHeader().getBlock().setPadding(headerData.getPadding());
		pageInfo.getHeader().getBlock().setStart(headerData.getStart());
		pageInfo.width = headerData.getStart() + headerData.getLength();

	}

	private TextSettings textSettings;

	private BitmapRecord bitmapRecord;

	private LongIndexBlock longIndex;
	/**
	 * Callers add positions through getBookmarkPositions, which returns this list itself;
	 * writeContent reads it and endSection removes from its front.
	 */
	private List<Long> bookmarkPositions = new ArrayList<Long>();

	public List<Long> getBookmarkPositions() {
		return bookmarkPositions;
	}

	// Adds a start/end bookmark pair named "br<n>" at each recorded position.
	private void createBookmarks() {

		// Missing tables are created empty, so positions can be recorded even for a document that
		// had none of these tables.
		if (extendedStrings == null)
			extendedStrings = new ExtendedStringTable();

		if (bitmapRecord == null)
			bitmapRecord = new BitmapRecord();

		if (longIndex == null)
			longIndex = new LongIndexBlock();

		for (int i = 0; i < bookmarkPositions.size(); i++) {
			// The number is one more than the count of existing strings, so with 3 strings present
			// the new names are "br4", then "br5".
			int index = extendedStrings.getStrings().size() + 1;
			extendedStrings.getStrings().add("br" + index);

			SizedRecord entry = new SizedRecord();
			// Each entry's value is its own index in the entry list, so the first entry of an
			// empty record gets 0.
			entry.setValue(bitmapRecord.getEntries().size());
			bitmapRecord.getEntries().add(entry);

			bitmapRecord.getOffsets().add(bookmarkPositions.get(i));
			longIndex.getOffsets().add(bookmarkPositions.get(i));

			// The start and end entries carry the same name and the same position.
			BookmarkExt st = new BookmarkExt();
			st.BookmarkName = "br" + index;
			st.BookmarkCp = bookmarkPositions.get(i);
			st.BookmarkType = BookmarkType.Start;
			addBookmark(st);
			BookmarkExt end = new BookmarkExt();
			end.BookmarkName = "br" + index;
			end.BookmarkCp = bookmarkPositions.get(i);
			end.BookmarkType = BookmarkType.End;
			addBookmark(end);
		}

		// One closing offset, the buffer's last position, is appended after the loop, so 2
		// positions add 3 offsets to each list; nothing is appended when no position was recorded.
		if (bookmarkPositions.size() > 0) {
			bitmapRecord.getOffsets().add(buffer.getLastPosition());
			longIndex.getOffsets().add(buffer.getLastPosition());
		}
	}

	/**
	 * Groups bookmarks by position. The first bookmark for a position is wrapped in a new
	 * ArrayList because the list from Arrays.asList has a fixed size and could not take the later
	 * end entry.
	 */
	private void addBookmark(BookmarkExt bookmarkExt) {

		Long cp = new Long(bookmarkExt.BookmarkCp);

		if (!bookmarkMap.containsKey(cp))
			bookmarkMap.put(cp, new ArrayList<BookmarkExt>(Arrays.asList(new BookmarkExt[] { bookmarkExt })));

		else
			bookmarkMap.get(cp).add(bookmarkExt);

	}

	public void write(WordBinaryDocument document) {
		writeContent(document, true);
	}

	/**
	 * The buffer is written before createBookmarks, which then reads buffer.getLastPosition().
	 * Each call runs createBookmarks again, so a second call adds another set of names, offsets
	 * and bookmark entries for the same positions.
	 */
	public void writeContent(WordBinaryDocument document, boolean hasText) {

		buffer.write(document);

		createBookmarks();

		// When hasText is false, the ShortPlc, the string table and the bitmap record are not
		// written. The long index is still written even though createBookmarks filled it along
		// with them.
		if (hasText) {
			if (shortPlc != null) {

				// The closing position is appended only while the two counts match, so 3 entries
				// and 3 longs become 4 longs, and a later call finds 3 against 4 and adds nothing.
				if (shortPlc.getEntries().size() == shortPlc.getLongs().size()) {
					shortPlc.getLongs().add(buffer.getLastPosition());
				}

				document.write(shortPlc);
			}
			if (extendedStrings != null) {
				document.write(extendedStrings);
			}
			if (bitmapRecord != null)
				document.write(bitmapRecord);
		}
		if (longIndex != null)
			document.write(longIndex);

		if (overrideTable != null)
			document.write(overrideTable);

		if (listTable != null)
			document.write(listTable);

		source.write(document);
		bookmarks.computeGroupSize(document);

		metrics.write(document);
		textBuilder.write(document);
		// After everything is written, the font table of the TextRunTable is read back from the
		// document.
		source.getFontTable().read(document);
	}

	/**
	 * The two bookmark collections are emptied before being dropped, while bookmarkPositions is
	 * left intact; afterwards getBookmarks returns null and the other methods throw
	 * NullPointerException.
	 */
	public void clear() {
		bookmarks = null;
		source = null;
		textBuilder = null;
		buffer = null;
		metrics = null;
		document = null;
		overrideTable = null;
		listTable = null;
		sectionTable = null;
		pageInfo = null;
		textSettings = null;
		bookmarkList.clear();
		bookmarkList = null;
		bookmarkMap.clear();
		bookmarkMap = null;
		bitmapRecord = null;
		longIndex = null;
		extendedStrings = null;
		shortPlc = null;
	}
}
