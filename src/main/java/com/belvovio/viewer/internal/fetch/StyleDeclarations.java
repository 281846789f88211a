package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Maps selector text to the text of its declaration block.
 */
public class StyleDeclarations {
    // Unique list of style declarations
    private Dictionary2<String, String> declarations = new Dictionary2<String, String>();

    /// <summary>
    /// Gets style declarations of this collection
    /// </summary>

    public final Dictionary2<String, String> getDeclarations() {
        return this.declarations;
    }

    /// <summary>
    /// Parses css style declarations of a CSS style text.
    /// </summary>
    /// <param name="style">CSS style text</param>

    public final void parseDeclarations(String style) {
        // Splits on closing braces, then on opening braces. For example, "a{x} .b{y}" gives "a" ->
        // "x" and ".b" -> "y". Pieces with no opening brace are ignored.
        String[] declarations = StringUtil.splitByChar(style, '}');
        for (String declaration : declarations) {
            String[] tuple = StringUtil.splitByChar(declaration, '{');
            if (tuple.length > 1) {
                // The first block for a selector wins. Later blocks with the same selector are
                // neither added nor merged.
                if (!this.declarations.containsKey(StringUtil.trim(tuple[0])))
                    this.declarations.addItem(StringUtil.trim(tuple[0]), StringUtil.trim(tuple[1]));
            }
        }
    }

    /// <summary>
    /// Finds value of given CSS style attribute of this CSS style declarations.
    /// </summary>
    /// <param name="name">Attribute name to find</param>
    /// <returns>Value of the CSS style attribute or empty string.</returns>

    public final String findValue(String name) {
        Iterator<KeyValuePair2<String, String>> enumerator = this.declarations.getEntryIterator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair2<String, String> entry = enumerator.next();
                String key = entry.getKey().toString();
                // Only class selectors match: a key with a leading dot is compared to name without
                // the dot, so ".title" matches "title".
                if (StringUtil.startsWith(key, ".") && StringUtil.equals(name, StringUtil.remove(key, 0, 1)))
                    return entry.getValue().toString();
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // When no class selector matches, StringUtil.DEFAULT_FONT is returned.
        return StringUtil.DEFAULT_FONT;
    }
}
