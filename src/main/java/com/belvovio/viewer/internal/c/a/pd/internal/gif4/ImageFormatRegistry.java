/*
 * Keeps a process-wide list of block loaders, seeded with five GIF loaders in a static block and
 * changed through register and unregister. It uses this list to pick a loader for a stream.
 * detectFormat probes the loaders from the last in the list back to the first, rewinding an
 * OffsetStream before each probe, and stops at the first that accepts the data. loadImage then
 * runs that loader on a fresh OffsetStream over the same source. findByName matches loaders by the
 * name they expose.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gif4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks.GifCommentLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks.GifGraphicControlLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks.GifImageDescriptorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks.GifPlainTextLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks.GifXmpLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.io.InputStream;

public final class ImageFormatRegistry {
    /**
     * Order sets priority: detectFormat tries later entries first, so a loader added through
     * register is probed before the five seeded ones.
     */
    private static final ItemList<DefaultBlock> registry = new ItemList<DefaultBlock>();

    static {
        // With this seeding order, GifPlainTextLoader is probed first and GifImageDescriptorLoader
        // last.
        registry.addItem(new GifImageDescriptorLoader());
        registry.addItem(new GifXmpLoader());
        registry.addItem(new GifCommentLoader());
        registry.addItem(new GifGraphicControlLoader());
        registry.addItem(new GifPlainTextLoader());
    }

    private ImageFormatRegistry() {
    }

    public static DefaultBlock[] getDescriptors() {
        return registry.toArray(new DefaultBlock[0]);
    }

    // Scans from the end without stopping, so the earliest registered match wins.
    public static DefaultBlock findByName(String name) {
        DefaultBlock result = null;
        for (int i = registry.size() - 1; i >= 0; i--) {
            DefaultBlock descriptor = registry.get_Item(i);
            // Example: if entries 1 and 4 share the name asked for, the loop assigns entry 4 and
            // then entry 1, and returns entry 1; with no match the result stays null.
            if (StringUtils.equals(ObjectUtils.cast(descriptor).getName(), name)) {
                result = descriptor;
            }
        }

        return result;
    }

    public static DefaultBlock detectFormat(Stream2 stream) {
        DefaultBlock result = null;
        // Wrapping the caller's stream gives seekBegin a fixed point to return to before each
        // probe.
        OffsetStream offsetStream = new OffsetStream(stream);
        try {
            for (int i = registry.size() - 1; i >= 0; i--) {
                DefaultBlock descriptor = registry.get_Item(i);
                // Rewinding before each canLoad keeps one loader's reads from shifting where the
                // next loader starts.
                offsetStream.seekBegin();
                if (descriptor.canLoad(offsetStream)) {
                    result = descriptor;
                    break;
                }
            }

            // Rewinds again, matched or not, before the wrapper is closed in finally; loadImage
            // reads the same source right after this call.
            offsetStream.seekBegin();
            return result;
        } finally {
            offsetStream.close();
        }
    }

    public static DefaultBlock detectFormatOf(InputStream osStream) {
        // Adapts a java.io.InputStream through Stream2.fromJava and delegates to detectFormat.
        return detectFormat(Stream2.fromJava(osStream));
    }

    static ConstructorLoader loadImage(Stream2 stream2, ColorPalette4 palette) {
        ConstructorLoader image = null;
        // Returns null without building a loader stream when no registered loader accepts the
        // data.
        DefaultBlock openerDescriptor = detectFormat(stream2);
        if (openerDescriptor != null) {
            // Uses a new OffsetStream because detectFormat closed its own wrapper in its finally
            // block.
            OffsetStream offsetStream = new OffsetStream(stream2);
            try {
                image = openerDescriptor.load(offsetStream, palette);
            } finally {
                offsetStream.close();
            }
        }

        return image;
    }

    public static ConstructorLoader loadImageFrom(InputStream osStream, ColorPalette4 palette) {
        return loadImage(Stream2.fromJava(osStream), palette);
    }

    public static void register(DefaultBlock openerDescriptor) {
        // Rejecting null here keeps null entries out of the list, so detectFormat never calls
        // canLoad on null.
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        registry.addItem(openerDescriptor);
    }

    public static void unregister(DefaultBlock openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        // Null is rejected just as in register; any entry, seeded ones included, can be passed for
        // removal.
        registry.removeItem(openerDescriptor);
    }
}
