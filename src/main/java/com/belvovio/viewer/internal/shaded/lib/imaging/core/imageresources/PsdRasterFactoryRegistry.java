/*
 * Maps each ColorInfo decoder key to a PsdRasterFactoryWithOptions and creates row readers from
 * it. The map is filled once in the static initializer. There, each of two base factories, a
 * Format0Provider and a Format1Provider, is wrapped by twelve format factories, and every wrapper
 * is stored under the key its getDecoder reports. getFactory looks a key up and rejects unknown
 * combinations with InvalidDataException. createReader forwards all its other arguments unchanged
 * to the chosen factory's createReader.
 */
package com.belvovio.viewer.internal.shaded.lib.imaging.core.imageresources;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.shaded.lib.imaging.StreamContainer;
import com.belvovio.viewer.internal.shaded.lib.imaging.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format0Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format0Provider;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format1Provider;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format1x16Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format1x32Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format1x8Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format2x8Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format3x16Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format3x32Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format3x8Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format4x16Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format4x8Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format9x16Factory;
import com.belvovio.viewer.internal.shared.libs.imaging.core.codecs.Format9x8Factory;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public final class PsdRasterFactoryRegistry {
    /**
     * Keyed by whatever getDecoder returns on each wrapper; written only in the static block and
     * read by getFactory.
     */
    private static final Dictionary2<ColorInfo, PsdRasterFactoryWithOptions> FACTORIES;

    /**
     * Throws InvalidDataException both when the key is absent and when it is stored with a null
     * value, so callers never receive null.
     */
    public static PsdRasterFactoryWithOptions getFactory(final ColorInfo decoder) {
        PsdRasterFactoryWithOptions result = null;
        if (PsdRasterFactoryRegistry.FACTORIES.containsKey(decoder)) {
            result = PsdRasterFactoryRegistry.FACTORIES.get_Item(decoder);
        }
        if (result == null) {
            throw new InvalidDataException("The specified combination of color mode and compression method are not supported.");
        }
        return result;
    }

    /**
     * An unsupported decoder fails inside getFactory before the container or any stream source is
     * passed on.
     */
    public static PsdRowReader createReader(final ColorInfo decoder, final StreamContainer container, final long pixelDataOffset, final PsdHeader header, final Palette colorPalette, final ProviderStreamSource layerAndMaskDataSource, final ProviderStreamSource imageDataSource, final ContextOptions decodingOptions) {
        return getFactory(decoder).createReader(container, pixelDataOffset, header, colorPalette, layerAndMaskDataSource, imageDataSource, decodingOptions);
    }

    static {
        FACTORIES = new Dictionary2<>();
        // Two base factories times twelve wrappers give 24 list entries; all Format0Provider
        // wrappers are queued before the Format1Provider ones.
        final PsdRasterFactory[] versions = new PsdRasterFactory[]{new Format0Provider(), new Format1Provider()};
        final ItemList<PsdRasterFactoryWithOptions> factories = new ItemList<>();
        for (final PsdRasterFactory version : versions) {
            factories.addItem(new Format0Factory(version));
            factories.addItem(new Format1x8Factory(version));
            factories.addItem(new Format1x16Factory(version));
            factories.addItem(new Format1x32Factory(version));
            factories.addItem(new Format2x8Factory(version));
            factories.addItem(new Format3x8Factory(version));
            factories.addItem(new Format3x16Factory(version));
            factories.addItem(new Format3x32Factory(version));
            factories.addItem(new Format4x8Factory(version));
            factories.addItem(new Format4x16Factory(version));
            factories.addItem(new Format9x8Factory(version));
            factories.addItem(new Format9x16Factory(version));
        }
        // Each wrapper is stored under its own getDecoder key in list order; the iterator is
        // disposed in finally when it implements Disposable, even if a registration throws.
        final Iterator<PsdRasterFactoryWithOptions> iterator = factories.iterator();
        try {
            while (iterator.hasNext()) {
                final PsdRasterFactoryWithOptions factory = iterator.next();
                PsdRasterFactoryRegistry.FACTORIES.set_Item(factory.getDecoder(), factory);
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
