/*
 * Gathers a font request taken from CSS values into plain fields: families, stretch, weight, size,
 * style, variant and two slant flags. The protected constructor, run by subclasses, turns the
 * stretch keyword into a FontStretch number from 1 to 9 and the weight into the nearest FontWeight
 * step. It then reads the fontForm keywords to set the slant flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts10;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

/**
 * The data that is used to define a Font.
 */
public abstract class FontDescriptor {
    public CSSValueList families;
    public int stretch;
    public CSSValue style;
    public int weight;
    public int fontSize;
    public boolean italic;
    public boolean oblique;
    public CSSValue fontVariant;

    protected FontDescriptor(CSSValueList families,
                             CSSValue stretch,
                             CSSValue style,
                             CSSValue calculatedValue,
                             int fontSizeValue,
                             CSSValueList fontForm,
                             CSSValue fontVariant) {
        this.families = families;
        // toStretch throws ArgumentException3 for any keyword outside the nine stretch
        // identifiers.
        this.stretch = FontStretchConverter.toStretch(stretch);
        this.style = style;
        // The converted weight is rounded to the nearest hundred, so 549 gives 500 and 550 gives
        // 600; values under 0 or over 1000 throw.
        this.weight = FontWeightConverter.fromCssValue(calculatedValue);
        this.fontSize = fontSizeValue;

        Iterator iterator = fontForm.iterator();
        try {
            while (iterator.hasNext()) {
                CSSValue keyword = (CSSValue) iterator.next();
                // Any keyword other than ITALIC sets oblique, so both flags can end up true; an
                // empty list leaves both false.
                if (CSSValue.op_Equality(keyword, CssIdentifiers.ITALIC)) {
                    italic = true;
                } else {
                    oblique = true;
                }
            }
        } finally {
            // This runs even when a cast or comparison in the loop throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.fontVariant = fontVariant;
    }
}
