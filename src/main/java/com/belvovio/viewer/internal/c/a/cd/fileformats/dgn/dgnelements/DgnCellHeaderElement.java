/*
 * Parses a cell header into a group element that holds a name, a class bitmap, four level words, a
 * range block, a transformation matrix and an origin, and collects children added later through
 * addChild. The constructor picks a 2D or 3D byte layout from is3DMode; only the 2D branch also
 * derives an X and Y scale and a rotation in degrees. Children may be any DgnElement, but
 * getChildList and getChilds expose only drawing elements. The bounds come from the stored range
 * block, and scaleAndShift moves the range and origin.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnBinaryReader;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.geometry.PointTransforms;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.textextract.ElementVisitor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

public class DgnCellHeaderElement extends DgnDrawingElementBase implements ICompositeDgnElement {
    /**
     * Holds every added child in insertion order, including non-drawing elements, which are
     * filtered out only when read.
     */
    private final ItemList<DgnElement> children = new ItemList<DgnElement>();
    private int classBitmap;
    /**
     * Has 4 entries in the 2D layout and 9 in the 3D layout.
     */
    private double[] transFormationMatrix;
    private DgnPoint origin;
    private DgnPoint rangeBlockLow;
    private DgnPoint rangeBlockHi;
    private double xScale;
    private double yScale;
    private double rotation;
    private String name;
    private int[] levels;

    public DgnCellHeaderElement(byte[] data, boolean is3DMode) {
        // The 16-bit words at bytes 34 and 36 are each masked, converted by radix40ToString and
        // joined in that order.
        this.setName(Strings.concat(new String[]{DgnBinaryReader.radix40ToString(DgnBinaryReader.readUInt16(data, 34) & (int) 0xffff), DgnBinaryReader.radix40ToString(DgnBinaryReader.readUInt16(data, 36) & (int) 0xffff)}));
        this.setClassBitmap(DgnBinaryReader.readUInt16(data, 38) & (int) 0xffff);
        this.setLevels(new int[4]);
        this.getLevels()[0] = DgnBinaryReader.readUInt16(data, 40);
        this.getLevels()[1] = DgnBinaryReader.readUInt16(data, 42);
        this.getLevels()[2] = DgnBinaryReader.readUInt16(data, 44);
        this.getLevels()[3] = DgnBinaryReader.readUInt16(data, 46);
        // The 2D layout puts the range at bytes 48 to 60, four matrix words at 64 to 76 and the
        // origin at 80 and 84.
        if (!is3DMode) {
            this.setRangeBlockLow(new DgnPoint((double) DgnBinaryReader.readUInt32(data, 48), (double) DgnBinaryReader.readUInt32(data, 52)));
            this.setRangeBlockHi(new DgnPoint((double) DgnBinaryReader.readUInt32(data, 56), (double) DgnBinaryReader.readUInt32(data, 60)));
            this.setTransFormationMatrix(new double[4]);
            // Each matrix entry is the raw value divided by -2147483648.0, which flips the sign; a
            // raw 1073741824 gives -0.5.
            this.getTransFormationMatrix()[0] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 64) / -2147483648.0;
            this.getTransFormationMatrix()[1] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 68) / -2147483648.0;
            this.getTransFormationMatrix()[2] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 72) / -2147483648.0;
            this.getTransFormationMatrix()[3] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 76) / -2147483648.0;
            this.setOrigin(new DgnPoint((double) DgnBinaryReader.readUInt32(data, 80), (double) DgnBinaryReader.readUInt32(data, 84)));
            // Scale and rotation (in degrees) derived from the raw 2D matrix values
            double m0 = (double) DgnBinaryReader.readUInt32(data, 64);
            double m1 = (double) DgnBinaryReader.readUInt32(data, 68);
            double m2 = (double) DgnBinaryReader.readUInt32(data, 72);
            double m3 = (double) DgnBinaryReader.readUInt32(data, 76);
            // The scale uses the raw words, not the stored matrix: the length of (m0, m2) divided
            // by 214748.0, so m0 = 214748 and m2 = 0 give 1.0.
            this.setXScale(MathOps.sqrt(m0 * m0 + m2 * m2) / 214748.0);
            this.setYScale(MathOps.sqrt(m1 * m1 + m3 * m3) / 214748.0);

            // A zero column would make the acos argument 0/0, so the rotation is set to 0 instead.
            if (m0 == 0 && m2 == 0) {
                this.setRotation(0);
            } else {
                // acos returns radians in the range 0 to π, taken from the normalized m0.
                this.setRotation(MathOps.acos(m0 / MathOps.sqrt(m0 * m0 + m2 * m2)));
            }

            // When m1 is zero or negative the angle is only converted to degrees; otherwise it is
            // mirrored to 360 minus the degrees, so acos π/2 with a positive m1 gives 270.
            if (m1 <= 0) {
                this.setRotation(this.getRotation() * 180 / Math.PI);
            } else {
                this.setRotation(360 - this.getRotation() * (180 / Math.PI));
            }
        } else {
            this.setRangeBlockLow(new DgnPoint((double) DgnBinaryReader.readUInt32(data, 48), (double) DgnBinaryReader.readUInt32(data, 52), (double) DgnBinaryReader.readUInt32(data, 56)));
            this.setRangeBlockHi(new DgnPoint((double) DgnBinaryReader.readUInt32(data, 60), (double) DgnBinaryReader.readUInt32(data, 64), (double)DgnBinaryReader.readUInt32(data, 68)));
            this.setTransFormationMatrix(new double[9]);
            this.getTransFormationMatrix()[0] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 72) / -2147483648.0;
            this.getTransFormationMatrix()[1] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 76) / -2147483648.0;
            this.getTransFormationMatrix()[2] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 80) / -2147483648.0;
            this.getTransFormationMatrix()[3] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 84) / -2147483648.0;
            this.getTransFormationMatrix()[4] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 88) / -2147483648.0;
            this.getTransFormationMatrix()[5] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 92) / -2147483648.0;
            this.getTransFormationMatrix()[6] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 96) / -2147483648.0;
            this.getTransFormationMatrix()[7] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 100) / -2147483648.0;
            this.getTransFormationMatrix()[8] = 1.0 * (double) DgnBinaryReader.readUInt32(data, 104) / -2147483648.0;
            this.setOrigin(new DgnPoint((double) DgnBinaryReader.readUInt32(data, 108), (double) DgnBinaryReader.readUInt32(data, 112), (double) DgnBinaryReader.readUInt32(data, 116)));
        }
    }

    public String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    public int getClassBitmap() {
        return classBitmap;
    }

    private void setClassBitmap(int value) {
        classBitmap = value;
    }

    public int[] getLevels() {
        return levels;
    }

    private void setLevels(int[] value) {
        levels = value;
    }

    public DgnPoint getRangeBlockLow() {
        return rangeBlockLow;
    }

    private void setRangeBlockLow(DgnPoint value) {
        rangeBlockLow = value;
    }

    public DgnPoint getRangeBlockHi() {
        return rangeBlockHi;
    }

    private void setRangeBlockHi(DgnPoint value) {
        rangeBlockHi = value;
    }

    public double[] getTransFormationMatrix() {
        return transFormationMatrix;
    }

    private void setTransFormationMatrix(double[] value) {
        transFormationMatrix = value;
    }

    public DgnPoint getOrigin() {
        return origin;
    }

    private void setOrigin(DgnPoint value) {
        origin = value;
    }

    public double getXScale() {
        return xScale;
    }

    private void setXScale(double value) {
        xScale = value;
    }

    public double getYScale() {
        return yScale;
    }

    private void setYScale(double value) {
        yScale = value;
    }

    public double getRotation() {
        return rotation;
    }

    private void setRotation(double value) {
        rotation = value;
    }

    @Override
    public List<DgnDrawingElementBase> getChilds() {
        // Wraps the same filtered list that getChildList builds, as a java.util List.
        return ItemList.toJava(this.getChildList());
    }

    @Override
    public ItemList<DgnDrawingElementBase> getChildList() {
        // A new list is built on each call, so adding to or removing from the result does not
        // change the stored children.
        ItemList<DgnDrawingElementBase> tmpElements = new ItemList<DgnDrawingElementBase>();

        Iterator<DgnElement> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                DgnElement element = iterator.next();
                if (TypeHelper.is(element, DgnDrawingElementBase.class)) {
                    tmpElements.addItem((DgnDrawingElementBase) element);
                }
            }
        } finally {
            // Disposal sits in finally, so an iterator that implements Disposable is released even
            // if iteration throws.
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return tmpElements;
    }

    @Override
    public void scaleAndShift(double actualMultiplier, DgnPoint actualShift) {
        // After the base transform, the range corners and the origin are scaled and offset; the
        // transformation matrix, scales and rotation are not touched here.
        super.scaleAndShift(actualMultiplier, actualShift);
        this.setRangeBlockHi(PointTransforms.scaleAndOffset(this.getRangeBlockHi(), actualMultiplier, actualShift, true));
        this.setRangeBlockLow(PointTransforms.scaleAndOffset(this.getRangeBlockLow(), actualMultiplier, actualShift, true));
        this.setOrigin(PointTransforms.scaleAndOffset(this.getOrigin(), actualMultiplier, actualShift, true));
    }

    @Override
    public void addChild(DgnElement child) {
        // Stores the child as given, without checking its type; filtering happens when children
        // are read.
        this.children.addItem(child);
    }

    @Override
    public Cad3DPoint getMinPoint() {
        // The bounds are the stored range block narrowed to float, not bounds worked out from the
        // children.
        return new Cad3DPoint((float) this.getRangeBlockLow().getX(), (float) this.getRangeBlockLow().getY(), (float) this.getRangeBlockLow().getZ());
    }

    @Override
    public Cad3DPoint getMaxPoint() {
        return new Cad3DPoint((float) this.getRangeBlockHi().getX(), (float) this.getRangeBlockHi().getY(), (float) this.getRangeBlockHi().getZ());
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // A null visitor is ignored rather than causing an exception.
        if (visitor == null) {
            return;
        }

        visitor.visitCellHeader(this);
    }

}
