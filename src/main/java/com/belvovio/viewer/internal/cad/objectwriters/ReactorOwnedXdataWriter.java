/*
 * Wraps the raster-variables record with beginRecord before the base write and alignStream after
 * it, and closes it with finishRecord just before the handle references. Strings are written raw
 * rather than as text entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadRasterVariables;

public class ReactorOwnedXdataWriter extends ReactorOwnedWriter {

    /**
     * @param stream The stream
     */
    public ReactorOwnedXdataWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer stream, CadRasterVariables raster,
                                   DrawingHeader header) {
        super(stream, raster, header);
    }


    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String value) {
        writeTextRaw(value);
    }


    @Override
    protected void beforeWrite() {
        // Runs before super.beforeWrite so the handle references follow the closed record.
        finishRecord();
        super.beforeWrite();
    }
}
