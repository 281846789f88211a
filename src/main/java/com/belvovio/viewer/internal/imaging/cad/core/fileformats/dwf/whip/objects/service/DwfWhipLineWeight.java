/*
 * Reads a line weight attribute in one of two encodings and scales it by a matrix when processed.
 * Record kind 0 is accepted only when the format tag starts with the character for 23, and then
 * four bytes are decoded with IntegerDecoder. Record kind 1 reads an unsigned short and then skips
 * the rest of the record. process applies the transform and then registers the object with the
 * stream's object context.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service;

import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.IntegerDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.DwfWhipAttribute;

public class DwfWhipLineWeight extends DwfWhipAttribute {
    private double weight;

    public double getWeight() {
        return this.weight;
    }

    private void setWeight(double value) {
        this.weight = value;
    }

    @Override
    public void parse(DwfWhipRecordReader reader, DwfWhipStreamReader streamReader) {
        super.parse(reader, streamReader);

        switch (reader.getRecordKind()) {
            case 0:
                // For kind 0, any other leading character in the format tag throws BaseException
                // before any bytes are read.
                if (reader.getFormatTag().charAt(0) != HandleConverter.intToChar(23)) {
                    throw new BaseException("Operate is not valid for this object");
                }
                byte[] floatBytes = streamReader.readBytes(4);
                setWeight(IntegerDecoder.readInt(floatBytes));
                break;
            case 1:
                streamReader.skipPrefix();
                setWeight(streamReader.readUnsignedShort());
                // Only this text form skips trailing record content; the binary form leaves the
                // stream right after its four bytes.
                reader.skipPending(streamReader);
                break;
            default:
                throw new BaseException("Operate is not valid for this object");
        }

        setMaterialized(true);
    }

    @Override
    public void process(final DwfWhipStreamReader reader, final Matrix4 matrix4) {
        super.process(reader, matrix4);
        applyTransform(matrix4);
        reader.getObjectContext().register(this);
    }

    @Override
    public void applyTransform(final Matrix4 matrix4) {
        super.applyTransform(matrix4);
        // With no matrix the weight stays as read, although the base transform has still run.
        if (matrix4 == null) {
            return;
        }
        setWeight(matrix4.scale(getWeight()));
    }
}
