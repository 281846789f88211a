/*
 * Finds the format detector whose signature test accepts an image stream, and from it the loader
 * that will read the image. detectFormat holds a class-wide lock and the stream's sync object
 * while probing, so only one probe runs at a time. detectLoader maps the winning detector to its
 * resolver.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders.TiffLoader2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.io.FileStream2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.render.callbacks.ClipChecker;
import com.belvovio.viewer.internal.render.callbacks.PaintResolver;

public class FormatDetector {

    /**
     * Probed from the last entry to the first, so an entry added later wins over earlier ones; the
     * static block registers only the TIFF detector.
     */
    private final static ArrayList2<ClipChecker> detectors;
    private static Object syncRoot = new Object();

    static {
        detectors = new ArrayList2<ClipChecker>();
        detectors.add(new TiffLoader2());
    }

    /**
     * Detects the format by the signature.
     *
     * @param stream The stream of the image to be examined.
     * @return Signature detector.
     */
    static ClipChecker detectFormat(Stream2 stream, LoadState loadState, boolean asyncLoad) {

        synchronized (syncRoot) {
            synchronized (ResilientStream.resolveSyncRoot(stream, new Object())) {
                ResilientStream[] oStream = {null};
                boolean x = ResilientStream.findResilientStream(stream, oStream);
                ResilientStream resilientStream = oStream[0];
                // For a file-backed ResilientStream that is not yet disposed, the stream is
                // rewound to the start before probing.
                if (x) {
                    if (CharFactory.isInstance(resilientStream.getSourceStream(), FileStream2.class)) {
                        if (!resilientStream.isDisposed()) {
                            // The rewind must happen before the StreamWrapper is built, because
                            // the wrapper takes the stream's current position as its start offset
                            // and every reset returns there.
                            stream.setPosition(0);
                        }
                    }
                }

                StreamWrapper streamWrapper = new StreamWrapper(stream);
                try {
                    //check all formats to detect
                    for (int i = detectors.size() - 1; i >= 0; i--) {
                        ClipChecker detector = detectors.get(i);
                        synchronized (streamWrapper.getValue()) {
                            // Each detector starts reading from the wrapper's start offset,
                            // however far the previous detector read.
                            streamWrapper.reset();
                            if (detector.test(streamWrapper, loadState)) {
                                //format detected, return
                                return detector;
                            }
                        }
                    }
                } finally {
                    synchronized (streamWrapper.getValue()) {
                        // Only a non-owning wrapper on an async load releases the stream's
                        // registry entry here; an owning wrapper deals with its base stream when
                        // disposed.
                        if (!streamWrapper.isOwnsBaseStream()) {
                            if (asyncLoad) {
                                ResilientStream[] oResilientStream = {null};
                                boolean y = ResilientStream.findResilientStream(streamWrapper, oResilientStream);
                                ResilientStream res = oResilientStream[0];
                                if (y) {
                                    StreamSyncRegistry.getInstance().release(res);
                                }
                            }
                        }
                    }

                    // The wrapper is rewound to its start offset before disposal, and dispose
                    // closes the base stream only if the wrapper owns it.
                    streamWrapper.reset();
                    streamWrapper.dispose();
                }
            }
        }

        // Reached only when no detector accepts the stream.
        return null;
    }

    /**
     * Returns null when no format is detected; otherwise returns the resolver of the matching
     * detector.
     */
    static PaintResolver detectLoader(Stream2 stream, LoadState loadState, boolean asyncLoad) {
        PaintResolver loader = null;
        ClipChecker detector = detectFormat(stream, loadState, asyncLoad);

        if (detector != null) {
            loader = detector.getResolver();
        }
        return loader;
    }
}
