/*
 * Turns text written inside a list into Markdown list lines. At an item start it emits the marker,
 * "1. " when ordered and "- " otherwise, indented four spaces per level above the first. Before
 * that it inserts empty placeholder items for levels not yet opened, and afterwards it records the
 * level as opened. Later lines are indented four spaces per level, and each marker's width, but
 * not its spaces, is added to the context's prefix length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters6;

import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ListPrefixer extends ConstructorLoader {
    @Override
    public String apply(String str, MarkdownContext next) {
        // A list level of zero is treated as level one.
        int level = next.getListLevel() == 0 ? 1 : next.getListLevel();
        String indent = StringHelper.EMPTY;
        String prefix = StringHelper.EMPTY;
        if (next.isListItemStart()) {
            // Emit empty items for the nesting levels not opened yet.
            for (int i = next.getOpenedListLevel(); i < level - 1; i++) {
                // Each placeholder at depth i gets i*4 spaces; for level 3 with nothing opened, "-
                // " and "    - " placeholders precede the real item at eight spaces.
                for (int k = 0; k < i; k++) {
                    prefix = StringHelper.concat(prefix, "    ");
                }
                if (next.isOrderedList()) {
                    prefix = StringHelper.concat(prefix, "1. \r\n");
                    next.setPrefixLength(next.getPrefixLength() + 3);
                } else {
                    prefix = StringHelper.concat(prefix, "- \r\n");
                    next.setPrefixLength(next.getPrefixLength() + 2);
                }
            }
            for (int i2 = 0; i2 < level - 1; i2++) {
                prefix = StringHelper.concat(prefix, "    ");
            }
            if (next.isOrderedList()) {
                prefix = StringHelper.concat(prefix, "1. ");
                next.setPrefixLength(next.getPrefixLength() + 3);
            } else {
                prefix = StringHelper.concat(prefix, "- ");
                next.setPrefixLength(next.getPrefixLength() + 2);
            }
            next.setOpenedListLevel(level);
        }
        for (int i3 = 0; i3 < level; i3++) {
            indent = StringHelper.concat(indent, "    ");
        }
        if (next.isListItemStart()) {
            next.setListItemStart(false);
        } else if (next.isAtLineStart()) {
            // A continuation that begins a new output line gets only the indent, no marker.
            prefix = indent;
        }
        String result = StringHelper.concat(prefix, StringHelper.replace(str, "\n", StringHelper.concat(new String[]{"\n", indent})));
        if (StringHelper.endsWith(str, "\n", (short) 4)) {
            result = StringHelper.remove(result, result.length() - indent.length());
        }
        return result;
    }
}
