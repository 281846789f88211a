/*
 * Maps a numeric rule type to a new rule object bound to the given style sheet and parent rule.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;

public class RuleFactory {

    public static RuleFactory create() {
        return new RuleFactory();
    }

    /**
     * Type 0 gives a generic rule. Type 1 gives the same StyleRule class that createStyleRule
     * returns. Type 11 gives a counter-style rule.
     */
    public ICSSRule createRule(short type, StyleSheet styleSheet, ICSSRule parentRule) {
        switch (type) {
            case 0:
                return new GenericRule(styleSheet, parentRule);

            case 1:
                return new StyleRule(styleSheet, parentRule);

            case 2:
                return new CharsetRule(styleSheet, parentRule);

            case 3:
                return new ImportRule(styleSheet, parentRule);

            case 4:
                return new MediaRule(styleSheet, parentRule);

            case 5:
                return new FontFaceRule(styleSheet, parentRule);

            case 6:
                return new PageRule(styleSheet, parentRule);

            case 7:
                return new KeyframesRule(styleSheet, parentRule);

            case 8:
                return new KeyframeRule(styleSheet, parentRule);

            case 9:
                return new MarginRule(styleSheet, parentRule);

            case 11:
                return new CounterStyleRule(styleSheet, parentRule);

            // Any type without a case, such as 10 or a negative number, yields null. Callers then
            // get no rule object and must handle null.
            default:
                return null;
        }
    }

    /**
     * Equivalent to createRule with type 1, except that the result is typed as a style rule.
     */
    public ICSSStyleRule createStyleRule(StyleSheet styleSheet, ICSSRule parentRule) {
        return new StyleRule(styleSheet, parentRule);
    }

}
