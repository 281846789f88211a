/*
 * Wraps the base ScaleObject layout in a record: beginRecord before the fields, finishRecord after
 * the fields but before the handle entries, and alignStream at the end. Strings go through
 * writeTextRaw, and writeExtraFlags writes a single true bit.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.ScaleObject;

public class EntityWriter extends BaseEntityWriter{
    public EntityWriter(BitBuffer stream, ScaleObject entity, DrawingHeader header) {
        super(stream, entity, header);
    }

    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();
    }

    @Override
    protected void writeExtraFlags() {
        this.writeBitBoolean(true);
    }

    @Override
    public void writeString(String text) {
        this.writeTextRaw(text);
    }

    @Override
    protected void beforeWrite() {
        finishRecord();
        super.beforeWrite();
    }
}
