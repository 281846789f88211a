/*
 * Reads and writes a viewport table record in a layout that uses raw doubles and handle-sized
 * shorts rather than the bit-coded values of VportEntity. read and write replace the inherited
 * methods without calling them, and both walk the same field order after the common fields. Angles
 * are converted between stored radians and model degrees on each side. A change to either list has
 * to be mirrored in the other.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class VportDefaultEntity extends VportEntity {

    public VportDefaultEntity(CadVportTableObject entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
    }

    @Override
    public void read() {

        // The common fields come first and fill styleName, which then becomes the viewport name.
        readCommonFields();

        getViewport().setName(styleName);
        readPoint2D(getViewport().getLowerLeft());
        readPoint2D(getViewport().getUpperRight());
        // The 3D points use readPoint3DInto, the raw form matched by writeRawPoint3D on write.
        readPoint3DInto(getViewport().getViewTargetPoint());
        readPoint3DInto(getViewport().getViewDirection());
        // Twist is stored in radians and kept in degrees; writing converts back, so 90 degrees
        // goes out as about 1.5708.
        getViewport().setViewTwistAngle(AngleConverter.radiansToDegrees(readRawDouble()));
        getViewport().setViewHeight(readRawDouble());
        readPoint2D(getViewport().getCenterPoint());
        getViewport().setViewAspectRatio(readRawDouble());
        getViewport().setLensLength(readRawDouble());
        getViewport().setFrontClipping(readRawDouble());
        getViewport().setBackClipping(readRawDouble());

        // Eight short settings follow in this fixed order; write emits them through
        // writeHandleShort in the same order.
        getViewport().setViewMode(readHandleShort());
        getViewport().setCircleSides(readHandleShort());
        getViewport().setFastZoom(readHandleShort());
        getViewport().setUcsIcon(readHandleShort());
        getViewport().setSnapOnOff(readHandleShort());
        getViewport().setGridOnOff(readHandleShort());
        getViewport().setSnapStyle(readHandleShort());
        getViewport().setSnapIsopair(readHandleShort());

        // Snap rotation gets the same radians-to-degrees conversion as the twist angle.
        getViewport().setSnapRotationAngle(AngleConverter.radiansToDegrees(readRawDouble()));
        readPoint2D(getViewport().getSnapPoint());
        readPoint2D(getViewport().getSnapSpacing());
        readPoint2D(getViewport().getGridSpacing());

    }

    @Override
    public void write(BitBuffer writer) {

        // Must come first to match readCommonFields on the read side.
        writeCommonFields();

        // These fields mirror read() one for one; the raw writers pair with readRawDouble and
        // readPoint3DInto.
        output.writePoint2D(getViewport().getLowerLeft());
        output.writePoint2D(getViewport().getUpperRight());

        // View target point
        output.writeRawPoint3D(getViewport().getViewTargetPoint());
        // View direction from target
        output.writeRawPoint3D(getViewport().getViewDirection());
        // View twist angle
        output.writeRawDouble(AngleConverter.degreesToRadians(getViewport().getViewTwistAngle()));
        // View height
        output.writeRawDouble(getViewport().getViewHeight());
        // View center point
        output.writePoint2D(getViewport().getCenterPoint());
        // View aspect ratio
        output.writeRawDouble(getViewport().getViewAspectRatio());
        // Lens length
        output.writeRawDouble(getViewport().getLensLength());
        // Front clipping
        output.writeRawDouble(getViewport().getFrontClipping());
        // Back clipping
        output.writeRawDouble(getViewport().getBackClipping());

        output.writeHandleShort(getViewport().getViewMode());
        output.writeHandleShort(getViewport().getCircleSides());
        output.writeHandleShort(getViewport().getFastZoom());
        output.writeHandleShort(getViewport().getUcsIcon());
        output.writeHandleShort(getViewport().getSnapOnOff());
        output.writeHandleShort(getViewport().getGridOnOff());
        output.writeHandleShort(getViewport().getSnapStyle());
        output.writeHandleShort(getViewport().getSnapIsopair());

        output.writeRawDouble(AngleConverter.degreesToRadians(getViewport().getSnapRotationAngle()));
        output.writePoint2D(getViewport().getSnapPoint());
        output.writePoint2D(getViewport().getSnapSpacing());
        output.writePoint2D(getViewport().getGridSpacing());
    }
}
