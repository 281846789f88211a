/*
 * Defines font-size with the default keyword medium. It accepts size keywords, a measure or a
 * ratio. applyTransform first rewrites keywords and percentages through mapSize. It then resolves
 * any defined length to a pixel value, using the range start and the font size taken from the
 * range end.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;

final class FontSizeProperty extends ChildSelectorBase {
    FontSizeProperty() {
        super("font-size", true, CssValue.MEDIUM, CssValueSet.anyOf(CssValueSet.oneOf(CssValue.XX_SMALL, CssValue.X_SMALL, CssValue.SMALL, CssValue.MEDIUM, CssValue.XX_LARGE, CssValue.X_LARGE, CssValue.LARGE, CssValue.XXX_LARGE, CssValue.LARGER, CssValue.SMALLER), CssValueSet.MEASURE, CssValueSet.RATIO));
    }

    @Override
    protected final CssValueContainer applyTransform(CssValueContainer value, RangeSpec range) {
        // Only containers of value type 1 are rewritten. Every other container is returned
        // unchanged.
        if (value.getValueType() == 1) {
            CssValue originalSize = value.getValue();
            CssValue mappedSize = mapSize(originalSize);
            // A new container is made only when mapSize produced a different object, so unmapped
            // values keep their original container.
            if (!ArchiveUtil.isSame(mappedSize, originalSize))
                value = new CssValueContainer(mappedSize);
            Length2 lengthValue = null;
            if ((lengthValue = ArchiveUtil.cast(value.getValue(), Length2.class)) != null && lengthValue.isDefined()) {
                double pixels = CssValueConverter.resolveLength(lengthValue, range.getStart(), CssValueConverter.getFontSize(range.getEnd()));
                // A result equal to the most negative double is treated as unresolved, and the
                // container is then left as it was.
                if (!DoubleComparer.isEqual(pixels, -1.7976931348623157E308))
                    value = new CssValueContainer(new Length2(pixels, 4));
            }
        }
        return value;
    }

    /**
     * Kind 0 keywords map to absolute sizes in unit 4, for example medium to 12.0 and xx-large to
     * 24.0. larger and smaller map to factors of 1.2 and 1/1.2 in unit 7. Kind 5 percentages map
     * to a factor in that same unit 7. Anything else, including an unlisted keyword, is returned
     * unchanged.
     */
    private static CssValue mapSize(CssValue value) {
        switch (value.getKind()) {
            case 0:
                double size = -1.0;
                if (value.is(CssValue.XX_SMALL)) {
                    size = 7.0;
                } else if (value.is(CssValue.X_SMALL)) {
                    size = 7.5;
                } else if (value.is(CssValue.SMALL)) {
                    size = 10.0;
                } else if (value.is(CssValue.MEDIUM)) {
                    size = 12.0;
                } else if (value.is(CssValue.LARGE)) {
                    size = 13.5;
                } else if (value.is(CssValue.X_LARGE)) {
                    size = 18.0;
                } else if (value.is(CssValue.XX_LARGE)) {
                    size = 24.0;
                } else if (value.is(CssValue.XXX_LARGE)) {
                    size = 36.0;
                } else if (value.is(CssValue.LARGER)) {
                    // For larger and smaller, size stays at -1, so the size check below fails and
                    // the new factor is returned after the switch.
                    value = new Length2(1.2, 7);
                } else if (value.is(CssValue.SMALLER)) {
                    value = new Length2(0.8333333333333334, 7);
                }
                if (size > 0.0)
                    return new Length2(size, 4);
                break;
            case 5:
                PercentValue percent = (PercentValue) value;
                // For example, 150% becomes the factor 1.5.
                double multiplier = percent.getDoubleValue() / 100.0;
                return new Length2(multiplier, 7);
        }
        return value;
    }
}
