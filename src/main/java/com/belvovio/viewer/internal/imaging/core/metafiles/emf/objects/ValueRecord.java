/*
 * Stores a single int as a record of type 0x30, read from and written to one 4-byte slot; unlike
 * the index records beside it, it overrides no rendering step.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.emf.objects;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.io.IOException;

import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.readInt;
import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.writeInt;

//0x30
public final class ValueRecord extends Record {

        int index;

        @Override
        public void readData(byte[] data, int offset, int size)
                throws GraphicsException, IOException {
            index = readInt(data, offset);
        }

        @Override
        public int getType() {
            return 0x30;
        }

        @Override
        public int getDataSize() {
            return 4;
        }

        @Override
        public int writeTo(byte[] data, int offset) {
            writeInt(data, offset, index);
            // Returns the offset past the written int, which equals the start plus getDataSize().
            return offset + 4;
        }
    }
