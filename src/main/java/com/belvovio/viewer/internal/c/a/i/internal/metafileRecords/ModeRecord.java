package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.RectRecord;

/**
 * Same as FlagRecord, except that it clips with mode 1 and reports type code 1046.
 */
public final class ModeRecord extends RectRecord {
    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 1046;
    }

    /// <summary>
    /// Render record.
    /// </summary>
    /// <param name="context">The render context.</param>
    /// <param name="metafile">The metafile.</param>
    /// <param name="recordIndex">Index of the record.</param>
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int recordIndex) throws FormatException2
    {
        // The clip is applied before the base render runs.
        context.clipWithMode(this.bounds, 1);
        super.render(context, metafile, recordIndex);
    }
}
