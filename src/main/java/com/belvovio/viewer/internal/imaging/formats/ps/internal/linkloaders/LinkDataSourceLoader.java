/*
 * Supplies the hooks that the shared link-resource parser calls. It accepts two header signatures
 * paired with one type key, allows only type-2 (liFE) entries, and wraps the parsed entries in a
 * LinkCollectionFe.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.linkloaders;

import com.belvovio.viewer.internal.imaging.formats.ps.core.exceptions.UnsupportedDataException;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.FileLinkData;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkDataCollection;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkCollectionFe;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkDataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;

public class LinkDataSourceLoader extends LinkResourceLoader {
    @Override
    boolean isSupported(int signature, int typeKey) {
        return (signature == 0x3842494D || signature == 0x38423634) && 0x6C6E6B45 == typeKey;
    }

    @Override
    LinkDataSource createDataSource(int type, int id, Guid2 uid, String name, String fileType, String fileCreator) {
        // Type 2 is the value readDataSourceHeader yields for a liFE signature; any other entry
        // type aborts the whole load instead of being skipped.
        if (type != 2) {
            throw new UnsupportedDataException("LinkDataSource should be liFE data source.");
        }

        return FileLinkData.create(id, uid.getGuid(), name, fileType, fileCreator);
    }

    @Override
    LinkDataCollection createEmptyResource() {
        // A block whose length is zero still yields a collection, built here with null.
        return new LinkCollectionFe(null);
    }

    @Override
    LinkDataCollection createResource(LinkDataSource[] dataSources) {
        return new LinkCollectionFe(dataSources);
    }
}
