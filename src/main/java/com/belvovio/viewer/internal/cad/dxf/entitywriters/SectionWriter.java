/*
 * Writes a section entity: common output, AcDbSection marker, state, flags, name, vertical
 * direction, heights, indicator settings, then two counted vertex lists and a geometry-settings
 * handle. Each list's count is written from its own getter before its items are iterated, and each
 * iterator is disposed in finally.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSection;

import java.util.Iterator;

public class SectionWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        CadSection cadSection = (CadSection) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbSection");
        e2000Writer.writeInt(90, cadSection.getSectionState());
        e2000Writer.writeInt(91, cadSection.getSectionFlags());
        e2000Writer.writeString(1, cadSection.getName());
        e2000Writer.writePoint(10, 20, 30, cadSection.getVerticalDirection());
        e2000Writer.writeDouble(40, cadSection.getTopHeight());
        e2000Writer.writeDouble(41, cadSection.getBottomHeight());
        e2000Writer.writeValue(70, cadSection.getIndicatorTransparency());
        e2000Writer.writeValue(63, cadSection.getIndicatorColor63());
        e2000Writer.writeString(411, cadSection.getIndicatorColor411());
        // The count is not taken from getVertexItems, so if they differ, group 92 is out of step
        // with the 11/21/31 points that follow.
        e2000Writer.writeInt(92, cadSection.getVerticesNumber());
        Iterator iterator = cadSection.getVertexItems().iterator();
        try {
            while (iterator.hasNext()) {
                e2000Writer.writePoint(11, 21, 31, (Cad3DPoint) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The back-line list follows the same rule: group 93 comes from its own getter, separate
        // from getBackLineVertexItems.
        e2000Writer.writeInt(93, cadSection.getBackLineVerticesNumber());
        Iterator iterator2 = cadSection.getBackLineVertexItems().iterator();
        try {
            while (iterator2.hasNext()) {
                // Back-line vertices use writeCoordinates with groups 12/22/32, the same call used
                // for extrusion directions in the other writers.
                e2000Writer.writeCoordinates(12, 22, 32, (Cad3DPoint) iterator2.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator2, IDisposable.class)) {
                ((IDisposable) iterator2).dispose();
            }
        }
        // The handle closes the entity after both lists, including when they are empty.
        e2000Writer.writeString(360, cadSection.getGeometrySettingsObjectHandle());
    }
}
