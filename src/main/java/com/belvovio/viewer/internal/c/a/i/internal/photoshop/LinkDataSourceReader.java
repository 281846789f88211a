/*
 * Configures LinkResourceReader for the lnkE key under either of two signatures. create builds an
 * ElementDataSource and rejects every other source type. createEmpty and createWith wrap the data
 * sources in a LinkResource, with null standing for none.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.AbstractLinkResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.DataSource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ElementDataSource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LinkResource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;

public class LinkDataSourceReader extends LinkResourceReader {

    @Override
    public boolean matches(int signature0, int signature1) {
        // "8BIM" or "8B64" signature followed by the "lnkE" key
        return (signature0 == 0x3842494D || signature0 == 0x38423634) && (1819175749 == signature1);
    }

    @Override
    public DataSource create(int type, int id, BufferSource uniqueId, String fileName, String fullPath, String relativePath) {
        if (type != 2) {
            // Only type 2 is allowed and any other type throws, so readLinkSource only ever
            // reaches its element data branch for this resource.
            throw new InvalidOperationException2("LinkDataSource should be liFE data source.");
        }

        return new ElementDataSource(id, uniqueId.getSource(), fileName, fullPath, relativePath);
    }

    @Override
    public AbstractLinkResource createEmpty() {
        // Used by read when the resource size is zero.
        return new LinkResource(null);
    }

    @Override
    public AbstractLinkResource createWith(DataSource[] dataSources) {
        // Receives the data sources in the order they were read from the resource.
        return new LinkResource(dataSources);
    }
}
