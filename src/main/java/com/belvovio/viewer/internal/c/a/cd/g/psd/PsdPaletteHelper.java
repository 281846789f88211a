/*
 * Prepares palette data for PSD images. createPalette converts any Palette to a ColorPalette2 that
 * holds its colors in a planar layout. buildLayers rebuilds a resource block list so that it
 * carries at most one ShortProperty, taken from the palette's flags when that palette is enabled.
 */
package com.belvovio.viewer.internal.c.a.cd.g.psd;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ColorPalette2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageInfo;
import com.belvovio.viewer.internal.psd.records.ShortProperty;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class PsdPaletteHelper {
    public static ItemList<ResourceBlock2> buildLayers(ResourceBlock2[] blocks, Palette palette, int version) {
        ItemList<ResourceBlock2> layers = new ItemList<ResourceBlock2>();
        // Existing ShortProperty blocks are dropped so an old transparency value never sits next
        // to the new one; a null array yields an empty list.
        if (blocks != null) {
            for (ResourceBlock2 block : blocks) {
                if (!TypeHelper.isOfType(block, ShortProperty.class)) {
                    layers.addItem(block);
                }
            }
        }
        ImageInfo tRNS = TypeHelper.castTo(palette, ColorPalette2.class);
        if (tRNS != null && tRNS.isEnabled()) {
            if (version < 6) {
                throw new ArgumentException2("To support transparency for indexed images at least psd 6.0 version is required.", "version");
            }
            ShortProperty pTRNS = new ShortProperty();
            pTRNS.setValue(tRNS.getFlags());
            layers.addItem(pTRNS);
        }
        return layers;
    }

    public static ImageInfo createPalette(Palette source) {
        int i;
        byte[] data;
        boolean compact;
        ImageInfo imageInfo = TypeHelper.castTo(source, ColorPalette2.class);
        if (source != null) {
            // Existing bytes are reused when they are exactly 768 long, or shorter and compact;
            // otherwise they are rebuilt from the ARGB entries.
            if (imageInfo != null && imageInfo.getData() != null &&
                    (imageInfo.getSize() == 768 || imageInfo.isCompactPalette() && imageInfo.getSize() < 768)) {
                data = imageInfo.getData();
            } else {
                // Channels are stored in planes of 256. For example, entry 3 with ARGB 0xFF102030
                // writes 0x10 to byte 3, 0x20 to byte 259 and 0x30 to byte 515; alpha is discarded
                // and unused slots stay zero.
                data = new byte[768];
                int[] palette = source.getArgb32Entries();
                int j = 0x100 * 2;
                for (i = 0; i < palette.length; i++) {
                    int argb = palette[i];
                    byte r = (byte) ((argb >> 0x10) & 0xFF);
                    byte g = (byte) ((argb >> 8) & 0xFF);
                    byte b = (byte) (argb & 0xFF);
                    int index = i;
                    data[index] = r;
                    index += 0x100;
                    data[index] = g;
                    index = i + j;
                    data[index] = b;
                }
            }
            compact = source.isCompactPalette();
        } else {
            // A null source yields three zero bytes, marked not compact.
            data = new byte[]{(byte) 0, (byte) 0, (byte) 0};
            compact = false;
        }
        // Flags carry over only from an enabled ColorPalette2 source.
        if (imageInfo != null && imageInfo.isEnabled()) {
            return new ColorPalette2(data, imageInfo.getFlags(), compact);
        }
        return new ColorPalette2(data, compact);
    }
}
