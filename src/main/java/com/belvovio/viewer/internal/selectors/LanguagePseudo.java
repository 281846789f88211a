/*
 * Pseudo-class condition for :lang() that holds a list of language strings and writes them as a
 * comma-separated argument.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class LanguagePseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    public LanguagePseudo(com.belvovio.viewer.internal.c.a.connector.collections.IList2<String> languages) {
        // The name keeps "(", so toCondition appends only the list text and ")".
        super("lang(");
        languages_ = languages;
    }

    @Override
    public String toCondition() {
        MutableString str = new MutableString();
        // The items are joined with ", " and no leading separator, so ["en", "fr"] gives "en, fr".
        // An empty list leaves the text empty, so the result is ":lang()".
        if (languages_.size() != 0) {
            str.appendString(languages_.get_Item(0));
            for (int i = 1; i < languages_.size(); i++) {
                str.appendString(", ").appendString(languages_.get_Item(i));
            }
        }
        return StringUtil.concatObjects(':', getName(), str.toString(), ')');
    }

    private com.belvovio.viewer.internal.c.a.connector.collections.IList2<String> languages_;
}
