/*
 * Stores rule text as selector-to-declarations pairs and returns the declarations of class
 * selectors that match a set of class names. parseRules can be called several times, and each call
 * adds to the same table.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class StyleSheet {

    private Dictionary2<String, String> rules = new Dictionary2<String, String>();

    /**
     * Splits on '}' and then on '{'. For example, "rect{fill:red} .a{stroke:blue}" stores "rect" →
     * "fill:red" and ".a" → "stroke:blue". Pieces without '{' are skipped, and a selector already
     * present keeps its first declarations.
     */
    public void parseRules(String styleRules) {
        String[] styleRulesArray = StringHelper.split(styleRules, '}');
        for (String rule : styleRulesArray) {
            String[] ruleArray = StringHelper.split(rule, '{');

            if (ruleArray.length > 1) {
                if (!rules.containsKey(StringHelper.trim(ruleArray[0]))) {
                    rules.addItem(StringHelper.trim(ruleArray[0]), StringHelper.trim(ruleArray[1]));
                }
            }
        }
    }

    public String getStylesFor(String classNames) {
        String[] separateClasses = StringHelper.split(classNames, ' ');
        StringBuilder stringBuilder = new StringBuilder();
        for (DictionaryEntry2<String, String> kkp : rules) {
            String privateKey = kkp.getKey();
            String[] privateKeysArray = StringHelper.split(privateKey, ',');
            // Only keys containing a dot are considered, and each comma part must equal ".name"
            // exactly after trimming, so "rect.a" never matches class "a". Example: rule ".a, .b"
            // with classes "b c" appends its declarations plus ";". Output follows the table's
            // iteration order, and a rule matched by two of the classes is appended twice.
            if (StringHelper.contains(privateKey, ".")) {
                for (String className : separateClasses) {
                    String classDef = StringHelper.format(".{0}", new Object[]{StringHelper.trim(className)});
                    for (String key : privateKeysArray) {
                        if (StringHelper.trim(StringHelper.replace(key, ",", "")).equals(classDef)) {
                            stringBuilder.append(kkp.getValue()).append(";");
                        }
                    }
                }
            }
        }
        return stringBuilder.toString();
    }
}
