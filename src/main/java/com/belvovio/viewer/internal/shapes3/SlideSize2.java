/*
 * Keeps a slide size as a width and height in EMUs plus a size-type code, and reports it in points
 * (EMUs divided by 12700). Changing orientation, size type or custom size first captures the old
 * point size, then rewrites the fields, then hands the old size to applyScale. applyScale compares
 * old and new and, depending on a scaling mode, asks the parent presentation to rescale or offset
 * its content. A width of -1 marks the size as unset, and the point size then reads as NaN.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import java.awt.geom.Dimension2D;

public class SlideSize2 extends ChildObject<Presentation2> implements Canvas3 {
    long width;
    long height;
    int sizeType;
    // Width/height pairs in EMUs, indexed by 2 * size type.
    static final long[] standardSizes;

    /**
     * Both sides at -1 mean unset; type 6 is the code setCustomSize assigns and the one for which
     * setSizeType leaves the stored size alone.
     */
    SlideSize2(final Presentation2 parent) {
        super(parent);
        this.width = -1L;
        this.height = -1L;
        this.sizeType = 6;
    }

    @Override
    public final Dimension2D getSize() {
        return SizeF2.toDimension2D(this.getDimensions());
    }

    SizeF2 getDimensions() {
        // Width and height are always set to -1 together, so testing width alone is enough.
        if (this.width < 0L) {
            return new SizeF2(Float.NaN, Float.NaN);
        }
        // Example: 9144000 x 6858000 EMUs gives 720 x 540 points.
        return new SizeF2((float) (this.width / 12700.0), (float) (this.height / 12700.0));
    }

    @Override
    public final int getType() {
        return this.sizeType;
    }

    @Override
    public final int getOrientation() {
        // A square or unset size counts as 0.
        return (this.width >= this.height) ? 0 : 1;
    }

    @Override
    public final void setOrientation(final int value) {
        // The < and == operators bind tighter than ^, so this is true exactly when the current
        // orientation differs from the requested one. A square size asked for 1 swaps equal
        // values, and applyScale then sees ratios of 1 and returns.
        if (this.width < this.height ^ value == 1) {
            // Captured before the swap because getDimensions is derived from the fields.
            final SizeF2 savedSize = this.getDimensions().duplicate();
            final long tmp = this.width;
            this.width = this.height;
            this.height = tmp;
            // Mode 1 calls the parent's applyScale when a side shrank, otherwise offsetAll;
            // 720x540 to 540x720 gives ratios 0.75 and 1.333 and zoom 0.75.
            this.applyScale(savedSize.duplicate(), 1);
        }
    }

    @Override
    public final void setSizeType(final int value, final int scaling) {
        final SizeF2 savedSize = this.getDimensions().duplicate();
        this.sizeType = value;
        // Type 6 keeps the current width and height and only relabels the type.
        if (value != 6) {
            // Pairs sit at 2*value and 2*value+1, so value must be 0 to 17 for the 36-entry table.
            // When the slide is taller than wide, the pair is stored swapped to keep that
            // orientation.
            final int index2 = 2 * value;
            if (this.width >= this.height) {
                this.width = SlideSize2.standardSizes[index2];
                this.height = SlideSize2.standardSizes[index2 + 1];
            } else {
                this.width = SlideSize2.standardSizes[index2 + 1];
                this.height = SlideSize2.standardSizes[index2];
            }
        }
        this.applyScale(savedSize.duplicate(), scaling);
    }

    @Override
    public final void setCustomSize(final float width, final float height, final int scaling) {
        // NaN fails both comparisons, so NaN passes this check and reaches the else branch below,
        // which clears the size instead of throwing.
        if (width < 1.0f || height < 1.0f) {
            throw new PortionInUseException("Slide size dimensions should be positive.");
        }
        final SizeF2 dimensions = this.getDimensions().duplicate();
        if (!FloatUtil.isNaN(width) && !FloatUtil.isNaN(height)) {
            this.sizeType = 6;
            // Points to EMUs: 10 pt becomes 127000 before rounding and fixed-point conversion.
            this.width = TypeUtil.toFixedPoint(MathUtils.roundHalfEven(width * 12700.0), 14);
            this.height = TypeUtil.toFixedPoint(MathUtils.roundHalfEven(height * 12700.0), 14);
        } else {
            // Marks the size unset; sizeType keeps its previous value on this path.
            this.height = (this.width = -1L);
        }
        this.applyScale(dimensions.duplicate(), scaling);
    }

    /**
     * Tests whether the stored size equals the table pair for value, arranged in the current
     * orientation; for type 6 that pair is 0 and 0.
     */
    final boolean matchesSizeType(final int value) {
        final int index2 = 2 * value;
        final long expectedHeight = -1L;
        final long expectedWidth = -1L;
        long num;
        long num2;
        if (this.width >= this.height) {
            num = SlideSize2.standardSizes[index2];
            num2 = SlideSize2.standardSizes[index2 + 1];
        } else {
            num = SlideSize2.standardSizes[index2 + 1];
            num2 = SlideSize2.standardSizes[index2];
        }
        return this.width == num && this.height == num2;
    }

    private static float computeScale(final float scaleX, final float scaleY, final int scaling) {
        // Mode 2: if both ratios exceed 1 the smaller wins, and if only one does the larger wins.
        // Mode 1: if either ratio is below 1 the smaller wins. Every other case yields 1. Example:
        // ratios 1.333 and 1 give 1.333 under mode 2 and 1 under mode 1.
        if (scaling == 2) {
            if (scaleX > 1.0f && scaleY > 1.0f) {
                return MathUtils.minFloat(scaleX, scaleY);
            }
            if (scaleX > 1.0f || scaleY > 1.0f) {
                return MathUtils.maxFloat(scaleX, scaleY);
            }
        } else if (scaling == 1 && (scaleX < 1.0f || scaleY < 1.0f)) {
            return MathUtils.minFloat(scaleX, scaleY);
        }
        return 1.0f;
    }

    private void applyScale(final SizeF2 oldSize, final int scaling) {
        // Returns early without a parent, with mode 0, or when the old size is unset or
        // non-positive, since NaN fails > 0.
        if (this.parentValue == null) {
            return;
        }
        if (scaling == 0) {
            return;
        }
        if (!(oldSize.getWidth() > 0.0f && oldSize.getHeight() > 0.0f)) {
            return;
        }
        final SizeF2 newSize = this.getDimensions().duplicate();
        final float scaleX = newSize.getWidth() / oldSize.getWidth();
        final float scaleY = newSize.getHeight() / oldSize.getHeight();
        // An unchanged size or a collapsed side leaves content untouched.
        if ((scaleX == 1.0f && scaleY == 1.0f) || scaleX == 0.0f || scaleY == 0.0f) {
            return;
        }
        final float zoom = computeScale(scaleX, scaleY, scaling);
        // A zoom past the mode's threshold (above 1 for mode 2, below 1 for mode 1) rescales
        // content; otherwise the ratios go to offsetAll. Example: 720x540 to 960x540 in mode 2
        // calls applyScale(1.333, 1, 1.333).
        if (scaling == 2) {
            if (zoom > 1.0f) {
                this.parentValue.applyScale(scaleX, scaleY, zoom);
            } else {
                this.parentValue.offsetAll(scaleX, scaleY);
            }
        } else if (scaling == 1) {
            if (zoom < 1.0f) {
                this.parentValue.applyScale(scaleX, scaleY, zoom);
            } else {
                this.parentValue.offsetAll(scaleX, scaleY);
            }
        }
    }

    static {
        standardSizes = new long[]{9144000L, 6858000L, 9144000L, 6858000L, 9906000L, 6858000L, 10287000L, 6858000L, 9144000L, 6858000L, 7315200L, 914400L, 0L, 0L, 12179300L, 9134475L, 12801600L, 9601200L, 10826750L, 8120063L, 7169150L, 5376863L, 10972800L, 8229600L, 7315200L, 5486400L, 4572000L, 2971800L, 9144000L, 5143500L, 9144000L, 5715000L, 12192000L, 6858000L};
    }
}
