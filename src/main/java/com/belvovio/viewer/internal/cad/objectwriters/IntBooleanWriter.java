/*
 * Encodes int values as bit long-longs, widened from int, and has-flags as bit booleans. It keeps
 * the base writer's handling of booleans and longs.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

public class IntBooleanWriter extends AbstractDataWriter {

    public IntBooleanWriter(CadDataWriter streamWriter) {
        super(streamWriter);
    }

    @Override
    public void writeIntValue(int value) {
        this.getWriter().writeBitLongLong(value);
    }

    @Override
    public void writeHasFlag(boolean value) {
        this.getWriter().writeBitBoolean(value);
    }
}
