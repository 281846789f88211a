/*
 * Resolves XML namespace prefixes as elements are entered and left. The constructor gathers
 * prefixes declared on the root element and its following siblings, and adds the standard xml
 * binding when it is missing. pushScope copies the enclosing scope and overlays an element's own
 * declarations, and popScope discards that scope again. isKnownPrefix and declareXlink act on the
 * innermost scope, so they need a matching pushScope first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.NamespaceMap;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class NamespaceResolver {
    private NodeStack<NamespaceMap<String>> namespaceStack;
    private NamespaceMap<String> rootNamespaces;

    NamespaceResolver(XmlDocumentRoot document) {
        namespaceStack = new NodeStack<NamespaceMap<String>>();
        rootNamespaces = new NamespaceMap<String>(false);

        HtmlElement root = document.getRootElement();
        while (root != null) {
            // Override is false here, so among the root siblings the first declaration of a prefix
            // wins.
            collectNamespaces(rootNamespaces, root.getAttributes(), false);
            root = root.getNextSibling();
        }

        if (!rootNamespaces.containsKey("xml")) {
            rootNamespaces.put("xml", "http://www.w3.org/XML/1998/namespace");
        }
    }

    final void pushScope(HtmlElement element) {
        NamespaceMap<String> scope = new NamespaceMap<String>(false);

        // A copy is pushed so that an element's declarations never leak into its parent's scope,
        // and override is true so that the element's own binding replaces an inherited one.
        scope.putAll(namespaceStack.size() != 0 ? currentNamespaces() : rootNamespaces);
        collectNamespaces(scope, element.getAttributes(), true);

        namespaceStack.push(scope);
    }

    final void popScope() {
        namespaceStack.size();
        namespaceStack.pop();
    }

    /**
     * Names without a colon and names with the xmlns prefix, in any case, always pass. For
     * example, "XMLNS:a" is accepted, while "xlink:href" passes only if xlink is bound in the
     * current scope.
     */
    final boolean isKnownPrefix(String attrName) {
        namespaceStack.size();

        int sep = attrName.indexOf(':');
        if (sep != -1) {
            String prefix = attrName.substring(0, sep);

            if (!StringUtils.equalsIgnoreCase(prefix, "xmlns")) {
                if (!currentNamespaces().containsKey(prefix)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The binding goes into the innermost scope only, so it disappears at the next popScope.
     */
    public final void declareXlink() {
        if (!currentNamespaces().containsKey("xlink")) {
            currentNamespaces().put("xlink", "http://www.w3.org/1999/xlink");
        }
    }

    /**
     * Only "xmlns:" attributes, matched case-insensitively, declare a prefix; substring(6) strips
     * that part, and an empty prefix is skipped. A bare xmlns default declaration is not
     * collected.
     */
    private static void collectNamespaces(NamespaceMap<String> scope, AttributeCollection attrs, boolean override) {
        for (XmlAttribute4 attr : attrs) {
            if (StringUtil.startsWith(attr.getName(), "xmlns:", MatchOptions.ORDINAL_IGNORE_CASE)) {
                String prefix = attr.getName().substring(6);
                if (StringUtil.equals(prefix, "")) {
                    continue;
                }

                if (override || !scope.containsKey(prefix)) {
                    scope.set(prefix, attr.getValue());
                }
            }
        }
    }

    private NamespaceMap<String> currentNamespaces() {
        return namespaceStack.peek();
    }
}
