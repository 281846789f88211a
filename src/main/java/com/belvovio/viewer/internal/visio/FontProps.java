/*
 * Holds font size, colour and indent, and exposes them as a style node named "fontProps". The
 * constructor wraps the given node in a FontPropsNode that points back to these props, then builds
 * a SchemeColor on that node.
 */
package com.belvovio.viewer.internal.visio;

class FontProps {
    private NamedNode styleRoot;
    private int size;
    private SchemeColor fontProps;
    private Color color;
    private int indent;

    public FontProps(NamedNode node) {
        // Must run first, because the next line reads getStyleRoot(), which would still be null if
        // the two lines were swapped.
        styleRoot = new FontPropsNode(this, node);
        fontProps = new SchemeColor(getStyleRoot());
    }

    public SchemeColor getFontProps() {
        return fontProps;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    boolean isHidden() {
        return false;
    }

    NamedNode getStyleRoot() {
        return styleRoot;
    }

    String getElementName() {
        return "fontProps";
    }

    class FontPropsNode extends NamedNode {
        private FontProps props;

        FontPropsNode(FontProps p, NamedNode node) {
            super(p.getElementName(), node);
            props = p;
        }

        @Override
        boolean isDefault() {
            // isHidden always returns false, so this node never reports itself as default.
            return props.isHidden();
        }

        @Override
        protected String getDisplayName() {
            // Adds the current indent to the base name, formatted with the pattern "[{0}]".
            return super.getDisplayName() + com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter.format("[{0}]", (new Object[]{props.getIndent()}));
        }
    }
}
