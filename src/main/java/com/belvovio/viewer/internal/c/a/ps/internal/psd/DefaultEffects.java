/*
 * Builds the fixed resource list for a default effects layer, in this order: an empty name, the
 * layer-id resources for id 0, a shape stroke, a stroke style and a section divider of kind 3.
 * Returns them as a new array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd;

import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.c.StrokeStyle;
import com.belvovio.viewer.internal.psd.imageresources.ShapeStrokeResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.imaging.engine.ps.system.collections.generic.List;

public final class DefaultEffects {
    public static ImageResource[] createDefaultEffects() {
        List<ImageResource> result = new List<>();
        result.addItem(PsdDescriptorFactory.createNameResource(StringFormatter.EMPTY));
        result.addRange(PsdDescriptorFactory.createLayerIdResources(0));
        result.addItem(new ShapeStrokeResource());
        result.addItem(new StrokeStyle());
        result.addItem(PsdDescriptorFactory.createSectionDivider(3));

        return result.toArray(new ImageResource[0]);
    }
}
