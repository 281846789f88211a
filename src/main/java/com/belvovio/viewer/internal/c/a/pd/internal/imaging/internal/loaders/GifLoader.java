/*
 * Parses a GIF stream into a GifImage. It reads the screen header and, when flagged, a global
 * palette, then walks the stream collecting items. Blocks recognised by ImageFormatRegistry are
 * loaded with the global palette, other 0x21 extension blocks are stored raw, and the last byte is
 * tested for the 0x3B trailer. The items, palette, trailer flag and first frame then build the
 * image. In evaluation license state, later frames are grown to the first page's size. The image
 * is closed if a step after its creation throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.GifBlockReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.GifHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.GifPaletteReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PixelDataLoaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.GifImage;
import com.belvovio.viewer.internal.c.a.pd.internal.gif4.ImageFormatRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.gifblocks.GifExtension;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.GifFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * GIF loader
 */
public class GifLoader extends PixelDataLoaderBase implements ImageLoader
{
    @Override
    public FloatValue load(OffsetStream stream, ImageDataOptions options)
    {
        GifHeader screen = GifHeader.read(stream, false);

        ColorPalette4 globalPalette = null;
        if (screen.hasGlobalPalette())
            globalPalette = GifPaletteReader.read(stream, screen.getGlobalPaletteSize());

        ItemList<ConstructorLoader> items = new ItemList<ConstructorLoader>();

        boolean trailerFound = false;
        GifFrame firstFrame = null;
        while (stream.getPosition() < stream.getLength())
        {
            // With one byte left, it is read as the possible trailer; continue then ends the loop
            // because position now equals length.
            if (stream.getPosition() == stream.getLength() - 1)
            {
                trailerFound = (stream.readByte() == 0x3B);
                continue;
            }

            // The first GifFrame seen is kept separately and also stays in the item list in stream
            // order.
            DefaultBlock loader = ImageFormatRegistry.detectFormat(stream.getBaseStream());
            if (loader != null)
            {
                ConstructorLoader item = loader.load(stream, globalPalette);
                if (TypeHelper.isInstance(item, GifFrame.class) && firstFrame == null)
                    firstFrame = TypeHelper.tryCast(item, GifFrame.class);

                items.addItem(item);
                continue;
            }

            // Any other data must begin with the 0x21 introducer followed by a label byte; a short
            // read or another byte stops parsing, and the items gathered so far are still used.
            byte[] introducer = new byte[2];
            if (stream.read(introducer) != 2 || (introducer[0] & 0xFF) != 0x21)
                break;

            byte[] blockData = GifBlockReader.getInstance(0).readBlock(stream);
            items.addItem(new GifExtension(introducer[1], blockData));
        }

        // trailerFound is false when parsing stopped early or the final byte was not 0x3B.
        GifImage gif = GifImage
                .create(screen, items.toArray(new ConstructorLoader[0]), globalPalette, trailerFound,
                        firstFrame);

        // pending stays true if setTag or normalization throws, so finally closes the
        // half-prepared image rather than leaking it.
        boolean pending = true;
        try
        {
            if (options != null && options.getTag() != null)
                gif.setTag(options.getTag());

            if (LicenseContext.getLicenseState() == LicenseState.Evaluation)
                normalizePageSizes(gif.getPages());

            pending = false;
        }
        finally
        {
            if (pending)
                gif.close();
        }

        return gif;
    }

    /**
     * Takes pages[0] as the reference size and resizes only later frames that are narrower or
     * shorter; with fewer than two pages nothing changes.
     */
    private static void normalizePageSizes(FloatValue[] pages)
    {
        if (pages.length <= 1)
            return;

        Size2 size = pages[0].getSize();
        for (int i = 1; i < pages.length; i++)
        {
            GifFrame frame = (GifFrame) pages[i];
            if (frame.getWidth() < size.getWidth() || frame.getHeight() < size.getHeight())
                resizeFrame(frame, size);
        }
    }

    /**
     * Example: a frame 60x80 at left 10, top 0, with reference 100x80, is first resized to 70x80
     * (its right edge on the canvas), then to 100x80, and its raw offsets are set to 0.
     */
    private static void resizeFrame(GifFrame frame, Size2 size)
    {
        frame.resize(frame.getFrameLeft() + frame.getWidth(), frame.getFrameTop() + frame.getHeight(),
                3);
        frame.resize(size.getWidth(), size.getHeight(), 1);
        frame.setFrameLeftRaw(0);
        frame.setFrameTopRaw(0);
    }
}
