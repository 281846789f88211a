/*
 * Renders a spreadsheet source by reading the whole stream, decoding it with the renderer's
 * CryptoProvider or the default, and splitting the text into a SectionIndex. A fixed sequence of
 * loaders then runs, each on one named section table, all writing into the same Context. Only mode
 * 0 is accepted. The ErrorHandler's cancel is called after every stage but the last.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.io7.Stream2;

final class SpreadsheetLoader implements PageRenderer4 {

	/**
	 * These fields are set by render and read by processSections and the build steps, so those
	 * steps are valid only after render has stored them.
	 */
	private ErrorHandler progress;
	private SectionIndex pool;
	private CryptoProvider codec;
	private Context header;
	private Stream2 stream;

	// reads the whole stream from the start and decodes it as text
	private String readString(Stream2 stream) {
		// The length is cast to int, so the whole stream must fit in one array.
		byte[] bytes = new byte[(int) stream.getLength()];
		int remainingBytes = (int) stream.getLength();
		int currentOffset = 0;
		stream.seek(0L, 0);

		int nBytesRead;
		for (; remainingBytes > 0; remainingBytes -= nBytesRead) {
			nBytesRead = stream.read(bytes, currentOffset, remainingBytes);
			// A read of 0 ends the loop early, and unread bytes stay zero in the buffer. For
			// length 10 with reads of 6 and 4, the offset ends at 10 and the remaining count at 0.
			if (nBytesRead == 0) {
				break;
			}

			currentOffset += nBytesRead;
		}

		return this.codec.decode(bytes);
	}

	@Override
	public final void render(final Context header,
	                         final Stream2 stream,
	                         final RenderContext2 renderer,
	                         final ErrorHandler progress) {
		// A non-zero mode is rejected before any field is assigned.
		if (header.getMode() != 0) {
			throw new InvalidOperationException2(IW.a(new byte[]{}));
		} else {
			this.progress = progress;
			this.header = header;
			this.stream = stream;
			CryptoProvider codec = renderer.getMetrics();
			// A null from getMetrics means no codec was supplied, so the default provider is used.
			if (codec == null) {
				codec = CryptoProvider.getDefault();
			}

			this.codec = codec;
			this.processSections();
		}
	}

	private void processSections() {
		String xmlString = readString(this.stream);
		this.progress.cancel();
		// The SectionIndex must exist before any build step, because each one looks up its table
		// in it.
		this.pool = new SectionIndex(xmlString);
		this.progress.cancel();
		// The build steps run in this fixed order: fonts, metrics, rules, views, format, sheets,
		// styles, summary.
		this.buildFonts();
		this.progress.cancel();
		this.buildMetrics();
		this.progress.cancel();
		this.buildRules();
		this.progress.cancel();
		this.buildViews();
		this.progress.cancel();
		this.buildFormat();
		this.progress.cancel();
		this.buildSheets();
		this.progress.cancel();
		this.buildStyles();
		this.progress.cancel();
		this.buildSummary();
	}

	private void buildFormat() {
		CsvTable table0 = this.pool.findEntry(IW.a(new byte[]{}));
		(new RecordRowLoader(this.header, table0)).load();
	}

	/**
	 * Three loaders run in sequence on three separate sections, among them RowColumnLoader, which
	 * attaches records to existing groups.
	 */
	private void buildStyles() {
		CsvTable table0 = this.pool.findEntry(IW.a(new byte[]{}));
		(new ShapeFillTask(this.header, table0)).load();
		CsvTable table1 = this.pool.findEntry(IW.a(new byte[]{}));
		(new RowColumnLoader(this.header, table1)).load();
		CsvTable table2 = this.pool.findEntry(IW.a(new byte[]{}));
		(new ExtraDataLoader(this.header, table2)).load();
	}

	/**
	 * GroupBuilder runs before RowPopulator, each on its own section table.
	 */
	private void buildFonts() {
		CsvTable table0 = this.pool.findEntry(IW.a(new byte[]{}));
		(new GroupBuilder(this.header, table0)).load();
		CsvTable table1 = this.pool.findEntry(IW.a(new byte[]{}));
		(new RowPopulator(this.header, table1)).load();
	}

	/**
	 * RowLookupTask runs before ColumnDataLoader, each on its own section table.
	 */
	private void buildSheets() {
		CsvTable table0 = this.pool.findEntry(IW.a(new byte[]{}));
		(new RowLookupTask(this.header, table0)).load();
		CsvTable table1 = this.pool.findEntry(IW.a(new byte[]{}));
		(new ColumnDataLoader(this.header, table1)).load();
	}

	private void buildMetrics() {
		CsvTable table0 = this.pool.findEntry(IW.a(new byte[]{}));
		(new MetadataPropertyTask(this.header, table0)).load();
	}

	private void buildViews() {
		CsvTable table0 = this.pool.findEntry(IW.a(new byte[]{}));
		(new RowMapper(this.header, table0)).load();
	}

	private void buildRules() {
		CsvTable table0 = this.pool.findEntry(IW.a(new byte[]{}));
		(new RecordTableBuilder(this.header, table0)).load();
	}

	private void buildSummary() {
		CsvTable table0 = this.pool.findEntry(IW.a(new byte[]{}));
		(new CellStyleTask(this.header, table0)).load();
	}
}
