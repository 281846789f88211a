/*
 * Represents a CSS value that is either the auto state or a set of four length components, and
 * converts incoming values into it. The nested factory passes an existing instance through
 * unchanged, turns a source whose type code is 9 into a new auto instance, and hands any other
 * source to the inherited convert. fromElement reads the object stored at slot 71 of a format
 * context and casts it to this type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormatContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LengthComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;

public class AutoOrValue extends CssValue {
    /**
     * True only for instances from the no-argument constructor, where components stays null, so
     * toString and hashCode test this flag before touching components.
     */
    private final boolean auto;
    protected LengthComponents components;

    private AutoOrValue(LengthComponents components) {
        this.components = components;
        this.auto = false;
    }

    private AutoOrValue() {
        this.auto = true;
    }

    public boolean isAuto() {
        return this.auto;
    }

    public LengthComponents getComponents() {
        return this.components;
    }

    @Override
    public String toString() {
        if (this.isAuto()) {
            return "auto";
        } else {
            return this.components.toString();
        }
    }

    @Override
    public int hashCode() {
        // In the auto case the hash comes from the flag, because components is null then.
        return this.auto ? BooleanUtil.hashCode(this.auto)
                : this.components.hashCode();
    }

    public static AutoOrValue fromElement(FormatContext formatContext) {
        // Slot 71 of the context is read as an object, and the cast helper converts it to this
        // type.
        return TypeHelper.cast(formatContext.getObjectValue(71),
                AutoOrValue.class);
    }

    public static AutoOrValue ofComponents(LengthValue pageLength,
                                           LengthValue nonPageLength, LengthValue offset, LengthValue halfGapHeight) {
        return new AutoOrValue(new LengthComponents(pageLength, nonPageLength,
                offset, halfGapHeight));
    }

    public static class Factory extends ValueConverter {
        public Factory(int sourceIndex) {
            super(sourceIndex);
        }

        @Override
        public CssValue apply(CssValue source, FormatContext formatContext, BorderStyle style) {
            // The order of the checks matters: existing instances pass through unchanged, type
            // code 9 yields a new auto instance, and only the remaining sources reach convert.
            return (CssValue) (source instanceof AutoOrValue ? source : (source
                    .getTypeCode() == 9 ? new AutoOrValue() : this
                    .convert(source, formatContext, style)));
        }
    }
}
