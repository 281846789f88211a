/*
 * Record with type code 58 that reads one int from the start of its payload and, when rendered,
 * passes it unchanged to the context's selectPalette.
 */
package com.belvovio.viewer.internal.metafile.records5;

import java.io.IOException;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class Code58Record extends Record {
	/**
	 * Keeps Java's default of 0 until read runs, so rendering before reading passes 0 to
	 * selectPalette.
	 */
	int value;


	@Override public void read(byte[] data, int offset, int dx) throws EmfException, IOException {
		value = DataReader.readInt(data, offset);
	}

	@Override public int getRecordType() {
		return 58;
	}
	@Override protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
		ctx.selectPalette(value);
	}
}
