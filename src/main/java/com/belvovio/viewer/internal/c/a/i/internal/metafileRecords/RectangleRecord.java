package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;

/**
 * Four-value record whose values go to setViewportBounds in field order. Its type code is 1040.
 */
public final class RectangleRecord extends QuadShortBaseRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="RectangleRecord" /> class.
    /// </summary>
    public RectangleRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RectangleRecord" /> class.
    /// </summary>
    /// <param name="firstValue">The first value.</param>
    /// <param name="secondValue">The second value.</param>
    /// <param name="thirdValue">The third value.</param>
    /// <param name="fourthValue">The fourth value.</param>
    protected RectangleRecord(short firstValue, short secondValue, short thirdValue, short fourthValue) {
        // Because the class is final, this protected constructor can only be reached from within
        // this package.
        super(firstValue, secondValue, thirdValue, fourthValue);
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 1040;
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
        // The order here is first to fourth, which is the reverse of the order the values appear
        // in the data.
        context.setViewportBounds(this.first, this.second, this.third, this.fourth);
        super.render(context, metafile, recordIndex);
    }
}
