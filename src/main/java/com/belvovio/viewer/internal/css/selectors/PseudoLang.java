/*
 * Language pseudo-class that renders its stored list as ":lang(a, b)".
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

class PseudoLang extends PseudoClassBase {
    /**
     * The list is stored as passed, not copied, so later changes to it appear in the toCss output.
     */
    private IndexedTermList<String> languages;

    public PseudoLang(IndexedTermList<String> languages) {
        super("lang(");
        this.languages = languages;
    }

    @Override
    public String toCss() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        int count = this.languages.size();
        // Items after the first are prefixed with ", ", e.g. ["en", "fr"] gives ":lang(en, fr)".
        // An empty list skips the loop and gives ":lang()".
        if (count != 0) {
            sb.append(this.languages.get_Item(0));
            for (int i = 1; i < count; i++) {
                sb.append(", ").append(this.languages.get_Item(i));
            }
        }
        return Strings.concatValues(Character.valueOf(':'), getName(), sb.toString(), Character.valueOf(')'));
    }
}
