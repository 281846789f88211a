/*
 * Reads one or two FlipMode settings from a CSS value. Every numeric item is converted by the
 * FlipMode converter that HandlerRegistry provides, and a single value, or a one-item list, gives
 * the same mode for both fields. Conversion happens once, in the constructor, and the getters
 * return the stored modes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters.ByteOrderConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters.HandlerRegistry;
import com.belvovio.viewer.internal.imaging.internal.enums.FlipMode;

public class PairHolder extends PathSegment4
{
    public static PairHolder create(CssValue source) {
        return new PairHolder(source);
    }

    private final FlipMode first;
    private final FlipMode second;

    private PairHolder(CssValue source) {
        super(source);
        // The same converter is used for every item, so its conversion rules decide which numbers
        // are accepted.
        ByteOrderConverter converter = HandlerRegistry.getSyncHandler(FlipMode.class);
        if (source.getValueType() == 2)
        {
            CssValueList list = (CssValueList) source;
            if (list.getLength() == 1) {
                // The item must be a CssNumericValue, and the converter result must be a FlipMode,
                // or the casts throw ClassCastException.
                this.second = this.first = (FlipMode) converter.convert(((CssNumericValue) list.getItem(0)).getValue());
            } else {
                this.first = (FlipMode) converter.convert(((CssNumericValue) list.getItem(0)).getValue());
                // Items after the second are ignored.
                this.second = (FlipMode) converter.convert(((CssNumericValue) list.getItem(1)).getValue());
            }
        } else {
            this.second = this.first = (FlipMode) converter.convert(((CssNumericValue) source).getValue());
        }
    }

    public FlipMode getFirst() {
        return this.first;
    }

    public FlipMode getSecond() {
        return this.second;
    }
}
