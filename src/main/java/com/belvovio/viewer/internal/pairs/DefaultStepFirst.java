/*
 * A processor step whose process method ignores the record header and copy context, so records
 * routed to it have no effect.
 */
package com.belvovio.viewer.internal.pairs;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public class DefaultStepFirst extends ProcessorBase {
    @Override
    protected void process(RecordHeader header, CopyContext context) {
    }
}
