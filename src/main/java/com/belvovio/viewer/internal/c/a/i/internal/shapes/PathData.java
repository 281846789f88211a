/*
 * Parses and rebuilds a binary block made of an 8-byte header (version, three flag bytes and a
 * reserved byte) followed by fixed 26-byte path records. The byte-array constructor cuts the block
 * into records and hands each one to a PathRecordReader. toBytes reverses this by writing the
 * header and copying each record's bytes back at the same offsets. Between the two, the
 * VectorPathData getters and setters change the flags or replace the record list.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.vector.paths.PathRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.vector.paths.PathRecordReader;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.vector.paths.VectorPathData;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.binary.io.ShortWriter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class PathData implements VectorPathData {
    public static final int HEADER_SIZE = 8;

    /**
     * Every record takes exactly this many bytes, both when reading and when writing.
     */
    private static final int ENTRY_SIZE = 26;

    private int version;
    private boolean inverted;
    private boolean notLinked;
    private boolean disabled;
    private byte reserved;
    private ObjectList<PathRecord> paths;

    /**
     * The array needs at least HEADER_SIZE bytes, since bytes 4 to 7 are indexed directly.
     */
    public PathData(byte[] data) {
        version = ByteConverter2.readInt(data, 0);

        inverted = Convert2.toBoolean(data[4]);
        notLinked = Convert2.toBoolean(data[5]);
        disabled = Convert2.toBoolean(data[6]);
        reserved = data[7];

        // Integer division drops any tail shorter than a full record. For example, 62 bytes give
        // (62 - 8) / 26 = 2 records and 2 leftover bytes, so the padding that getByteSize adds is
        // skipped on reread.
        final int pathCount = (data.length - 8) / ENTRY_SIZE;

        paths = new ObjectList<PathRecord>(pathCount);

        PathRecordReader entryReader = new PathRecordReader();

        for (int i = 0; i < pathCount; ++i) {
            final byte[] entryData = new byte[ENTRY_SIZE];
            System.arraycopy(data, HEADER_SIZE + (i * ENTRY_SIZE), entryData, 0, entryData.length);

            paths.addItem(entryReader.read(entryData));
        }
    }

    /**
     * Starts with version 0, all flags false and no records, so toBytes yields only the 8-byte
     * header.
     */
    public PathData() {
        paths = new ObjectList<PathRecord>(0);
    }

    @Override
    public PathRecord[] getPaths() {
        return paths.toArray(new PathRecord[0]);
    }

    @Override
    public void setPaths(PathRecord[] paths) {
        // A null array is stored as an empty list, so getByteSize and toBytes never meet a null
        // list.
        if (paths != null) {
            this.paths = new ObjectList<PathRecord>(Array2.asList(paths));
        } else {
            this.paths = new ObjectList<PathRecord>(0);
        }
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public void setDisabled(boolean value) {
        this.disabled = value;
    }

    @Override
    public boolean isNotLinked() {
        return notLinked;
    }

    @Override
    public void setNotLinked(boolean value) {
        this.notLinked = value;
    }

    @Override
    public boolean isInverted() {
        return inverted;
    }

    @Override
    public void setInverted(boolean value) {
        this.inverted = value;
    }

    public int getByteSize() {
        // An odd record count adds 2 padding bytes. For example, 3 records give 8 + 78 + 2 = 88
        // bytes, while 2 records give exactly 60.
        return HEADER_SIZE + paths.size() * ENTRY_SIZE + (paths.size() % 2 == 0 ? 0 : 2);
    }

    public byte[] toBytes() {
        byte[] buffer = new byte[getByteSize()];

        ShortWriter.write(version, buffer, 0);
        buffer[4] = Convert2.toByte(inverted);
        buffer[5] = Convert2.toByte(notLinked);
        buffer[6] = Convert2.toByte(disabled);
        buffer[7] = reserved;

        // Offsets 8 and 26 equal HEADER_SIZE and ENTRY_SIZE. Each record's getBytes must supply at
        // least 26 bytes or arraycopy throws. Trailing padding stays zero because new Java arrays
        // are zero-filled.
        for (int i = 0; i < paths.size(); ++i) {
            System.arraycopy(paths.get_Item(i).getBytes(), 0, buffer, 8 + i * 26, 26);
        }

        return buffer;
    }
}
