/*
 * Groups child elements read right after a header and treats them as one drawing element. The
 * private constructor, reached through create, reads the total length at byte 32 and the child
 * count at 34, then takes that many elements from the source; subclasses use the protected
 * constructor and addElement to parse their own headers. Transforms and clip codes are passed on
 * to every drawing child, and the bounds are built lazily from the children and cached until
 * scaleAndShift clears them.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnBinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnElementSource;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class DgnCompoundElement extends DgnDrawingElementBase {
    /**
     * Stores the children in the order read; it may include non-drawing elements, which
     * getElements leaves out.
     */
    private final ItemList<DgnElement> elements = new ItemList<DgnElement>(2);
    private int totalLength;
    private int elementsCount;
    /**
     * Cached bounds; null means they have not been computed since construction or the last
     * scaleAndShift.
     */
    private Cad3DPoint maxPoint;
    private Cad3DPoint minPoint;

    private DgnCompoundElement(byte[] data, DgnElementSource elementSource, boolean is3D) {
        this.setTotalLength(DgnBinaryReader.readUInt16(data, 32));
        this.setElementsCount(DgnBinaryReader.readUInt16(data, 34));
        // The count is masked to 16 bits; a count of 0 reads nothing and leaves the group empty.
        for (int i = 0; i < (((int) getElementsCount()) & 0xffff); i++) {
            DgnElement childElement = elementSource.getElement();
            this.addElement(childElement);
        }
    }

    public static DgnCompoundElement create(byte[] data, DgnElementSource elementSource, boolean is3D) {
        return new DgnCompoundElement(data, elementSource, is3D);
    }

    /**
     * Used by subclasses that parse their own header and add children through addElement.
     */
    protected DgnCompoundElement() {
    }

    public int getTotalLength() {
        return totalLength;
    }

    protected void setTotalLength(int value) {
        totalLength = value;
    }

    public int getElementsCount() {
        return elementsCount;
    }

    protected void setElementsCount(int value) {
        elementsCount = value;
    }

    public ChunkIterable<DgnDrawingElementBase> getElements() {
        // A new filtered list is built on each call, so callers get a snapshot holding only
        // drawing elements.
        ItemList<DgnDrawingElementBase> tmpElements = new ItemList<DgnDrawingElementBase>();
        Iterator<DgnElement> iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                DgnElement element = iterator.next();
                if (TypeHelper.is(element, DgnDrawingElementBase.class)) {
                    tmpElements.addItem((DgnDrawingElementBase) element);
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return tmpElements;
    }

    @Override
    public void scaleAndShift(double multiplier, DgnPoint shift) {
        super.scaleAndShift(multiplier, shift);
        // The cache is cleared before the children move, so the next bounds request recomputes
        // from the moved positions.
        minPoint = null;
        maxPoint = null;
        Iterator<DgnDrawingElementBase> iterator = this.getElements().iterator();
        try {
            while (iterator.hasNext()) {
                // Only drawing elements are transformed; any other stored children keep their
                // values.
                iterator.next().scaleAndShift(multiplier, shift);
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void applyClipCode(int clipCode) {
        // The clip code is applied to this element first and then to each drawing child.
        super.applyClipCode(clipCode);
        Iterator<DgnDrawingElementBase> iterator = this.getElements().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().applyClipCode(clipCode);
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public Cad3DPoint getMinPoint() {
        // Bounds are computed on the first request and cached, so later changes made directly to
        // the children are not reflected.
        if (minPoint == null) {
            updateBounds();
        }
        return minPoint;
    }

    @Override
    public Cad3DPoint getMaxPoint() {
        if (maxPoint == null) {
            updateBounds();
        }

        return maxPoint;
    }

    private void updateBounds() {
        // The bounds start at the float extremes so the first child's values always replace them;
        // with no drawing children the result stays inverted, with min at Float.MAX_VALUE and max
        // at -Float.MAX_VALUE.
        minPoint = new Cad3DPoint(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        maxPoint = new Cad3DPoint(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        Iterator<DgnDrawingElementBase> iterator = this.getElements().iterator();
        try {
            while (iterator.hasNext()) {
                DgnDrawingElementBase element = iterator.next();
                Cad3DPoint elementMinPoint = element.getMinPoint();
                Cad3DPoint elementMaxPoint = element.getMaxPoint();
                // Each axis is compared on its own, so the box can mix coordinates from different
                // children; x ranges [1,3] and [2,5] give min x 1 and max x 5.
                if (elementMinPoint.getX() < minPoint.getX()) {
                    minPoint.setX(elementMinPoint.getX());
                }

                if (elementMinPoint.getY() < minPoint.getY()) {
                    minPoint.setY(elementMinPoint.getY());
                }
                if (elementMinPoint.getZ() < minPoint.getZ()) {
                    minPoint.setZ(elementMinPoint.getZ());
                }
                if (elementMaxPoint.getX() > maxPoint.getX()) {
                    maxPoint.setX(elementMaxPoint.getX());
                }
                if (elementMaxPoint.getY() > maxPoint.getY()) {
                    maxPoint.setY(elementMaxPoint.getY());
                }
                if (elementMaxPoint.getZ() > maxPoint.getZ()) {
                    maxPoint.setZ(elementMaxPoint.getZ());
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Appends without checks, both for the parsing constructor and for subclasses.
     */
    protected void addElement(DgnElement element) {
        this.elements.addItem(element);
    }

}
