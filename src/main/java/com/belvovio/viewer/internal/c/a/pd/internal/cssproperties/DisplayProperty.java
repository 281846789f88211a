/*
 * Parses and computes the display property. Keyword text is matched against a fixed keyword map,
 * and resolveValue then adjusts the value the superclass produces. The adjustment reads float,
 * position and clear for the element through the StyleResolver. It also reads the display already
 * resolved for the parent element, or for the element itself when a pseudo-element is being
 * styled. Boxes inside a flex or inline-flex container are turned into inline-level forms, while
 * other boxes that fail the early-return test are turned into block-level forms; none is returned
 * before any of this.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.lookup.NameIndex;

/**
 * Parser for the 'display' property.
 */
public class DisplayProperty extends StrictNamedValueParser {

    /**
     * Keyword-text-to-value map shared by every instance. It is declared above the static block,
     * so it already exists when that block fills it during class initialization, since static
     * initializers run in textual order.
     */
    private static final KeywordMap<CSSValue> keywordValues = new KeywordMap<>(CSSValue.class);
    /**
     * Names whose positions, 0 to 14, are the case labels in resolveValue, so inserting or
     * reordering a name changes which branch a value takes. list-item, run-in and none are
     * accepted keywords but are not listed here.
     */
    private static final NameIndex keywordTable = new NameIndex("table", "block", "table-row-group", "table-column", "table-column-group", "table-header-group",
            "table-footer-group", "table-row", "table-cell", "table-caption", "inline", "inline-block", "flex",
            "inline-table", "inline-flex");

    @Override
    public String getName() {
        return "display";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.DISPLAY;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // inline is also one of the registered keywords, so the initial value is a value the
        // parser itself can produce.
        return CssIdentifiers.INLINE;
    }

    static {
        // Eighteen keywords are registered, each mapped to the CssIdentifiers constant of the same
        // name.
        keywordValues.put("inline", CssIdentifiers.INLINE);
        keywordValues.put("block", CssIdentifiers.BLOCK);
        keywordValues.put("list-item", CssIdentifiers.LIST_ITEM);
        keywordValues.put("run-in", CssIdentifiers.RUN_IN);
        keywordValues.put("inline-block", CssIdentifiers.INLINE_BLOCK);
        keywordValues.put("table", CssIdentifiers.TABLE);
        keywordValues.put("inline-table", CssIdentifiers.INLINE_TABLE);
        keywordValues.put("table-row-group", CssIdentifiers.TABLE_ROW_GROUP);
        keywordValues.put("table-header-group", CssIdentifiers.TABLE_HEADER_GROUP);
        keywordValues.put("table-footer-group", CssIdentifiers.TABLE_FOOTER_GROUP);
        keywordValues.put("table-row", CssIdentifiers.TABLE_ROW);
        keywordValues.put("table-column-group", CssIdentifiers.TABLE_COLUMN_GROUP);
        keywordValues.put("table-column", CssIdentifiers.TABLE_COLUMN);
        keywordValues.put("table-cell", CssIdentifiers.TABLE_CELL);
        keywordValues.put("table-caption", CssIdentifiers.TABLE_CAPTION);
        keywordValues.put("flex", CssIdentifiers.FLEX);
        keywordValues.put("inline-flex", CssIdentifiers.INLINE_FLEX);
        keywordValues.put("none", CssIdentifiers.NONE);
    }

    /**
     * Every return is either the superclass result unchanged or one of the CssIdentifiers
     * constants chosen below.
     */
    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String pseudoElement, StyleDeclarationBase style, CSSValue value, int sourceOrder) {
        CSSValue displayValue = super.resolveValue(element, styleResolver, pseudoElement, style, value, sourceOrder);
        // none returns before any other property is read, so a hidden box never triggers the
        // float, position or clear lookups.
        if (displayValue.equals(CssIdentifiers.NONE)) {
            return displayValue;
        }
        // A flex or inline-flex value becomes block when float resolves to anything other than
        // NO_FLOAT. This check runs before the parent display is consulted.
        if (displayValue == CssIdentifiers.FLEX || displayValue == CssIdentifiers.INLINE_FLEX) {
            CSSValue floatPropValue = styleResolver.getPropertyValue(element, pseudoElement, PropertyId.FLOAT);
            // Identity comparison: any resolved float other than the NO_FLOAT constant sends flex
            // and inline-flex to block.
            if (floatPropValue != CssIdentifiers.NO_FLOAT) {
                return CssIdentifiers.BLOCK;
            }
        }

        // Adjust the value depending on the parent's display and the box's own properties

        CSSValue positionProperty = styleResolver.getPropertyValueAt(element, pseudoElement, styleResolver.getKeyIndex(PropertyId.POSITION));
        // Chooses the box whose display is consulted. For a real element that is the parent
        // element. When pseudoElement is set, it is the element itself, because the host element
        // is the container of its pseudo-element.
        Element computedStyle = (pseudoElement == null) ? element.getParentElement() : element;
        // Stays null when there is no parent element to ask.
        CSSValue parentDisplayProp = null;
        if (computedStyle != null) {
            parentDisplayProp = styleResolver.getPropertyValueAt(computedStyle, null, styleResolver.getKeyIndex(PropertyId.DISPLAY));
        }

        // Inside a flex or inline-flex container, table becomes inline-table, flex becomes
        // inline-flex, and block, the table parts, inline and inline-block become inline-block.
        // inline-table and inline-flex, at positions 13 and 14, have no case here and reach the
        // final return unchanged.
        if (CSSValue.op_Equality(parentDisplayProp, CssIdentifiers.FLEX) || CSSValue.op_Equality(parentDisplayProp, CssIdentifiers.INLINE_FLEX)) {
            switch (keywordTable.getIndexOf(displayValue.getCSSText())) {
                case 0: // table
                    return CssIdentifiers.INLINE_TABLE;

                case 12: // flex
                    return CssIdentifiers.INLINE_FLEX;

                case 1: // block
                case 2: // table-row-group
                case 3: // table-column
                case 4: // table-column-group
                case 5: // table-header-group
                case 6: // table-footer-group
                case 7: // table-row
                case 8: // table-cell
                case 9: // table-caption
                case 10: // inline
                case 11: // inline-block
                    return CssIdentifiers.INLINE_BLOCK;
            }
        } else {
            // Keeps the value as it is when position is neither inherit nor unset, clear resolves
            // to none, and the element is not a direct child of the document. Example: an inline
            // element inside a body element, with position static and clear none, stays inline.
            if (!CssIdentifiers.INHERIT.equals(positionProperty)
                    && !CssIdentifiers.UNSET.equals(positionProperty)
                    && CssIdentifiers.NONE.equals(styleResolver.getPropertyValueAt(element, pseudoElement, styleResolver.getKeyIndex(PropertyId.CLEAR)))
                    && (element == null || element.getParentNode() != styleResolver.getDocument())
                    && !CSSValue.op_Equality(parentDisplayProp, CssIdentifiers.FLEX)
                    && !CSSValue.op_Equality(parentDisplayProp, CssIdentifiers.INLINE_FLEX)) {
                return displayValue;
            }

            // Reached when position is inherit or unset, when clear is anything but none, or when
            // the element sits directly under the document. Inline variants become their block
            // forms: for example, inline-table on an element with clear left becomes table. table,
            // block and flex have no case here and stay as they are.
            switch (keywordTable.getIndexOf(displayValue.getCSSText())) {
                case 13: // inline-table
                    return CssIdentifiers.TABLE;

                case 14: // inline-flex
                    return CssIdentifiers.FLEX;

                case 2: // table-row-group
                case 3: // table-column
                case 4: // table-column-group
                case 5: // table-header-group
                case 6: // table-footer-group
                case 7: // table-row
                case 8: // table-cell
                case 9: // table-caption
                case 10: // inline
                case 11: // inline-block
                    return CssIdentifiers.BLOCK;
            }
        }
        // Reached by any value that matched no case in whichever switch ran.
        return displayValue;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
