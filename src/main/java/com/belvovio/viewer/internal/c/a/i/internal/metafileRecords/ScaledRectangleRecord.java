package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;

/**
 * Four-value record whose values go to setWindowBounds in field order. Its type code is 1042.
 */
public final class ScaledRectangleRecord extends QuadShortBaseRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="ScaledRectangleRecord" /> class.
    /// </summary>
    public ScaledRectangleRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ScaledRectangleRecord" /> class.
    /// </summary>
    /// <param name="scaleX">The scale X.</param>
    /// <param name="scaleY">The scale Y.</param>
    public ScaledRectangleRecord(float scaleX, float scaleY) {
        // Each scale is multiplied by 100, truncated toward zero and paired with 100. For example,
        // scales 1.5 and 0.25 give first 150, second 100, third 25 and fourth 100.
        super((short) (100 * scaleX), (short) 100, (short) (100 * scaleY), (short) 100);
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 1042;
    }

    /// <summary>
    /// Render the record.
    /// </summary>
    /// <param name="context">The render context.</param>
    /// <param name="metafile">The metafile.</param>
    /// <param name="recordIndex">Index of the record.</param>
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int recordIndex) throws FormatException2
    {
        context.setWindowBounds(first, second, third, fourth);
        super.render(context, metafile, recordIndex);
    }
}
