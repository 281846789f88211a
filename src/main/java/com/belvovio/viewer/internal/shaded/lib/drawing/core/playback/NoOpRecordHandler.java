/*
 * A record handler whose apply does nothing; RecordHandlerRegistry returns it for any type code
 * without its own handler, so such records pass with no effect and no exception.
 */
package com.belvovio.viewer.internal.shaded.lib.drawing.core.playback;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public class NoOpRecordHandler implements RecordHandler
{
    @Override
    public void apply(final RecordHeader header, final EmfRenderContext renderContext, final Metafile2 metafile) throws EmfException {
    }
}
