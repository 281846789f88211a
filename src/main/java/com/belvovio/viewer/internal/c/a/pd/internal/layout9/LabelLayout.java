/*
 * Sizes and places a box of a given natural size, using the vertical and horizontal length
 * functions, width, height, alignment and style code held by a FormatContext. The constructor
 * copies the size and runs computeLayout once, so the getters report a finished layout: getResults
 * gives the aligned position and drawn size, getBounds the outer width and height, and isMirrored
 * the style flag. computeLayout gathers the explicit lengths and may run computeSize. It then
 * calls fitToAspect for the drawn size, clampToLimits for any missing bound, and the two offset
 * methods to place the drawn size inside the bounds. Throughout, -1 marks a length that was not
 * set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.css.FunctionValue;
import com.belvovio.viewer.internal.pdf.internal.formatting.FormatContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.pdf.internal.properties.LayoutNodeInterface;
import com.belvovio.viewer.internal.pdf.internal.properties.LengthValue;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;

public class LabelLayout {
    private FormatContext context;
    private LayoutNodeInterface style;
    private Size2 currentSize;
    private Rectangle2 results;
    private Size2 bounds;
    private boolean mirrored;

    public LabelLayout(FormatContext context, LayoutNodeInterface style, Size2 size) {
        this.currentSize = new Size2();
        this.results = new Rectangle2();
        this.bounds = new Size2(-1, -1);
        this.context = context;
        this.style = style;
        // currentSize must be filled before computeLayout runs, because every step reads the
        // natural size from it.
        size.copyTo(this.currentSize);
        this.computeLayout();
    }

    protected void computeLayout() {
        int width = -1;
        int height = -1;
        boolean applyConstraints = false;
        // The vertical function's value wins. Its maximum, read below, is used for height only
        // when the value leaves height at -1; width follows the same order with the horizontal
        // function.
        LengthValue maxHeight = this.context.getVerticalFunction().getValue(this.style).getLength();
        if (maxHeight.getUnit() != 9) {
            applyConstraints = true;
            height = maxHeight.resolve(this.style);
        }

        LengthValue minHeight = this.context.getVerticalFunction().getMinimum(this.style).getLength();
        LengthValue targetHeight = this.context.getVerticalFunction().getMaximum(this.style).getLength();
        if (height == -1 && targetHeight.getUnit() != 9) {
            applyConstraints = true;
            height = targetHeight.resolve(this.style);
        }

        LengthValue maxWidth = this.context.getHorizontalFunction().getValue(this.style).getLength();
        if (maxWidth.getUnit() != 9) {
            applyConstraints = true;
            width = maxWidth.resolve(this.style);
        }

        LengthValue minWidth = this.context.getHorizontalFunction().getMinimum(this.style).getLength();
        LengthValue targetWidth = this.context.getHorizontalFunction().getMaximum(this.style).getLength();
        if (width == -1 && targetWidth.getUnit() != 9) {
            applyConstraints = true;
            width = targetWidth.resolve(this.style);
        }

        int scaledHeight = -1;
        int scaledWidth = -1;
        // The context width is used only when it is set and the vertical maximum is not. Otherwise
        // the default width is used, and when that is unset too the switch is skipped.
        LengthValue activeWidth = this.context.getWidth().getUnit() != 9 && targetHeight.getUnit() == 9 ? this.context.getWidth() : this.context.getDefaultWidth();
        if (activeWidth.getUnit() != 9) {
            // Units 125, 187 and 188 copy the resolved width into scaledHeight always, only when
            // the natural width is larger, or only when it is smaller. For example, width 200 with
            // natural width 300 sets 200 under 187 and leaves -1 under 188. Any other unit
            // resolves the length directly and clears applyConstraints, undoing any earlier true.
            switch(activeWidth.getUnit()) {
            case 125:
                scaledHeight = width != -1 ? width : scaledHeight;
                applyConstraints = true;
                break;
            case 187:
                scaledHeight = width != -1 && this.currentSize.getWidth() > width ? width : scaledHeight;
                applyConstraints = true;
                break;
            case 188:
                scaledHeight = width != -1 && this.currentSize.getWidth() < width ? width : scaledHeight;
                applyConstraints = true;
                break;
            default:
                scaledHeight = activeWidth.resolve(this.style);
                applyConstraints = false;
            }
        }

        // Mirrors the width step with the roles swapped. Because it runs second, a directly
        // resolved unit here clears applyConstraints even if the width step set it, while 125, 187
        // or 188 sets it again.
        LengthValue activeHeight = this.context.getHeight().getUnit() != 9 && targetWidth.getUnit() == 9 ? this.context.getHeight() : this.context.getDefaultHeight();
        if (activeHeight.getUnit() != 9) {
            switch(activeHeight.getUnit()) {
            case 125:
                scaledWidth = height != -1 ? height : scaledWidth;
                applyConstraints = true;
                break;
            case 187:
                scaledWidth = height != -1 && this.currentSize.getHeight() > height ? height : scaledWidth;
                applyConstraints = true;
                break;
            case 188:
                scaledWidth = height != -1 && this.currentSize.getHeight() < height ? height : scaledWidth;
                applyConstraints = true;
                break;
            default:
                scaledWidth = activeHeight.resolve(this.style);
                applyConstraints = false;
            }
        }

        Size2 finalSize = new Size2();
        // Constrained sizes go through computeSize on a copy, so currentSize stays the natural
        // size. Otherwise the natural size is kept, and a set horizontal minimum smaller than the
        // natural width becomes scaledHeight.
        if (applyConstraints) {
            this.computeSize(this.currentSize.copy(), minHeight, maxHeight, targetHeight, minWidth, maxWidth, targetWidth).copyTo(finalSize);
        } else {
            this.currentSize.copyTo(finalSize);
            if (minWidth.getUnit() != 9 && this.currentSize.getWidth() > minWidth.resolve(this.style)) {
                scaledHeight = minWidth.resolve(this.style);
            }
        }

        // fitToAspect takes the width limit first, so scaledHeight limits the width and
        // scaledWidth the height. A -1 limit is derived from the other one so that finalSize's
        // proportions are kept.
        Size2 size = this.fitToAspect(scaledHeight, scaledWidth, finalSize.copy()).copy();
        int actualWidth = size.getWidth();
        int actualHeight = size.getHeight();
        // Without an explicit length, the bound falls back to the drawn size passed through the
        // function's limits, with the default length's unit choosing which limits apply.
        if (height == -1) {
            height = this.clampToLimits(actualHeight, this.context.getVerticalFunction(), this.context.getDefaultHeight());
        }

        if (width == -1) {
            width = this.clampToLimits(actualWidth, this.context.getHorizontalFunction(), this.context.getDefaultWidth());
        }

        this.mirrored = false;
        int styleCode = this.context.getStyleCode();
        switch(styleCode) {
        case 42:
            this.mirrored = true;
            break;
        case 57:
            this.mirrored = true;
        }

        // Offsets are relative to the bounds. A drawn size larger than its bound gives a negative
        // offset, such as (100 - 150) / 2 = -25 when centred.
        int xPos = this.horizontalOffset(width, actualWidth);
        int yPos = this.verticalOffset(height, actualHeight);
        this.bounds = new Size2(width, height);
        Rectangle2.of(new Rectangle3(xPos, yPos, actualWidth, actualHeight)).assignTo(this.results);
    }

    /**
     * Adjusts base by the resolved minimum and then the maximum length of limits. A unitType with
     * unit 188 skips the minimum step and one with 187 skips the maximum step. A length that is
     * unset or resolves to -1 skips its step, so base comes back unchanged when nothing applies.
     */
    private int clampToLimits(int base, FunctionValue limits, LengthValue unitType) {
        int result = base;
        boolean checkMinUnit = unitType.getUnit() != 187;
        boolean checkMaxUnit = unitType.getUnit() != 188;
        LengthValue min = limits.getMinimum(this.style).getLength();
        if (min.getUnit() != 9) {
            int minVal = min.resolve(this.style);
            if (minVal != -1 && checkMaxUnit) {
                result = MathHelper.min(result, minVal);
            }
        }

        LengthValue max = limits.getMaximum(this.style).getLength();
        if (max.getUnit() != 9) {
            int maxVal = max.resolve(this.style);
            if (maxVal != -1 && checkMinUnit) {
                result = MathHelper.max(result, maxVal);
            }
        }

        return result;
    }

    /**
     * Builds the constrained size without changing natural. Both sides first go through
     * clampToLimits, may then be scaled together, and are finally pulled toward the given target
     * and minimum lengths. The order of the Size2 constructor arguments does not matter, because
     * every branch below sets both sides.
     */
    private Size2 computeSize(Size2 natural, LengthValue minHeight, LengthValue maxHeight, LengthValue targetHeight, LengthValue minWidth, LengthValue maxWidth, LengthValue targetWidth) {
        Size2 size = new Size2(natural.getHeight(), natural.getWidth());
        int w = this.clampToLimits(natural.getWidth(), this.context.getHorizontalFunction(), this.context.getDefaultWidth());
        int h = this.clampToLimits(natural.getHeight(), this.context.getVerticalFunction(), this.context.getDefaultHeight());
        int fitMode = this.context.getAspectMode();
        // The aspect ratio is kept only when at least one of the values is unset.
        boolean missingValues = minHeight.getUnit() == 9 || maxHeight.getUnit() == 9 || targetHeight.getUnit() == 9 || minWidth.getUnit() == 9 || maxWidth.getUnit() == 9 || targetWidth.getUnit() == 9;
        // Aspect mode 154 scales both sides by the smaller clamp ratio. For example, natural
        // 400x200 clamped to w 200 and h 150 gives ratios 0.5 and 0.75, so the size becomes
        // 200x100.
        if (missingValues && fitMode == 154) {
            double widthRatio = TypeHelper.toDouble(w, 9) / natural.getWidth();
            double heightRatio = TypeHelper.toDouble(h, 9) / natural.getHeight();
            if (widthRatio < heightRatio) {
                size.setWidth(w);
                size.setHeight(TypeHelper.toInt(widthRatio * natural.getHeight(), 14));
            } else if (widthRatio > heightRatio) {
                size.setWidth(TypeHelper.toInt(heightRatio * natural.getWidth(), 14));
                size.setHeight(h);
            } else {
                size.setWidth(w);
                size.setHeight(h);
            }
        } else {
            size.setWidth(w);
            size.setHeight(h);
        }

        // Width is raised to targetWidth first and then lowered to minWidth, so when both apply,
        // minWidth decides; height follows the same order below.
        if (targetWidth.getUnit() != 9 && size.getWidth() < targetWidth.resolve(this.style)) {
            size.setWidth(targetWidth.resolve(this.style));
        }

        if (minWidth.getUnit() != 9 && size.getWidth() > minWidth.resolve(this.style)) {
            size.setWidth(minWidth.resolve(this.style));
        }

        if (targetHeight.getUnit() != 9 && size.getHeight() < targetHeight.resolve(this.style)) {
            size.setHeight(targetHeight.resolve(this.style));
        }

        if (minHeight.getUnit() != 9 && size.getHeight() > minHeight.resolve(this.style)) {
            size.setHeight(minHeight.resolve(this.style));
        }

        return size;
    }

    /**
     * Returns the limits unchanged when both are set, and size when neither is. When one limit is
     * -1 it is derived from size's ratio: size 400x200 with maxHeight 100 gives width 400 * 100 /
     * 200 = 200. A zero side in size yields 0 instead of a division by zero.
     */
    private Size2 fitToAspect(int maxWidth, int maxHeight, Size2 size) {
        Size2 s = new Size2(maxWidth, maxHeight);
        if (maxWidth != -1 && maxHeight != -1) {
            return s;
        } else {
            if (maxWidth == -1 && maxHeight == -1) {
                s.setWidth(size.getWidth());
                s.setHeight(size.getHeight());
            } else if (maxWidth == -1) {
                if (size.getHeight() == 0) {
                    s.setWidth(0);
                } else {
                    s.setWidth(TypeHelper.toInt(size.getWidth() * TypeHelper.toDouble(maxHeight, 9) / size.getHeight(), 14));
                }
            } else if (maxHeight == -1) {
                if (size.getWidth() == 0) {
                    s.setHeight(0);
                } else {
                    s.setHeight(TypeHelper.toInt(size.getHeight() * TypeHelper.toDouble(maxWidth, 9) / size.getWidth(), 14));
                }
            } else if (size.getWidth() == 0 || size.getHeight() == 0) {
                s.setWidth(0);
                s.setHeight(0);
            } else {
                double scaleFactorX = TypeHelper.toDouble(maxWidth, 9) / size.getWidth();
                double scaleFactorY = TypeHelper.toDouble(maxHeight, 9) / size.getHeight();
                if (scaleFactorX < scaleFactorY) {
                    s.setHeight(TypeHelper.toInt(scaleFactorX * size.getHeight(), 14));
                } else if (scaleFactorX > scaleFactorY) {
                    s.setWidth(TypeHelper.toInt(scaleFactorY * size.getWidth(), 14));
                }
            }

            return s;
        }
    }

    /**
     * Alignment 23 centres and 39 aligns to the end of reference; any other value gives 0. Integer
     * division truncates, so reference 201 and length 150 centre at 25.
     */
    public int horizontalOffset(int reference, int length) {
        int off = 0;
        switch(this.context.getHorizontalAlignment()) {
        case 23:
            off = (reference - length) / 2;
            break;
        case 39:
            off = reference - length;
            break;
        default:
            break;
        }

        return off;
    }

    /**
     * Works like horizontalOffset but reads the vertical alignment, where 3 aligns to the end and
     * 23 centres.
     */
    public int verticalOffset(int reference, int length) {
        int off = 0;
        switch(this.context.getVerticalAlignment()) {
        case 3:
            off = reference - length;
            break;
        case 23:
            off = (reference - length) / 2;
            break;
        default:
            break;
        }

        return off;
    }

    public Rectangle2 getResults() {
        return this.results;
    }

    public Size2 getBounds() {
        return this.bounds;
    }

    public Size2 getCurrentSize() {
        return this.currentSize;
    }

    public boolean isMirrored() {
        return this.mirrored;
    }
}
