/*
 * Reads and writes 16- and 32-bit integers in order within a fixed byte array. Reads and writes
 * share one position that starts at 0, so mixing them continues from wherever the last call
 * stopped.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitmap2;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class ByteCursor {

    private final byte[] data;
    private int position;

    public ByteCursor( byte[] data ){
        super();
        if ( data == null )
            throw new ArgumentNullException2("data");

        this.data = data;
    }

    public final int readUInt16(){
        int result = BitConverter2.readUInt16(data, position);
        position += 2;
        return result;
    }

    public final int readUInt32() {
        int result = BitConverter2.readInt32(data, position);
        position += TypeHelper.sizeOf(9);
        return result;
    }


    public final void writeUInt16( int val ){
        writeBytes( BitConverter2.getBytesUInt16(val) );
    }

    public final void writeUInt32( int val ){
        writeBytes( BitConverter2.getBytesInt32(val) );
    }

    /**
     * Copies the encoded bytes into data at the current position and advances by their length;
     * data is never replaced or grown, so each write must fit within it.
     */
    private void writeBytes( byte[] value ) {
        ArrayUtils2.copy(value, 0, data, position, value.length);
        position += value.length;
    }
}
