package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.CharArrays;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.Iterator;

/**
 * Matches special text patterns like footnote references.
 * Extends ElementContainer2 to handle inline matching.
 */
final class TextMatcher extends ElementContainer2 {

    /**
     * Null means no footnote matched, and accept then writes the raw text.
     */
    private FootnoteLabelParser children9; // Matched footnote label, if any

    /**
     * Special characters that indicate non-plain text.
     */
    private static char[] specialChars = new char[] {
            '~', '`', '!', ':', '&', '*', '_', '<', '\\', '[', ']', '{', '}'
    };

    /**
     * Override to disable text matching for this element type.
     */
    @Override
    final boolean matchesAt(String str, int startIndex) {
        // Always false, so this element never starts a match itself.
        return false;
    }

    /**
     * Adds the element after preparing the children.
     */
    @Override
    final boolean dispatch(Element2 el) {
        // Children are prepared before the element is added.
        prepareChildren();
        add(el);
        return true;
    }

    /**
     * Visits this element and its children.
     */
    @Override
    final void accept(ElementVisitor visitor) throws Exception {
        if (children9 == null) {
            // Write raw text
            visitor.getWriter().write(getText());
        } else {
            // Visit with children
            visitor.visitStart(this);
            Iterator iterator = children9.iterator();
            while (iterator.hasNext()) {
                Element2 child = (Element2) iterator.next();
                child.accept(visitor);
            }
            visitor.visitEnd(this);
        }
    }

    /**
     * Checks whether the text between the selector's position and the given child is plain text.
     */
    static boolean isWordRange(ElementSelector selector, InlineNode child) {
        if (child != null) {
            selector.select(child);
        }

        Object match = selector.findMatchingNode();
        if (match == null || child == null) {
            return false;
        }

        String nodeText = selector.getSourceText();
        // The range excludes the selector's own character and the one just before the child.
        // Position 4 and child start 10 give indices 5 to 9.
        int startIndex = selector.getPosition() + 1;
        int endIndex = child.getStartIndex() - 1;

        return isPlainText(nodeText, startIndex, endIndex);
    }

    /**
     * Checks if the text range contains only plain text characters.
     */
    static boolean isPlainText(String text, int startIndex, int endIndex) {
        if (text != null && startIndex >= 0 && startIndex < text.length() && endIndex >= 0) {
            text.length();
        }

        // An empty or inverted range is never plain; start 5 and end 4 give length 0.
        if ((endIndex - startIndex + 1) <= 0) {
            return false;
        }

        // A single whitespace or special character rejects the whole range.
        for (int i = startIndex; i <= endIndex; i++) {
            if (ListUtil.isWhitespace(text.charAt(i))
                    || CharArrays.contains(specialChars, text.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tries to match any of the given footnote labels.
     */
    final void matchAny(NodeArrayList<FootnoteLabelParser> footnotes) {
        // The first matching label wins, and later ones are not tried.
        for (FootnoteLabelParser footnote : footnotes) {
            if (matchOne(footnote)) {
                break;
            }
        }
    }

    /**
     * Tries to match a single footnote label.
     */
    private boolean matchOne(FootnoteLabelParser footnote) {
        String target = footnote.getLabel();

        // Matching compares against the unwrapped base text, not the bracketed getText.
        if (!StringUtil.matches(target, super.getText())) {
            return false;
        }

        children9 = footnote;
        return true;
    }

    @Override
    final String getText() {
        return StringUtil.format("{0}{1}{2}", "[^", super.getText(), "]");
    }

    @Override
    final byte getWeight() {
        return 10;
    }

    @Override
    final int getLevel() {
        return 1;
    }
}
