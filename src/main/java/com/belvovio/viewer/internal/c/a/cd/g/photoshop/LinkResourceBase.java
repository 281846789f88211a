/*
 * Holds an array of link data sources of one type, indexed by unique id, and serializes them as a
 * resource body: the header fields, each source's own write, then padding via Alignment.padTo4.
 * The resource type comes from the first supplied source, or stays 0 until ensureType sets it.
 * Once it is nonzero, ensureType refuses a different value and checkType rejects sources of
 * another type. getLength adds 8 to each source's size to cover the 8-byte length prefix that
 * LinkDataSource.write emits before every record.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.libs.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.libs.imaging.psd.core.errors.ResourceFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.libs.imaging.psd.system.exceptions.InvalidOperationException;

public abstract class LinkResourceBase extends ContentHeader {
    private int type;
    private LinkDataSource[] dataSources;
    /**
     * Keys are copies of the unique ids, so lookups depend on the equality of Disposables and not
     * on identity.
     */
    private final Dictionary2<Disposables, LinkDataSource> uniqueIdIndex;

    LinkResourceBase(LinkDataSource[] sources) {
        if (sources == null) {
            sources = new LinkDataSource[0];
        }
        uniqueIdIndex = new Dictionary2<Disposables, LinkDataSource>();
        dataSources = sources;
        // An empty or null array leaves the type at 0, to be set later by ensureType.
        type = sources.length > 0 ? sources[0].getType() : 0;

        for (LinkDataSource w : sources) {
            // set_Item overwrites silently, so duplicate ids in the constructor array leave only
            // the last source indexed while the array still keeps both.
            uniqueIdIndex.set_Item(w.getUniqueId().copy(), w);
        }
    }

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    @Override
    public int getLength() {
        long result = 0;
        for (LinkDataSource w : dataSources) {
            result += w.getSize() + 8;
        }
        // The sum is kept as a long and then narrowed to int.
        return (int)result;
    }

    /**
     * A type of 0 means uninitialized and takes the expected value. Any other type must already
     * equal the expected value.
     */
    final void ensureType(int expectedType) {
        if (this.type == 0) {
            this.type = expectedType;
        } else {
            if (this.type != expectedType) {
                throw new ResourceFormatException("Cannot change type of the initialized link resource.");
            }
        }
    }

    public final LinkDataSource[] getDataSources() {
        return dataSources;
    }

    @Override
    public void writeBody(StreamContainer stream, int version) {
        // Write Header
        writeHeaderFields(stream, getTagFor(version), version > 1);

        // Write Entries
        for (LinkDataSource w : dataSources) {
            // Each source writes its own length prefix and zero fill, so records follow one
            // another with no separator.
            w.write(stream);
        }

        Alignment.padTo4(stream, stream.getPosition());
    }

    /**
     * Returns the signature for every version.
     */
    int getTagFor(int version) {
        return this.getSignature();
    }

    public final void addDataSource(LinkDataSource w) {
        checkType(w);

        // A source whose unique id is already indexed is refused before the index or the array
        // changes.
        if (uniqueIdIndex.containsKey(w.getUniqueId().copy())) {
            throw new InvalidOperationException(
                            "Cannot add the data source because the specified uniqueId is not found.");
        }

        uniqueIdIndex.addItem(w.getUniqueId().copy(), w);
        LinkDataSource[] oldSources = dataSources;
        // The array grows by one, with the new source last and the existing order kept.
        dataSources = new LinkDataSource[oldSources.length + 1];
        dataSources[oldSources.length] = w;

        for (int i = 0; i < oldSources.length; i++)
            dataSources[i] = oldSources[i];
    }

    /**
     * Only checks the type of each element, and skips a null array. The sources themselves are
     * stored by the LinkResourceBase constructor.
     */
    final void addDataSources(LinkDataSource[] value) {
        if (value != null) {
            for (LinkDataSource w : value) {
                checkType(w);
            }
        }
    }

    /**
     * Throws when the type of w differs from the resource type.
     */
    private void checkType(LinkDataSource w) {
        if ((type != w.getType()) || (type != w.getType())) {
            throw new InvalidOperationException("The data source type is wrong.");
        }
    }
}
