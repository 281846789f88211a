/*
 * Base class for every drawable element in this package. It keeps a parent link, a visibility
 * flag, a name, a PropertyMap owned by the element and a free extras list. Subclasses implement
 * accept to dispatch themselves to an ElementVisitor. Bounds growth and hit testing default to
 * doing nothing. getAccumulatedTransform follows the parent chain to combine each element's local
 * transform into one matrix.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.render.copy.ElementCache;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public abstract class Element2 {
    private Element2 parent;
    private boolean visible;
    private PropertyMap properties;

    public ItemList<Object> extras;

    /**
     * Every element starts visible, with an empty extras list and a property map that has this
     * element as its owner.
     */
    protected Element2() {
        extras = new ItemList<Object>();
        properties = new PropertyMap(this);
        visible = true;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    private String name = Strings.DEFAULT_NAME;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public abstract void accept(ElementVisitor visitor);

    public Element2 getParent() {
        return parent;
    }

    public void setParent(Element2 value) {
        parent = value;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /**
     * Default leaves min and max unchanged; ImageElement overrides it to widen them.
     */
    public void expandBounds(Vector3[] min, Vector3[] max, Matrix2 matrix, boolean filter) {

    }

    /**
     * Default reports no hit whatever the arguments.
     */
    public boolean hitTest(Vector3 a, Vector3 b, Matrix2 matrix, double thresh, Pen pen, boolean filter, ElementCache cache, int segment, double ratio) {
        return false;
    }

    /**
     * Walks from this element up through getParent to the root, collecting each local transform.
     * It then appends them in that order onto an identity matrix, so this element's transform is
     * appended first and the root's last. An element with no parent gets just its own local
     * transform.
     */
    public final Matrix2 getAccumulatedTransform() {
        ItemList<Matrix2> transforms = new ItemList<Matrix2>();
        for (Element2 shape = this; shape != null; shape = shape.getParent()) {
            transforms.addItem(shape.getLocalTransform());
        }
        Matrix2 result = new Matrix2();

        Iterator<Matrix2> iterator = transforms.iterator();
        try {
            while (iterator.hasNext()) {
                result.multiply(iterator.next(), MatrixOrder.Append);
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and this runs even if a
            // multiply throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Identity unless a subclass supplies its own transform.
     */
    protected Matrix2 getLocalTransform() {
        return new Matrix2();
    }
}
