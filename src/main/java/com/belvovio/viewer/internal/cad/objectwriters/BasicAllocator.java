/*
 * Writes the body of an attribute definition into the DWG object stream. The fields go out in a
 * fixed order that a reader must follow: alignment coordinates, a point, then several doubles,
 * then the default string and three raw shorts.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.lib.core.impl.handles.ObjectHandle;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.lib.core.impl.versions.DwgVersion;

/**
 * ATTDEF entry writer to DWG format
 */
public class BasicAllocator extends AttDefWriter2 {
    /**
     * Initializes a new instance of the {@link BasicAllocator}
     * class.
     *
     * @param handle The handle.
     * @param attDef The att def.
     * @param version The version.
     */
    public BasicAllocator(ObjectHandle handle, CadAttDef attDef, DwgVersion version) {
        super(handle, attDef, version);
    }
    /** {@inheritDoc} */
    @Override
    protected void writeAttributeBody() {
        // The body opens with a zero double, written before any value is taken from the attribute
        // definition.
        writeDouble(0.0);
        // Only the X and Y of each alignment point are written, as raw doubles; no Z is taken from
        // them.
        writeRawDouble(attDef.getFirstAlignment().getX());
        writeRawDouble(attDef.getFirstAlignment().getY());
        writeRawDouble(attDef.getSecondAlignment().getX());
        writeRawDouble(attDef.getSecondAlignment().getY());
        // This point is newly constructed here rather than read from the attribute definition.
        writeRawPoint3D(new Cad3DPoint());
        writeDouble(attDef.getThickness());
        // The oblique and rotation angles go through degreesToRadians first, while the other
        // doubles are written as stored.
        writeDouble(AngleConverter.degreesToRadians(attDef.getObliqueAngle()));
        writeDouble(AngleConverter.degreesToRadians(attDef.getRotationAngle()));
        writeDouble(attDef.getTextHeight());
        writeDouble(attDef.getScaleX());
        writeString(attDef.getDefaultString());
        // The last three fields are raw shorts in this order: generation flag, horizontal
        // alignment, vertical justification.
        writeRawShort(attDef.getGenerationFlag());
        writeRawShort(attDef.getHorizontalAlignment());
        writeRawShort(attDef.getVerticalJustification());
    }

}
