/*
 * Registers, at order 6, a rasterizer for CadImage inputs. renderLineType hands the image to
 * rasterizePages along with a new CadLayoutRenderer built from the load options' font path, the
 * sink, the options and a copy of the bounds.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.cad.format.support.Order;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.system.io.CountingSink;

@Order(order = 6)
public class CadImageLineTypeRenderer extends CadRasterizer {

    @Override
    public Class<?> getHandledType() {
        return CadImage.class;
    }

    @Override
    public void renderLineType(final Image2 image, final CountingSink sink, final ExportOptions options, final Rectangle2 imageBounds) {
        // The load options are cast to CadLoadOptions, so this throws ClassCastException when the
        // export options carry any other kind of load options.
        rasterizePages(image,
                new CadLayoutRenderer(image, 1, ((CadLoadOptions) options.getLoadOptions()).getFontPath()),
                sink,
                options,
                imageBounds.copy());
    }
}
