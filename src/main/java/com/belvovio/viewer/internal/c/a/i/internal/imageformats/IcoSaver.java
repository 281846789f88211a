/*
 * Builds an icon file from rendered pages. beginExport only keeps the output stream. Each
 * renderPage converts its raster to encoded data in memory with the IcoSaveOptions settings,
 * builds a directory entry for its size, palette size and depth, and caches the pair. endExport
 * then writes the whole cache through IcoImage.writeEntries, so nothing reaches the stream until
 * every page has been rendered.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ico.IcoImage;
import com.belvovio.viewer.internal.core.graphics.imaging.imageoptions.IcoSaveOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.fq.PageImageConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.ico.IconDirEntry;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class IcoSaver extends VectorPageRenderer {
    /**
     * Holds each page's directory entry and encoded data until endExport writes them.
     */
    private final Dictionary2<IconDirEntry, MemoryStream2> frameCache = new Dictionary2<IconDirEntry, MemoryStream2>();
    private Stream2 options;

    @Override
    protected String formatName() {
        return "Ico";
    }

    @Override
    protected boolean canExportDirectly(OneArgOperation image, ExportOptions options) {
        return false;
    }

    @Override
    protected boolean exportsWholeImage() {
        return false;
    }

    @Override
    protected void exportPage(OneArgOperation image, Stream2 stream, ExportOptions options, Rectangle2 bounds) {
        throw new NotImplementedException();
    }

    @Override
    protected void renderPage(BaseImageExporter.ExportState state, RasterImage3 raster, Stream2 stream, ExportOptions options, Rectangle2 bounds) {
        IcoSaveOptions iconOptions = TypeHelper.as(options, IcoSaveOptions.class);
        MemoryStream2 pageData = PageImageConverter.convert(raster, iconOptions);

        // fill icon directory entry
        int bitDepth = iconOptions.getBitsPerPixel();
        int paletteSize = 0;
        if (bitDepth <= 8) {
            // Depths up to 8 bits get a palette of 2^bits entries, so 4 bpp gives 16 and 8 bpp
            // gives 256; deeper images keep 0.
            paletteSize = TypeHelper.toInt(MathHelper.Pow(2.0, bitDepth));
        }

        IconDirEntry entry = new IconDirEntry(raster.getWidth(), raster.getHeight(), paletteSize, bitDepth);
        // The entry records the byte length of the encoded page, narrowed to int.
        entry.setSize((int) pageData.getLength());

        frameCache.addItem(entry, pageData);
    }

    @Override
    protected void beginExport(OneArgOperation image, Stream2 stream, ExportOptions options, BaseImageExporter.ExportState state, Rectangle2 bounds, boolean flag) {
        // The target stream is kept for endExport; this field holds the output stream, not
        // options.
        this.options = stream;
    }

    @Override
    protected void endExport(boolean flag, BaseImageExporter.ExportState state) {
        IcoImage.writeEntries(options, frameCache);
    }
}
