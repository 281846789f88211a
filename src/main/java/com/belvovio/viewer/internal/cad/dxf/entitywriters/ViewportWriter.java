/*
 * Writes a viewport as a long fixed sequence of groups after the base entity fields and the
 * AcDbViewport marker. Nearly every value is written unconditionally, in this order: geometry and
 * sizes, view and clip settings, the frozen layer list, status, plot style, UCS data, then handles
 * and lighting values. The frozen layer list is the only part whose length varies. References go
 * through writeHandle rather than writeString.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ViewportWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        CadViewport vp = (CadViewport) entity;
        super.writeEntityCommon(entity, writer);
        writer.writeSubclassMarker(100, "AcDbViewport");
        writer.writePoint(10, 20, 30, vp.getCenterPoint());
        writer.writeDouble(40, vp.getWidth());
        writer.writeDouble(41, vp.getHeight());
        writer.writeInt16(68, vp.getStatus());
        writer.writeInt16(69, vp.getViewPortId());
        // Groups 12 to 15 pass only X and Y codes, so these points are written in two dimensions,
        // unlike the center point and the view vectors.
        writer.writePoint(12, 22, vp.getViewCenterPoint());
        writer.writePoint(13, 23, vp.getSnapBasePoint());
        writer.writePoint(14, 24, vp.getSnapSpacing());
        writer.writePoint(15, 25, vp.getGridSpacing());
        writer.writePoint(16, 26, 36, vp.getViewDirectionVector());
        writer.writePoint(17, 27, 37, vp.getViewTargetVector());
        writer.writeDouble(42, vp.getPerspectiveLensLength());
        writer.writeDouble(43, vp.getFrontClipZValue());
        writer.writeDouble(44, vp.getBackClipZValue());
        writer.writeDouble(45, vp.getViewHeight());
        writer.writeDouble(50, vp.getSnapAngle());
        writer.writeDouble(51, vp.getTwistAngle());

        writer.writeInt16(72, vp.getCircleZoomPresent());

        // Each frozen layer gets one group 331, in list order. With no frozen layers, nothing is
        // written between groups 72 and 90.
        Iterator iterator = vp.getFrozenLayers().iterator();
        try {
            while (iterator.hasNext()) {
                writer.writeString(331, (String) iterator.next());
            }
        } finally {
            // Release the iterator if it holds resources
            if (TypeHelper.isOfType(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

        writer.writeInt32(90, vp.getViewPortStatus());
        writer.writeHandle(340, vp.getViewportClippingObjectId());

        writer.writeString(1, vp.getPlotStyleSheetName());
        writer.writeInt16(281, vp.getRenderMode());
        writer.writeInt16(71, vp.getUcsPerViewPort());
        writer.writeInt16(74, vp.getDisplayUcs());
        // The UCS origin and its X and Y axes use the group families 110, 111 and 112, with Y
        // codes 10 higher and Z codes 20 higher.
        writer.writePoint(110, 120, 130, vp.getOriginUcs());
        writer.writePoint(111, 121, 131, vp.getAxisXOfUcs());
        writer.writePoint(112, 122, 132, vp.getAxisYOfUcs());
        writer.writeHandle(345, vp.getReferenceToTableRecord());
        writer.writeHandle(346, vp.getReferenceToTableRecordOrthoGraphic());
        writer.writeInt16(79, vp.getOrthographic());
        writer.writeDouble(146, vp.getElevation());
        writer.writeInt16(170, vp.getShadePlotMode());
        writer.writeInt16(61, vp.getGridFrequency());
        writer.writeHandle(332, vp.getBackgroundHandle());
        writer.writeHandle(333, vp.getShadeHandle());
        writer.writeHandle(348, vp.getVisualStyleHandle());
        writer.writeInt16(292, vp.getDefaultLigtingFlag());
        writer.writeInt16(282, vp.getDefaultLigtingType());
        writer.writeInt16(141, vp.getViewBrigtness());
        writer.writeInt16(142, vp.getViewContrast());
        // The three ambient parts are split across groups 63 and 421, which are written as
        // integers, and group 431, which is written as a handle.
        writer.writeInt16(63, vp.getAmbientElement1());
        writer.writeInt16(421, vp.getAmbientElement2());
        writer.writeHandle(431, vp.getAmbientElement3());
        writer.writeHandle(361, vp.getSunHandle());
        writer.writeHandle(335, vp.getViewPointRef1());
        writer.writeHandle(343, vp.getViewPointRef2());
        writer.writeHandle(344, vp.getViewPointRef3());
        writer.writeInt16(91, vp.getViewPointRef4());

    }
}
