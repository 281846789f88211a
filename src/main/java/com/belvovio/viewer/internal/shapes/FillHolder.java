/*
 * Wraps a chart element's fill and creates its ShapeTarget, and with it the FillFormat2, lazily in
 * getShapeTarget. Readers that must not create a fill use getFillFormatIfSet. getFillFormat,
 * setColor and setFormatting call releaseOwner, which marks the owning properties or node dirty
 * and, for a node in a read-only workbook, clears its data. Color and flag accessors dispatch on
 * the fill type: 2 reads the solid fill, 5 the pattern fill, and other types give an empty color
 * or null.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.common.MathUtil;

public class FillHolder {
    private Chart chart;
    /**
     * Only set and returned while the fill type is 0.
     */
    private ArgbColor defaultColor = ArgbColor.empty();
    byte[] data;
    Object owner;

    Chart getChart() {
        return chart;
    }

    private boolean flag = false;

    FillHolder(Chart chart, Object owner) {
        this.chart = chart;
        this.owner = owner;
    }

    /**
     * Reads without creating a fill: types 3, 4 and 5 count, and no fill gives false.
     */
    boolean hasImageFill() {
        FillFormat2 fillFormatIfSet = getFillFormatIfSet();
        return fillFormatIfSet != null && (fillFormatIfSet.getFillType() == 5 || fillFormatIfSet.getFillType() == 4 || fillFormatIfSet.getFillType() == 3);
    }

    void releaseOwner() {
        if (owner != null) {
            if (owner instanceof ShapeProperties3) {
                ((ShapeProperties3) owner).markDirty(null);
            } else if (owner instanceof BaseShapeNode) {
                ((BaseShapeNode) owner).markDirty((Object) null);
                // Only a BaseShapeNode owner in a read-only workbook has its data set to null;
                // other owners are only marked dirty.
                if (getChart().getDocument().workbook.getSettings().getOptions().readOnly) {
                    ((BaseShapeNode) owner).setData((byte[]) null);
                }
            }
        }
    }

    void release() {
        releaseOwner();
    }

    public ArgbColor getForeColor() {
        if (this.getFillFormat().getFillType() == 5) {
            return this.getFillFormat().getPatternFill().getForeColor();
        } else {
            return this.getFillFormat().getFillType() == 2 ? this.getFillFormat().getSolidFill().getForeColor() : ArgbColor.empty();
        }
    }

    BitFlags getForeFlags() {
        if (this.getFillFormat().getFillType() == 2) {
            return this.getFillFormat().getSolidFill().foreFlags;
        } else {
            return this.getFillFormat().getFillType() == 5 ? this.getFillFormat().getPatternFill().foreFlags : null;
        }
    }

    public ArgbColor getBackColor() {
        if (this.getFillFormat().getFillType() == 0) {
            return this.defaultColor;
        } else if (this.getFillFormat().getFillType() == 2) {
            return this.getFillFormat().getSolidFill().getBackColor();
        } else {
            return this.getFillFormat().getFillType() == 5 ? this.getFillFormat().getPatternFill().getBackColor() : ArgbColor.empty();
        }
    }

    public void setColor(ArgbColor value) {
        // setFormatting(2) switches to type 2 only from type 0 or 1, so a pattern fill stays a
        // pattern and takes the color; other types get no color.
        this.setFormatting(2);
        if (this.getFillFormat().getFillType() == 2) {
            this.getFillFormat().getSolidFill().setColor(value);
        } else if (this.getFillFormat().getFillType() == 5) {
            this.getFillFormat().getPatternFill().setColor(value);
        }

        this.releaseOwner();
    }

    void setDefaultColor(ArgbColor value) {
        if (this.getFillFormat().getFillType() == 0) {
            this.defaultColor = value;
        }

    }

    BitFlags getBackFlags() {
        if (this.getFillFormat().getFillType() == 2) {
            return this.getFillFormat().getSolidFill().backFlags;
        } else {
            return this.getFillFormat().getFillType() == 5 ? this.getFillFormat().getPatternFill().backFlags : null;
        }
    }

    public int getFormatting() {
        if (this.getFillFormat().getFillType() == 0) {
            return 0;
        } else {
            // Types 0 and 1 map to themselves, and every other type reports 2.
            return this.getFillFormat().getFillType() == 1 ? 1 : 2;
        }
    }

    public void setFormatting(int value) {
        if (value == 0) {
            this.getFillFormat().setFillType(0);
        } else if (value == 1) {
            this.getFillFormat().setFillType(1);
        } else if (value == 2 && (this.getFillFormat().getFillType() == 0 || this.getFillFormat().getFillType() == 1)) {
            this.getFillFormat().setFillType(2);
        }

        this.releaseOwner();
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    ShapeTarget shapeTarget;

    ShapeTarget getShapeTarget() {
        if (shapeTarget == null) {
            shapeTarget = new ShapeTarget(chart.getContext().getSettings(), this);
        }
        return shapeTarget;
    }

    /**
     * Even a pure read goes through releaseOwner and creates the fill if it is absent.
     */
    public FillFormat2 getFillFormat() {
        releaseOwner();
        return getShapeTarget().getFill();
    }

    /**
     * No fill counts as 100 percent transparent, so getOpacity then returns 0; a fill at 25
     * percent gives 0.75.
     */
    int getTransparencyPercent() {
        int t = 100;
        if (getFillFormatIfSet() != null) {
            return getShapeTarget().getFill().getTransparencyPercent();
        } else {
            return t;
        }
    }

    public double getOpacity() {
        return MathUtil.round((100 - getTransparencyPercent()) / 100.0, 2);
    }

    public void setTransparency(double alpha) {
        if (alpha < 0.0 || alpha > 1.0) {
            // The range check runs before getShapeTarget, so an out-of-range value neither creates
            // nor changes a fill.
            throw new FormatException2(6, "Transparency must between 0.0 (opaque) and 1.0 (clear)");
        }
        getShapeTarget().getFill().setTransparency(alpha);
    }

    FillFormat2 getFillFormatIfSet() {

        if (shapeTarget != null) {
            if (shapeTarget.fill != null) {
                return shapeTarget.getFill();
            }
        }

        return null;

    }

    /**
     * When the other holder has no fill, this one drops its target too; otherwise the target is
     * created if needed and the other's contents are copied into it.
     */
    void copyFrom(FillHolder other, CopyContext ctx) {
        this.flag = other.flag;
        this.defaultColor = other.defaultColor;

        FillFormat2 otherFillFormat = other.getFillFormatIfSet();

        if (otherFillFormat == null) {
            this.shapeTarget = null;
        } else {
            this.getShapeTarget().copyAllFrom(other.getShapeTarget(), ctx);
        }
    }

    /**
     * The fills are equal when the flags match and either neither holder has a fill or both do and
     * their fills match under the image source map.
     */
    boolean isSameFill(FillHolder other, PathPlaceholder imgSrcMap) {
        if (this.flag != other.flag) {
            return false;
        } else {
            FillFormat2 ffa = other.getFillFormatIfSet();
            FillFormat2 ffb = this.getFillFormatIfSet();
            if (ffa != null && ffb != null) {
                if (!ffb.isSameFill(ffa, imgSrcMap)) {
                    return false;
                }
            } else if (ffa != null || ffb != null) {
                return false;
            }
            return true;
        }
    }

    boolean canSetAt(int field) {
        // The field is reduced modulo 6, so 8 checks slot 2; with no fill, every field can be set.
        int c = field % 6;
        FillFormat2 fill = getFillFormatIfSet();
        if (fill != null) {
            if (!fill.canSetTransparency(c))
                return false;
        }
        return true;
    }

}
