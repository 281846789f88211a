/*
 * Wraps the incoming record in a FontRecord and fills its font from a LogFontReader, whose result
 * is cast to FontAttributes. The new record then replaces the original in the one-element array,
 * and the method reports success.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.emf.reader.LogFontReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontAttributes;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.FontRecord;

public class ReadFontRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        FontRecord record = new FontRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setFont((FontAttributes) new LogFontReader().read(reader));
        target[0] = record;
        return true;
    }
}
