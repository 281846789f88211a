/*
 * Stores a viewport-relative value as a unit-14 amount times 1000, using the viewport's width and
 * height lengths to convert between unit 14 and units 5 to 8. Units 5 and 6 are percentages of the
 * width and of the height. Units 7 and 8 follow the smaller and the larger side, chosen in the
 * constructor through widthIndex and heightIndex. The ratio and indices are fixed before setValue,
 * because convert reads them while storing the value.
 */
package com.belvovio.viewer.internal.foundation.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ViewportRelativeNumeric extends Numeric2 {

    /**
     * Width over height, both in unit 14; set once in the constructor.
     */
    private double ratio = 1.0;

    private LengthNumeric viewPortWidth;

    LengthNumeric getViewPortWidth() {
        return this.viewPortWidth;
    }

    void setViewPortWidth(LengthNumeric value) {
        this.viewPortWidth = value;
    }

    private LengthNumeric viewPortHeight;

    LengthNumeric getViewPortHeight() {
        return this.viewPortHeight;
    }

    void setViewPortHeight(LengthNumeric value) {
        this.viewPortHeight = value;
    }

    /**
     * Set to 6 when the width is strictly larger than the height, else 5, and heightIndex gets the
     * other code. convert reads both to decide which side units 7 and 8 refer to.
     */
    private int widthIndex;

    private int getWidthIndex() {
        return this.widthIndex;
    }

    private void setWidthIndex(int value) {
        this.widthIndex = value;
    }

    private int heightIndex;

    private int getHeightIndex() {
        return this.heightIndex;
    }

    private void setHeightIndex(int value) {
        this.heightIndex = value;
    }

    /**
     * Both viewport lengths are required and kept as given; with equal sides the else branch makes
     * unit 7 follow the width and unit 8 the height.
     */
    public ViewportRelativeNumeric(int unit, double value, LengthNumeric viewportWidth, LengthNumeric viewportHeight) {
        super(unit);

        if (!isSupported(unit))
            throw new ArgumentException3(StringHelper.format("Unit {0} is not supported by ViewportRelativeNumeric",
                    new Object[]{TypeHelper.box(Integer.valueOf(unit))}));

        if (viewportWidth == null)
            throw new FormatException2("ViewPortWidth is required");
        if (viewportHeight == null)
            throw new FormatException2("ViewPortHeight is required");

        setViewPortWidth(viewportWidth);
        setViewPortHeight(viewportHeight);

        // Example: width 800 and height 600 give a ratio of about 1.333, widthIndex 6 and
        // heightIndex 5, so unit 7 follows the 600 height and unit 8 the 800 width.
        ratio = viewportWidth.getValueIn(14) / viewportHeight.getValueIn(14);
        if (viewportWidth.getValueIn(14) > viewportHeight.getValueIn(14)) {
            setWidthIndex(6);
            setHeightIndex(5);
        } else {
            setWidthIndex(5);
            setHeightIndex(6);
        }

        setValue(value);
    }

    /**
     * Keeps src's unit and the same viewport objects but starts at zero; add and subtract then
     * overwrite the raw count.
     */
    public static ViewportRelativeNumeric copy(ViewportRelativeNumeric src) {
        return new ViewportRelativeNumeric(src.getUnit(), 0.0, src.getViewPortWidth(), src.getViewPortHeight());
    }

    /**
     * Raw counts carry three decimals of unit 14, matching the 3-digit rounding in setValue.
     */
    @Override
    protected int baseScale() {
        return 1000;
    }

    @Override
    protected int unitLabel() {
        return 14;
    }

    @Override
    protected int kind() {
        return NumericUnitType.viewportRelative;
    }

    @Override
    public boolean isSupported(int unit) {
        return unit == 6 ||
                unit == 5 ||
                unit == 8 ||
                unit == 7 ||
                unit == 14;
    }

    /**
     * Both units must be supported, or ArgumentException3 is thrown. From units 5 to 8 the default
     * branches handle to == 14 and apply the percentage to the matching side's unit-14 length.
     * Example with 800 by 600: 50 in unit 5 becomes 50 * 800 / 100 = 400 in unit 14. Reading 400
     * back in unit 6 gives 400 * 100 / 600 ≈ 66.67, the same as 50 * ratio.
     */
    @Override
    protected double convert(int from, int to, double value) {
        if (isSupported(from) && isSupported(to)) {
            if (from == to) {
                return value;
            }
            switch (from) {
                case 5:
                    switch (to) {
                        case 6:
                            return value * ratio;
                        case 7:
                            return getWidthIndex() == 5 ? value : value * getViewPortWidth().getValueIn(14) / getViewPortHeight().getValueIn(14);
                        case 8:
                            return getHeightIndex() == 5 ? value : value * ratio;
                        default:
                            return value * getViewPortWidth().getValueIn(to) / 100;
                    }
                case 6:
                    switch (to) {
                        case 5:
                            return value / ratio;
                        case 7:
                            return getWidthIndex() == 6 ? value : value / ratio;
                        case 8:
                            return getHeightIndex() == 6 ? value : value / ratio;
                        default:
                            return value * getViewPortHeight().getValueIn(to) / 100;
                    }
                case 7:
                    switch (to) {
                        case 5:
                            return getWidthIndex() == 5 ? value : value / ratio;
                        case 6:
                            return getWidthIndex() == 6 ? value : value * ratio;
                        case 8:
                            return getHeightIndex() == 6 ? value * ratio : value / ratio;
                        default:
                            return getWidthIndex() == 6 ? value * getViewPortHeight().getValueIn(to) / 100 : value * getViewPortWidth().getValueIn(to) / 100;
                    }
                case 8:
                    switch (to) {
                        case 5:
                            return getHeightIndex() == 5 ? value : value / ratio;
                        case 6:
                            return getHeightIndex() == 6 ? value : value * ratio;
                        case 7:
                            return getWidthIndex() == 6 ? value * ratio : value / ratio;
                        default:
                            return getHeightIndex() == 6 ? value * getViewPortHeight().getValueIn(to) / 100 : value * getViewPortWidth().getValueIn(to) / 100;
                    }
                // Converting out of storage gives a percentage of the width for 5, of the height
                // for 6, and of the side chosen by the indices for 7 and 8.
                case 14:
                    switch (to) {
                        case 5:
                            return value * 100 / getViewPortWidth().getValueIn(14);
                        case 6:
                            return value * 100 / getViewPortHeight().getValueIn(14);
                        case 7:
                            return getWidthIndex() == 6 ? value * 100 / getViewPortHeight().getValueIn(14) : value * 100 / getViewPortWidth().getValueIn(14);
                        case 8:
                            return getHeightIndex() == 6 ? value * 100 / getViewPortHeight().getValueIn(14) : value * 100 / getViewPortWidth().getValueIn(14);
                        default:
                            throw new NotSupportedException4();
                    }
                default:
                    throw new ArgumentOutOfRangeException2("from", TypeHelper.box(Integer.valueOf(getUnit())), null);
            }
        }

        throw new ArgumentException3("Upported units");
    }
}
