/*
 * Builds a named node for a font-styles group under a parent and attaches two style loaders to
 * that node. The inner node takes its activity from the owning group, which answers false, so the
 * node reports inactive.
 */
package com.belvovio.viewer.internal.visio;

class FontStylesGroup {
    private NamedNode root;
    private FontStylesLoaderBase firstStyle;
    private FontStylesLoaderBase secondStyle;

    FontStylesGroup(NamedNode parent) {
        // The node is created first because both loaders receive getRoot(); if it came later, they
        // would get null.
        root = new FontStylesNode(this, parent);
        firstStyle = new FontStylesLoader(getRoot());
        secondStyle = new ConnectorFontStylesLoader(getRoot());
    }

    public FontStylesLoaderBase getFirstStyle() {
        return firstStyle;
    }

    public FontStylesLoaderBase getSecondStyle() {
        return secondStyle;
    }

    boolean isEnabled() {
        return false;
    }

    NamedNode getRoot() {
        return root;
    }

    String getGroupName() {
        return "fontStylesGroup";
    }

    class FontStylesNode extends NamedNode {
        private FontStylesGroup owner;

        FontStylesNode(FontStylesGroup owner, NamedNode parent) {
            super(owner.getGroupName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isActive() {
            return owner.isEnabled();
        }
    }
}
