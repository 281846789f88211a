/*
 * Writes a field object with the text-writer field layout, enclosing the whole body between
 * beginRecord and alignStream and sending every string through writeTextRaw.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadFieldStringWriter extends CadFieldTextWriter {

    public CadFieldStringWriter(BitBuffer bb, CadField field, DrawingHeader header) {
        super(bb, field, header);
    }

    /**
     * super.write ends by calling beforeWrite, so finishRecord runs after the field body and
     * before the collected handle entries, all before alignStream.
     */
    @Override
    public void write() {
        beginRecord();

        super.write();

        alignStream();
    }

    @Override
    public void writeString(String value) {
        this.writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        finishRecord();

        super.beforeWrite();
    }
}
