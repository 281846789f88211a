/*
 * Turns a selector or field XPath into one SelectorEntry per '|'-separated alternative. Parsing
 * runs in the constructor, so invalid input makes construction throw a RenderState. An alternative
 * is accepted only as an optional leading attribute step, then child and self steps, optionally
 * ending in a descendant step plus one final self step. The chain is trimmed in place, prefixes
 * are resolved, and each entry records whether that descendant ending was present.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.ported.common.system.exceptions.RenderState;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.ported.common.system.runtime.lang.types.NamespaceResolver;
import com.belvovio.viewer.internal.ported.common.system.xml.xpath.ChartRootContext;
import com.belvovio.viewer.internal.ported.common.system.xml.xpath.XPathStep;

public class XPathSelectorBuilder {
    private ObjectArrayList selectors;
    private String xpath;
    private boolean allowAttribute;
    private NamespaceResolver namespaceResolver;

    public final ObjectArrayList getSelectors() {
        return this.selectors;
    }

    public XPathSelectorBuilder(String xpath, boolean allowAttribute, NamespaceResolver namespaceResolver) {
        this.xpath = xpath;
        this.allowAttribute = allowAttribute;
        this.namespaceResolver = namespaceResolver;
        parse(xpath, allowAttribute, namespaceResolver);
    }

    private static boolean isChildStep(XPathStep step) {
        return step.getAxis() == 3 && step.getNodeType() == 1;
    }

    public static boolean isAttributeStep(XPathStep step) {
        return step.getAxis() == 2 && step.getNodeType() == 2;
    }

    private static boolean isDescendantStep(XPathStep step) {
        return step.getAxis() == 5 && step.getNodeType() == 9 && step.isAbbreviated();
    }

    public static boolean isSelfStep(XPathStep step) {
        return step.getAxis() == 12 && step.getNodeType() == 9 && step.isAbbreviated();
    }

    public final void parse(String str, boolean allowAttribute, NamespaceResolver resolver) {
        if (str == null || str.length() == 0) {
            throw new RenderState("The XPath for selector or field cannot be empty.", StringUtil.DEFAULT_FONT);
        }
        // Every alternative is parsed before any is checked, so a syntax error in one fails the
        // whole string with the parser's exception replaced by a generic message.
        String[] strArr = StringUtil.split(str, '|');
        ObjectArrayList arrayList = new ObjectArrayList(strArr.length);
        // The list is replaced at the start of each parse, so a parse that throws partway leaves
        // only the alternatives accepted before the failure.
        this.selectors = new ObjectArrayList(strArr.length);
        try {
            for (int i = 0; i < strArr.length; i++) {
                arrayList.addItem((XPathStep) ChartRootContext.parse(strArr[i]));
            }
        } catch (RuntimeException e) {
            throw new RenderState("'{0}' is an invalid XPath for selector or field.", str);
        }
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            XPathStep originalNode = (XPathStep) arrayList.get_Item(i2);
            XPathStep current = originalNode;
            if (originalNode == null) {
                throw new RenderState("'{0}' is an invalid XPath for selector or field.", str);
            }
            XPathStep last = current;
            // Only the first step may be an attribute step; selectors reject it, and for fields
            // its prefix is resolved and the walk continues from its successor.
            if (isAttributeStep(current)) {
                if (!allowAttribute) {
                    throw new RenderState("'{0}' is an invalid XPath for selector. Selector cannot have an XPath selection with an attribute node.", str);
                }
                resolveNamespace(current, resolver);
                try {
                    // The cast can throw if the chain holds another node type; that and any other
                    // runtime failure become the generic invalid-XPath error, here and in the
                    // later getNext calls.
                    current = (XPathStep) current.getNext();
                } catch (RuntimeException e) {
                    throw new RenderState("'{0}' is an invalid XPath for selector or field.", str);
                }
            }
            // Self steps after the first are unlinked from the chain; child steps get their namespace resolved.
            while (current != null && (isChildStep(current) || isSelfStep(current))) {
                // The first step is kept even when it is a self step; later self steps are spliced
                // out by linking the last kept step to their successor, with last not advancing.
                if (!isSelfStep(current) || originalNode == current) {
                    last = current;
                    if (isChildStep(current)) {
                        resolveNamespace(current, resolver);
                    }
                } else {
                    // For example, self, a, self, b becomes self, a, b: when the second self is
                    // reached last is a, so a is linked straight to b.
                    last.setNext(current.getNext());
                }
                try {
                    current = (XPathStep) current.getNext();
                } catch (RuntimeException e2) {
                    throw new RenderState("'{0}' is an invalid XPath for selector or field.", str);
                }
            }
            // Cutting after the last kept step detaches any trailing descendant and self steps
            // from the stored chain, while current still points at them for the checks below.
            last.setNext(null);
            if (current == null) {
                // A leading self step with a successor is dropped, so for self, a, b the entry
                // wraps a; a lone self step is kept.
                if (!isSelfStep(originalNode) || originalNode.getNext() == null) {
                    this.selectors.addItem(new SelectorEntry(LinkedParticle.wrap(originalNode), false));
                } else {
                    this.selectors.addItem(new SelectorEntry(LinkedParticle.wrap((XPathStep) originalNode.getNext()), false));
                }
            } else {
                // A leftover step passes only when it is a descendant step followed by exactly one
                // self step that ends the chain.
                if (!isDescendantStep(current)) {
                    throw new RenderState("'{0}' is an invalid XPath for selector or field.", str);
                }
                XPathStep next;
                try {
                    next = (XPathStep) current.getNext();
                } catch (RuntimeException e3) {
                    throw new RenderState("'{0}' is an invalid XPath for selector or field.", str);
                }
                if (next != null && isSelfStep(next) && next.getNext() == null) {
                    if (!isSelfStep(originalNode) || originalNode.getNext() == null) {
                        this.selectors.addItem(new SelectorEntry(LinkedParticle.wrap(originalNode), true));
                    } else {
                        this.selectors.addItem(new SelectorEntry(LinkedParticle.wrap((XPathStep) originalNode.getNext()), true));
                    }
                } else {
                    throw new RenderState("'{0}' is an invalid XPath for selector or field.", str);
                }
            }
        }
    }

    private void resolveNamespace(XPathStep step, NamespaceResolver resolver) {
        // A prefixed step must resolve through the resolver or parsing fails; an unprefixed step
        // gets a null namespace when it has a local name and an empty-string namespace otherwise.
        if (step.getPrefix().length() != 0) {
            step.setNamespaceUri(resolver.lookupNamespace(step.getPrefix()));
            if (step.getNamespaceUri() == null) {
                throw new RenderState("The prefix '{0}' in XPath cannot be resolved.", step.getPrefix());
            }
            return;
        }
        if (step.getLocalName().length() != 0) {
            step.setNamespaceUri(null);
        } else {
            step.setNamespaceUri("");
        }
    }
}
