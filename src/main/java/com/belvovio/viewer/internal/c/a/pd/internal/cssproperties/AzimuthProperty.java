/*
 * Defines the inherited azimuth property, which is parsed into a list of values and resolved to a
 * single angle. collectValues parses each component with the parent class and gathers the results
 * into a CSSValueList. resolveValue then walks that list: it records whether behind is present,
 * returns non-keyword values and leftwards or rightwards unchanged, and maps the last positional
 * keyword to a degree value. The static keyword table is built once when the class loads and is
 * returned by getKeywordValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.IdentProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

import java.util.Iterator;

public class AzimuthProperty extends IdentProperty {
    /**
     * Keyword table shared by all instances, filled once in the static block at the end of the
     * class.
     */
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "azimuth";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.AZIMUTH;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // Built as a one-element list so the initial value has the same list shape that
        // collectValues produces.
        CSSValueList v = new CSSValueList();
        v.add(CSSKeywords.CssIdentifiers.CENTER);
        return v;
    }

    @Override
    public KeywordMap<CSSValue> getKeywordValues() {
        return keywordValues;
    }

    @Override
    public CSSValue collectValues(ComponentValue components, StyleResolver styleResolver) {
        CSSValueList values = new CSSValueList();
        // The do-while runs at least once, so components must be non-null on entry. Each component
        // is parsed on its own; for example, "far-left behind" yields a two-element list.
        do {
            values.add(super.collectValues(components, styleResolver));
            components = components.next();
        } while (components != null);
        return values;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleEngine, String pseudo, StyleDeclarationBase style, CSSValue from, int keyIndex) {
        PropertyValue item = style.getPropertyByIndex(keyIndex);

        // A value that came from a shorthand is returned as is, without angle mapping.
        if (item != null && item.isShorthand()) {
            return from;
        }
        boolean behind = false;
        CSSValue identifier = null;

        // This cast assumes from is the list built by collectValues; any other value type throws
        // ClassCastException here.
        CSSValueList list = (CSSValueList) from;
        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                CSSValue literal = (CSSValue) iterator.next();
                // behind may appear before or after the position keyword and only sets the flag.
                if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.BEHIND, literal)) {
                    behind = true;
                } else {
                    // values that are not keywords (primitive type 23) are used as given
                    if (((CSSPrimitiveValue) literal).getPrimitiveType() != 23) {
                        return literal;
                    }
                    // These two return at once and end the scan, so the behind flag is not used
                    // for them.
                    if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.LEFTWARDS, literal) || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.RIGHTWARDS, literal))
                        return literal;
                    // A later position keyword overwrites an earlier one, so the last one in the
                    // list wins.
                    identifier = literal;
                }
            }
        } finally {
            // Runs in finally, so the iterator is disposed even when the loop returns early.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // keyword positions map to angles; unit type 11 is degrees
        if (identifier != null) {
            // With behind set, an angle a becomes 180 - a, taken mod 360. For example, left gives
            // 320 and left behind gives 220; center gives 0 and center behind gives 180. left-side
            // (270) and right-side (90) ignore behind because mirroring leaves them unchanged.
            if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.LEFT_SIDE, identifier))
                return new LengthValue(270.0F, 11);
            if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.FAR_LEFT, identifier))
                return behind ? new LengthValue(240.0F, 11) : new LengthValue(300.0F, 11);
            if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.LEFT, identifier))
                return behind ? new LengthValue(220.0F, 11) : new LengthValue(320.0F, 11);
            if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.CENTER_LEFT, identifier))
                return behind ? new LengthValue(200.0F, 11) : new LengthValue(340.0F, 11);
            if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.CENTER, identifier))
                return behind ? new LengthValue(180.0F, 11) : new LengthValue(0.0F, 11);
            if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.CENTER_RIGHT, identifier))
                return behind ? new LengthValue(160.0F, 11) : new LengthValue(20.0F, 11);
            if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.RIGHT, identifier))
                return behind ? new LengthValue(140.0F, 11) : new LengthValue(40.0F, 11);
            if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.FAR_RIGHT, identifier))
                return behind ? new LengthValue(120.0F, 11) : new LengthValue(60.0F, 11);
            if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.RIGHT_SIDE, identifier))
                return new LengthValue(90.0F, 11);
        }
        // Reached when no position keyword was found, for example a list holding only behind; the
        // list is then returned unchanged.
        return from;
    }


    static {
        // Registers each accepted keyword name with its identifier, including the behind,
        // leftwards and rightwards modifiers that resolveValue checks.
        keywordValues = new KeywordMap<>(CSSValue.class);
        AzimuthProperty.keywordValues.put("left-side", CSSKeywords.CssIdentifiers.LEFT_SIDE);
        AzimuthProperty.keywordValues.put("far-left", CSSKeywords.CssIdentifiers.FAR_LEFT);
        AzimuthProperty.keywordValues.put("left", CSSKeywords.CssIdentifiers.LEFT);
        AzimuthProperty.keywordValues.put("center-left", CSSKeywords.CssIdentifiers.CENTER_LEFT);
        AzimuthProperty.keywordValues.put("center", CSSKeywords.CssIdentifiers.CENTER);
        AzimuthProperty.keywordValues.put("center-right", CSSKeywords.CssIdentifiers.CENTER_RIGHT);
        AzimuthProperty.keywordValues.put("right", CSSKeywords.CssIdentifiers.RIGHT);
        AzimuthProperty.keywordValues.put("far-right", CSSKeywords.CssIdentifiers.FAR_RIGHT);
        AzimuthProperty.keywordValues.put("right-side", CSSKeywords.CssIdentifiers.RIGHT_SIDE);
        AzimuthProperty.keywordValues.put("behind", CSSKeywords.CssIdentifiers.BEHIND);
        AzimuthProperty.keywordValues.put("leftwards", CSSKeywords.CssIdentifiers.LEFTWARDS);
        AzimuthProperty.keywordValues.put("rightwards", CSSKeywords.CssIdentifiers.RIGHTWARDS);
    }
}
