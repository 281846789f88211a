/*
 * Builds a tree of MathNode objects from the math markup read through a Reader2. parse creates a
 * parser, and readElements hands each oMath or oMathPara element to MathElements, which calls back
 * through the GraphicsSink methods. Those callbacks share one node stack: applyStyle and
 * applyStyleWithTransform create a node, attach it to the node on top and push it, while
 * endDrawing pops it, so each opening call needs one matching endDrawing. Content and control
 * properties go to whichever node is on top when they are read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

/** Parses math expressions. */
final class MathParser extends ShapeTags implements GraphicsSink {
    /**
     * Open nodes with the innermost on top; currentElement reads the top and gives null when the
     * stack is empty.
     */
    private NodeStack<MathNode> stack;
    /**
     * Set whenever a node is created while the stack is empty, so a later top-level node replaces
     * an earlier one.
     */
    private MathNode root;
    private Reader2 source;
    private MathParser(Reader2 source) {
        this.stack = new NodeStack<MathNode>();
        this.source = source;
    }

    static MathNode parse(Reader2 source) throws Exception {
        MathParser parser = new MathParser(source);
        parser.readElements();
        // When no node was created, an empty node with default properties is returned instead of
        // null, and it is still marked as root.
        MathNode result = parser.root == null ? new MathNode(new MathProperties()) : parser.root;
        result.setRoot(true);
        return result;
    }

    /**
     * The position of each name is its case label below: readElements uses 0 and 1, and
     * applyTransform uses 2.
     */
    private static final NameIndex mathElementNames = new NameIndex("oMath", "oMathPara", "rPr");

    private void readElements() throws Exception {
        while (source.getStyles().seekElement("m")) {
            switch (mathElementNames.indexOf(source.getStyles().getLocalName())) {
                case 0: // oMath
                    MathElements.parse(this);
                    continue;
                case 1: // oMathPara
                    MathElements.parseRun(this);
                    continue;
                default:
                    // Any other element is skipped, including rPr at this level.
                    skipUnexpectedTag(source.getStyles());
                    continue;
            }
        }
    }

    ///#region GraphicsSink interface
    @Override
    public final void applyStyle(NodeFilter2 style) {
        // A fresh MathAttributes is used as the transform, so the node starts with default math
        // attributes.
        applyStyleWithTransform(style, new MathAttributes());
    }

    @Override
    public final void applyStyleWithTransform(NodeFilter2 style, GraphicsStyle transform) {
        // The transform is cast to MathAttributes, so callers must pass the kind that getTransform
        // returns.
        MathNode element = new MathNode(style, (MathAttributes) transform);
        if (currentElement() == null)
            root = element;
        else
            currentElement().add(element);
        stack.push(element);
    }

    @Override
    public final void endDrawing() {
        stack.pop();
    }

    @Override
    public final GraphicsStyle getTransform() {
        return new MathAttributes();
    }

    @Override
    public final void addContentElement() throws Exception {
        StyledSource contentElement = TextStyleReader.readStyle((ParseContext2) source);
        // This needs an open node: content read while the stack is empty has no parent to join.
        if (contentElement != null) currentElement().add(contentElement);
    }

    @Override
    public final void applyTransform(GraphicsStyle transform) throws Exception {
        // Reads the children of the control-properties element; only rPr updates the transform,
        // and every other child is skipped whole.
        while (source.getStyles().seekElement("ctrlPr")) {
            switch (mathElementNames.indexOf(source.getStyles().getLocalName())) {
                case 2: // rPr
                    TextStyleReader.applyMathProperties((MathAttributes) transform, (ParseContext2) source);
                    continue;
                default:
                    source.getStyles().skipElement();
                    continue;
            }
        }
    }

    @Override
    public final Reader2 getFont() {
        return source;
    }

    @Override
    public final XmlReader getPen() {
        return source.getStyles();
    }

    private MathNode currentElement() {
        return stack.size() == 0 ? null : stack.peek();
    }

    ///#endregion
}
