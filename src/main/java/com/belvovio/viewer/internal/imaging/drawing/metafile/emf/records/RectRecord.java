/*
 * Base for records whose data is one 16-byte rectangle; the length argument is ignored, and
 * writeTo returns the offset just past the rectangle so that records can be chained.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectRecord extends Record {
        protected Rectangle rect;
        
        public RectRecord() {
                super();
        }
        
        @Override
        public void readData(byte[] pdfData, final int offset, final int length) throws GraphicsException, IOException {
            rect = ByteUtils.readRectangle(pdfData, offset);
        }
        
        @Override
        public int getDataSize() {
                return 16;
        }
        
        @Override
        public int writeTo(byte[] pdfData, final int pdfOffset) {
            ByteUtils.writeRectangle(pdfData, pdfOffset, rect);
            return pdfOffset + 16;
        }
}
