/*
 * Matches elements whose language equals one of the listed language ranges, or starts with one
 * followed by a hyphen. The language is taken from the lang attribute, then from lang in the
 * namespace bound to the xml prefix, then from the browsing context's configured culture. The
 * ranges are printed comma-separated inside :lang(...).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class LangSelector extends PseudoClassSelector {

    private IGenericList<String> languages;

    public LangSelector(IGenericList<String> languages) {
        super("lang");
        this.languages = languages;
    }

    @Override
    public short getType() {
        // Code 6 is Selector3.TYPE_LANG.
        return 6;
    }

    @Override
    public String getText() {
        TextBuilder builder = new TextBuilder();
        // The first range is appended alone so separators go only between ranges; an empty list
        // gives :lang().
        if (this.languages.size() != 0) {
            builder.append(this.languages.get_Item(0));
            for (int i = 1; i < this.languages.size(); i++) {
                builder.append(", ").append(this.languages.get_Item(i));
            }
        }
        return StringHelper.concat(':', getName(), "(", builder, ')');
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        String language;
        if (element.hasAttribute("lang")) {
            language = element.getAttribute("lang");
        } else {
            // The xml prefix is resolved through the owner document to get its namespace URI.
            String xmlNamespace = element.nodeDocument.lookupNamespaceURI("xml");
            if (element.hasAttributeNS(xmlNamespace, "lang")) {
                language = element.getAttributeNS(xmlNamespace, "lang");
            } else {
                // Elements with neither attribute fall back to the configured culture's language.
                language = element.nodeDocument.getBrowsingContext().getConfiguration().getCulture().getLanguage();
            }
        }
        // An empty lang attribute ends the lookup and matches nothing; the culture fallback is not
        // tried.
        if (StringHelper.isNullOrEmpty(language)) {
            return false;
        }
        // Any one matching range is enough, and the iterator is disposed in finally on every
        // return path.
        Iterator iterator = this.languages.iterator();
        try {
            while (iterator.hasNext()) {
                if (matchesLanguage(language, (String) iterator.next())) {
                    return true;
                }
            }
            return false;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Compares with mode 5. For example, language en-US and range en have lengths 5 and 2, en is a
     * prefix, and the character at index 2 is a hyphen, so they match. The language english fails
     * because index 2 holds g.
     */
    private boolean matchesLanguage(String language, String languageRange) {
        // A language shorter than the range can never match.
        if (language.length() < languageRange.length()) {
            return false;
        }
        if (language.length() == languageRange.length()) {
            return StringHelper.equalsWithComparison(language, languageRange, (short) 5);
        }
        if (!StringHelper.startsWith(language, languageRange, (short) 5)) {
            return false;
        }
        return language.charAt(languageRange.length()) == '-';
    }
}
