package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntStack;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

/**
 * Tracks the enclosing ins/del revision and the language ids while nested elements are walked.
 * recordChange is called on entry and reset on exit.
 */
final class RevisionTracker {
    private IntStack insLanguageStack = new IntStack();
    private IntStack insLanguageStack2 = new IntStack();
    private IntStack delLanguageStack = new IntStack();
    private NodeStack<CloneableEntry> insRevisions = new NodeStack<CloneableEntry>();
    private NodeStack<CloneableEntry> delRevisions = new NodeStack<CloneableEntry>();

    /**
     * Pushes the language and revision state of an element.
     *
     * @param element the element being entered
     * @param lang    the style used to pick the language slot
     */
    final void recordChange(TableStyleOptions element, StyleDeclarations lang) {
        updateLanguages(element, lang);
        pushRevisions(element);
    }

    /**
     * Drops the state pushed by the last {@link #recordChange}.
     */
    final void reset() {
        // Pops one revision level and one language level.
        insRevisions.pop();
        delRevisions.pop();
        insLanguageStack.pop();
        insLanguageStack2.pop();
        delLanguageStack.pop();
    }

    private void pushRevisions(TableStyleOptions element) {
        // A non-ins element inherits the enclosing insert revision, or null at the top. Every
        // level therefore pushes exactly one entry, and reset can pop one.
        CloneableEntry insRevision = peekOrNull(insRevisions);
        if("ins".equals(element.getNodeValue()))
        {
            insRevision = createRevision(element, 0);
        }
        insRevisions.push(insRevision);

        CloneableEntry delRevision = peekOrNull(delRevisions);
        if("del".equals(element.getNodeValue()))
        {
            delRevision = createRevision(element, 1);
        }

        delRevisions.push(delRevision);
    }

    /**
     * Create CloneableEntry with the cite and the date of an element
     *
     * @param element the ins or del element
     * @param type    Type of the revision - 0 for insert, 1 for delete
     */
    private static CloneableEntry createRevision(TableStyleOptions element, int type) {
        // A missing cite or datetime becomes "", and that value is passed as is to parseDateTime.
        String author = element.getAttributeValue("cite", "");
        FixedDecimal date = IntFormatter.parseDateTime(element.getAttributeValue("datetime", ""));
        return new CloneableEntry(type, author, date);
    }

    /**
     * Gets parent revision
     *
     * @param revisions Revision stack
     * @return Last CloneableEntry in the stack or null if the stack empty
     */
    private static CloneableEntry peekOrNull(NodeStack<CloneableEntry> revisions) {
        return (revisions.size() == 0) ? null : revisions.peek();
    }

    /**
     * Pushes the language values, updated from the lang attribute if it is set
     */
    private void updateLanguages(TableStyleOptions state, StyleDeclarations lang) {
        // The getters read the top value without removing it, and each level pushes one updated
        // value that reset pops. An empty stack reads as 1024.
        int currentIns = getInsLanguage();
        int currentIns2 = getInsLanguage2();
        int currentDel = getDelLanguage();
        String updatedLang = state.getAttribute("lang");
        if (StringUtils.hasText(updatedLang)) {
            int id = LanguageId.parseLanguage(updatedLang);
            // An id of 127 is ignored, and the inherited values are kept.
            if (id != 127) {
                // Direction 2 updates only the second ins language. Any other direction updates
                // both the ins and the del language.
                if (CssValueConverter.getDirection(lang) == 2) {
                    currentIns2 = id;
                } else {
                    currentIns = id;
                    currentDel = id;
                }
            }
        }

        insLanguageStack.push(currentIns);
        insLanguageStack2.push(currentIns2);
        delLanguageStack.push(currentDel);
    }

    /**
     * Gets language value for current ins row
     */
    final int getInsLanguage() {
        // This leaves the value on the stack; an empty stack gives 1024.
        return peekLanguage(insLanguageStack);
    }

    private static int peekLanguage(IntStack stack) {
        if (stack.getCount() == 0) {
            return 1024;
        }
        int value = stack.pop();
        stack.push(value);
        return value;
    }

    /**
     * Gets language value for current row
     */
    final int getInsLanguage2() {
        return peekLanguage(insLanguageStack2);
    }

    /**
     * Gets language value for current del row
     */
    final int getDelLanguage() {
        return peekLanguage(delLanguageStack);
    }

    /**
     * Gets last ins revision, which is the parent revision
     */
    final CloneableEntry getCurrentInsRevision() {
        return (insRevisions.size() == 0) ? null : insRevisions.peek();
    }

    /**
     * Gets last del revision, which is the parent revision
     */
    final CloneableEntry getCurrentDelRevision() {
        return (delRevisions.size() == 0) ? null : delRevisions.peek();
    }
}
