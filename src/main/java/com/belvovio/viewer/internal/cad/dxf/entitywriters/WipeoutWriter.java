/*
 * Writes entities based on CadWipeoutBase, choosing the subclass marker by concrete type. Image
 * placement and display settings follow, then the optional brightness, contrast and fade. The
 * reactor reference, the boundary type and count, and the clip boundary points come last, in a
 * fixed order.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeoutBase;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class WipeoutWriter extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        CadWipeoutBase cadWipeout = (CadWipeoutBase) entity;
        super.writeEntityCommon(entity, writer);
        // Only CadWipeout instances get AcDbWipeout; any other CadWipeoutBase subtype is marked
        // AcDbRasterImage.
        if (TypeHelper.isInstance(cadWipeout, CadWipeout.class)) {
            writer.writeSubclassMarker(100, "AcDbWipeout");
        } else {
            writer.writeSubclassMarker(100, "AcDbRasterImage");
        }
        writer.writeInt32(90, cadWipeout.getClassVersion());
        writer.writePoint(10, 20, 30, cadWipeout.getInsertionPoint());
        writer.writePoint(11, 21, 31, cadWipeout.getVectorU());
        writer.writePoint(12, 22, 32, cadWipeout.getVectorV());
        // Image size uses the two-code overload, so only X and Y are written.
        writer.writePoint(13, 23, cadWipeout.getImageSizeInPixels());
        writer.writeString(340, cadWipeout.getImageDefReference());
        writer.writeInt16(70, cadWipeout.getImageDisplayProp());
        writer.writeInt16(280, cadWipeout.getClippingState());
        // -32768 marks a value that is not set
        if (-32768 != cadWipeout.brightness) {
            writer.writeInt16(281, cadWipeout.brightness);
        }
        if (-32768 != cadWipeout.contrast) {
            writer.writeInt16(282, cadWipeout.contrast);
        }
        if (-32768 != cadWipeout.fade) {
            writer.writeInt16(283, cadWipeout.fade);
        }
        writer.writeString(360, cadWipeout.getImageDefReactorReference());
        writer.writeInt16(71, cadWipeout.getClippingBoundaryType());
        // The count comes from getClipBoundariesCount and is not counted from the list below. When
        // it reports 3 for three boundary points, the output is 91 = 3 followed by three 14/24
        // pairs.
        writer.writeInt32(91, cadWipeout.getClipBoundariesCount());

        Iterator iterator = cadWipeout.getClipBoundaries().iterator();
        try {
            while (iterator.hasNext()) {
                // Each point adds an X in group 14 and a Y in group 24. An empty list writes no
                // pairs, and a disposable iterator is released in the finally block.
                Cad2DPoint point = (Cad2DPoint) iterator.next();
                writer.writeDouble(14, point.getX());
                writer.writeDouble(24, point.getY());
            }
        } finally {
            // Release the iterator if it holds resources
            if (TypeHelper.isOfType(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }

}
