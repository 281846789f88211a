/*
 * Link reader that matches signature ints 0x3842494D and 0x6C6E6B33. Like Lnk2SourceReader, it
 * accepts only type 1 sources built as BinaryItem, but it collects them into a DefaultRecordList.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.core.common.imaging.formats.errors.UnsupportedSourceException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BinaryItem;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.DefaultRecordList;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LinkDataSource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LinkResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;

public class Lnk3SourceReader extends LinkSourceReader {

    @Override
    boolean matchesIds(int outSigniture1, int outSigniture2) {
        return (outSigniture1 == 0x3842494D) && (0x6C6E6B33 == outSigniture2);
    }

    /**
     * Type 1 must map to BinaryItem because readLinkSource casts it to fill in the embedded data;
     * other types throw before the body is read, failing the whole resource.
     */
    @Override
    LinkDataSource createSource(int type, int creator, Disposables fileType, String name, String assetType, String key) {
        // 1 is the liFD data source type
        if (type != 1) {
            throw new UnsupportedSourceException("Lnk3Resource should contain only liFD data sources.");
        }

        return new BinaryItem(creator, fileType.getResult(), name, assetType, key);
    }

    @Override
    LinkResourceBase emptyResult() {
        // A zero data length yields a DefaultRecordList with a null sources array.
        return new DefaultRecordList(null);
    }

    @Override
    LinkResourceBase toResult(LinkDataSource[] sources) {
        return new DefaultRecordList(sources);
    }

}
