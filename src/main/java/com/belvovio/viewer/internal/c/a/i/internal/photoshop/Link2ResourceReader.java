/*
 * Configures LinkResourceReader for one resource key. matches accepts only the 8BIM signature with
 * the lnk2 key, and create builds a FileDataSource, rejecting every other source type. createEmpty
 * and createWith wrap the data sources in a Link2Resource, with null standing for none.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.AbstractLinkResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.DataSource;
import com.belvovio.viewer.internal.core.shared.imaging.internal.layereffects.FileDataSource;
import com.belvovio.viewer.internal.core.shared.imaging.internal.layereffects.Link2Resource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;

public class Link2ResourceReader extends LinkResourceReader {

    @Override
    public boolean matches(int signature0, int signature1) {
        // "8BIM" signature followed by the "lnk2" key
        return (signature0 == 0x3842494D) && (1819175730 == signature1);
    }

    @Override
    public DataSource create(int type, int id, BufferSource uniqueId, String fileName, String fullPath, String relativePath) {
        if (type != 1) {
            // Only type 1 is allowed and any other type throws, so readLinkSource only ever
            // reaches its file data branch for this resource.
            throw new InvalidOperationException2("Lnk2Resource should contain only liFD data sources.");
        }

        return new FileDataSource(id, uniqueId.getSource(), fileName, fullPath, relativePath);
    }

    @Override
    public AbstractLinkResource createEmpty() {
        // Used by read when the resource size is zero.
        return new Link2Resource(null);
    }

    @Override
    public AbstractLinkResource createWith(DataSource[] dataSources) {
        // Receives the data sources in the order they were read from the resource.
        return new Link2Resource(dataSources);
    }
}
