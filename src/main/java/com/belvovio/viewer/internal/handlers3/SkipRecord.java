/*
 * Skips getOrder bytes of body and leaves the header-only record in place, returning true so that
 * it is still kept.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

public final class SkipRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        stream.skip(record[0].getOrder(), 1);
        return true;
    }
}
