/*
 * Writes a layout object: the plot-settings fields from the parent writer come first, then the
 * AcDbLayout marker and the layout's own fields in a fixed code order. Points go out as two or
 * three codes, one per coordinate, such as 10 and 20 for the minimum limits, and ids go out
 * through writeHandle.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;

public class LayoutHandler extends PlotSettingsWriter {
    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter dxfWriter) {
        // The AcDbLayout section must follow the inherited plot-settings fields, so super runs
        // first.
        super.writeFields(cadBaseObject, dxfWriter);
        CadLayout cbo = (CadLayout) cadBaseObject;
        dxfWriter.writeSubclassMarker(100, "AcDbLayout");
        dxfWriter.writeString(1, cbo.getLayoutName());
        dxfWriter.writeValue(70, cbo.getInternalControlFlag());
        dxfWriter.writeValue(71, cbo.getTabOrder());
        dxfWriter.writePoint2D(10, 20, cbo.getMinLimits());
        dxfWriter.writePoint2D(11, 21, cbo.getMaxLimits());
        dxfWriter.writePoint3D(12, 22, 32, cbo.getInsertionBasePoint());
        dxfWriter.writePoint3D(14, 24, 34, cbo.getMinExtents());
        dxfWriter.writePoint3D(15, 25, 35, cbo.getMaxExtents());
        // Elevation sits between the extents and the UCS origin; keep this order when adding or
        // moving fields, because the sequence here is the sequence in the file.
        dxfWriter.writeDouble(146, cbo.getElevation());
        dxfWriter.writePoint3D(13, 23, 33, cbo.getUcsOrigin());
        dxfWriter.writePoint3D(16, 26, 36, cbo.getUcsXAxis());
        dxfWriter.writePoint3D(17, 27, 37, cbo.getUcsYAxis());
        dxfWriter.writeValue(76, cbo.getInternalUcsOrthographicType());
        dxfWriter.writeString(330, cbo.getBlockTableRecordHandle());
        dxfWriter.writeHandle(331, cbo.getLastActiveViewportHandle());
        dxfWriter.writeHandle(345, cbo.getUcsTableRecordHandleWhenUcsNamed());
        dxfWriter.writeHandle(346, cbo.getUcsTableRecordHandleWhenOrthographicUcs());
        dxfWriter.writeHandle(333, cbo.getShadePlotId());
    }
}
