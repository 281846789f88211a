/*
 * Holds an ordered array of linked-file data sources plus an id index over them, and writes them
 * as one block: writeData emits the block header, then each source's own record, then padding. The
 * array and the Dictionary2 index are shared state that every mutator updates together, so they
 * must stay in step. One data type is fixed by the first source or by setDataType, and
 * appendSource and replaceSource reject sources of any other type.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.engines.imaging.drawing3.common.errors.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public abstract class AbstractLinkResource extends PsdBlock {

    /**
     *   Size of the header size field
     */
    public static final int HEADER_SIZE_FIELD = 4;

    /**
     *   Size of the header of each entry
     */
    public static final int ENTRY_HEADER_SIZE = 8;

    public static final String ADD_NOT_FOUND_ERROR = "Cannot add the data source because the specified uniqueId is not found.";

    public static final String WRONG_TYPE_ERROR = "The data source type is wrong.";

    private final Dictionary2<BufferSource, DataSource> sourcesById;

    /**
     * Starts as the first source's type, or TYPE_NONE when there are none; only TYPE_NONE may
     * later be overwritten by setDataType.
     */
    private int dataType;

    private DataSource[] sources;

    /**
     * A null array is treated as empty, and the given array is kept as the backing store. If two
     * sources share an id, both stay in the array but the index keeps only the later one, because
     * set_Item overwrites.
     */
    public AbstractLinkResource(DataSource[] sources) {
        if (sources == null) {
            sources = new DataSource[0];
        }

        sourcesById = new Dictionary2<BufferSource, DataSource>();
        this.sources = sources;
        this.dataType = sources.length > 0 ? sources[0].getType() : DataSourceType.TYPE_NONE;

        for (DataSource source : sources) {
            sourcesById.set_Item(source.getUniqueId(), source);
        }
    }

    /**
     * Gets a value indicating whether this instance has no sources.
     */
    public final boolean isEmpty() {
        return sources.length == 0;
    }

    @Override
    public int getSignature() {
        return 0x3842494D; // 8BIM
    }

    @Override
    public int getLength() {
        // Each entry counts its padded size plus 8 header bytes, so padded sizes 100 and 44 give
        // 160; the long total is narrowed to int on return.
        long size = 0;

        for (DataSource part : sources) {
            size += part.getPaddedSize() + ENTRY_HEADER_SIZE;
        }

        return (int) size;
    }

    public final int getCount() {
        return getSources().length;
    }

    @Override
    public int getVersion2() {
        return 4;
    }

    /**
     * Gets a value indicating data type of all linked files
     */
    public final int getDataType() {
        return dataType;
    }

    /**
     * Setting the same type again does nothing; any other value once the type is fixed throws.
     */
    public final void setDataType(int value) {
        if (dataType == DataSourceType.TYPE_NONE) {
            dataType = value;
        } else if (dataType != value) {
            throw new InvalidOperationException2("Cannot change type of the initialized link resource.");
        }
    }

    public final DataSource[] getSources() {
        return sources;
    }

    public final DataSource getSourceById(BufferSource uniqueId) {
        DataSource[] ds = {null};

        if (sourcesById.tryGetValue(uniqueId, ds)) {
            return ds[0];
        }

        return null;
    }

    DataSource getSourceAt(int index) {
        return sources[index];
    }

    @Override
    public void writeData(OffsetStream stream, int version) {
        // The version above 1 is passed to writeFields as a flag, then every source record follows
        // in array order.
        writeFields(stream, getHeaderSignature(version), version > 1);

        for (DataSource part : sources) {
            part.writeTo(stream);
        }

        // pad the data written so far
        LinkPadding.writePadding(stream, stream.getPosition());
    }

    public int getHeaderSignature(int version) {
        return 0x3842494D; // 8BIM
    }

    public final void addSource(DataSource source) {
        BufferSource id = source.getUniqueId();

        // An existing id goes to replaceSource, which keeps the entry's array position; a new id
        // is appended at the end.
        if (sourcesById.containsKey(id)) {
            replaceSource(source.getUniqueId(), source);
        } else {
            appendSource(source);
        }
    }

    public final void removeSource(BufferSource uniqueId) {
        if (!sourcesById.containsKey(uniqueId)) {
            throw new PsdFormatException("Cannot remove the data source because the specified uniqueId is not found.");
        }

        sourcesById.removeItemByKey(uniqueId);

        // The index entry is already gone here; the copy is one slot shorter and keeps every entry
        // whose id differs, in the same order.
        DataSource[] removeFromArray = sources;
        int arrayLength = removeFromArray.length;

        DataSource[] buffer = new DataSource[arrayLength - 1];
        int index = 0;

        for (int i = 0; i <= arrayLength - 1; i++) {
            if (BufferSource.notSameId(removeFromArray[i].getUniqueId(), uniqueId)) {
                buffer[index++] = removeFromArray[i];
            }
        }

        sources = buffer;
    }

    public final void appendSource(DataSource source) {
        // The type is checked before the duplicate test, so a wrong-typed source with an existing
        // id fails with the type error.
        checkDataType(source);
        if (sourcesById.containsKey(source.getUniqueId())) {
            throw new PsdFormatException(ADD_NOT_FOUND_ERROR);
        }

        sourcesById.addItem(source.getUniqueId(), source);

        DataSource[] addToArray = sources;
        int arrayLength = addToArray.length;

        // The new array is one slot larger: the source goes in the last slot and the old entries
        // are copied in front of it.
        DataSource[] buffer = new DataSource[arrayLength + 1];
        buffer[arrayLength] = source;

        System.arraycopy(addToArray, 0, buffer, 0, arrayLength);

        sources = buffer;
    }

    public final void replaceSource(BufferSource uniqueId, DataSource newSource) {
        checkDataType(newSource);
        if (!sourcesById.containsKey(uniqueId)) {
            throw new PsdFormatException(ADD_NOT_FOUND_ERROR);
        }

        // The index is keyed by the new source's id, while in the array every slot whose id
        // matches uniqueId is overwritten in place.
        sourcesById.set_Item(newSource.getUniqueId(), newSource);

        DataSource[] replaceInArray = sources;
        int arrayLength = replaceInArray.length;

        for (int i = 0; i < arrayLength; i++) {
            if (BufferSource.sameId(replaceInArray[i].getUniqueId(), uniqueId)) {
                replaceInArray[i] = newSource;
            }
        }
    }

    /**
     * Only validates: each element goes through checkDataType and the first mismatch throws; a
     * null array passes and nothing is stored.
     */
    public final void addSources(DataSource[] newSources) {
        if (newSources != null) {
            for (DataSource p : newSources) {
                checkDataType(p);
            }
        }
    }

    private void checkDataType(DataSource source) {
        if (this.dataType != source.getType()) {
            throw new PsdFormatException(WRONG_TYPE_ERROR);
        }
    }
}
