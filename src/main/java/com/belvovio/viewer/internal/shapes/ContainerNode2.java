/*
 * Models a shape that owns an ordered list of child shapes, plus a bounding box and a level.
 * addChild is how a child gets attached: it sets the child's parent and the child flag on its
 * record header before appending it. computeLength walks nested containers recursively to total
 * their sizes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import java.util.ArrayList;

public class ContainerNode2 extends Shape2 {
    private BoundingBox properties;
    private ArrayList children = new ArrayList();
    private int level;

    BoundingBox getProperties() {
        return properties;
    }

    void setProperties(BoundingBox value) {
        properties = value;
    }

    int getLevel() {
        return level;
    }

    void setLevel(int value) {
        level = value;
    }

    /**
     * Starts from this node's own size minus 8. It then adds each leaf child's size and, for each
     * nested container, that container's computed length plus 8. For example, size 30 with one
     * leaf of size 10 gives 22 + 10 = 32. A non-container or childless node returns just its size
     * minus 8.
     */
    int computeLength() {
        int result = getSize() - 8;

        if (!isContainer())
            return result;

        if (children == null || 0 == children.size())
            return result;

        for (Shape2 node : (ArrayList<Shape2>) children) {
            if (node.isContainer())
                result += ((ContainerNode2) node).computeLength() + 8;
            else
                result += node.getSize();
        }

        return result;
    }

    ArrayList getChildren() {
        return children;
    }

    public Shape2[] getChildArray() {
        if (children == null)
            return null;

        Shape2[] result = new Shape2[children.size()];
        for (int i = 0; i < children.size(); i++) {
            result[i] = (Shape2) children.get(i);
        }

        return result;
    }

    void clearChildren() {
        children = new ArrayList();
    }

    void addChild(Shape2 node) {
        node.setParent(this);
        node.getRecord().getHeader().setChildFlag(true);
        ListUtils.add(children, node);
    }

    void copyFrom(ContainerNode2 node, CopyContext context) throws Exception {
        super.copyFrom(node, context);

        if (node.properties != null) {
            properties = new BoundingBox();
            properties.copyFrom(node.properties);
        }
    }

    ContainerNode2(ShapeCollection2 shapes) {
        super(shapes, 0, shapes);
        getRecord().getHeader().setOptions(513);
        properties = new BoundingBox();
    }
}
