/*
 * Wraps a lazily created Shape2 value and forwards size, bounds, index and content changes to it.
 * While no value exists, each getter returns a fixed default: 1219033472 for size,
 * Shape2.DEFAULT_BOUNDS for bounds, -1 for index and true for visibility. Each setter first hands
 * resolveIfChanged the default together with the new value, and only then touches the inner value
 * if it exists. Some mutators call notifyChanged afterwards, which renders every non-null node in
 * rootHolder through a single aggregate root node.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

public class DocumentStateNode extends FormatNode implements SketchFormatOwner {
    /**
     * Assigned inside rootHolder's initializer during field initialization. It must keep having no
     * initializer of its own, because one placed here would run first and any later one would
     * overwrite the aggregate node.
     */
    private AbstractShapeNode root;
    final DelegateList<AbstractShapeNode> rootHolder = new DelegateList<AbstractShapeNode>() {
        {
            root = new AbstractShapeNode() {
                @Override
                public void render() {
                    // items is iterated as it stands at render time, so nodes added to the holder
                    // later are also rendered. Null entries are skipped.
                    for (AbstractShapeNode tn : items)
                        if (tn != null)
                            tn.render();
                }
            };
        }
    };

    /**
     * The ShapeContainer passed into each Shape2 that createValue builds.
     */
    private ShapeContainer state = new ShapeContainer();

    DocumentStateNode(ChartWorkbook workbook) {
        super(workbook);
    }

    @Override
    Object createValue() {
        // Pairs the result of copy() with the shared state container. getInner casts getValue()
        // back to Shape2.
        return new Shape2(copy(), state);
    }

    final Shape2 getInner() {
        return (Shape2) getValue();
    }

    final long getSize() {
        // With no value yet, callers get the fixed default shown below. The same number is the
        // default passed to resolveIfChanged in setSize.
        if (hasValue())
            return getInner().getSize();
        return 1219033472L;
    }

    final void setSize(long size) {
        // setSize notifies on every call that finds a value, even when the size is unchanged.
        // setIndex, by contrast, notifies only when the index actually differs.
        resolveIfChanged(1219033472L, size);
        if (hasValue()) {
            getInner().setSize(size);
            notifyChanged();
        }
    }

    final ShapeContainer getBounds() {
        if (hasValue())
            return getInner().getBounds();
        return Shape2.DEFAULT_BOUNDS;
    }

    final void setBounds(ShapeContainer bounds) {
        resolveIfChanged(Shape2.DEFAULT_BOUNDS, bounds);
        // Unlike setSize and setIndex, a bounds change does not call notifyChanged.
        if (hasValue())
            getInner().setBounds(bounds);
    }

    @Override
    public final int getIndex() {
        if (hasValue())
            return getInner().getIndex();
        return -1;
    }

    public final void setIndex(int index) {
        resolveIfChanged(-1, index);
        // The inequality check means that re-setting the current index neither writes the value
        // nor re-renders.
        if (hasValue() && getInner().getIndex() != index) {
            getInner().setIndex(index);
            notifyChanged();
        }
    }

    final boolean isVisible() {
        if (hasValue())
            return getInner().isVisible();
        return true;
    }

    final void clear() {
        // resolve() runs before getInner() so that the cast receives a value. clear does not
        // notify listeners.
        resolve();
        getInner().clear();
    }

    final void add(SketchFormatOwner owner) {
        resolve();
        // Adding an owner does not re-render, while the SketchFormat overload below does.
        getInner().add(owner);
    }

    final void add(SketchFormat item) {
        resolve();
        getInner().add(item);
        notifyChanged();
    }

    final void notifyChanged() {
        // Rendering is skipped while rootHolder is empty. For example, setSize with no registered
        // nodes only updates the inner Shape2.
        if (root != null && !rootHolder.isEmpty())
            root.render();
    }
}
