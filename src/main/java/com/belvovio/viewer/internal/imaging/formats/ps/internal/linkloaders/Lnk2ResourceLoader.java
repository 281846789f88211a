/*
 * Supplies the hooks for one link resource variant. It accepts one signature and type-key pair,
 * allows only type-1 (liFD) entries, which carry raw payloads, and gathers them through
 * LinkCollectionFd.create.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.linkloaders;

import com.belvovio.viewer.internal.imaging.formats.ps.core.exceptions.UnsupportedDataException;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkDataCollection;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkCollectionFd;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkDataSource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.RawLinkData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;

public class Lnk2ResourceLoader extends LinkResourceLoader {
    @Override
    boolean isSupported(int signature, int typeKey) {
        return signature == 0x3842494D && 0x6C6E6B32 == typeKey;
    }

    @Override
    LinkDataSource createDataSource(int type, int id, Guid2 uid, String name, String fileType, String fileCreator) {
        // Any non-liFD entry aborts the whole load instead of being skipped.
        if (type != 1) {
            throw new UnsupportedDataException("Lnk2Resource should contain only liFD data sources.");
        }

        return RawLinkData.create(id, uid.getGuid(), name, fileType, fileCreator);
    }

    @Override
    LinkDataCollection createEmptyResource() {
        // A block whose length is zero still yields a collection, created from null.
        return LinkCollectionFd.create(null);
    }

    @Override
    LinkDataCollection createResource(LinkDataSource[] dataSources) {
        return LinkCollectionFd.create(dataSources);
    }
}
