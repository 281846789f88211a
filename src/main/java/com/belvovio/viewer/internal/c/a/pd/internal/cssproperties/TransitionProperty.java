/*
 * Expands the transition shorthand into its four longhands by sorting each token of the value into
 * one of four lists: property, duration, timing function and delay. Items are delimited by
 * separator tokens, which are appended to all four lists, so each list alternates entries and
 * separators. Whatever an item leaves out is filled with initialToken() when its separator is
 * reached, and once more for the last item after the loop. The four lists are then written to the
 * declaration with the shorthand's importance flag. A token out of place throws before any
 * longhand is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TransitionProperty extends ShorthandParser {
    @Override
    public void applyValue(StyleResolver styleResolver, StyleDeclaration styleDeclaration, ComponentValue value, boolean isImportant) {
        // The keyword table of the timing-function property is reused, so an identifier counts as
        // a timing function exactly when that property's named values contain it.
        StrictNamedValueParser functionProperty = (StrictNamedValueParser) styleResolver.getPropertyByKey(PropertyId.TIMING_FUNCTION);

        KeywordMap<CSSValue> timingFunctions = functionProperty.getNamedValues();

        GenericList<ComponentValue> properties = new GenericList<ComponentValue>();
        GenericList<ComponentValue> durations = new GenericList<ComponentValue>();
        GenericList<ComponentValue> functions = new GenericList<ComponentValue>();
        GenericList<ComponentValue> delays = new GenericList<ComponentValue>();
        // Counts time tokens within the current item: the first is a duration, the second a delay,
        // and a third throws.
        int timeIndex = 0;
        boolean nonePropUsed = false;
        // propSet and funcSet hold for the current item only and are cleared at each separator;
        // nonePropUsed is never cleared, so it spans all items.
        boolean propSet = false;
        boolean timeSet = false;
        boolean funcSet = false;
        // Number of items, which is one more than the number of separators seen.
        int count = 1;

        IGenericList tokens = CssValue.toList(value);
        Enumerator enumerator = tokens.iterator();
        try {
            while (enumerator.hasNext()) {
                ComponentValue token = (ComponentValue) enumerator.next();
                if (token == null) {
                    break;
                }
                switch (token.getType()) {
                    case 35: {
                        // Lowercased first, so the keyword lookup ignores case; the token itself
                        // is stored unchanged.
                        String ident = StringHelper.toLowerCase(token.getText());
                        Object timingFunction = timingFunctions.get(ident);
                        if (timingFunction != null) {
                            if (funcSet) {
                                throw shortValue(token.getType());
                            }
                            funcSet = true;
                            functions.addItem(token);
                        } else {
                            // "none" may appear only once
                            if ("none".equals(ident)) {
                                if (nonePropUsed) {
                                    throw shortValue(token.getType());
                                }
                                nonePropUsed = true;
                            }
                            // An item may name one property; a second identifier that is not a
                            // timing function in the same item throws.
                            if (propSet) {
                                throw shortValue(token.getType());
                            }
                            propSet = true;
                            properties.addItem(token);
                        }
                        break;
                    }
                    // duration, then delay
                    case 31:
                    case 32: {
                        switch (timeIndex) {
                            case 0:
                                durations.addItem(token);
                                break;
                            case 1:
                                delays.addItem(token);
                                break;
                            default:
                                throw shortValue(token.getType());
                        }
                        timeIndex++;
                        break;
                    }
                    // separator: fills missing parts of the finished item and starts the next one
                    case 0: {
                        // A separator ending an item with no property, timing function or time,
                        // such as a leading one, throws.
                        if (timeIndex == 0 && !propSet && !funcSet) {
                            throw shortValue(token.getType());
                        }
                        if (timeIndex == 0) {
                            durations.addItem(initialToken());
                            delays.addItem(initialToken());
                        }
                        else if (timeIndex == 1) {
                            delays.addItem(initialToken());
                        }
                        timeIndex = 0;
                        if (!propSet) {
                            properties.addItem(initialToken());
                        }
                        propSet = false;
                        if (!funcSet) {
                            functions.addItem(initialToken());
                        }
                        funcSet = false;
                        // The separator itself goes into each list, which keeps the items aligned
                        // by position across all four.
                        properties.addItem(token);
                        durations.addItem(token);
                        functions.addItem(token);
                        delays.addItem(token);
                        count++;
                        break;
                    }
                    // allowed only as the sole value
                    case 12:
                    case 51: {
                        // tokens.size() counts every token of the value, so one of these types
                        // next to anything else throws.
                        if (tokens.size() != 1) {
                            throw shortValue(token.getType());
                        }
                        properties.addItem(token);
                        durations.addItem(token);
                        functions.addItem(token);
                        delays.addItem(token);
                        break;
                    }
                    default:
                        throw shortValue(token.getType());
                }
            }
        } finally {
            // Runs on normal exit and on a throw alike, so the enumerator is disposed in both
            // cases.
            if (enumerator != null) {
                enumerator.dispose();
            }
        }
        // After k separators each list holds 2k entries, and the last item needs one more, giving
        // 2*count-1. Example "opacity 2s, color": count is 2. properties hold opacity, separator,
        // color (3), so nothing is added. durations hold 2s and the separator (2), so one initial
        // token is added. functions and delays each hold an initial token and the separator, so
        // each also gets one more.
        if (properties.size() < 2 * count - 1) {
            properties.addItem(initialToken());
        }
        if (durations.size() < 2 * count - 1) {
            durations.addItem(initialToken());
        }
        if (functions.size() < 2 * count - 1) {
            functions.addItem(initialToken());
        }
        if (delays.size() < 2 * count - 1) {
            delays.addItem(initialToken());
        }
        setPropertyList(styleDeclaration, "transition-property", properties, isImportant);
        setPropertyList(styleDeclaration, "transition-duration", durations, isImportant);
        setPropertyList(styleDeclaration, "transition-timing-function", functions, isImportant);
        setPropertyList(styleDeclaration, "transition-delay", delays, isImportant);
    }

    @Override
    public String getName() {
        return "transition";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TRANSITION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }
}
