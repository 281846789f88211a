/*
 * Link reader for resources whose first signature int is 0x3842494D or 0x38423634 and whose second
 * is 0x6C6E6B45. It accepts only type 2 sources, builds each one as an ExternalFileDataSource and
 * gathers them into an OrderedRecordList.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.core.common.imaging.formats.errors.UnsupportedSourceException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ExternalFileDataSource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LinkDataSource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LinkResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.OrderedRecordList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;

/// <summary>
/// Resource reader for lnkE resources.
/// </summary>
public class LinkFeSourceReader extends LinkSourceReader {

    @Override
    boolean matchesIds(int outSigniture1, int outSigniture2) {
        return ((outSigniture1 == 0x3842494D) || (outSigniture1 == 0x38423634)) &&
                (0x6C6E6B45 == outSigniture2);
    }

    /**
     * readLinkSource casts type 2 sources to ExternalFileDataSource, and this check keeps that
     * cast valid; any other type aborts the whole resource.
     */
    @Override
    LinkDataSource createSource(int type, int creator, Disposables fileType, String name, String assetType, String key) {
        // 2 is the liFE data source type
        if (type != 2) {
            throw new UnsupportedSourceException("LinkDataSource should be liFE data source.");
        }

        return new ExternalFileDataSource(creator, fileType.getResult(), name, assetType, key);
    }

    @Override
    LinkResourceBase emptyResult() {
        // A zero data length yields a list built with a null sources array.
        return new OrderedRecordList(null);
    }

    @Override
    LinkResourceBase toResult(LinkDataSource[] sources) {
        return new OrderedRecordList(sources);
    }

}
