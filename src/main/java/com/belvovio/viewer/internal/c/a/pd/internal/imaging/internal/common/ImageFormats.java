/*
 * Chooses an image handler for a stream by probing the shared handler list in registration order,
 * and maps CAD file extensions to bit flags. findHandler wraps the stream in an OffsetStream and
 * rewinds it before each handler's canLoad, then returns the first handler that accepts it. On
 * every path it then rewinds and closes the wrapper, and can release a reference-counted source.
 * loadImage returns the chosen handler's info on top of that.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.ImageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.ImageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RefCountedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public final class ImageFormats {
    public static final ItemList<ImageHandler> handlers = new ItemList();
    /**
     * Position matters: getFormatFlags switches on the index, and entries 6 and 7 share one flag.
     */
    public static final KeywordTable cadExtensions = new KeywordTable(".dwg", ".dxf", ".dgn", ".dwf", ".ifc", ".stl", ".igs", ".iges", ".cf2");

    public static ItemList<Long> collectLengths() {
        ItemList<Long> lengths = new ItemList();
        Iterator iterator = handlers.iterator();

        try {
            while (iterator.hasNext()) {
                ImageHandler handler = (ImageHandler) iterator.next();
                lengths.addRange(handler.getLengths());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return lengths;
    }

    public static ImageHandler[] getHandlers() {
        return handlers.toArray(new ImageHandler[0]);
    }

    public static ImageHandler findHandler(Stream2 stream, RenderSettings settings) {
        return findHandler(stream, settings, true);
    }

    // Returns the first registered handler that can load the stream, or null.
    public static ImageHandler findHandler(Stream2 stream, RenderSettings settings, boolean closeStream) {
        // One-element array used as an out parameter for tryFindWrapper.
        RefCountedStream[] wrapper = new RefCountedStream[]{null};
        // A live reference-counted wrapper over a file stream is rewound to position 0 before
        // probing, whatever position an earlier reader left it at.
        if (RefCountedStream.tryFindWrapper((Object) stream, wrapper) && TypeHelper.isInstanceOfType(wrapper[0].getBaseStream(), FileStream2.class) && !wrapper[0].isDisposed()) {
            stream.setPosition(0L);
        }

        OffsetStream offsetStream = new OffsetStream(stream);

        try {
            Iterator iterator = handlers.iterator();

            try {
                while (iterator.hasNext()) {
                    ImageHandler handler = (ImageHandler) iterator.next();
                    // Each handler probes from the same starting point, so bytes read by an
                    // earlier canLoad do not shift what the next one sees.
                    offsetStream.seekBegin();
                    if (handler.canLoad(offsetStream, settings)) {
                        // The first match wins in registration order, unlike EstimatorRegistry's
                        // newest-first search.
                        return handler;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return null;
        } finally {
            // This cleanup runs on both the found and not-found paths. When the wrapper does not
            // dispose the stream on close and closeStream is set, the reference-counted wrapper is
            // released through ResourceHelper instead.
            if (!offsetStream.isStreamDisposedOnClose()) {
                if (closeStream) {
                    RefCountedStream[] streamWrapper = new RefCountedStream[]{null};
                    if (RefCountedStream.tryFindWrapper(offsetStream, streamWrapper)) {
                        ResourceHelper.getInstance().release(streamWrapper[0]);
                    }
                }
            }

            // Rewinds the wrapper before closing it, on every exit from the search.
            offsetStream.seekBegin();
            offsetStream.close();
        }
    }

    public static ImageInfo loadImage(Stream2 stream, RenderSettings settings) {
        return loadImage(stream, settings, true);
    }

    /**
     * Returns null when no handler accepts the stream; closeStream passes straight through to
     * findHandler.
     */
    public static ImageInfo loadImage(Stream2 stream, RenderSettings settings, boolean closeStream) {
        ImageInfo info = null;
        ImageHandler hr = findHandler(stream, settings, closeStream);
        if (hr != null) {
            info = hr.getInfo();
        }

        return info;
    }

    // Maps the record's file extension to a CAD format flag; empty if unknown.
    public static OptionalValue<Integer> getFormatFlags(ClipRecord record) {
        if (record == null) {
            return new OptionalValue();
        } else {
            // Only the extension of the file name is used. A null name becomes an empty string so
            // getExtension always receives a string.
            String fileName = PathOperation2.getFileName(record.getFilePath());
            if (fileName == null) {
                fileName = StringUtils.EMPTY;
            }

            String ext = StringUtils.getExtension(fileName);

            switch (cadExtensions.indexOf(ext)) {
                case 0:
                    // Each known extension maps to a distinct power of two from 1 to 128, so
                    // results can be combined as a mask; .igs and .iges both map to 64.
                    return new OptionalValue(2);
                case 1:
                    return new OptionalValue(1);
                case 2:
                    return new OptionalValue(4);
                case 3:
                    return new OptionalValue(8);
                case 4:
                    return new OptionalValue(16);
                case 5:
                    return new OptionalValue(32);
                case 7:
                case 6:
                    return new OptionalValue(64);
                case 8:
                    return new OptionalValue(128);
                default:
                    return new OptionalValue();
            }
        }
    }

    private ImageFormats() {
    }
}
