/*
 * Turns a GDI comment's payload into StyleBase records: reads a four-byte signature and, when it
 * matches, reads the following records into a fresh ResourceTables and returns its list; any other
 * signature yields null.
 */
package com.belvovio.viewer.internal.c.a.t.b.containers;

import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordSequenceReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

import java.util.List;

public class ContentParser {
	public static List<StyleBase> parse(
			com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord gdiRecord) {
		MemoryStream2 ms = new MemoryStream2(gdiRecord.getData());
		RecordReader rr = new RecordReader(ms);
		int signature = rr.readInt();
		// "EMF+" signature
		if (signature == 726027589) {
			com.belvovio.viewer.internal.core.media.graphics.lib.resources.ResourceTables container = new com.belvovio.viewer.internal.core.media.graphics.lib.resources.ResourceTables();
			RecordSequenceReader rsr = new RecordSequenceReader(container, ms);
			// Reading starts just past the signature, with the comment's size passed as the
			// argument.
			rsr.readRecords(gdiRecord.getSize());
			return container.getRecords();
		} else {
			return null;
		}
	}
}
