/*
 * Matches an element whose class attribute contains the given class name as a whole
 * whitespace-separated token. The comparison mode is taken from the document settings when a rule
 * is attached. A name containing a space can never match, and the text form is a dot followed by
 * the name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ClassSelector extends AttributeSelector {
    private static final String CLASS_ATTRIBUTE = "class";
    private static final String SEPARATOR = " ";
    /**
     * Computed after the superclass constructor has stored the value. A class name containing a
     * space cannot equal a single token, so matches returns false at once.
     */
    private boolean isValidToken = StringHelper.indexOf(getValue(), " ") == -1;

    public ClassSelector(String namespace, String value) {
        super(namespace, CLASS_ATTRIBUTE, value);
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        if (!this.isValidToken || !hasMatchingAttribute(element)) {
            return false;
        }
        // 4 compares ordinally, 5 ignores case
        int comparison = 5;
        // Without a visitor the comparison keeps mode 5.
        if (getVisitor() != null && getVisitor().getContext().getDocument().getSettings().isCaseSensitive()) {
            comparison = 4;
        }
        String classList = getAttributeValue(element);
        String className = getValue();
        int classListLength = classList.length();
        int classNameLength = className.length();
        int pos = StringHelper.indexOfWithComparison(classList, className, (short) comparison);
        // Each hit is accepted only if it is bounded by the string start or whitespace on the left
        // and by the string end or whitespace on the right. For the list "btn-primary btn" and the
        // name "btn", the hit at 0 is followed by '-', so the search resumes at 3. The hit at 12
        // ends the string and matches.
        while (pos != -1) {
            if ((pos == 0 || Char.isWhiteSpace(classList.charAt(pos - 1))) && (pos + classNameLength == classListLength || Char.isWhiteSpace(classList.charAt(pos + classNameLength)))) {
                return true;
            }
            pos = StringHelper.indexOfFrom(classList, className, pos + classNameLength, (short) comparison);
        }
        return false;
    }

    @Override
    public String getText() {
        return StringHelper.concatStrings(".", getValue());
    }

    @Override
    public short getType() {
        // Code 9 is Selector3.TYPE_CLASS.
        return (short) 9;
    }
}
