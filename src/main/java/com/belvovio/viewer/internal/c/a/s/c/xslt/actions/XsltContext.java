/*
 * Tracks namespace declarations and inherited scope values during stylesheet processing, as a
 * stack of reusable Countable scopes. pushScope copies the inherited values from the scope below
 * it. addNamespace records a declaration in the top scope and, for an empty or null prefix,
 * changes the default namespace; popScope restores that namespace from the popped scope's saved
 * list. Prefix and namespace lookups walk the stack from top to bottom, and generateUniqueName
 * produces names not yet in the name table.
 */
package com.belvovio.viewer.internal.c.a.s.c.xslt.actions;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.xml3.ObjectStack;
import com.belvovio.viewer.internal.xml3.XmlStrings;

public class XsltContext {
    /**
     * The constructor pushes a root scope, so getCurrentScope has a scope to return as long as
     * every popScope matches an earlier pushScope.
     */
    private ObjectStack scopeStack = new ObjectStack(10);
    private String currentNamespace;
    private Stylesheet stylesheet;
    private KeywordSource nameTable;
    private int uniqueCounter;

    public final String getCurrentNamespace() {
        return this.currentNamespace;
    }

    public final Countable getCurrentScope() {
        return (Countable)this.scopeStack.peek();
    }

    public XsltContext(KeywordSource nameTable, Stylesheet stylesheet) {
        this.nameTable = nameTable;
        this.stylesheet = stylesheet;
        this.currentNamespace = this.stylesheet.getDefaultNamespace();
        // Scope objects are reused: the stack hands back a previously popped one if available.
        Countable scope = (Countable)this.scopeStack.pushSlot();
        if (scope == null) {
            scope = new Countable();
            this.scopeStack.replaceTop(scope);
        }

        // The root scope starts with level 0 and a false flag, and pushScope copies these
        // inherited values from whichever scope lies below.
        scope.init(StringUtil.DEFAULT_FONT, StringUtil.DEFAULT_FONT, StringUtil.DEFAULT_FONT, 0, StringUtil.DEFAULT_FONT, false);
    }

    public final void addNamespace(String prefix, String namespaceUri) {
        // The scope receives the current default namespace along with the declaration; popScope
        // later reads previous namespaces back from that scope's saved list.
        this.getCurrentScope().declareNamespace(prefix, namespaceUri, this.currentNamespace);
        if (prefix == null || prefix.length() == 0) {
            this.currentNamespace = namespaceUri;
        }

    }

    public final void pushScope(String first, String second, String third) {
        Countable parent = this.getCurrentScope();
        Countable scope = (Countable)this.scopeStack.pushSlot();
        if (scope == null) {
            scope = new Countable();
            this.scopeStack.replaceTop(scope);
        }

        // The first three arguments go straight into the new scope, while its level, value and
        // flag come from the parent.
        scope.init(first, second, third, parent.getInheritedLevel(), parent.getInheritedValue(), parent.isInheritedFlag());
    }

    public final void popScope() {
        ConnectionFilter saved;
        // Walks the popped scope's saved list to its end, setting currentNamespace from each
        // entry, so the last entry's previous namespace is the one left in place.
        for(saved = ((Countable)this.scopeStack.pop()).getSavedNamespaces(); saved != null; saved = saved.getNext()) {
            this.currentNamespace = saved.getPreviousNamespace();
        }

    }

    public final String resolveNamespace(String prefix) {
        boolean[] inCurrentScope = new boolean[] {false};
        String namespaceUri = this.resolveNamespaceWithFlag(prefix, inCurrentScope);
        boolean isCurrent = inCurrentScope[0];
        return namespaceUri;
    }

    public final String resolveNamespaceWithFlag(String prefix, boolean[] inCurrentScope) {
        // The flag starts true and becomes false only when the prefix is found below the top
        // scope. An empty or null prefix yields the default namespace, the xml and xmlns prefixes
        // resolve without searching the stack, and an undeclared prefix returns null.
        inCurrentScope[0] = true;
        if (prefix != null && prefix.length() != 0) {
            if (XmlStrings.equal(prefix, this.stylesheet.getXmlPrefix())) {
                return this.stylesheet.getXmlNamespace();
            }

            if (XmlStrings.equal(prefix, this.stylesheet.getXmlnsPrefix())) {
                return this.stylesheet.getXmlnsNamespace();
            }

            for(int index = this.scopeStack.getCount() - 1; index >= 0; --index) {
                String namespaceUri = ((Countable)this.scopeStack.get(index)).findNamespace(prefix);
                if (namespaceUri != null) {
                    // For example, with three scopes, a hit at index 2 sets the flag to true and a
                    // hit at index 0 sets it to false.
                    inCurrentScope[0] = index == this.scopeStack.getCount() - 1;
                    return namespaceUri;
                }
            }

            return null;
        } else {
            return this.currentNamespace;
        }
    }

    public final boolean findPrefix(String namespaceUri, String[] prefixHolder) {
        int index = this.scopeStack.getCount() - 1;

        while(0 <= index) {
            Countable scope = (Countable)this.scopeStack.get(index);
            String[] foundHolder = new String[] {null};
            boolean found = scope.tryGetPrefix(namespaceUri, foundHolder);
            String prefix = foundHolder[0];
            if (!found) {
                --index;
            } else {
                String resolved = this.resolveNamespace(prefix);
                // A prefix found for the URI is accepted only if it still resolves to that URI
                // from the top of the stack. If a nearer scope rebinds it, the search stops and
                // reports failure rather than trying lower scopes.
                if (resolved == null || !XmlStrings.equal(resolved, namespaceUri)) {
                    break;
                }

                prefixHolder[0] = prefix;
                return true;
            }
        }

        prefixHolder[0] = null;
        return false;
    }

    public final String generateUniqueName(String format) {
        String candidate;
        // Keep incrementing the counter until the formatted name is not in the name table yet.
        do {
            // uniqueCounter persists across calls, so later names continue from the last number
            // tried, and the returned string is the name table's own entry.
            candidate = StringUtil.format(CultureInfo2.getDefault(), format, this.uniqueCounter++);
        } while(this.nameTable.find(candidate) != null);

        return this.nameTable.add(candidate);
    }
}
