package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.cad.lib.core.impl.handles.ObjectHandle;
import com.belvovio.viewer.internal.cad.lib.core.impl.versions.DwgVersion;

/**
 * LTYPE entry writer that writes a record header, raw text and no flags; the name table
 * is written only when an element has flag bit 2 set.
 */
public class TextOptionRecord extends LineTypeEntry {
    /**
     * Initializes a new instance of the {@link TextOptionRecord}
     * class.
     *
     * @param handle The handle.
     * @param record The record.
     * @param version The version.
     */
    public TextOptionRecord(ObjectHandle handle, CadLineTypeTableObject record, DwgVersion version) {
        super(handle, record, version);
    }

    @Override
    public void write() {
        // The record header comes before the base fields, and the stream is aligned only after the
        // owned entries.
        this.writeHeader();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String str) {
        // Names and descriptions are written as raw text instead of through the base string
        // writer.
        this.writeTextRaw(str);
    }

    /**
     * No flags are written in this layout.
     */
    @Override
    protected void writeFlags(short flags) {
    }

    @Override
    protected void writeTrailer() {
        // The slash flag is read after the element loop, so the 512-byte table appears only if
        // some element had bit 2 set. Otherwise no table is written.
        if (isSlash()) {
            this.writeNameTable(512);
        }
    }

    @Override
    protected void writeOwnedEntries() {
        // The record is finished before the handle entries follow it.
        this.finishRecord();
        super.writeOwnedEntries();
    }
}
