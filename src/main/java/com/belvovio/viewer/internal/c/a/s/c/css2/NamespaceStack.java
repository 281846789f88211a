/*
 * Keeps a stack of CaretAnnotation scopes and answers namespace questions by searching from the
 * newest scope down. lookupNamespace resolves a prefix at the innermost scope that defines it, and
 * the other queries build on that lookup. They treat the markup-compatibility namespace and
 * namespaces that some scope marks as ignorable as skippable. They count an element as known when
 * any scope lists it or when it is one of the three markup-compatibility wrapper elements. pop,
 * peek and peekAt require a non-empty stack.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class NamespaceStack {
    private CaretAnnotation[] items = new CaretAnnotation[64];
    private int count;

    public final void push(CaretAnnotation item) {
        if (this.count >= this.items.length) {
            // Grows by half plus 8 and copies the old slots; for example, 64 slots become 104.
            CaretAnnotation[] grown = new CaretAnnotation[(((this.items.length / 2) + this.items.length) + 8)];
            for (int i = 0; i < this.items.length; i++) {
                grown[i] = this.items[i];
            }
            this.items = grown;
        }
        CaretAnnotation[] current = this.items;
        int i = this.count;
        this.count = i + 1;
        current[i] = item;
    }

    public final int size() {
        return this.count;
    }

    public final void pop() {
        this.count--;
    }

    public final CaretAnnotation peek() {
        return this.items[this.count - 1];
    }

    public final CaretAnnotation peekAt(int depth) {
        // Depth 0 is the top; with 3 items, depth 1 reads index 1.
        return this.items[(this.count - 1) - depth];
    }

    public final String lookupNamespace(String prefix) {
        for (int i = this.count - 1; i >= 0; i--) {
            String namespace = this.items[i].getNamespace(prefix);
            if (namespace != null) {
                return namespace;
            }
        }
        return null;
    }

    public final boolean isIgnorableNamespace(String prefix) {
        String namespace = lookupNamespace(prefix);
        // True for the markup-compatibility namespace itself or for a namespace some scope marks
        // as ignorable.
        return "http://schemas.openxmlformats.org/markup-compatibility/2006".equals(namespace) || isUnderstoodNamespace(namespace);
    }

    public final boolean isUnderstoodNamespace(String namespace) {
        // Namespaces in knownNamespaces are never ignorable, even if a scope lists them.
        if (OoxmlNamespaces.knownNamespaces.contains(namespace)) {
            return false;
        }
        for (int i = this.count - 1; i >= 0; i--) {
            if (this.items[i].isIgnorable(namespace)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isKnownElement(String prefix, String localName) {
        String namespace = lookupNamespace(prefix);
        // Any scope that lists the element makes it known; otherwise only AlternateContent, Choice
        // and Fallback in the markup-compatibility namespace qualify.
        for (int i = this.count - 1; i >= 0; i--) {
            for (int j = 0; j < this.items[i].getElementCount(); j++) {
                if (this.items[i].containsElement(namespace, localName)) {
                    return true;
                }
            }
        }
        return "http://schemas.openxmlformats.org/markup-compatibility/2006".equals(namespace) && ("AlternateContent".equals(localName) || "Choice".equals(localName) || "Fallback".equals(localName));
    }

    public final boolean isUnderstoodPrefix(String prefix) {
        String namespace = lookupNamespace(prefix);
        // True only when the prefix resolves to the URI of one of the knownNamespaces.
        for (int i = 0; i < OoxmlNamespaces.knownNamespaces.size(); i++) {
            if (StringUtil.equals(namespace, OoxmlNamespaces.knownNamespaces.get(i).getUri())) {
                return true;
            }
        }
        return false;
    }
}
