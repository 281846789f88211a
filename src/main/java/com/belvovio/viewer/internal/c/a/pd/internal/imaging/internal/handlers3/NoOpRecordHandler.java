/*
 * Handler for records with no body: read and write both leave the record and the stream untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class NoOpRecordHandler extends RecordHandler {
    /**
     * Reading consumes no bytes, so the stream stays at the position the caller left it.
     */
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
    }

    @Override
    public void write(Block record, PsdWriter writer) {
    }
}
