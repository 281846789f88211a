/*
 * Writes a raster image entity: common output, the AcDbRasterImage marker, placement vectors and
 * size, references, display and clipping settings, then the clip boundary. Brightness, contrast
 * and fade are skipped when they hold -32768. The boundary comes from the stored vertices, except
 * that boundary type 1 with no stored vertices gets two corners built from the image size.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;

import java.util.Iterator;

public class RasterImageWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        CadRasterImage cadRasterImage = (CadRasterImage) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbRasterImage");
        e2000Writer.writeValue(90, cadRasterImage.getClassVersion());
        e2000Writer.writePoint(10, 20, 30, cadRasterImage.getInsertionPoint());
        e2000Writer.writePoint(11, 21, 31, cadRasterImage.getUVector());
        e2000Writer.writePoint(12, 22, 32, cadRasterImage.getVVector());
        // Size goes out as two separate doubles, U in 13 and V in 23, not as a point.
        e2000Writer.writeDouble(13, cadRasterImage.getImageSizeU());
        e2000Writer.writeDouble(23, cadRasterImage.getImageSizeV());
        e2000Writer.writeString(340, cadRasterImage.getImageDefReference());
        e2000Writer.writeValue(70, cadRasterImage.getDisplayFlags());
        e2000Writer.writeValue(280, Short.valueOf(cadRasterImage.getClippingState()));
        // -32768 marks an unset value, and such fields are left out.
        if (cadRasterImage.imageBrightness != -32768) {
            e2000Writer.writeValue(281, cadRasterImage.imageBrightness);
        }

        if (cadRasterImage.imageContrast != -32768) {
            e2000Writer.writeValue(282, cadRasterImage.imageContrast);
        }

        if (cadRasterImage.fade != -32768) {
            e2000Writer.writeValue(283, cadRasterImage.fade);
        }

        e2000Writer.writeBoolean(290, cadRasterImage.getClipMode());
        e2000Writer.writeString(360, cadRasterImage.getImageDefReactorReference());
        e2000Writer.writeValue(71, cadRasterImage.getClippingBoundaryType());
        // Only boundary type 1 with zero stored vertices takes the built-corner branch; every
        // other combination writes the stored list, even an empty one.
        if (cadRasterImage.getClippingBoundaryType() == 1 && cadRasterImage.getNumberOfClipBoundaryVertices() == 0) {
            // rectangular boundary without stored vertices: write the corners of the whole image
            e2000Writer.writeInt(91, 2);
            // Corners are offset by half a unit. A 640 by 480 image gives (-0.5, -0.5) and (639.5,
            // 479.5), written as two 14/24 pairs after a count of 2.
            Cad2DPoint cad2DPoint = new Cad2DPoint(-0.5, -0.5);
            Cad2DPoint cad2DPoint2 = new Cad2DPoint(cadRasterImage.getImageSizeU() - 0.5, cadRasterImage.getImageSizeV() - 0.5);
            e2000Writer.writePoint2D(14, 24, cad2DPoint);
            e2000Writer.writePoint2D(14, 24, cad2DPoint2);
        } else {
            // The count comes from its own getter, not the store's size, so the two need to agree
            // for group 91 to describe the points that follow.
            e2000Writer.writeInt(91, cadRasterImage.getNumberOfClipBoundaryVertices());
            Iterator iterator = cadRasterImage.getClipBoundaryVertexStore().iterator();
            try {
                while (iterator.hasNext()) {
                    e2000Writer.writePoint2D(14, 24, (Cad2DPoint) iterator.next());
                }
            } finally {
                // The iterator is disposed in finally even when a write throws.
                if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }
}
