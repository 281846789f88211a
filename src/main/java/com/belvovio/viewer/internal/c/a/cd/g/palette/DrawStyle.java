/*
 * Holds the settings for colour drawing: a palette table, per-channel min/max limits, step sizes,
 * a mask, tiles, curve data, and pending red/green/blue values. Callers set the pending values and
 * call addColor, which clamps them into the limits and writes a colour into the table unless the
 * style is fixed. selectIndex reads a colour back as a deep clone, and setTable decides fixedness
 * from the palette's type. copy duplicates arrays and nested objects. equals and hashCode cover
 * only the style-defining fields, reduced to index and table for fixed styles.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.imaging.BlackWhitePalette;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DrawStyle {
    /**
     * When true, addColor returns without touching the table or the pending values. initialize
     * sets it to true, and setTable recomputes it.
     */
    boolean fixed;
    int index;
    int kind;
    /**
     * The table that addColor writes to and selectIndex reads from. It starts as a
     * BlackWhitePalette.
     */
    PathSegments table;

    /**
     * Inclusive per-channel limits applied by addColor. Each channel defaults to 0 through 255.
     */
    float minR;
    float maxR;
    float minG;
    float maxG;
    float minB;
    float maxB;

    int stepX;
    int stepY;
    /**
     * Duplicated through TaggedBytes.copy in copy and compared with TaggedBytes.equals in equals.
     */
    TaggedBytes mask;

    float threshold;
    float[] redValues;
    float[] greenValues;
    float[] weights;
    int count;
    public int weight;

    /**
     * Each tile is duplicated with its own copy method when the style is copied.
     */
    ImageTile[] children;
    float offsetX;
    float offsetY;
    float[] samples;
    float[] curve;
    int mode;
    int phase;
    int level;
    /**
     * Pending channel values that addColor consumes. initialize sets them to -1, and addColor
     * resets them to 0 after each write.
     */
    float valueR;
    float valueG;
    float valueB;
    int position;
    boolean inverted;
    int selectedIndex;
    /**
     * Deep clone of the selected table entry, adjusted by applyIndex using the index field.
     */
    Brush2 currentColor;

    /**
     * Shared by all three constructors, which then override fixed, selectedIndex or both. Fields
     * not set here (kind, level, weight, offsets, the float arrays, mask and children) keep Java
     * defaults of 0, 0f or null.
     */
    private void initialize() {
        this.fixed = true;
        this.minR = 0;
        this.maxR = 255;
        this.minG = 0;
        this.maxG = 255;
        this.minB = 0;
        this.maxB = 255;
        this.stepX = 1;
        this.stepY = 1;
        this.threshold = 0;

        this.mode = 0;
        this.phase = 0;
        this.valueR = -1;
        this.valueG = -1;
        this.valueB = -1;
        this.inverted = false;
        this.selectedIndex = 0;
        this.currentColor = new Brush2(0, 0, 0);

        this.table = new BlackWhitePalette();
        this.index = 0;
        this.count = 0;
        this.position = 0;
    }

    /**
     * Each channel is clamped into its min/max range before castToInt32. With default limits,
     * valueR=300 becomes 255 and valueG=-5 becomes 0. The untouched initial value of -1 also
     * becomes 0, so a call without any setValue calls writes 0 for every channel.
     */
    public void addColor(int index) {
        if (fixed) {
            return;
        }
        if (this.valueR < this.minR) {
            this.valueR = this.minR;
        } else if (this.valueR > this.maxR) {
            this.valueR = this.maxR;
        }
        if (this.valueG < this.minG) {
            this.valueG = this.minG;
        } else if (this.valueG > this.maxG) {
            this.valueG = this.maxG;
        }
        if (this.valueB < this.minB) {
            this.valueB = this.minB;
        } else if (this.valueB > this.maxB) {
            this.valueB = this.maxB;
        }
        this.table.setPoint(
                new Brush2(TypeHelper.castToInt32(this.valueR), TypeHelper.castToInt32(this.valueG), TypeHelper.castToInt32(this.valueB)),
                index);

        // After the reset, a later call without fresh setValueR/G/B calls writes zeros, or the
        // minimum where a minimum above zero applies.
        this.valueR = 0;
        this.valueG = 0;
        this.valueB = 0;
    }

    /**
     * applyIndex is called on the object returned by deepClone, with the style's index field
     * rather than the selected position. The table must hold an entry at that position.
     */
    public void selectIndex(int index) {
        this.selectedIndex = index;
        this.currentColor = (Brush2) this.table.getPoint(this.selectedIndex).deepClone();
        this.currentColor.applyIndex(this.index);
    }

    public Brush2 getCurrentColor() {
        return currentColor;
    }

    public void setKind(int value) {
        this.kind = value;
    }

    public PathSegments getTable() {
        return this.table;
    }

    /**
     * A null value, or one equal to the current table, leaves the table unchanged, but fixed is
     * recomputed from value either way. It becomes false only when value is a ColorMap,
     * FourColorPalette or EightColorPalette, which lets addColor write.
     */
    public void setTable(PathSegments value) {
        if (value != null && !value.equals(this.table)) {
            this.table = value;
        }
        // only color maps and the four/eight color palettes accept new colors
        fixed =
                !(TypeHelper.isInstanceOf(value, ColorMap.class)
                || TypeHelper.isInstanceOf(value, FourColorPalette.class)
                || TypeHelper.isInstanceOf(value, EightColorPalette.class));
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getMinR() {
        return minR;
    }

    public void setMinR(float minR) {
        this.minR = minR;
    }

    public float getMaxR() {
        return maxR;
    }

    public void setMaxR(float maxR) {
        this.maxR = maxR;
    }

    public float getMinG() {
        return minG;
    }

    public void setMinG(float minG) {
        this.minG = minG;
    }

    public float getMaxG() {
        return maxG;
    }

    public void setMaxG(float maxG) {
        this.maxG = maxG;
    }

    public float getMinB() {
        return minB;
    }

    public void setMinB(float minB) {
        this.minB = minB;
    }

    public float getMaxB() {
        return maxB;
    }

    public void setMaxB(float maxB) {
        this.maxB = maxB;
    }

    public int getStepX() {
        return stepX;
    }

    public void setStepX(int stepX) {
        this.stepX = stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public void setStepY(int stepY) {
        this.stepY = stepY;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setMask(TaggedBytes mask) {
        this.mask = mask;
    }

    public void setChildren(ImageTile[] children) {
        this.children = children;
    }

    public void setValueR(float valueR) {
        this.valueR = valueR;
    }

    public void setValueG(float valueG) {
        this.valueG = valueG;
    }

    public void setValueB(float valueB) {
        this.valueB = valueB;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRedValues(float[] redValues) {
        this.redValues = redValues;
    }

    public void setGreenValues(float[] greenValues) {
        this.greenValues = greenValues;
    }

    public void setWeights(float[] weights) {
        this.weights = weights;
    }

    public DrawStyle(boolean fixed) {
        initialize();
        this.fixed = fixed;
    }

    /**
     * fixed keeps the true set by initialize, so a style built this way ignores addColor until
     * setTable clears the flag.
     */
    public DrawStyle(int selectedIndex) {
        initialize();
        this.selectedIndex = selectedIndex;
    }

    public DrawStyle(boolean fixed, int selectedIndex) {
        initialize();
        this.fixed = fixed;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Copies only selection state. The receiver ends up referring to the same Brush2 object,
     * whereas copy gives it a deep clone.
     */
    public void copyStateTo(DrawStyle s) {
        s.position = this.position;
        s.inverted = this.inverted;
        s.selectedIndex = this.selectedIndex;
        s.currentColor = this.currentColor;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setSamples(float[] samples) {
        this.samples = samples;
    }

    public void setCurve(float[] curve) {
        this.curve = curve;
    }

    /**
     * Builds the result through the (fixed, selectedIndex) constructor, then copies the remaining
     * fields one by one. The table is duplicated via getSource, float arrays go into fresh arrays,
     * and mask, children and currentColor are copied through their own copy or clone methods.
     */
    public final Object copy() {
        DrawStyle result = new DrawStyle(this.fixed, this.selectedIndex);
        result.kind = this.kind;
        result.index = this.index;
        // Calls getSource on the table without a null check. initialize always supplies a table,
        // and setTable never stores null.
        result.table = (PathSegments) this.table.getSource();
        result.minR = this.minR;
        result.maxR = this.maxR;
        result.minG = this.minG;
        result.maxG = this.maxG;
        result.minB = this.minB;
        result.maxB = this.maxB;
        result.stepX = this.stepX;
        result.stepY = this.stepY;
        result.count = this.count;
        result.threshold = this.threshold;
        if (this.redValues != null) {
            result.redValues = new float[this.redValues.length];
            ArrayUtils2.copy(this.redValues, 0, result.redValues, 0, this.redValues.length);
        }
        if (this.greenValues != null) {
            result.greenValues = new float[this.greenValues.length];
            ArrayUtils2.copy(this.greenValues, 0, result.greenValues, 0, this.greenValues.length);
        }
        if (this.weights != null) {
            result.weights = new float[this.weights.length];
            ArrayUtils2.copy(this.weights, 0, result.weights, 0, this.weights.length);
        }
        result.offsetX = this.offsetX;
        result.offsetY = this.offsetY;
        if (this.samples != null) {
            result.samples = new float[this.samples.length];
            ArrayUtils2.copy(this.samples, 0, result.samples, 0, this.samples.length);
        }
        if (this.curve != null) {
            result.curve = new float[this.curve.length];
            ArrayUtils2.copy(this.curve, 0, result.curve, 0, this.curve.length);
        }
        if (this.mask != null) {
            result.mask = (TaggedBytes) this.mask.copy();
        }
        result.weight = this.weight;
        // An empty children array is not copied, so the result holds null there instead of an
        // empty array.
        if (this.children != null && this.children.length > 0) {
            result.children = new ImageTile[this.children.length];
            int i = 0;
            // i is the slot being filled and i2 the next one, so the tiles keep their order.
            for (ImageTile tile : this.children) {
                int i2 = i + 1;
                result.children[i] = (ImageTile) tile.copy();
                i = i2;
            }
        }
        result.mode = this.mode;
        result.phase = this.phase;
        result.level = this.level;
        result.valueR = this.valueR;
        result.valueG = this.valueG;
        result.valueB = this.valueB;
        result.position = this.position;
        result.inverted = this.inverted;
        if (this.currentColor != null) {
            result.currentColor = (Brush2) this.currentColor.deepClone();
        }
        return result;
    }

    /**
     * For a fixed style, only index and table contribute, matching the early true that equals
     * returns when both styles are fixed. Otherwise, every field that equals compares is folded in
     * with a multiplier of 31, and fixed adds 1231 or 1237. Float fields pass through the
     * castToInt64, int64BitsToDouble, castToInt32 chain first.
     */
    @Override
    public int hashCode() {
        int i = 1;
        if (this.fixed) {
            i = 31 * i + EnumUtil.toIntValue(this.index);
            return 31 * i + (this.table == null ? 0 : this.table.hashCode());
        }
        i = 31 * i + this.stepY;
        i = 31 * i + this.stepX;
        i = 31 * i + (this.mask == null ? 0 : this.mask.hashCode());
        i = 31 * i + EnumUtil.toIntValue(this.index);
        i = 31 * i + EnumUtil.toIntValue(this.kind);
        i = 31 * i + (this.children == null ? 0 : this.children.hashCode());
        i = 31 * i + TypeHelper.castToInt32(BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.threshold)));
        i = 31 * i + this.phase;
        i = 31 * i + TypeHelper.castToInt32(BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.maxR)));
        i = 31 * i + TypeHelper.castToInt32(BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.maxG)));
        i = 31 * i + TypeHelper.castToInt32(BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.maxB)));
        i = 31 * i + TypeHelper.castToInt32(BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.minR)));
        i = 31 * i + TypeHelper.castToInt32(BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.minG)));
        i = 31 * i + TypeHelper.castToInt32(BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.minB)));
        i = 31 * i + (this.table == null ? 0 : this.table.hashCode());
        i = 31 * i + EnumUtil.toIntValue(this.count);
        i = 31 * i + EnumUtil.toIntValue(this.weight);
        i = 31 * i + this.mode;
        i = 31 * i + (this.fixed ? 1231 : 1237);
        i = 31 * i + TypeHelper.castToInt32(BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.offsetX)));
        i = 31 * i + TypeHelper.castToInt32(BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.offsetY)));
        return i;
    }

    /**
     * Returns false when DelegateUtils.getTypeInfo reports different types, or when index or table
     * differ, and returns true at that point if both styles are fixed. Otherwise step sizes, mask,
     * kind, children, threshold, phase, channel limits, count, weight, mode and offsets must all
     * match. Pending values, float arrays, position, inverted, level, selectedIndex and
     * currentColor are never compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj)) {
            return false;
        }
        DrawStyle other = (DrawStyle) obj;
        if (this.index != other.index) {
            return false;
        }
        if (this.table == null || this.table.equals(other.table)) {
            // Reached only after index and table match. The remaining checks are skipped only when
            // both styles are fixed.
            if (!this.fixed || !other.fixed) {
                if (this.stepY != other.stepY) {
                    return false;
                }
                if (this.stepX != other.stepX) {
                    return false;
                }
                if (this.mask == null || this.mask.equals(other.mask)) {
                    if (this.kind != other.kind) {
                        return false;
                    }
                    if (this.children == null || this.children.equals(other.children)) {
                        // threshold and the two offsets are compared after the same conversion
                        // chain that hashCode uses, while the channel limits are compared as raw
                        // floats.
                        if (TypeHelper.castToInt32(
                                BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.threshold)))
                                != TypeHelper.castToInt32(
                                BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(other.threshold)))) {
                            return false;
                        }
                        if (this.phase != other.phase) {
                            return false;
                        }
                        if (this.maxR != other.maxR) {
                            return false;
                        }
                        if (this.maxG != other.maxG) {
                            return false;
                        }
                        if (this.maxB != other.maxB) {
                            return false;
                        }
                        if (this.minR != other.minR) {
                            return false;
                        }
                        if (this.minG != other.minG) {
                            return false;
                        }
                        if (this.minB != other.minB) {
                            return false;
                        }
                        if (this.table == null) {
                            if (other.table != null) {
                                return false;
                            }
                        } else if (!this.table.equals(other.table)) {
                            return false;
                        }
                        if (this.count != other.count) {
                            return false;
                        }
                        if (this.weight != other.weight) {
                            return false;
                        }
                        if (this.mode != other.mode) {
                            return false;
                        }
                        if (TypeHelper.castToInt32(
                                BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.offsetX)))
                                != TypeHelper.castToInt32(
                                BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(other.offsetX)))) {
                            return false;
                        }
                        if (TypeHelper.castToInt32(
                                BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(this.offsetY)))
                                != TypeHelper.castToInt32(
                                BitConverter2.int64BitsToDouble(TypeHelper.castToInt64(other.offsetY)))) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
