/*
 * Describes a Markdown line-break element whose kind, soft or hard, is kept in its "type"
 * attribute. Reading falls back to soft when the attribute is missing, empty or holds any other
 * value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class MarkdownLineBreak extends MarkdownElement {
    public static final String SOFT = "soft";
    public static final String HARD = "hard";
    private static final String ATTRIBUTE_TYPE = "type";

    public MarkdownLineBreak(QualifiedElementName qualifiedName, Document2 document) {
        super(qualifiedName, document);
    }

    public final String getType() {
        String type = getAttribute(ATTRIBUTE_TYPE);

        if (StringHelper.isNullOrEmpty(type)) {
            return SOFT;
        }

        if ((SOFT.equals(type)) || (HARD.equals(type))) {
            return type;
        }

        return SOFT;
    }

    /**
     * Any other value, null included, leaves the stored attribute as it was rather than clearing
     * it, so the attribute only ever takes one of the two constants.
     */
    public final void setType(String type) {
        if ((SOFT.equals(type)) || (HARD.equals(type))) {
            setAttribute(ATTRIBUTE_TYPE, type);
        }
    }
}
