/*
 * Walks the name entries of a font stream opened through DocumentWriter and returns each entry
 * either as text or as its written bytes. nextName, nextData and readNextInto each advance the
 * same enumerator by one entry, so alternating them reads different entries. Callers should check
 * hasNext before each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.DocumentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.NameEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class FontNameReader {

    private final DocumentWriter fontTables;
    private final Enumerator<NameEntry> nameEntries;

    public FontNameReader(Stream fontStream) {
        this.fontTables = DocumentWriter.open(fontStream);
        // The enumerator is created once here and shared by every read method.
        this.nameEntries = this.fontTables.iterator();
    }

    public boolean hasNext() {
        return this.nameEntries.hasNext();
    }

    public String nextName() {
        return this.advance().getText();
    }

    public MemoryStream2 nextData() {
        MemoryStream2 destination = new MemoryStream2();
        this.readNextInto(destination);
        // Rewinds the stream so the caller reads the copied entry from its first byte.
        destination.setPosition(0L);
        return destination;
    }

    public void readNextInto(Stream destination) {
        this.advance().writeTo(destination);
    }

    private NameEntry advance() {
        return this.nameEntries.next();
    }
}
