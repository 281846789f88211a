/*
 * A command that refers to image objectIndex within an ImageSource and writes its node's size
 * after the name "objRefImage" as "(height+depth)xwidth".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class TextNode2 extends TypedCommand {

    private final Dimensions node;
    private final ImageSource imageSource;
    private final int objectIndex;

    TextNode2(CharacterNode node, ImageSource imageSource, int objectIndex) {
        super(12, null);
        this.node = node;
        this.imageSource = imageSource;
        this.objectIndex = objectIndex;
    }

    @Override
    MathNode getNode() {
        return node;
    }

    String getImageName() {
        return imageSource.getName();
    }

    ImageSource getImageSource() {
        return imageSource;
    }

    int getObjectIndex() {
        return objectIndex;
    }

    @Override
    void write(NodeVisitor visitor) {
        visitor.writeName("objRefImage");
        visitor.write("(").writeInt(node.height).writeChar('+').writeInt(node.depth).write(")x").writeInt(node.width);
    }

    @Override
    MathNode copy() {
        // The copy gets a fresh CharacterNode with the same three dimensions, but its child is the
        // original node's first node itself, not a copy, and the source and index are shared.
        CharacterNode node = new CharacterNode();
        node.width = this.node.width;
        node.height = this.node.height;
        node.depth = this.node.depth;

        node.getChildren().add(this.node.getFirstNode());

        return new TextNode2(node, imageSource, objectIndex);
    }
}
