/*
 * Links a font descriptor with two font objects and an optional parent node; the getters only
 * return what the constructor or setParent stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * Node linking a font descriptor with its context and resources; nodes can be chained through a parent.
 */
class PathNode {

    private FontDescriptor owner;
    private TrueTypeFont3 context;
    /**
     * Stays null until setParent is called.
     */
    private PathNode parent = null;
    private TrueTypeFont resources;

    public PathNode(FontDescriptor owner, TrueTypeFont resources, TrueTypeFont3 context) {
        this.owner = owner;
        this.context = context;
        this.resources = resources;
    }

    public FontStream getPage() {
        return this.owner.getSource();
    }

    /**
     * Returns the same value as getPage(); the depth argument is not used.
     */
    public FontStream getPage(int recurssDepth) {
        return this.owner.getSource();
    }

    public TrueTypeFont3 getContext() {
        return this.context;
    }

    public TrueTypeFont getResources() {
        return this.resources;
    }

    PathNode getParent() {
        return this.parent;
    }

    void setParent(PathNode value) {
        this.parent = value;
    }

    FontDescriptor getOwner() {
        return this.owner;
    }

    /**
     * Always reports Ttf, whatever the stored fonts are.
     */
    public FontFormat2 getKind() {
        return FontFormat2.Ttf;
    }
}
