package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;

/**
 * 16-bit record whose value goes to setHighlightEnabled. Its type code is 258.
 */
public final class IndexRecord extends ShortBaseRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="IndexRecord" /> class.
    /// </summary>
    public IndexRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="IndexRecord" /> class.
    /// </summary>
    /// <param name="mode">The mode to set.</param>
    public IndexRecord(short mode) {
        // Calls the default base constructor and then stores mode as the value, which is written
        // back out as two bytes.
        super();
        this.value = mode;
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 258;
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
        // The short is passed as it is, not converted to a boolean here.
        context.setHighlightEnabled(this.value);
        super.render(context, metafile, recordIndex);
    }
}
