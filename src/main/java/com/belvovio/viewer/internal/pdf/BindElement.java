/*
 * Models a bind element whose match and ref attributes are read back through getMatchType and
 * getRef. After the attributes are bound, a dataRef match whose ref starts with "$" is split into
 * parts. Each part becomes a NoderefBindElement, and each one is nested under the one before it.
 * findBindElement walks up the parent chain to the nearest enclosing BindElement. Both classes
 * report themselves as locked.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class BindElement extends ElementContainer {
    public BindElement() {
        TextRenderer.createStringAttribute(this, "ref", StringHelper.EMPTY);
        // match defaults to once and ref to an empty string; bindAttributes only expands the ref
        // when match is dataRef.
        TextRenderer.createObjectAttribute(this, "match", TypeHelper.<EnumLookup.ExportMode>wrap(EnumLookup.ExportMode.once));
    }

    @Override
    ContentElement2 newElement() {
        return new BindElement();
    }

    static String elementName() {
        return "bind";
    }

    public EnumLookup.ExportMode getMatchType() {
        return (EnumLookup.ExportMode) getProperty("match").getTag();
    }

    public String getRef() {
        return (String) getProperty("ref").getTag();
    }

    @Override
    String getElementName() {
        return elementName();
    }

    /**
     * Only the parents are tested, never the argument itself. The walk stops at the first parent
     * that is a BindElement or is null, and otherwise recurses from that parent upward.
     */
    static BindElement findBindElement(PropertyContainer parentBindElement) {
        if (TypeHelper.isInstance(parentBindElement.getParent(), BindElement.class) || parentBindElement.getParent() == null) {
            return TypeHelper.tryCast(parentBindElement.getParent(), BindElement.class);
        }
        return findBindElement(parentBindElement.getParent());
    }

    @Override
    void bindAttributes(ParseContext context, XmlNode2 node) {
        // The base binding runs first, so getMatchType and getRef see the values just parsed from
        // node.
        super.bindAttributes(context, node);
        if (getMatchType().equals(EnumLookup.ExportMode.dataRef)
                && !StringHelper.isEmpty(getRef())
                && StringHelper.startsWith(getRef(), "$")
                ) {
            String[] pathParts = StringHelper.split(StringHelper.trimChars(getRef(), new char[]{}), new char[]{}, (short) 1);
            // child tracks the last link added, so each part nests under the previous one; three
            // parts give bind, then noderef, then noderef, then noderef.
            PropertyContainer child = this;
            for (String pathPart : pathParts) {
                NoderefBindElement nodeRef = new NoderefBindElement();
                nodeRef.setRef(pathPart);
                nodeRef.setParent(child);
                child.getChildren().add(nodeRef);
                child = nodeRef;
            }
        }
    }

    @Override
    String[] getChildNames() {
        return new String[]{
            Picture.elementTag()
        };
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * A property container tagged "noderef" that holds a single ref part of the chain;
     * createInstance returns a fresh, empty one.
     */
    static class NoderefBindElement extends PropertyContainer {
        public NoderefBindElement() {
            setTagName("noderef");
        }

        @Override
        public PropertyContainer createInstance() {
            return new NoderefBindElement();
        }

        @Override
        public boolean isLocked() {
            return true;
        }
    }
}
