/*
 * Matches elements by an attribute, either by presence alone when no value is given or by exact
 * value equality, and renders itself as bracket text. Namespace handling lives in two protected
 * helpers that subclasses call. A null namespace looks the name up without a namespace, and "*"
 * scans every attribute for a matching local name. Any other prefix is resolved through the rule
 * given to setVisitor, which must therefore be set before those helpers run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Iterator;

public abstract class AttributeSelector extends SimpleSelector implements AttributeMatcher {
    private String namespace;
    private String localName;
    private String value;

    protected AttributeSelector(String namespace, String localName, String value) {
        this.namespace = namespace;
        this.localName = localName;
        this.value = value;
    }

    @Override
    public String getNamespace() {
        return this.namespace;
    }

    @Override
    public String getLocalName() {
        return this.localName;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        if (this.value == null) {
            return element.hasAttribute(this.localName);
        }
        return StringHelper.areEqual(element.getAttribute(this.localName), this.value);
    }

    @Override
    public int getSpecificity() {
        return 10;
    }

    @Override
    public short getType() {
        // Code 4 is Selector3.TYPE_ATTRIBUTE.
        return (short) 4;
    }

    /**
     * Returns the value of the matching attribute, or null when none is found, following the same
     * three namespace cases as hasMatchingAttribute.
     */
    protected String getAttributeValue(Element element) {
        if (this.namespace == null) {
            return element.getAttribute(getLocalName());
        }
        if (StringHelper.areEqual(this.namespace, "*")) {
            // With the wildcard namespace, the first attribute in iteration order whose local name
            // matches wins, whatever its namespace.
            Iterator iterator = element.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    Attr current = (Attr) iterator.next();
                    if (StringHelper.areEqual(current.getLocalName(), this.localName)) {
                        return current.getValue();
                    }
                }
                return null;
            } finally {
                // Disposal sits in finally so the iterator is released on the early return as
                // well.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            // The prefix is turned into a namespace URI through the visitor's context, so
            // getVisitor must be non-null on this path.
            return element.getAttributeNS(getVisitor().getContext().getNamespaceResolver().lookupNamespaceURI(this.namespace), getLocalName());
        }
    }

    /**
     * Presence test with the same namespace cases as getAttributeValue; under the wildcard it
     * returns true at the first attribute whose local name matches.
     */
    protected boolean hasMatchingAttribute(Element element) {
        if (this.namespace == null) {
            return element.hasAttribute(getLocalName());
        }
        if (StringHelper.areEqual(this.namespace, "*")) {
            Iterator iterator = element.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    if (StringHelper.areEqual(((Attr) iterator.next()).getLocalName(), this.localName)) {
                        return true;
                    }
                }
                return false;
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            return element.hasAttributeNS(getVisitor().getContext().getNamespaceResolver().lookupNamespaceURI(getNamespace()), getLocalName());
        }
    }

    @Override
    public String getText() {
        // Produces [title] for a presence test or [title="x"] with a value; the namespace never
        // appears in the text.
        if (this.value == null) {
            return StringHelper.concat('[', this.localName, ']');
        }
        return StringHelper.concat('[', this.localName, "=\"", this.value, "\"]");
    }
}
