/*
 * Parses the inherited font-family value from a linked chain of component tokens into a
 * CSSValueList of family entries. parseValue walks the chain with getNext and splits it at type-0
 * tokens. A run of type-35 tokens is joined with single spaces into one string entry, and a single
 * type-36 token becomes one identifier entry. Any other token where an entry should start or
 * continue raises unexpectedToken.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.MappedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class FontFamilyProperty extends MappedValueParser {

    @Override
    public String getName() {
        return "font-family";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FONT_FAMILY;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue(){
        // The fallback list holds five entries in this order; the second is built with ofString
        // and the other four with ofIdent.
        return new CSSValueList(true, new CSSValue[]{IdentValue.ofIdent("Times New Roman"), IdentValue.ofString("sans-serif"), IdentValue.ofIdent("Symbol"), IdentValue.ofIdent("ZapfDingbats"), IdentValue.ofIdent("SimSun")});
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues(){
        // No keyword table is supplied; font-family values are built by parseValue below.
        return null;
    }

    @Override
    public CSSValue parseValue(ComponentValue value, StyleResolver styleResolver){

        // Entries collect in source order, and a repeated name is kept as a second entry.
        GenericList list = new GenericList();
        while (true) {
            switch (value.getType()) {
                case 35:
                    // Consecutive names up to the next separator form one family name.
                    TextBuilder name = new TextBuilder();
                    while (true) {
                        if (0 != name.getLength()) {
                            name.append(" ");
                        }
                        name.append(value.getText());
                        value = value.getNext();
                        // Example: tokens "Times", "New", "Roman" (all type 35) followed by a
                        // type-0 token give the single entry "Times New Roman". The run stops at a
                        // type-0 token or at the end of the chain, and a token of any other type
                        // inside the run aborts parsing.
                        if (value != null && 0 != value.getType()) {
                            if (35 != value.getType()) {
                                throw unexpectedToken(value.getType());
                            }
                        } else {
                            break;
                        }
                    }

                    list.addItem(IdentValue.ofString(name.toString()));
                    break;

                case 36:
                    list.addItem(IdentValue.ofIdent(value.getText()));
                    value = value.getNext();

                    // A type-36 entry must stand alone: only a type-0 token or the end of the
                    // chain may follow it.
                    if (value != null && 0 != value.getType()) {
                        throw unexpectedToken(value.getType());
                    }
                    break;

                default:
                    throw unexpectedToken(value.getType());
            }

            // Reaching the end of the chain is the only way to return; otherwise value sits on a
            // type-0 token here and is stepped past it to start the next entry.
            if (value == null){
                return new CSSValueList(true, list);
            }

            value = value.getNext();
        }
    }
}
