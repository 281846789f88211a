/*
 * Name-keyed storage tree whose entries are either ByteBuffer2 streams or nested PackageStorage
 * instances, ordered by LengthThenNameComparator, with an EncodedStringSource kept as its storage
 * type.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.libs.office.visio.system.core.CloneUtil;
import com.belvovio.viewer.internal.libs.office.visio.system.core.EncodedStringSource;
import com.belvovio.viewer.internal.libs.office.visio.system.core.MessageFormatter;
import com.belvovio.viewer.internal.libs.office.visio.system.core.collections.SortedDictionary;
import com.belvovio.viewer.internal.libs.office.visio.system.core.io.ByteBuffer2;

class PackageStorage extends SortedDictionary {
    private EncodedStringSource storageType = EncodedStringSource.DEFAULT;

    public PackageStorage() {
        this(EncodedStringSource.DEFAULT);
    }

    public PackageStorage(EncodedStringSource storageType) {
        super(new LengthThenNameComparator());
        this.storageType = storageType;
    }

    public void add(String name, ByteBuffer2 value) {
        super.add(name, value);
    }

    public void add(String name, PackageStorage value) {
        super.add(name, value);
    }

    public ByteBuffer2 openStream(String name) throws Exception {
        ByteBuffer2 stream = CloneUtil.safeCast(getItem(name), ByteBuffer2.class);
        if (stream != null) {
            // Rewinding to 0 means every open reads the stream from its start, even after an
            // earlier reader moved the position.
            stream.setPosition(0L);
        }
        return stream;
    }

    public ByteBuffer2 getRequiredStream(String name) throws Exception {
        ByteBuffer2 stream = openStream(name);
        if (stream == null) {
            // Unlike openStream, a null result here becomes an exception naming the stream.
            throw new IllegalStateException(MessageFormatter.format("Cannot find stream '{0}' in the storage.", new Object[]{name}));
        }
        return stream;
    }

    public PackageStorage getSubStorage(String name) {
        // A plain cast: an entry that is a stream rather than a sub-storage throws
        // ClassCastException.
        return (PackageStorage) getItem(name);
    }

    public EncodedStringSource getStorageType() {
        return this.storageType;
    }
}
