/*
 * Follows the same rules as Lnk2ResourceLoader but accepts a different type key and builds its
 * result with LinkCollectionFdExt.createExtended. Only type-1 (liFD) entries are allowed, each
 * holding a raw payload.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.linkloaders;

import com.belvovio.viewer.internal.imaging.formats.ps.core.exceptions.UnsupportedDataException;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkDataCollection;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkCollectionFdExt;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkDataSource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.RawLinkData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;

public class Lnk3ResourceLoader extends LinkResourceLoader {
    @Override
    boolean isSupported(int signature, int typeKey) {
        return signature == 0x3842494D && 0x6C6E6B33 == typeKey;
    }

    @Override
    LinkDataSource createDataSource(int type, int id, Guid2 uid, String name, String fileType, String fileCreator) {
        // Any non-liFD entry aborts the whole load instead of being skipped.
        if (type != 1) {
            throw new UnsupportedDataException("Lnk3Resource should contain only liFD data sources.");
        }

        return RawLinkData.create(id, uid.getGuid(), name, fileType, fileCreator);
    }

    @Override
    LinkDataCollection createEmptyResource() {
        // A block whose length is zero still yields an extended collection, created from null.
        return LinkCollectionFdExt.createExtended(null);
    }

    @Override
    LinkDataCollection createResource(LinkDataSource[] dataSources) {
        return LinkCollectionFdExt.createExtended(dataSources);
    }
}
