/*
 * Base for records whose data is one 4-byte int; readData ignores the length, and subclasses
 * supply getType and any rendering.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.io.IOException;

public abstract class IntRecord extends Record {
        protected int value;
        
        public IntRecord() {
                super();
        }
        
        @Override
        public void readData(byte[] pdfData, final int offset, final int length) throws GraphicsException, IOException {
                this.value = ByteUtils.readInt(pdfData,offset);
        }

        @Override
        public int getDataSize() {
                return 4;
        }
        
        @Override
        public int writeTo(byte[] pdfData, final int pdfOffset) {
            ByteUtils.writeInt(pdfData, pdfOffset, this.value);
            // Returns the offset just past the int, which matches getDataSize.
            return pdfOffset + 4;
        }
        
}
