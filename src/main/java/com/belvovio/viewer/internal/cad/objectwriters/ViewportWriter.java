/*
 * Fills two ViewportBase hooks for a viewport entity. writeLockFlag writes the view geometry, clip
 * values, snap and grid points and the circle zoom value. writeReverse writes the status, plot
 * style sheet, render mode, UCS settings, elevation and orthographic value. Twist and snap angles
 * are converted from degrees to radians. writeReverse also sets the viewport's new-status flag
 * while it writes.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class ViewportWriter extends ViewportBase {

    public ViewportWriter(final BitBuffer stm, CadViewport viewport, final DrawingHeader drawingHead) {
        super(stm, viewport, drawingHead);
    }


    @Override
    protected void writeLockFlag() {
        // The target and direction vectors are written as raw 3D points.
        this.writeRawPoint3D(this.getViewport().getViewTargetVector());
        this.writeRawPoint3D(this.getViewport().getViewDirectionVector());
        // Example: a twist angle of 90 degrees is written as about 1.5708.
        this.writeDouble(AngleConverter.degreesToRadians(this.getViewport().getTwistAngle()));
        this.writeDouble(this.getViewport().getViewHeight());
        this.writeDouble(this.getViewport().getPerspectiveLensLength());
        this.writeDouble(this.getViewport().getFrontClipZValue());
        this.writeDouble(this.getViewport().getBackClipZValue());
        this.writeDouble(AngleConverter.degreesToRadians(this.getViewport().getSnapAngle()));

        this.writePoint2D(this.getViewport().getViewCenterPoint());
        this.writePoint2D(this.getViewport().getSnapBasePoint());
        this.writePoint2D(this.getViewport().getSnapSpacing());
        this.writePoint2D(this.getViewport().getGridSpacing());

        // The circle zoom value is written as a raw short after the four 2D points.
        this.writeRawShort(this.getViewport().getCircleZoomPresent());
    }


    @Override
    protected void writeReverse() {
        // A constant zero modular int always comes before the status value.
        this.writeModularInt(0);
        this.writeModularInt(this.getViewport().getViewPortStatus());
        // Each call sets the new-status flag on the viewport being written, which changes the
        // model object.
        this.getViewport().setNewStatus(true);

        this.writeString(this.getViewport().getPlotStyleSheetName());
        this.writeByte((byte) this.getViewport().getRenderMode());
        // Any non-zero UCS display or per-viewport UCS value is written as true.
        this.writeBitBoolean(this.getViewport().getDisplayUcs() != 0);
        this.writeBitBoolean(this.getViewport().getUcsPerViewPort() != 0);

        this.writeRawPoint3D(this.getViewport().getOriginUcs());
        this.writeRawPoint3D(this.getViewport().getAxisXOfUcs());
        this.writeRawPoint3D(this.getViewport().getAxisYOfUcs());

        // The elevation is written as a double, then the orthographic value as a raw short.
        this.writeDouble(this.getViewport().getElevation());
        this.writeRawShort(this.getViewport().getOrthographic());
    }
}
