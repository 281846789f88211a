/*
 * Parses CSS-like rule text into a map from selector to declaration text, then builds an inline
 * style string for the class names of a space-separated style value. Output order follows HashMap
 * iteration, not the order the rules were parsed.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.StringBuilderUtils;
import com.belvovio.viewer.internal.common.StringUtils;

import java.util.HashMap;

class CssStyleMap {
    HashMap rules = new HashMap();

    void parseRules(String rulesString) {
        String[] rulesArr = StringUtils.splitAny(rulesString, new char[]{});
        for (String rule : rulesArr) {
            String[] items = StringUtils.splitAny(rule, new char[]{});
            // A rule needs both a name part and a value part to be kept, and a selector already
            // stored keeps its first value, so later duplicates are ignored.
            if (items.length > 1 && !this.rules.containsKey(items[0].trim())) this.rules.put(items[0].trim(), items[1].trim());
        }
    }

    String matchStyles(String style) {
        String[] classes = StringUtils.split(style, ' ');
        String ret = "";
        for (Object key : this.rules.keySet()) {
            String dottedKey = StringBuilderUtils.asString(key);
            String[] dotSplittedKey = StringUtils.split(dottedKey, ',');
            // Only keys whose text starts with a dot are used; a key such as ".a, b" still passes,
            // but its "b" part never matches because classes are compared with a leading dot.
            if (!dottedKey.startsWith(".")) continue;
            for (String claz : classes) {
                String theClass = StringUtils.format(".{0}", new Object[]{claz.trim()});
                for (String tmp : dotSplittedKey) {
                    String tmp2 = StringUtils.replace(tmp, ",", "").trim();
                    // For style "a b" and key ".a, .b" both classes match one part each, so the
                    // value is appended twice, each time followed by ";".
                    if (StringUtils.areEqual(tmp2, theClass)) {
                        ret = ret + ((String) this.rules.get(key)) + ";";
                    }
                }
            }
        }
        return ret;
    }
}
