package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.InputStream;

/**
 * Loads PDF document from stream with specific options.
 *
 */
public class DocumentLoader extends ValueHolder3 {
	
	/**
	 * Load document from stream.
	 * 
	 * @param stream
	 *            The stream to load document from.
	 * @param options
	 *            Load options.
	 * 
	 * @return <see cref="PdfDocument"/> instance.
	 */
	public PdfDocument load(InputStream stream, SaveOptionsBase options) {
		// Converts the Java stream with Stream.fromJava before the internal load path.
		return loadStream(Stream.fromJava(stream), options);
	}

	/**
	 * Load document from stream.
	 * 
	 * @param stream
	 *            The stream to load document from.
	 * @param options
	 *            Load options.
	 * 
	 * @return <see cref="PdfDocument"/> instance.
	 */
	PdfDocument loadStream(Stream stream, SaveOptionsBase options) {
		// endRender is in the finally block, so every beginRender is paired even when attaching or
		// loading throws.
		PdfDocument.beginRender();
		try {
			PdfDocument document = new PdfDocument();
			// The value must be attached before populate, so it is in place when load runs.
			PdfFactory.addToObject(document, this.getValue());
			populate(document, stream, options);
			return document;
		} finally {
			PdfDocument.endRender();
		}
	}

	private void populate(PdfDocument document, Stream stream, SaveOptionsBase options) {
		PdfFactory.addToObject((Object) TypeHelper.as(document, ValueHolder3.class), this.getValue());
		document.load(stream, options);
	}
}
