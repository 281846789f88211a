/*
 * Reads AZW3-style MOBI content. After the headers are read, it switches to the header found just
 * past the text record. It then splits the decoded text into the main text and extra flow records.
 * Each section, assembled from its fragments, goes through an HTML importer into the document
 * builder. Later resource requests resolve kindle:embed links to raw records through the saved
 * first header, and kindle:flow links to the stored extra flows. Both writeText and readCoverImage
 * depend on the header swap done in onHeadersRead.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.FragmentBuffer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class Azw3Reader extends AbstractMobiDecrypter {
	/**
	 * Header as first read, kept after onHeadersRead switches to the second header. It stays null
	 * for version 8, so cover lookups then use getHeader().
	 */
	private MobiHeader section;
	/**
	 * Every entry from readImageRecords after the first, each applied to the text buffer. Index i
	 * answers a kindle:flow link whose suffix decodes to i + 1.
	 */
	private byte[][] records;

	Azw3Reader(Document3 stream, Document2 document) {
		super(stream, document);
	}

	/**
	 * Embed links are tried first, then flow links. The decoded index is one-based, so it is
	 * reduced by one before lookup. When neither yields bytes, the data is set to null. The result
	 * is 2 on every path.
	 */
	@Override
	public final int measure(ResourceData path) throws Exception {
		int index;
		byte[] data;
		if (isEmbedUrl(path.getUri()) && (index = parseEmbedIndex(path.getUri())) > 0 && (data = this.readCoverImage(index - 1)) != null) {
			path.setData(data);
			return 2;
		}

		if (isFlowUrl(path.getUri()) && (index = parseFlowIndex(path.getUri())) > 0 && (data = this.getFlowRecord(index - 1)) != null) {
			path.setData(data);
			return 2;
		}

		path.setData(null);
		return 2;
	}

	@Override
	protected final void onHeadersRead() throws Exception {
		// Version 8 headers are kept as they are, and section stays null.
		if (this.getHeader().getVersion() == 8) {
			return;
		}

		int index;
		// The header's text index is used only when it is valid and the record there matches.
		// Otherwise the stream is searched for the first matching record.
		if (!this.getRecordReader().isValidIndex(index = this.getHeader().getTextIndex()) || !this.getRecordReader().matchesRecord(this.getStream(), index)) {
			index = this.getRecordReader().findFirstRecord(this.getStream());
		}

		if (this.getRecordReader().isValidIndex(index)) {
			// The outer header is saved for cover lookups. The index is then advanced past the
			// found record and set as the record start, and the header read there becomes the
			// active one.
			this.section = this.getHeader();
			this.getRecordReader().setRecordStart(this.getStream(), ++index);
			this.setHeader(new MobiHeader(this.getStream(), index));
		} else {
			throw new IllegalStateException("AZW3 reader doesn't support old MOBI documents.");
		}
	}

	@Override
	protected final void writeText(byte[] buffer) throws Exception {
		byte[] mainRecord = buffer;
		ArrayList<ImageRecord> images;
		// The first image record carves the main text out of the buffer. It is removed so that the
		// remaining entries line up with kindle:flow indexes starting at zero.
		if ((images = this.readImageRecords()).size() > 0) {
			mainRecord =  (images.get(0)).applyTo(buffer);
			images.remove(0);
		}

		if (images.size() > 0) {
			this.records = new byte[images.size()][];
			for (int i = 0; i < images.size(); ++i) {
				ImageRecord record = images.get(i);
				this.records[i] = record.applyTo(buffer);
			}
		}

		NameGenerator[] sections = this.readSections();
		RunLengthDecoder[] fragments = this.readFragments();
		// The whole main text is decoded once, for the link rewriter and for the no-section
		// fallback.
		String text = this.getHeader().getTextCodec().decode(mainRecord);
		KindleLinkRewriter rewriter = new KindleLinkRewriter(sections, fragments,
                this.getHeader().getTextCodec());
		rewriter.rewrite(text);
		ResourceLoader resolver = new  ResourceLoader(this, this.getDocument().getDocumentProperties());
		DocumentBuilder2 builder = new  DocumentBuilder2(this.getDocument());
		// With sections, each one is assembled from its fragments and parsed separately. Without
		// any, the whole decoded text is parsed as one HTML fragment.
		if (sections.length > 0) {
			for (NameGenerator description : sections) {
                NameGenerator part;
                FragmentBuffer source =
                        assembleFragments(mainRecord, part = description, fragments);
                Azw3Reader.parseHtml(part.deriveKey(source, rewriter), builder, resolver);
			}
		} else {
			Azw3Reader.parseHtml(text, builder, resolver);
		}
	}

	/**
	 * Starts from the section's block of the main record and writes in every fragment whose height
	 * equals the section's key size. The number written must equal the section's block size, so a
	 * section expecting 3 fragments that matches only 2 throws.
	 */
	private static FragmentBuffer assembleFragments(byte[] record,
                                                    NameGenerator description,
                                                    RunLengthDecoder[] fragments) {
		byte[] textBlock = description.extractBlock(record);
		FragmentBuffer builder = new  FragmentBuffer(textBlock);
		int count = 0;
		for (RunLengthDecoder fragment : fragments) {
            RunLengthDecoder info;
            if ((info = fragment).getHeight() == description.getKeySize()) {
				description.writeBlock(builder, record, info);
				++count;
			}
		}

		if (count != description.getBlockSize()) {
			throw new IllegalStateException("Not all fragments were processed.");
		}

		return builder;
	}

	/**
	 * Parses with an outlined font style into the shared builder, resolving resources through the
	 * loader.
	 */
	private static void parseHtml( String html,
                                   DocumentBuilder2 builder,
                                   ResourceLoader resolver) throws Exception {
        FontStyle style;
		(style = new  FontStyle()).outline = true;
		HtmlImporter reader;
		(reader = new  HtmlImporter(style, 50, resolver))
				.readFragment(html, builder, 0, false);
	}

	@Override
	protected final byte[] readCoverImage(int cover) throws Exception {
		MobiHeader section;
		// Cover indexes map to record numbers through the saved first header when present, because
		// after the swap getHeader() describes the second part. An invalid record number yields
		// null.
		int index = (section = this.section != null ? this.section : this.getHeader()).recordFor(cover);
		if (this.getRecordReader().isValidIndex(index)) {
			return this.getRecordReader().readRecord(this.getStream(), index);
		}

		return null;
	}

	/**
	 * Returns null when no extra flows were stored or the index is past the end.
	 */
	private byte[] getFlowRecord(int index) {
		if (this.records != null && index >= 0 && index < this.records.length) {
			return this.records[index];
		}

		return null;
	}

	/**
	 * Reads the count after the magic and a skipped 4-byte field, then one ImageRecord per count
	 * from the same reader. An invalid image index gives an empty list, leaving the whole buffer
	 * as main text.
	 */
	private ArrayList<ImageRecord> readImageRecords() throws Exception {
        ArrayList<ImageRecord> records = new ArrayList<ImageRecord>();
		if (!this.getRecordReader().isValidIndex(this.getHeader().getImageIndex())) {
			return records;
		}

		ByteReader reader;
		// 'FDST' magic
		(reader = this.getRecordReader().openRecord(this.getStream(), this.getHeader().getImageIndex())).expectMagic(1178882900);
		reader.skip(4);
		int count = reader.readInt();
		for (int i = 0; i < count; ++i) {
			ListUtil.add(records, new ImageRecord(reader));
		}

		return records;
	}

	/**
	 * The record at the section index gives the number of table records that follow and the
	 * settings used to parse them. Every table entry becomes a NameGenerator numbered by its
	 * position across all tables, so the second table's first entry continues from the first
	 * table's count.
	 */
	private NameGenerator[] readSections() throws Exception {
		if (!this.getRecordReader().isValidIndex(this.getHeader().getSectionIndex())) {
			return new  NameGenerator[0];
		}

		ByteReader reader = this.getRecordReader().openRecord(this.getStream(), this.getHeader().getSectionIndex());
		ThemeDocument decompressor = new  ThemeDocument(reader);
		ArrayList<NameGenerator> descriptors = new  ArrayList<NameGenerator>();
		for (int i = 0; i < decompressor.getRevision(); ++i) {
			reader = this.getRecordReader().openRecord(this.getStream(), this.getHeader().getSectionIndex() + 1 + i);
			OffsetTable table = new  OffsetTable(reader, decompressor.getFlags(), decompressor.getEntries());
			for (Object o : table.getEntries()) {
                TableEntry source;
                ListUtil.add(descriptors,
						new  NameGenerator(descriptors.size(),
								(source = (TableEntry) o).getOffset(),
								source.getLength(), source.getFlags()));
			}
		}

		NameGenerator[] result = new  NameGenerator[0];
		return  descriptors.toArray(result);
	}

	/**
	 * Built the same way as readSections. Each entry's position text must parse, since tryParse
	 * signals failure with Integer.MIN_VALUE. Entry sequence numbers must run 0, 1, 2 across all
	 * tables with no gaps, or an exception is thrown.
	 */
	private RunLengthDecoder[] readFragments() throws Exception {
		if (!this.getRecordReader().isValidIndex(this.getHeader().getFragmentIndex())) {
			return new  RunLengthDecoder[0];
		}

		ByteReader reader = this.getRecordReader().openRecord(this.getStream(), this.getHeader().getFragmentIndex());
		ThemeDocument decompressor = new  ThemeDocument(reader);
		ArrayList<RunLengthDecoder> fragments = new  ArrayList<RunLengthDecoder>();
		for (int i = 0; i < decompressor.getRevision(); ++i) {
			reader = this.getRecordReader().openRecord(this.getStream(), this.getHeader().getFragmentIndex() + 1 + i);
			OffsetTable table = new  OffsetTable(reader, decompressor.getFlags(), decompressor.getEntries());
			for (Object o : table.getEntries()) {
                int position;
                TableEntry entry;
                if ((position = IntFormatter.tryParse(
						(entry = (TableEntry) o).getPositionText())) == -2147483648) {
					throw new  IllegalStateException("Cannot parse a fragment insert position.");
				}

				RunLengthDecoder fragment = new  RunLengthDecoder(position, entry.getIndex(), entry.getLength(), entry.getFlags());
				if (entry.getSequence() != fragments.size()) {
					throw new  IllegalStateException("Unexpected geometry chunk sequence number.");
				}

				ListUtil.add(fragments, fragment);
			}
		}

		RunLengthDecoder[] result = new  RunLengthDecoder[0];
		return  fragments.toArray(result);
	}

	private static boolean isEmbedUrl( String uri) {
		return StringUtil.startsWith(uri, "kindle:embed:", MatchOptions.ORDINAL);
	}

	private static int parseEmbedIndex( String uri) {
		// The embed prefix is 13 characters, so four more are needed. Those four are decoded, and
		// only a positive value is returned; a decode failure or a value of zero or below gives
		// -1.
		if (uri.length() < 17) {
			return -1;
		}

		String sequence = uri.substring(13, 17);
		com.belvovio.viewer.internal.layout7.refs.Cursor cursor =
				new  com.belvovio.viewer.internal.layout7.refs.Cursor(0);
		boolean failed = !Base32HexCodec.decode(sequence, cursor);
		int index = cursor.getValue();
		if (failed) {
			return -1;
		}

		if (index > 0) {
			return index;
		}

		return -1;
	}

	private static boolean isFlowUrl( String url) {
		return StringUtil.startsWith(url, "kindle:flow:", MatchOptions.ORDINAL);
	}

	private static int parseFlowIndex( String url) {
		// Same as parseEmbedIndex, but the four characters follow the 12-character flow prefix.
		if (url.length() < 16) {
			return -1;
		}

		String sequence = url.substring(12, 16);
		com.belvovio.viewer.internal.layout7.refs.Cursor cursor =
				new  com.belvovio.viewer.internal.layout7.refs.Cursor(0);
		boolean failed = !Base32HexCodec.decode(sequence, cursor);
		int index = cursor.getValue();
		if (failed) {
			return -1;
		}

		if (index > 0) {
			return index;
		}

		return -1;
	}

}
