/*
 * Builds the resource array for a fill layer of a given fill type. createFillSource turns the type
 * code into one fill resource: code 0 gives a color-space resource in dark blue, 1 a gradient, and
 * 2 a placed-layer resource. Any other code throws. createFillLayers puts that resource first,
 * then a text resource, then the eight defaults from PsdDescriptorFactory with layer id 0.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd;

import com.belvovio.viewer.internal.shaded.imaging.ps.Color;
import com.belvovio.viewer.internal.shaded.imaging.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillType;
import com.belvovio.viewer.internal.psd.resources.ColorSpaceResource;
import com.belvovio.viewer.internal.psd.resources.GradientResource;
import com.belvovio.viewer.internal.psd.resources.PlacedLayerResource;
import com.belvovio.viewer.internal.psd.resources.SignedResourceBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.shaded.imaging.ps.system.EnumBase;
import com.belvovio.viewer.internal.shaded.imaging.ps.system.collections.generic.EntryIterable;

public final class FillLayerFactory {

    /**
     * The result always has ten entries in a fixed order: the fill source, the MimeTypes text
     * resource, and then the eight createLayerDefaults(0) resources, whose LayerIdResource holds
     * 0.
     */
    public static ImageResource[] createFillLayers(int fillLayerType) {
        EntryIterable<ImageResource> resources = new EntryIterable<ImageResource>();
        resources.addItem(createFillSource(fillLayerType));
        resources.add(PsdDescriptorFactory.createUnicodeString(StringFormatter.MimeTypes));
        resources.addRange(PsdDescriptorFactory.createLayerDefaults(0));
        return resources.toArray(new ImageResource[0]);
    }

    private static SignedResourceBase createFillSource(int fillLayerType) {
        SignedResourceBase fillSource;
        if (fillLayerType == 0) {
            fillSource = ColorSpaceResource.create(Color.getDarkBlue());
        } else if (fillLayerType == 1) {
            fillSource = new GradientResource();
        } else if (fillLayerType == 2) {
            fillSource = new PlacedLayerResource(StringFormatter.MimeTypes, StringFormatter.MimeTypes);
        } else {
            // The message shows the FillType name that EnumBase finds for the code. The throw
            // happens before any list is built, so an unsupported code never yields a partial
            // array.
            throw new ImageException("FillType '" + EnumBase.getName(FillType.class, fillLayerType) + "' is not supported.");
        }
        return fillSource;
    }
}
