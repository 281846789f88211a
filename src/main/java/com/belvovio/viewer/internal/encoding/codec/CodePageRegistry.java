/*
 * Resolves numeric code pages and encoding names to shared codec objects, building each one on
 * first request and caching it for later callers. getCodec checks the range, picks one of three
 * ways to construct the codec, and stores the result in a dictionary guarded by a read-write lock.
 * getCodecByName turns a name into a number and then follows the same path. getInstance hands out
 * one static instance, so callers that use it share one cache.
 */
package com.belvovio.viewer.internal.encoding.codec;

import com.belvovio.viewer.internal.collections3.Dictionary2;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class CodePageRegistry extends ContextPolicies {
    private static final ContextPolicies instance = new CodePageRegistry();
    private Dictionary2<Integer, ConnectionState> cache = new Dictionary2<>();
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static ContextPolicies getInstance() {
        return instance;
    }

    @Override
    public ConnectionState getCodec(int codePage) {
        // Values outside 0 to 65535 yield null without touching the lock, and 0 stands for the
        // default page.
        if (codePage >= 0 && codePage <= 65535) {
            if (codePage == 0) {
                codePage = defaultCodePage();
                // defaultCodePage returns 0, so a request for page 0 ends with null instead of
                // recursing.
                return codePage != 0 ? this.getCodec(codePage) : null;
            } else {
                this.lock.readLock().lock();

                try {
                    ConnectionState[] connectionState = new ConnectionState[]{null};
                    boolean found = this.cache.tryGetValue(codePage, connectionState);
                    if (found) {
                        return connectionState[0];
                    }

                    // Kinds 1 and 2 are built straight from the page number, and every other kind
                    // goes through the createCodec table. A null from that table returns before
                    // the cache changes, so unknown pages are never cached and are reclassified on
                    // each request.
                    int kind = AdaptiveResampler.classify(codePage);
                    ConnectionState newCs;
                    if (kind == 1) {
                        newCs = new GraphicsState(codePage);
                    } else if (kind == 2) {
                        newCs = new LayoutContext(codePage);
                    } else {
                        newCs = createCodec(codePage);
                        if (newCs == null) {
                            return null;
                        }
                    }

                    // A read lock cannot be upgraded, so it is released before the write lock is
                    // taken, and another thread may insert the same page in that gap.
                    this.lock.readLock().unlock();
                    this.lock.writeLock().lock();

                    try {
                        connectionState = new ConnectionState[]{null};
                        // Checking again under the write lock keeps one instance per page: a codec
                        // stored by a racing thread wins, and the one built here is dropped.
                        found = this.cache.tryGetValue(codePage, connectionState);
                        if (found) {
                            return connectionState[0];
                        }

                        this.cache.insert(codePage, newCs);
                    } finally {
                        // Taking the read lock before releasing the write lock downgrades without
                        // a gap and keeps the outer finally's read unlock balanced.
                        this.lock.readLock().lock();
                        this.lock.writeLock().unlock();
                    }
                    return newCs;
                } finally {
                    this.lock.readLock().unlock();
                }

            }
        } else {
            return null;
        }
    }

    @Override
    public ConnectionState getCodecByName(String encodingname) {
        int codePage = DiagonalPaintContext.findCodePage(encodingname);
        // findCodePage returning 0 means the name was not found, which is reported as null.
        return codePage == 0 ? null : this.getCodec(codePage);
    }

    /**
     * Maps listed page numbers to codec classes, some given a second page number as a constructor
     * argument; any page not listed yields null.
     */
    private static ConnectionState createCodec(int codePage) {
        CodecBase codec = null;
        switch (codePage) {
            case 10003:
                codec = new LayoutContext(10003, 20949);
                break;
            case 10008:
                codec = new LayoutContext(10008, 20936);
                break;
            case 38598:
                codec = new GraphicsState(codePage, 28598);
                break;
            case 50220:
            case 50221:
            case 50222:
            case 50225:
            case 52936:
                codec = new ChartRootContext(codePage);
                break;
            case 50227:
            case 51936:
                codec = new LayoutContext(codePage, 936);
                break;
            case 51932:
                codec = new EucJpEncoding();
                break;
            case 51949:
                codec = new LayoutContext(codePage, 20949);
                break;
            case 54936:
                codec = new CellRange();
                break;
            case 57002:
            case 57003:
            case 57004:
            case 57005:
            case 57006:
            case 57007:
            case 57008:
            case 57009:
            case 57010:
            case 57011:
                codec = new MaskSpec(codePage);
                break;
            default:
                break;
        }

        return codec;
    }

    private static int defaultCodePage() {
        return 0;
    }
}
