/*
 * Builds a tree of group shapes from group records, one builder per ShapeLoader. The root builder,
 * the one created without a renderer, puts a GroupShape2 on the document's layout node.
 * processChildren walks the group's child records and creates a ShapeLoader for each container
 * record. It recurses into nested group builders, or calls prepare on other handlers, and then
 * prepares itself. The built target lives in the inherited fillFormat, which getShapeTree resolves
 * on demand and getTextData casts by kind.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.GroupRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.Record;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class GroupShapeBuilder extends ShapeContext2 {
    private boolean isRoot = false;

    private ItemList<ShapeLoader> children = new ItemList<ShapeLoader>();

    private int depth = 0;

    /**
     * Nesting depth is one more than the renderer's depth; a builder with no renderer is the root
     * at depth 0.
     */
    GroupShapeBuilder(ShapeLoader context) {
        super(context);
        this.depth = 0;
        if (getRenderer() != null) {
            this.depth = getRenderer().depth + 1;
        } else {
            this.isRoot = true;
        }
    }

    /**
     * Returns false when a target already exists; only a root builder may create one, and any
     * other builder throws.
     */
    final boolean initialize() {
        if (this.fillFormat != null) {
            return false;
        }
        if (!this.isRoot) {
            throw new InvalidOperationException("The trying to initialize a non-root group-shape!");
        }
        LayoutNode document = getDocument().getLayoutNode();
        document.childList = new GroupShape2(document);
        // fillFormat must be set before getShapeTree is called below, otherwise getShapeTree would
        // call resolveFill instead of returning this new tree.
        this.fillFormat = document.childList;
        getShapeTree().add(new LineFormat4(getShapeTree()));
        getShapeTree().assignShapeId(1L);
        return true;
    }

    final void processChildren() {
        if (!this.context.isVisible()) {
            return;
        }

        // every item but the first is built as a child
        boolean isFirst = false;
        Iterator iterator = getShapeItems().createIterator();
        try {
            while (iterator.hasNext()) {
                Record recordBase = (Record) iterator.next();
                if (isFirst) {
                    buildChild(recordBase);
                }

                isFirst = true;
            }
        } finally {
            // The iterator is disposed even when building a child throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        prepare();
    }

    /**
     * Records that are not containers are ignored; a nested group recurses through
     * processChildren, which ends in its own prepare call, while any other handler is prepared
     * directly.
     */
    private void buildChild(Record recordBase) {
        ContainerRecord container = TypeUtil.cast(recordBase, ContainerRecord.class);
        if (container == null) {
            return;
        }

        ShapeLoader groupContext = new ShapeLoader(container, this);

        GroupShapeBuilder groupBuilder = TypeUtil.cast(groupContext.getHandler(), GroupShapeBuilder.class);
        if (groupBuilder == null) {
            groupContext.getHandler().prepare();
        } else {
            groupBuilder.processChildren();
        }
    }

    final GroupRecord getOwnerShape() {
        return (GroupRecord) this.context.getSource();
    }

    final GroupShape2 getShapeTree() {
        if (this.fillFormat == null) {
            resolveFill();
        }

        return (GroupShape2) this.fillFormat;
    }

    final ItemList<Record> getShapeItems() {
        return getOwnerShape().getChildren();
    }

    final ItemList<ShapeLoader> getChildren() {
        return this.children;
    }

    /**
     * Kind 4 reads the shapes of a Table2 target, kind 7 those of a GroupShape3 and any other kind
     * a GroupShape2; a target of a different type makes the cast throw ClassCastException.
     */
    final ShapeCollection6 getTextData() {
        if (this.context.getKind() == 4) {
            return ((Table2) this.fillFormat).getShapes();
        }
        if (this.context.getKind() == 7) {
            return ((GroupShape3) this.fillFormat).getShapes();
        }
        return ((GroupShape2) this.fillFormat).shapes;
    }
}
