/*
 * Resolves a border-like value for one box side. For each group it picks one of four candidate
 * property ids based on the value type of property 208, then folds the chosen top, bottom and
 * right values onto the node's own resolved value. The three four-entry arrays must be set through
 * their setters before convert or resolveCombined runs, since both index them directly. convert
 * and resolveStyleValue both use the combined value first and fall back to the superclass when it
 * cannot be used. getCachedValue stores the plain superclass conversion unless the converter is
 * dynamic.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.converters2.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.ConversionException;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.ValueConverterHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;

public class BoxSideResolver extends LengthConverter {
    /**
     * Each array holds four candidate property ids in top, right, bottom, left order, which is the
     * parameter order of selectBySide.
     */
    private int[] topValues;
    private int[] bottomValues;
    private int[] rightValues;

    // Picks the entry that matches the computed value of property 208; -1 when none matches or it fails.
    public int selectBySide(int top, int right, int bottom, int left, StyleNode context) {
        int o;
        try {
            // A ConversionException from reading property 208 is treated like an unmatched type,
            // so callers get -1 instead of an exception. Example: value type 140 returns the third
            // argument, the bottom entry.
            switch (context.getComputedValue(208).getValueType()) {
                case 79:
                    o = top;
                    break;
                case 121:
                    o = right;
                    break;
                case 140:
                    o = bottom;
                    break;
                case 205:
                    o = left;
                    break;
                default:
                    o = -1;
                    break;
            }
        } catch (ConversionException e) {
            o = -1;
        }
        return o;
    }

    public BoxSideResolver(int propertyId) {
        super(propertyId);
    }

    public void setBottomValues(int[] bottomValues) {
        // Only arrays of exactly four entries are accepted. Null or any other length throws
        // ArgumentException3 and keeps the earlier array. The array is stored by reference, so
        // later changes by the caller show up here.
        if (bottomValues != null && bottomValues.length == 4) {
            this.bottomValues = bottomValues;
        } else {
            throw new ArgumentException3();
        }
    }

    public void setTopValues(int[] topValues) {
        if (topValues != null && topValues.length == 4) {
            this.topValues = topValues;
        } else {
            throw new ArgumentException3();
        }
    }

    public void setRightValues(int[] rightValues) {
        if (rightValues != null && rightValues.length == 4) {
            this.rightValues = rightValues;
        } else {
            throw new ArgumentException3();
        }
    }

    @Override
    public ComputedValue resolveStyleValue(int id, StyleNode style, boolean fromError, boolean initial) {
        // The combination is tried before the superclass resolution. A null combination hands the
        // call to the superclass with the same arguments.
        ComputedValue combined = this.resolveCombined(style);
        if (combined == null) {
            return super.resolveStyleValue(id, style, fromError, initial);
        }
        return combined;
    }

    @Override
    public ComputedValue getCachedValue(StyleNode style) {
        // A cached value is returned regardless of the style passed in.
        if (this.cachedValue != null) {
            return this.cachedValue;
        }
        // Calls the superclass conversion rather than this class's convert, so no side combination
        // happens here. It uses the converter's stored declared value and the node's parent
        // context as policy.
        ComputedValue value = super.convert(style, this.declaredValue, style.getParentContext());
        if (!this.dynamic) {
            this.cachedValue = value;
        }
        return value;
    }

    @Override
    public ComputedValue convert(StyleNode style, CSSValue value, ConverterPolicy policy) {
        // Each group reduces to one property id for the current side, or -1 when property 208's
        // type matches none of the four cases.
        int top = selectBySide(this.topValues[0], this.topValues[1], this.topValues[2], this.topValues[3], style);
        int right = selectBySide(this.rightValues[0], this.rightValues[1], this.rightValues[2], this.rightValues[3], style);
        int bottom = selectBySide(this.bottomValues[0], this.bottomValues[1], this.bottomValues[2], this.bottomValues[3], style);
        // When the selected bottom id resolves directly to null, the superclass conversion is used
        // and the side values are not combined.
        if (style.resolveDirect(bottom) == null) {
            return super.convert(style, value, policy);
        }
        if ((style.resolveDirect(top) == null) && (style.resolveDirect(right) == null) && (style.resolveDirect(bottom) == null)) {
            return super.convert(style, value, policy);
        }
        ComputedValue combined = this.resolveCombined(style);
        if (combined == null) {
            return super.convert(style, value, policy);
        }
        return combined;
    }

    private ComputedValue resolveCombined(StyleNode style) {
        Border topValue = resolveSides(this.topValues, style).asBorder();
        Border rightValue = resolveSides(this.rightValues, style).asBorder();
        Border bottomValue = resolveSides(this.bottomValues, style).asBorder();
        // Starting from LengthFactory.DEFAULT_VALUE, the node's own value for propertyKey is
        // combined first, then bottom, top and right. The nesting fixes the order in which the
        // values are folded.
        return (ComputedValue) ValueConverterHelper.combine(ValueConverterHelper.combine(ValueConverterHelper.combine(
                ValueConverterHelper.combine(LengthFactory.DEFAULT_VALUE, style.resolveProperty(this.propertyKey).asBorder()),
                bottomValue), topValue), rightValue);
    }

    private ComputedValue resolveSides(int[] sideValues, StyleNode style) {
        // The selected id, which may be -1, is passed straight to getComputedValue.
        return style.getComputedValue(this.selectBySide(sideValues[0], sideValues[1], sideValues[2], sideValues[3], style));
    }
}
