package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class StyleParser {

    public Map<String, StringBuilder> styles = new HashMap<String, StringBuilder>();

    public void parseStyles(String data) {

        String[] declarations = StringHelper.split(data, new char[]{});
        for (String decl : declarations) {
            String[] kvp = StringHelper.split(decl, new char[]{});
            String[] selectors = StringHelper.split(kvp[0], new char[]{','});
            if (kvp.length > 1) {
                String style = StringHelper.trim(kvp[1]);
                for (int j = 0; j < selectors.length; j++) {
                    String selector = StringHelper.trim(selectors[j]);
                    if (!styles.containsKey(selector)) {
                        styles.put(selector, new StringBuilder(style));
                    } else {
                        styles.get(selector).append(style);
                    }
                }

            }
        }
    }

    public String getStyle(String tagName, String styleName) {
        String className = '.' + styleName;
        String elementAndClassName = StringHelper.concat(new String[]{tagName, className});
        if (styles.containsKey(className)) {
            return styles.get(className).toString();
        } else if (styles.containsKey(elementAndClassName)) {
            return styles.get(elementAndClassName).toString();
        } else {
            return StringHelper.EMPTY;
        }
    }

}
