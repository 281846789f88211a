/*
 * Handles IndexedBlock records on read without reading any fields from the stream here. Instead of
 * decoding data, it asks the reader for a new id and stores it as the block's index. Blocks of any
 * other type are rejected with an ArgumentException naming this handler and the block's class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IndexedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class ThumbnailHandler extends RecordHandler {
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        IndexedBlock data = TypeHelper.<IndexedBlock>cast(block, IndexedBlock.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));

        // The index comes from the reader's allocateId rather than from the read calls the other
        // handlers use, and the read context is not consulted.
        data.setIndex(reader.allocateId());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        throw new NotImplementedException();
    }
}
