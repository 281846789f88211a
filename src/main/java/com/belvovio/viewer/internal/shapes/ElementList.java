/*
 * Keeps the ControlState elements that belong to one RenderContext2 owner. getOrAdd brings a shape
 * from another context into this one. A shape already owned here is returned as is. Otherwise
 * indexOf matches the shape's link by name and reference in the owner's link table and finds the
 * element whose id equals that link's frame index. A copy is appended only when nothing matches.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.collections.ListUtils;

class ElementList extends ItemList6 {
    RenderContext2 owner;

    ElementList(RenderContext2 worksheet) {
        this.owner = worksheet;
    }

    RenderContext2 getOwner() {
        return this.owner;
    }

    /**
     * Returns the argument itself, an existing element, or a new copy appended here, in that order
     * of preference. The index from indexOf counts positions in getOwner().getElements(), so it is
     * read back from that list.
     */
    ControlState getOrAdd(ControlState shape, Worksheet2 sheetToAdd, CopyContext context) {
        if (shape.owner.owner == this.owner)
            return shape;
        int n = this.indexOf(shape);
        if (n != -1) {
            return this.getOwner().getElements().itemAt(n);
        }
        ControlState restoreShape = new ControlState(this);
        restoreShape.copyFrom(shape);
        this.append(restoreShape);

        return restoreShape;
    }

    // Resolves the shape's link in this owner's link table and returns the index of the matching element.
    public int indexOf(ControlState shape) {
        BaseImage link = shape.getDocument().getLinkTable().getLinkById(shape.id);
        int linkFrame = -1;
        try {
            FormulaStringBuilder tokenSequence = new FormulaStringBuilder(this.owner.getSource(), 0);
            tokenSequence.reset();
            linkFrame = this.getOwner().getLinkTable().indexOf(link.getName(), link.getReference(tokenSequence));
        } catch (Exception xe) {
            return -1;
        }
        if (linkFrame != -1) {
            BaseImage resolved = this.getOwner().getLinkTable().getLinkAt(linkFrame);
            ElementList shps = this.getOwner().getElements();
            for (int i = 0, n = shps.getCount(); i < n; ++i) {
                ControlState s = shps.itemAt(i);
                // Masking reads only the low 32 bits of id, as an unsigned value, so an id of -1
                // compares as 4294967295.
                if ((s.id & 0xFFFFFFFFL) == resolved.frameIndex) {
                    return i;
                }
            }
        }

        return -1;
    }

    int append(ControlState shape) {
        ListUtils.add(items, shape);
        return this.items.size() - 1;
    }

    public ControlState itemAt(int i) {
        return (ControlState) items.get(i);
    }

    public void remove(ControlState shape) {
        ControlState s;
        for (int i = 0; i < this.getCount(); ++i) {
            if ((s = (ControlState) this.itemAt(i)) == shape) {
                s.flushChanges();
                this.removeAt(i);
                // Stepping i back after a removal rechecks the slot the next element shifted into,
                // so every occurrence of the same instance is flushed and removed.
                --i;
            }
        }
    }


    @Override
    public Object get(int index) {
        return itemAt(index);
    }
}
