/*
 * Reads a font height option, may scale it by the file's Y scale while parsing, and scales it
 * again by a matrix when processed. Binary records decode four bytes, and record kind 1 reads an
 * unsigned short and then skips the rest of the record. When the file heuristics call for a
 * transform, the height is multiplied by the heuristic transform's Y scale and passed through
 * TypeHelper.normalize.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font;

import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.IntegerDecoder;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.DwfWhipObject;

public class DwfWhipOptionFontHeight extends DwfWhipObject {
    private double value;

    public double getValue() {
        return this.value;
    }

    /**
     * Public, unlike the setters of the other classes here, so code outside parse can change the
     * height.
     */
    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public void parse(DwfWhipRecordReader reader, DwfWhipStreamReader streamReader) {
        super.parse(reader, streamReader);

        if (reader.getRecordKind() != 1) {
            byte[] bytes = streamReader.readBytes(4);
            setValue(IntegerDecoder.readInt(bytes));
        } else {
            setValue(streamReader.readUnsignedShort());
            reader.skipPending(streamReader);
        }

        // The Y scaling happens at parse time, separate from any matrix passed to process later;
        // for example, a height of 10 with a Y scale of 2 becomes normalize(20).
        if (((DwfFileHeuristics) streamReader.getFileHeuristics().get()).shouldApplyTransform()) {
            setValue(TypeHelper.normalize(getValue() * ((DwfFileHeuristics) streamReader.getFileHeuristics().get()).getTransform().getYScale()));
        }
        setMaterialized(true);
    }

    @Override
    public void process(final DwfWhipStreamReader reader, final Matrix4 matrix4) {
        applyTransform(matrix4);
    }

    @Override
    public void applyTransform(final Matrix4 matrix4) {
        super.applyTransform(matrix4);
        // A null matrix leaves the height as parsed.
        if (matrix4 == null) {
            return;
        }
        setValue(matrix4.scale(getValue()));
    }
}
