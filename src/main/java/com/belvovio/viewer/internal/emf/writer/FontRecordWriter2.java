/*
 * Writes a drawing-style record. After the shared fields come an element reference, signed indices
 * and styles, a brush index, path and effect references, and ten unsigned offset, length and
 * spacing values, with signed alignment and rotation between them. Two data blocks written by
 * RecordSerializer close the record. Each block is described by values written earlier in the same
 * record, so those header fields and the blocks must stay consistent.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.DrawingStyleRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SixValueWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;

public class FontRecordWriter2 extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        // Taken before writeFields so that both RecordSerializer calls receive the position where
        // this record starts, together with its size.
        long startPosition = stream.getStream().getPosition();
        
        writeFields(recordObj, stream);
        DrawingStyleRecord obj = (DrawingStyleRecord)recordObj;
        new QuadWriter().write( stream, obj.getElementRef());
        stream.writeSigned(obj.getColorIndex());
        stream.writeSigned(obj.getPatternIndex());
        stream.writeSigned(obj.getLineStyle());
        stream.writeSigned(obj.getFillStyle());
        // Only the brush reference's index is written, masked to an unsigned 32-bit value.
        stream.writeUnsigned(obj.getBrushRef().getIndex() & 0xffffffffl);
        stream.writeSigned(obj.getOutlineIndex());
        stream.writeSigned(obj.getShadowIndex());
        new SixValueWriter().write( stream, obj.getPathRef());
        new RectLongWriter().write( stream, obj.getEffectRef());
        stream.writeUnsigned(obj.getAnchorOffset() & 0xffffffffl);
        stream.writeUnsigned(obj.getBaseOffset() & 0xffffffffl);
        stream.writeUnsigned(obj.getMarkerOffset() & 0xffffffffl);
        stream.writeUnsigned(obj.getExtentLength() & 0xffffffffl);
        stream.writeUnsigned(obj.getInnerLength() & 0xffffffffl);
        stream.writeSigned(obj.getAlignment());
        stream.writeSigned(obj.getRotationAngle());
        stream.writeUnsigned(obj.getOuterLength() & 0xffffffffl);
        stream.writeUnsigned(obj.getThicknessValue() & 0xffffffffl);
        stream.writeUnsigned(obj.getSpacingValue() & 0xffffffffl);
        stream.writeUnsigned(obj.getPaddingValue() & 0xffffffffl);
        stream.writeUnsigned(obj.getMarginValue() & 0xffffffffl);
        // The start-reference block is described by the base, marker, extent and inner values plus
        // the low 16 bits of the anchor offset; an anchor offset of 0x12345 passes 0x2345.
        new RecordSerializer(startPosition,obj.getSize(), obj.getBaseOffset(),obj.getMarkerOffset(), obj.getExtentLength(),obj.getInnerLength(),(int)((obj.getAnchorOffset() & 0xffffl))).writeDataBlock( stream, obj.getStartRef());
        // The end-reference block uses the second group instead: thickness, spacing, padding and
        // margin, plus the low 16 bits of the outer length. It is written after the start block.
        new RecordSerializer(startPosition,obj.getSize(), obj.getThicknessValue(),obj.getSpacingValue(), obj.getPaddingValue(),obj.getMarginValue(),(int)((obj.getOuterLength() & 0xffffl))).writeDataBlock( stream, obj.getEndRef());
        return true;
    }

}
