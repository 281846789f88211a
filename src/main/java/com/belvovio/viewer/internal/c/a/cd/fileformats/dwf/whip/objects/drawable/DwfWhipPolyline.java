/*
 * Reads an open point set for a PolygonConverter created with false, where DwfWhipPolygon passes
 * true. Record kind 0 chooses among six forms by the first format-tag character. Three fixed
 * two-point forms are read here directly, and three counted forms are delegated to
 * DwfWhipPointSet. Unlike DwfWhipPolygon, the 'P' form here does not require fill.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalBox;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.PolygonConverter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

public class DwfWhipPolyline extends DwfWhipPointSet {
    @Override
    public DrawableConverter createConverter() {
        return new PolygonConverter(false);
    }

    @Override
    public void readRecord(DwfWhipRecordReader recordReader, DwfWhipStreamReader reader) {
        super.readRecord(recordReader, reader);
        switch (recordReader.getRecordKind()) {
        case 0: { // Operate

            // Only the first tag character is compared, and the rest of the tag plays no part in
            // the choice.
            char tokenChar = recordReader.getFormatTag().charAt(0);

            // This form reads exactly two 16-bit points with no count prefix, then remaps them and
            // applies the heuristic transform, the same steps readPoints16Bit takes.
            if (tokenChar == HandleConverter.toChar(Integer.valueOf(12)))
            {
                for (DwfWhipLogicalPoint point : reader.readPoints(2, 16)) {
                    this.points.addItem(point);
                }
                setLoaded(true);
                remapPoints(reader);

                if (((DwfFileHeuristics) reader.getFileHeuristics().getValue()).shouldApplyTransform()) {
                    transform(((DwfFileHeuristics) reader.getFileHeuristics().getValue()).getTransform());
                }
            } else if (tokenChar == (char) (0x4C)) // L
            {
                // The 'L' form reads one box and stores its min and max as a two-point line, and
                // these points are not passed through remapPoints.
                DwfWhipLogicalBox box = reader.readBox();
                this.points.addItem(box.getMin());
                this.points.addItem(box.getMax());

                if (((DwfFileHeuristics) reader.getFileHeuristics().getValue()).shouldApplyTransform()) {
                    transform(((DwfFileHeuristics) reader.getFileHeuristics().getValue()).getTransform());
                }
            } else if (tokenChar == (char) (0x6C)) // l
            {
                // This form has the same two-point layout as the first one but reads 32-bit
                // points.
                for (DwfWhipLogicalPoint point : reader.readPoints(2, 32)) {
                    this.points.addItem(point);
                }
                setLoaded(true);
                remapPoints(reader);

                if (((DwfFileHeuristics) reader.getFileHeuristics().getValue()).shouldApplyTransform()) {
                    transform(((DwfFileHeuristics) reader.getFileHeuristics().getValue()).getTransform());
                }
            } else if (tokenChar == (char) (0x50)) // P
            {
                super.readPointsCompact(reader);
            } else if (tokenChar == (char) (0x70)) // p
            {
                super.readPoints32Bit(reader);
            } else if (tokenChar == HandleConverter.toChar(Integer.valueOf(16)))
            {
                readPoints16Bit(reader);
            } else {
                throw new BaseException(
                        "Operate is not valid for this object");
            }
            // Every accepted form ends here marked loaded, including 'L', which does not set the
            // flag itself.
            setLoaded(true);
        }
            break;
        default:
            throw new BaseException(
                    "Operate is not valid for this object");
        }
    }
}
