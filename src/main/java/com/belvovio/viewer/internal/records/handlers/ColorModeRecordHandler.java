/*
 * Reads a StyleRecord whose only payload is a pair read by PairCodec, and replaces x[0] with it.
 * apply writes nothing to the writer; it only sets the page cursor's index to 2, so handling this
 * record on output changes cursor state but emits no bytes.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.StyleRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.records2.PairCodec;

public class ColorModeRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        StyleRecord rec = new StyleRecord( x[0] );
        rec.setStyle( PairCodec.readPair( reader ) );

        x[0] = rec;
        return true;
    }

    @Override
    public void apply( Element2 x, BinaryWriter writer, PageCursor pageCursor )
    {
    	// The style pair read in accepts is not consulted here.
    	pageCursor.index = 2;
    }
}
