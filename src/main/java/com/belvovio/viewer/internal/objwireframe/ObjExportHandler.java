/*
 * Export handler for ObjImage that builds an ObjSceneBuilder for page index 1 and passes it, with
 * the sink, options and a copy of the export box, to the inherited page rasterization. Any other
 * image type is refused with ArgumentException2 before any output is written.
 */
package com.belvovio.viewer.internal.objwireframe;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.cad.render.CadRasterizer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.cad.fileformats.obj.ObjImage;
import com.belvovio.viewer.internal.io.file.OutputSink;

@Order(order = 6)
public class ObjExportHandler extends CadRasterizer {
    @Override
    public Class<?> getHandledType() {
        // The handled type is ObjImage.
        return ObjImage.class;
    }

    @Override
    public void process(Image2 image, OutputSink stream, ExportOptions options, Rectangle2 exportBox) {
        // The type check comes before the cast, so a non-OBJ image reaches the exception and never
        // reaches the cast.
        if (TypeHelper.is(image, ObjImage.class)) {
            ObjImage objImage = (ObjImage) image;
            ObjSceneBuilder builder1 = new ObjSceneBuilder(objImage, 1);
            this.rasterizePages(image, builder1, stream, options, exportBox.copy());
        }
        else {
            throw new ArgumentException2("Export of this type not supported");
        }
    }
}
