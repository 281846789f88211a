/*
 * Holds four lengths read from a CSS value. A single value is repeated to all four slots, and a
 * list of one to three items is spread over the four slots by splitItems. Each slot is turned into
 * a TiffRationalReader through TagHandler.fromNumber once, in the constructor, and the getters
 * only return those stored results.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.CssNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.tiff.TiffRationalReader;

public class ElementQuad extends PathSegment4
{
    public static ElementQuad create(CssValue source) {
        return new ElementQuad(source);
    }
    private final TiffRationalReader first;
    private final TiffRationalReader second;
    private final TiffRationalReader third;
    private final TiffRationalReader fourth;

    private ElementQuad(CssValue source) {
        super(source);

        CssValue[] items;

        // When the value type is 2 the source is used as a CssValueList and expanded item by item;
        // any other value fills all four slots itself.
        if (source.getValueType() == 2) {
            items = splitItems(TypeHelper.asType(source, CssValueList.class));
        } else {
            items = new CssValue[] { source, source, source, source };
        }

        // Every expanded item must be a CssNumber, or the cast throws ClassCastException before
        // any field is set.
        this.first = TagHandler.fromNumber((CssNumber) items[0]);
        this.second = TagHandler.fromNumber((CssNumber) items[1]);
        this.third = TagHandler.fromNumber((CssNumber) items[2]);
        this.fourth = TagHandler.fromNumber((CssNumber) items[3]);
    }

    /**
     * Expands one to three listed values to four, repeating them the way box shorthands do.
     */
    private static CssValue[] splitItems(CssValueList values) {
        CssValue[] items = new CssValue[4];
        int count = values.getLength();
        for (int idx = 0; idx < count; ++idx) {
            items[idx] = values.getItem(idx);
        }
        // For a list "a b" this yields a b a b, and for "a b c" it yields a b c b; four items pass
        // through unchanged.
        switch (count) {
            case 1:
                items[3] = items[0];
                items[2] = items[0];
                items[1] = items[0];
                break;
            case 2:
                items[2] = items[0];
                items[3] = items[1];
                break;
            case 3:
                items[3] = items[1];
                break;
        }
        return items;
    }

    public TiffRationalReader getFirst() {
        return this.first;
    }

    public TiffRationalReader getSecond() {
        return this.second;
    }

    public TiffRationalReader getThird() {
        return this.third;
    }

    public TiffRationalReader getFourth() {
        return this.fourth;
    }
}
