/*
 * Wraps another Blend so that several streams opened in turn end up as one multipart MIME document
 * in the first stream. The first createStream call opens the real stream from the inner creator
 * and writes the MIME header with the boundary; later calls hand out in-memory buffers. Releasing
 * the first stream appends every buffer in creation order, writes the closing boundary and passes
 * the real stream back to the inner creator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.mime;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

public class MhtmlStreamWriter implements Blend {

	private final Blend inner;
	private final String boundary;
	private final GenericList<Stream> streams;

	public MhtmlStreamWriter(Blend inner, String boundary) {
		this.inner = inner;
		this.boundary = boundary;
		this.streams = new GenericList<Stream>();
	}

	@Override
	public Stream createStream(Url[] urls) {
		Stream stream;

		// Only the first stream of a document comes from the inner creator; an empty list marks
		// the start of a new document, since releasing the first stream clears it.
		if (streams.size() == 0) {
			stream = inner.createStream(urls);
			StreamWriter2 writer = new StreamWriter2(stream);
			writer.writeLine("MIME-Version: 1.0");
			writer.writeFormat("Content-Type: Multipart/related; boundary=\"{0}\";type=Text/HTML", boundary);
			writer.flush();
		} else {
			stream = new MemoryStream2();
		}

		streams.addItem(stream);
		return stream;
	}

	@Override
	public void releaseStream(Stream stream) {
		// Releasing any stream other than the first does nothing; the buffers stay open until the
		// first stream is released.
		if (stream == streams.get_Item(0)) {
			for (int i = 1; i < streams.size(); i++) {
				// Each buffer is rewound first because writing left its position at the end, and
				// copying from there would add nothing.
				streams.get_Item(i).seek(0L, 0);
				Utils.copyStream(streams.get_Item(i), stream);
				streams.get_Item(i).dispose();
			}

			StreamWriter2 writer = new StreamWriter2(stream);
			// With boundary b this appends two CR LF line breaks followed by --b--, ending the
			// multipart body after the last part.
			writer.writeFormat("\r\n\r\n--{0}--", boundary);
			writer.flush();
			streams.clear();

			inner.releaseStream(stream);
		}
	}
}
