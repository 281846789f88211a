package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.common.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.common.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.PropertyAlias;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

/**
 * Abstract base class for a collection of unique connected file data (liFE) or data about file from library (liFD).
 */
public abstract class LinkDataCollection extends ImageResource {
    private LinkDataSource[] sources;
    private int type;
    private final Dictionary2<Guid2, LinkDataSource> itemsByUniqueId;

    LinkDataCollection(LinkDataSource[] dataSources) {

        if (dataSources == null) {
            dataSources = new LinkDataSource[0];
        }

        Dictionary2<Guid2, LinkDataSource> dictionary2 = new Dictionary2<Guid2, LinkDataSource>();
        this.sources = dataSources;
        // An empty or null array leaves type 0, meaning unset, so setType can still fix it.
        this.type = ((dataSources.length > 0) ? dataSources[0].getType() : 0);

        for (LinkDataSource dataSource : dataSources) {
            // Sources sharing a unique id keep only the last one in the map, but every source
            // stays in the array. A type 0 source throws here.
            dictionary2.set_Item(dataSource.getUniqueId().copy(), dataSource);
        }

        this.itemsByUniqueId = dictionary2;
    }

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    /**
     * Gets the length of this block in bytes.
     *
     * @return The length of this block in bytes.
     */
    @Override

    public int getLength() {
        int pieceSize = 0;
        for (LinkDataSource ds : sources) {
            // Each source takes an 8-byte length prefix plus its body padded to four. For example,
            // a total length of 61 becomes 64 and then 72.
            pieceSize += 8 + ds.getEncodedLength();
        }
        return pieceSize;
    }

    @Override

    public int getPsdVersion() {
        return 4;
    }

    /**
     * Forces the type of data source (liFD or liFE); an already
     * initialized type cannot be changed.
     *
     * @param value The data source type
     */
    @PropertyAlias(name = "Type", kind = 5)
    final void setType(int value) {
        // Zero means unset; once set, only the same value is accepted.
        if (this.type == 0) {
            this.type = value;
        } else if (this.type != value) {
            throw new ImageFormatException("Cannot change type of the initialized link resource.");
        }
    }

    /**
     * Gets the set of linked file.
     *
     * @return The set.
     */
    public final LinkDataSource[] getSources() {
        return sources;
    }

    /**
     * Gets the signature for specific file version.
     */
    int getSignatureForVersion(int version) {
        return getSignature();
    }

    @Override
    public void save(StreamContainer2 stream, int psdVersion) {
        // write header
        writeHeaderWithLength(stream, getSignatureForVersion(psdVersion), psdVersion > 1);

        // write body

        for (LinkDataSource source : sources) {
            source.write(stream);
        }

        // Each source pads itself, but the whole block is padded to four as well.
        PaddingUtils.padStreamToFour(stream, stream.getPosition());
    }

    //region Methods

    final void addSources(LinkDataSource[] sources) {
        // A null array adds nothing. Sources are only checked, not stored, so the constructor
        // array stays the one kept.
        if (sources != null) {
            for (LinkDataSource source : sources) {
                checkSourceType(source);
            }
        }
    }

    private void checkSourceType(LinkDataSource dataSource) {
        boolean isSupported = this.type == 0 || this.type == dataSource.getType();
        // Only an exact type match passes, and the first clause adds nothing beyond that.
        if (!isSupported || this.type != dataSource.getType()) {
            throw new ImageException("The data source type is wrong.");
        }
    }

    //endregion
}
