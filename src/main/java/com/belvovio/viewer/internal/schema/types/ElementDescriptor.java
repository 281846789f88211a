/*
 * Builds a descriptor from a selector: one selector builder for the node's own name, one per
 * attribute, and a kind of 0, 1 or 2 chosen from the selector's runtime class. A RenderState
 * raised while building is tagged with the offending node before it is rethrown. EMPTY is a shared
 * instance with no key, no members, kind 0 and empty qualified names.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.RenderState;
import com.belvovio.viewer.internal.xml3.NamespaceResolver;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class ElementDescriptor {
    private int kind;
    private XPathSelectorBuilder key;
    private XPathSelectorBuilder[] members;

    public XmlQualifiedName sourceKind = XmlQualifiedName.Empty;
    public XmlQualifiedName declaredKind = XmlQualifiedName.Empty;

    public final int getKind() {
        return kind;
    }

    public final XPathSelectorBuilder getKey() {
        return key;
    }

    public final XPathSelectorBuilder[] getMembers() {
        return members;
    }

    private ElementDescriptor() {
    }

    public static final ElementDescriptor EMPTY = new ElementDescriptor();

    public ElementDescriptor(XPathSelector selector, NamespaceResolver resolver) {
        sourceKind = selector.getNodeKind();

        try {
            key = new XPathSelectorBuilder(
                    selector.getNode().getName(), false, resolver);
        } catch (RenderState ex) {
            ex.setNode(selector.getNode());
            throw ex;
        }

        ValueList attributes = selector.getAttributes();
        // Sized from the attribute count, so a selector without attributes gets a zero-length
        // array, not null.
        members = new XPathSelectorBuilder[attributes.size()];
        for (int i = 0; i < attributes.size(); i++) {
            try {
                members[i] = new XPathSelectorBuilder(
                        ((SchemaNode) attributes.get(i)).getName(), true, resolver);
            } catch (RenderState ex) {
                ex.setNode(selector.getAttributes().get(i));
                throw ex;
            }
        }

        // A selector that is neither a StripFill nor a BlendSpec is cast to RelEllipticalArc to
        // read declaredKind, so any other class here fails with a ClassCastException.
        if (TypeUtil.isInstance(selector, StripFill.class)) {
            kind = 0;
        } else if (TypeUtil.isInstance(selector, BlendSpec.class)) {
            kind = 1;
        } else {
            kind = 2;
            declaredKind = ((RelEllipticalArc) selector).getDeclaredKind();
        }
    }
}
