/*
 * Holds a fill type plus a start and an end colour, merges them from pattern format data, and
 * resolves both colours against a slide and a theme. It can also render a pattern grid into a
 * bitmap by blending the two colours in each cell. load first copies another instance's state
 * through copyFrom, then overlays only the fields that the local data sets. applyTo resolves both
 * colours through their resolvers, and the getters return the resolvers' resolved colours.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

final class BlendedFill extends AbstractEffectData<PatternFormat, BlendedFill> implements ShapeTypedReader {
    byte fillType;
    final ColorResolver startColor = new ColorResolver();
    final ColorResolver endColor = new ColorResolver();


    final void resetColors() {
        startColor.reset();
        endColor.reset();
    }


    @Override
    public final byte getFillType() {
        return fillType;
    }

    ArgbColor getStartColor() {
        return startColor.getResolvedColor();
    }

    ArgbColor getEndColor() {
        return endColor.getResolvedColor();
    }


    /**
     * The image is as wide as the grid has columns and as tall as it has rows. Each pixel blends
     * the two colours channel by channel, rounding half to even.
     */
    static RasterBitmap createBlendedImage(int imageFormat, byte patternType, ArgbColor startColor, ArgbColor endColor) {
        byte[][] pattern = PatternFormat.patterns.getItem((int) patternType).grid;
        if (pattern == null) {
            // A pattern entry whose grid is null falls back to the grid of entry 1.
            pattern = PatternFormat.patterns.getItem(1).grid;
        }
        RasterBitmap result = new RasterBitmap(
                SystemArray.wrap(pattern, 2).getUpperBound(1) + 1,
                SystemArray.wrap(pattern, 2).getUpperBound(0) + 1,
                imageFormat);
        for (int y = 0; y <= SystemArray.wrap(pattern, 2).getUpperBound(0); y++) {
            for (int x = 0; x <= SystemArray.wrap(pattern, 2).getUpperBound(1); x++) {
                int c = (pattern[y][x] & 0xFF);
                // A cell byte c gives weight c/255 to endColor and the rest to startColor. So c =
                // 0 yields startColor and c = 255 yields endColor. For c = 128, with red 0 in
                // startColor and 200 in endColor, red is 200 × 0.502 ≈ 100.4, which rounds to 100.
                float weightStart = (c / 255.0f);
                float weightEnd = (1 - weightStart);
                result.setPixel(x, y, ArgbColor.fromArgb(
                        TypeUtil.toInt(MathUtils.roundHalfEven((endColor.getAlpha() & 0xFF) * weightStart + (startColor.getAlpha() & 0xFF) * weightEnd), 14),
                        TypeUtil.toInt(MathUtils.roundHalfEven((endColor.getRed() & 0xFF) * weightStart + (startColor.getRed() & 0xFF) * weightEnd), 14),
                        TypeUtil.toInt(MathUtils.roundHalfEven((endColor.getGreen() & 0xFF) * weightStart + (startColor.getGreen() & 0xFF) * weightEnd), 14),
                        TypeUtil.toInt(MathUtils.roundHalfEven((endColor.getBlue() & 0xFF) * weightStart + (startColor.getBlue() & 0xFF) * weightEnd), 14)).duplicate());
            }
        }

        return result;
    }

    final void copyFrom(Marker eff) {
        // The cast throws ClassCastException unless eff is a BlendedFill. The colours are copied
        // into the existing final resolvers rather than replacing them.
        BlendedFill source = (BlendedFill) eff;
        this.fillType = source.getFillType();
        this.startColor.copyFrom(source.startColor);
        this.endColor.copyFrom(source.endColor);
    }

    @Override
    void load(Marker eff, PatternFormat localData) {
        this.copyFrom(eff);
        this.loadFromData(localData);
    }

    final void loadFromData(PatternFormat other) {
        // A value of -1 marks an unset field, so only set fields overwrite what copyFrom brought
        // in. The horizontal pattern feeds the start colour and the vertical pattern the end
        // colour.
        if (other.getFlag() != -1) {
            this.fillType = other.getFlag();
        }
        if (other.getHorizontalPattern().getColorType() != -1) {
            this.startColor.setSourceColor((ColorFormat) other.getHorizontalPattern());
        }
        if (other.getVerticalPattern().getColorType() != -1) {
            this.endColor.setSourceColor((ColorFormat) other.getVerticalPattern());
        }
    }

    @Override
    void applyTo(SlideNode doc, ChartFormatValue theme) {
        this.startColor.resolveColor(doc, theme);
        this.endColor.resolveColor(doc, theme);
    }

    @Override
    boolean equalsData(BlendedFill other) {
        if (other == null) {
            return false;
        }
        if (this.fillType != other.fillType) {
            return false;
        }
        if (!this.startColor.equals(other.startColor)) {
            return false;
        }
        if (!this.endColor.equals(other.endColor)) {
            return false;
        }
        return true;
    }

}
