/*
 * Writes a text record whose layout grows with its declared size: a fixed header, optional
 * extension colours and padding, then the string at its own offset, padded out to the full record
 * size. The header's string offset caps how many optional fields are written when it lies inside
 * the record. Any runtime failure, including a cast to a subtype the object is not, makes write
 * return false.
 */
package com.belvovio.viewer.internal.common.shared.shapes.core.emfwriters;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.common.shared.shapes.core.emfio.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.common.shared.shapes.core.emfrecords.ExtendedStringRecord;
import com.belvovio.viewer.internal.metafile.records8.PathRecord;
import com.belvovio.viewer.internal.common.shared.shapes.core.emfrecords.StringRecord;
import com.belvovio.viewer.internal.common.shared.shapes.core.text.Encoding;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class LabelSize extends RecordCodec {
    @Override
    public boolean write(DocumentObject dor, RecordWriter writer) {
        long pdx = writer.getStream().getPosition();
        writeFields(dor, writer);
        try {
            // Records under 88 bytes get only the shared fields and still report success.
            if (dor.getSize() >= 88) {
                // Starts as the whole record size and is narrowed to the string offset below when
                // that offset passes the check.
                long size = dor.getSize() & 0xffffffffL;
                StringRecord pls = (StringRecord) dor;
                // The fixed fields from here to the extent take 80 bytes: eight rectangle ints,
                // the mode, three flag words, two 16-bit versions, three count and offset words,
                // and four origin and extent words.
                writer.writeInt32(pls.getHeader().getBounds().getLeft());
                writer.writeInt32(pls.getHeader().getBounds().getTop());
                writer.writeInt32(pls.getHeader().getBounds().getRight());
                writer.writeInt32(pls.getHeader().getBounds().getBottom());
                writer.writeInt32(pls.getHeader().getFrame().getLeft());
                writer.writeInt32(pls.getHeader().getFrame().getTop());
                writer.writeInt32(pls.getHeader().getFrame().getRight());
                writer.writeInt32(pls.getHeader().getFrame().getBottom());
                writer.writeInt32(pls.getHeader().getMode());
                writer.writeUInt32(pls.getHeader().getFlags() & 0xffffffffL);
                writer.writeUInt32(pls.getHeader().getOptions() & 0xffffffffL);
                writer.writeUInt32(pls.getHeader().getStyle() & 0xffffffffL);
                writer.writeUInt16(pls.getHeader().getMajorVersion() & 0xffff);
                writer.writeUInt16(pls.getHeader().getMinorVersion() & 0xffff);
                writer.writeUInt32(pls.getHeader().getCharCount() & 0xffffffffL);
                writer.writeUInt32(pls.getHeader().getStringOffset() & 0xffffffffL);
                writer.writeUInt32(pls.getHeader().getCodePage() & 0xffffffffL);
                writer.writeUInt32(pls.getHeader().getOrigin().getX() & 0xffffffffL);
                writer.writeUInt32(pls.getHeader().getOrigin().getY() & 0xffffffffL);
                writer.writeUInt32(pls.getHeader().getExtent().getX() & 0xffffffffL);
                writer.writeUInt32(pls.getHeader().getExtent().getY() & 0xffffffffL);
                // a string offset that fits in the record marks where the fixed fields end
                if ((pls.getHeader().getStringOffset() & 0xffffffffL) >= 88L && ((pls.getHeader().getStringOffset() & 0xffffffffL)
                        + ((pls.getHeader().getCharCount() & 0xffffffffL) * 2L & 0xffffffffL) & 0xffffffffL) <= dor.getSize()) {
                    // Example: a size of 120 with a string offset of 108 and 6 chars gives 108 +
                    // 12 = 120, which is not over 120, so size becomes 108 and both optional
                    // blocks below are written. An offset of 100 would write only the colours.
                    size = pls.getHeader().getStringOffset();
                }
                // Each threshold matches the bytes written so far: 88 plus three 4-byte colours is
                // 100, and adding the two padding words makes 108.
                if ((size & 0xffffffffL) >= 100L) {
                    ExtendedStringRecord spls = (ExtendedStringRecord) pls;
                    writer.writeUInt32(spls.getExtension().getForegroundColor() & 0xffffffffL);
                    writer.writeUInt32(spls.getExtension().getBackgroundColor() & 0xffffffffL);
                    writer.writeUInt32(spls.getExtension().getTextColor() & 0xffffffffL);
                    if ((size & 0xffffffffL) >= 108L) {
                        PathRecord plf = (PathRecord) spls;
                        writer.writeUInt32(plf.getPadding().getHorizontal() & 0xffffffffL);
                        writer.writeUInt32(plf.getPadding().getVertical() & 0xffffffffL);
                    }
                }
                if ((pls.getHeader().getStringOffset() & 0xffffffffL) > 0L && !StringUtil.isEmpty(pls.getText())) {
                    // Jumps to the absolute position of record start plus string offset, so the
                    // text lands where the offset says, however many optional fields were written.
                    writer.seek((int) (pdx + (pls.getHeader().getStringOffset() & 0xffffffffL)), 0);
                    writer.writeBytes(Encoding.getNoBOMUnicode().getBytes(pls.getText()));
                }
                // The gap between the current position and pdx + getSize() is skipped so the next
                // record starts on its declared boundary. Overshooting throws, and the catch turns
                // that into false.
                int numZeros = (int) (pdx + dor.getSize() - writer.getStream().getPosition());
                if (numZeros > 0) {
                    writer.seek(numZeros, 1);
                } else if (numZeros < 0) {
                    throw new MetafileStateException("Writeed more bytes than the record size.");
                }
                return true;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
