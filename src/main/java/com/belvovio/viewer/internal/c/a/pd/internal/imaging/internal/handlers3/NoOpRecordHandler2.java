/*
 * Handles a record with no payload. readRecord and writeRecord both return at once, consume or
 * emit no bytes and ignore the block, so a record of this kind adds nothing beyond what the caller
 * reads or writes around it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class NoOpRecordHandler2 extends RecordHandler {

    @Override
    public void readRecord(Block record, ImageStreamReader imageStreamReader, ReadContext context) {
    }

    @Override
    public void writeRecord(Block record, PsdWriter psdWriter) {
    }
}
