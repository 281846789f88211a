/*
 * Parses a box record of kind 1: a logical box followed by a string, with the box optionally
 * remapped by the transform from the file heuristics. Afterwards, a(sr, trans) and a(trans) map
 * both corners through a Matrix4 and store a new box built from them. The text starts empty in the
 * constructor and is filled in by the parse.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalBox;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipTransform;

public class LogicalBoxObject extends DwfWhipObject {
    private DwfWhipLogicalBox box;
    private DwfString text;


    public DwfWhipLogicalBox getBox() {
        return box;
    }

    private void setBox(DwfWhipLogicalBox value) {
        box = value;
    }

    public DwfString getText() {
        return text;
    }

    private void setText(DwfString value) {
        text = value;
    }

    public LogicalBoxObject() {
        setText(new DwfString());
    }

    @Override
    public void a(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        super.a(rdr, sr);
        if (rdr.getRecordKind() != 1) {
            throw new InvalidDataException("Operation is not valid for this object");
        }

        sr.skipPrefix();

        setBox(sr.readBox());
        // Each corner coordinate becomes (value + translate) * scale, converted with
        // TypeHelper.toInt; e.g. x 10 with translate 5 and scale 2 becomes 30. The corners are
        // changed in place on the box that readBox returned.
        if (((DwfFileHeuristics)sr.getFileHeuristics().getValue()).shouldApplyTransform()) {
            DwfWhipTransform transform = ((DwfFileHeuristics)sr.getFileHeuristics().getValue()).getTransform();
            getBox().getMin().setX(TypeHelper.toInt((getBox().getMin().getX() + transform.getTranslate().getX()) * transform.getXScale()));
            getBox().getMin().setY(TypeHelper.toInt((getBox().getMin().getY() + transform.getTranslate().getY()) * transform.getYScale()));

            getBox().getMax().setX(TypeHelper.toInt((getBox().getMax().getX() + transform.getTranslate().getX()) * transform.getXScale()));
            getBox().getMax().setY(TypeHelper.toInt((getBox().getMax().getY() + transform.getTranslate().getY()) * transform.getYScale()));
        }
        // A second prefix skip separates the box from the string.
        sr.skipPrefix();
        getText().a(sr);

        rdr.skipPending(sr);

        a(true);
    }

    @Override
    public void a(DwfWhipStreamReader sr, Matrix4 trans) {
        super.a(sr, trans);
        a(trans);
    }

    @Override
    public void a(Matrix4 trans) {
        super.a(trans);
        // A null matrix leaves the box as parsed.
        if (trans == null) {
            return;
        }
        DwfWhipLogicalPoint min = trans.transformPoint(getBox().getMin());
        DwfWhipLogicalPoint max = trans.transformPoint(getBox().getMax());
        // Both corners are transformed from the current box before the new box is set.
        setBox(new DwfWhipLogicalBox(min, max));
    }
}
