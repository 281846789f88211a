package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.RectRecord;

/**
 * Clips the context to the record's bounds with mode 4. It differs from ModeRecord only in this
 * mode and in its type code, 1045.
 */
public final class FlagRecord extends RectRecord {
    /// <summary> 
    /// Gets the Type of record. 
    /// </summary> 
    @Override
    public int getType() {
        return 1045;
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
        // bounds comes from RectRecord and is passed as it is.
        context.clipWithMode(this.bounds, 4);
        super.render(context, metafile, recordIndex);
    }
}
