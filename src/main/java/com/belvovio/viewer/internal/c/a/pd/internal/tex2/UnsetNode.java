/*
 * Holds an unset box together with its stretch, shrink and column count. It can turn itself into a
 * CharacterNode or a GlueNode that carries the same items, glue setting and stretch level. render
 * prints the base dimensions and then only the nonzero extras. copy builds a new node with fresh
 * LevelCount objects and the result of copyAll on the items.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class UnsetNode extends Dimensions {
    LevelCount stretch;
    LevelCount shrink;
    int columns;

    UnsetNode() {
        super(13);
    }

    /**
     * Shrink and columns are not carried over. stretch must be non-null here, unlike in render,
     * which checks for null.
     */
    CharacterNode toKern() {
        CharacterNode result = new CharacterNode();
        result.setItems(this.getItems());
        result.order = this.order;
        result.glueSet = this.glueSet;
        result.glueSign = this.glueSign;
        result.stretchLevel = this.stretch.level;
        return result;
    }

    GlueNode toGlue() {
        GlueNode result = new GlueNode();
        result.setItems(this.getItems());
        result.order = this.order;
        result.glueSet = this.glueSet;
        result.glueSign = this.glueSign;
        result.stretchLevel = this.stretch.level;
        return result;
    }

    @Override
    void render(NodeVisitor visitor) {
        visitor.label("unset");
        super.render(visitor);
        if (this.columns != 0) {
            visitor.append(" (").append(this.columns).append(" columns)");
        }
        if (this.stretch != null && this.stretch.count != 0) {
            visitor.append(", stretch ");
            this.stretch.write(visitor);
        }
        if (this.shrink != null && this.shrink.count != 0) {
            visitor.append(", shrink ");
            this.shrink.write(visitor);
        }
    }

    @Override
    MathNode copy() {
        UnsetNode dup = new UnsetNode();
        dup.order = this.order;
        dup.glueSet = this.glueSet;
        dup.glueSign = this.glueSign;
        // New LevelCount objects are built, so the copy's stretch and shrink are separate objects
        // from this node's.
        dup.stretch = new LevelCount(this.stretch);
        dup.shrink = new LevelCount(this.shrink);
        dup.columns = this.columns;
        dup.getItems().addRange(copyAll(this.getItems()));
        return dup;
    }
}
