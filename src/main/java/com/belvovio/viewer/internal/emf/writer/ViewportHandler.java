/*
 * Writes a ScaleRecord2 as the inherited common fields followed by four signed 32-bit values: x
 * numerator, x denominator, y numerator and y denominator.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class ViewportHandler
public class ViewportHandler extends RecordCodec
{
    public ViewportHandler()
    {
    }

    @Override
    public boolean write(DocumentObject rec, RecordWriter writer)
    {
        writeFields(rec, writer);        
        com.belvovio.viewer.internal.metafile.records8.ScaleRecord2 r8ItemData = (com.belvovio.viewer.internal.metafile.records8.ScaleRecord2) rec;
        // The values are written as signed integers with no check, so a zero or negative
        // denominator goes to the stream as it is.
        writer.writeInt32(r8ItemData.getXNum());
        writer.writeInt32(r8ItemData.getXDenom());
        writer.writeInt32(r8ItemData.getYNum());
        writer.writeInt32(r8ItemData.getYDenom());
        return true;
    }
}
