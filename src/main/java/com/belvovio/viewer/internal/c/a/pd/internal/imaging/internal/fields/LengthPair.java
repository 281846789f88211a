/*
 * Reads one or two lengths from a CSS value and stores them as TiffRationalReader objects through
 * TagHandler.fromNumber. A single value, or a list with one item, gives the same reader for both
 * fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.CssNumber;
import com.belvovio.viewer.internal.imaging.internal.tiff.TiffRationalReader;

public class LengthPair extends PathSegment4
{
    public static LengthPair create(CssValue source) {
        return new LengthPair(source);
    }
    private TiffRationalReader first;
    private TiffRationalReader second;

    private LengthPair(CssValue source) {
        super(source);
        if (source.getValueType() == 2)
        {
            CssValueList list = (CssValueList) source;
            if (list.getLength() == 1) {
                // Both fields share one reader object, not two equal copies.
                this.second = this.first = TagHandler.fromNumber((CssNumber) list.getItem(0));
            } else {
                // Only the first two list items are read; any further items are ignored.
                this.first = TagHandler.fromNumber((CssNumber) list.getItem(0));
                this.second = TagHandler.fromNumber((CssNumber) list.getItem(1));
            }
        } else {
            // The non-list source must itself be a CssNumber, or the cast throws
            // ClassCastException.
            this.second = this.first = TagHandler.fromNumber((CssNumber) source);
        }
    }

    public TiffRationalReader getFirst() {
        return this.first;
    }

    public TiffRationalReader getSecond() {
        return this.second;
    }
}
