/*
 * Holds one named package part whose bytes come either from a blob in memory or, lazily, from a
 * source item. getBytes loads and caches the blob from the source on first use, while getStream
 * and getSeekableStream copy the source into a new buffer on each call until a blob exists.
 * setBytes swaps in new bytes and detaches the source.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.s.c.blob.Blob2;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobFactory;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PositionTrackingStream;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Arrays;

public abstract class PackagePart {

    private String partName;
    private Blob2 content;
    private PartSource sourceItem = null;
    private OpenXmlPart owningPackage;
    private boolean dirty = false;
    /**
     * Long.MIN_VALUE means no source timestamp: it is the value for parts built from bytes and
     * after setBytes.
     */
    private long lastModifiedTicks = Long.MIN_VALUE;

    public final String getPartName() {
        return partName; }

    public final String getTrimmedName() {

        // Reads partName.length(), so a null name throws here; the result starts at index 1, which
        // for source-built names skips the added slash.
        return StringUtil.substring(this.partName, 1, partName.length() - 1);

    }

    public final byte[] getBytes() {
        if (content == null) {
            // Precondition: a part without a blob must have a source item to load from.
            loadContent();
        }
        return content.getBytes();
    }

    public final void setBytes(byte[] value) {
        this.content = BlobFactory.fromBytes(value);

        // Dropping the source means later reads use only the new blob.
        sourceItem = null;
        lastModifiedTicks = Long.MIN_VALUE;
    }

    @Override
    public String toString() {
        return partName;
    }

    protected PackagePart(OpenXmlPart owningPackage, String partName, byte[] content) {
        this.owningPackage = owningPackage;
        this.partName = partName;
        this.content = BlobFactory.fromBytes(content);

    }


    PackagePart(final OpenXmlPart owningPackage, PartSource sourceItem) {
        this.owningPackage = owningPackage;
        // Part names get a leading slash: source name "word/document.xml" becomes
        // "/word/document.xml".
        this.partName = StringUtil.concat("/", sourceItem.getName());

        this.sourceItem = sourceItem;

        this.lastModifiedTicks = sourceItem.getLastModifiedTicks();

    }

    public final BufferStream getStream() {
        if (content != null) {
            return new BufferStream(content.getBytes());
        }
        if (sourceItem != null) {
            BufferStream stream = new BufferStream();
            // The source is copied into a new buffer rewound to position 0, and the copy is not
            // cached, so every call reads the source again.
            sourceItem.writeTo(stream);
            stream.seek(0L, 0);
            return stream;

        }
        return null;
    }

    public final AsyncStream getSeekableStream() {
        if (content != null) {
            return content.getStream();
        } else if (sourceItem != null) {
            BufferStream stream = new BufferStream();
            sourceItem.writeTo(stream);
            stream.seek(0L, 0);
            return stream;
        } else
            return null;
    }

    public final PartSource getSourceItem() {
        return this.sourceItem;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void setDirty(boolean value) {
        this.dirty = value;
    }

    public final OpenXmlPart getPackage() {
        return this.owningPackage;
    }

    public final void setContent(Blob2 newContent) {
        // Unlike setBytes, leaves sourceItem and lastModifiedTicks as they were.
        this.content = newContent;
    }

    final void setPackage(OpenXmlPart value) {
        this.owningPackage = value;
    }

    private void loadContent() {
        if (content != null) {
            return; }
        content = readContent(this.sourceItem);
    }

    private static Blob2 readContent(PartSource sourceItem) {
        byte[] content = new byte[(int) sourceItem.getLength()];
        PositionTrackingStream pts = sourceItem.openStream();
        try {
            for (int index = 0; index < content.length; ) {
                int read = pts.read(content, index, content.length - index);

                // Stop early when the source ends before the declared length
                if (read <= 0) {
                    // Example: declared length 100, reads return 60 then 0, so a 60-byte copy is
                    // kept.
                    return BlobFactory.fromBytes(Arrays.copyOf(content, index));
                }
                index += read;
            }
        } finally {
            if (pts != null) {
                pts.dispose();
            }
        }
        return BlobFactory.fromBytes(content);

    }
}
