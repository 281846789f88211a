/*
 * Adapts an archive object that may be a ZipArchive or a PathSink, keeping each cast result, and
 * answers encoding, mode, disk number and base stream queries from whichever is set, preferring
 * the ZipArchive.
 */
package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.shapes.Encoding2;
import com.belvovio.viewer.internal.core.libs.ported.runtime.system.Casts;
import com.belvovio.viewer.internal.core.libs.ported.runtime.system.io.OutputStream2;

public class ZipMetadata {
    private ZipArchive zipData;
    private PathSink altData;

    public ZipMetadata(Object inArchive) {
        this.zipData = Casts.tryCast(inArchive, ZipArchive.class);
        this.altData = Casts.tryCast(inArchive, PathSink.class);
    }

    public ZipArchive getZipData() {
        return this.zipData;
    }

    public PathSink getAltData() {
        return this.altData;
    }

    public int getCount() {
        return (this.zipData != null ? this.zipData.diskNumber : this.altData.diskNumber);
    }

    public Encoding2 getCentralEncoding() {
        if (this.zipData != null) {
            return this.zipData.getEncoding();
        }
        if (null != this.altData) {
            return this.altData.getEncoding();
        }
        return null;
    }

    public Encoding2 getDefaultEncoding() {
        if (this.zipData != null) {
            return ZipArchive.getDefaultEncoding();
        }
        if (null != this.altData) {
            return PathSink.getDefaultEncoding();
        }
        return null;
    }

    public int getMethod() {
        if (this.zipData != null) {
            return this.zipData.getMode();
        }
        // Falls back to 0 when neither object is set, which selectEncoding treats as a request for
        // the default encoding.
        return (this.altData != null ? this.altData.getMode() : 0);
    }

    public OutputStream2 getBaseStream()
            throws Exception {
        // Only a ZipArchive supplies a stream; a PathSink yields null.
        return (this.zipData != null ? this.zipData.getStream() : null);
    }
}
