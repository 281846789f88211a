/*
 * A group node of type 17 that decides which shapes may be inserted under it and sends visitors to
 * the group callbacks. Children must be Graphic nodes with the same fill kind as the group. Groups
 * of fill kind 1 accept node types 17 and 18, and other kinds compare content type codes. The fill
 * colour is stored under attribute key 1280.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class GraphicNode extends Graphic {

    public GraphicNode(Container2 d) {
        this(d, (byte) 1);
    }

    GraphicNode(Container2 document, byte fillType) {
        super(document, fillType);
        setTextRotation(-1);
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitGraphicNodeStart(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitGraphicNodeEnd(this);
    }

    @Override
    final boolean canContain(Node2 newChild) {
        Graphic shape = ArchiveUtil.castOrNull(newChild, Graphic.class);
        if (shape == null)
            return false;
        // Mixing fill kinds throws instead of returning false, so the insertion that called this
        // fails with an exception.
        if (getFillKind() != shape.getFillKind()) {
            throw new IllegalArgumentException(
                    "Cannot insert a Shape into a GroupShape with a different markup language");
        }
        if (getFillKind() == 1) {
            return isShapeNode(newChild);
        } else {
            int parentType = getContent().getTypeCode();
            int childType = shape.getContent().getTypeCode();
            // Type code 12 has its own pairing rules. A parent of type 12 accepts a child of type
            // 7. A child of type 12 under a parent of type 12 takes the first branch and is
            // refused, because 12 is not among 9, 3, 5, 6 and 13.
            if (parentType == 12 || childType == 12) {
                if (childType == 12) {
                    if (parentType == 9 || parentType == 3 || parentType == 5 || parentType == 6 || parentType == 13) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (childType == 6 || childType == 13 || childType == 7) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return isShapeNode(newChild);
            }
        }
    }

    private static boolean isShapeNode(Node2 child) {
        switch (child.getNodeType()) {
        case 18:
        case 17:
            return true;
        }
        return false;
    }

    @Override
    public int getNodeType() {
        return 17;
    }

    final int getFillColor2() {
        return (int) getItemAt(1280);
    }

    final void setFillColor(int value) {
        set(1280, value);
    }

    @Override
    final boolean isLocked() {
        // The node is locked only when it is a plain shape whose fill kind is not 1.
        return isPlainShape() && getFillKind() != 1;
    }
}
