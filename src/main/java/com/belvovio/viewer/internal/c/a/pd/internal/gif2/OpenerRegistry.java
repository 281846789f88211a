/*
 * Keeps one process-wide list of block readers and picks the one that claims a stream's next
 * block. findOpenerByStream probes the readers from the most recently added back to the first,
 * rewinding a wrapper stream before each canRead call. openImage then gives the chosen reader a
 * fresh wrapper and the global palette to build a BlockInfo. Readers added or removed at run time
 * change every later lookup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gif2;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.gifreaders.GifApplicationExtensionReader;
import com.belvovio.viewer.internal.c.a.pd.internal.gifreaders.GifCommentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.gifreaders.GifGraphicsControlReader;
import com.belvovio.viewer.internal.c.a.pd.internal.gifreaders.GifImageDescriptorReader;
import com.belvovio.viewer.internal.c.a.pd.internal.gifreaders.GifPlainTextReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.io.IOException;

public class OpenerRegistry {

    /**
     * Starts with five built-in readers; addOpener appends after them, so added readers are probed
     * first by stream.
     */
    private static final GenericList<BlockOpener> openers = new GenericList<>();

    static {
        openers.addItem(new GifImageDescriptorReader());
        openers.addItem(new GifApplicationExtensionReader());
        openers.addItem(new GifCommentReader());
        openers.addItem(new GifGraphicsControlReader());
        openers.addItem(new GifPlainTextReader());
    }

    public static BlockOpener[] getOpeners() {
        return openers.toArray(new BlockOpener[0]);
    }

    public static BlockOpener findOpenerByName(String name) {
        BlockOpener res = null;
        // The loop runs backwards without breaking, so each match overwrites res; the result is
        // the lowest-index reader whose type name equals name, or null if none does.
        for (int i = openers.size() - 1; i >= 0; i--) {
            BlockOpener opener = openers.get_Item(i);
            if (StringHelper.areEqual(ObjectHelper.getType(opener).getName(), name)) {
                res = opener;
            }
        }
        return res;
    }

    public static BlockOpener findOpenerByStream(Stream stream) {
        BlockOpener res = null;
        OffsetStream newStream = new OffsetStream(stream);
        try {
            for (int i = openers.size() - 1; i >= 0; i--) {
                BlockOpener opener = openers.get_Item(i);
                // Rewinding before each canRead gives every probe the same starting point,
                // whatever the previous probe read.
                newStream.rewind();
                if (opener.canRead(newStream)) {
                    res = opener;
                    break;
                }
            }
            newStream.rewind();
        } finally {
            if (newStream != null) {
                // The probing wrapper is disposed in every case; openImage wraps the stream again
                // for the actual read.
                newStream.dispose();
            }
        }
        return res;
    }

    public static BlockInfo openImage(Stream stream, ColorTable globalPalette) throws IOException {
        BlockInfo result = null;

        BlockOpener blockOpener = findOpenerByStream(stream);
        // When no reader claims the stream, null is returned without reading.
        if (blockOpener != null) {
            OffsetStream newStream = new OffsetStream(stream);
            try {
                result = blockOpener.readBlock(newStream, globalPalette);
            } finally {
                if (newStream != null) {
                    newStream.dispose();
                }
            }
        }
        return result;
    }

    public static void addOpener(BlockOpener opener) {
        if (opener == null) {
            throw new ArgumentNullException2("openerDescriptor");
        }

        // Duplicates are not checked, so the same reader can be listed twice.
        openers.addItem(opener);
    }

    public static void removeOpener(BlockOpener opener) {
        if (opener == null) {
            throw new ArgumentNullException2("openerDescriptor");
        }
        openers.removeItem(opener);
    }
}
