/*
 * Contract for processing one parsed record: apply receives its header, the render context and the
 * metafile, and may raise EmfException; RecordHandlerRegistry maps type codes to implementations.
 */
package com.belvovio.viewer.internal.shaded.lib.drawing.core.playback;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public interface RecordHandler
{
    void apply(final RecordHeader header, final EmfRenderContext renderContext, final Metafile2 metafile) throws EmfException;
}
