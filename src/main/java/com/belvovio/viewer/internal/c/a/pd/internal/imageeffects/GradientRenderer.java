/*
 * Applies image effects to rendered content, driven by a list of path items. apply first scans the
 * items and keeps the last item of each recognised kind in fields. If gradient colors were found,
 * it writes their resolved colors onto the content. It then rebuilds the content's image data:
 * mode, brightness and contrast are derived from the stored items, applied as a color transform,
 * and re-encoded in the content's own image format. The fields are reset on every call, so each
 * call depends only on its own item list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageeffects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ColorAdjust;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.RenderContext2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;

public class GradientRenderer implements Renderable {
    /**
     * Set by collectBlocks on each call; only toColor reads it, to resolve colors against its
     * target and color context.
     */
    private RenderContext2 context;
    /**
     * These four fields hold the items found by the last scan; null means no item of that kind was
     * present.
     */
    private SubjectBlock subjectBlock;
    private ModeBlock modeBlock;
    private LevelBlock levelBlock;
    private GradientColors gradientColors;

    @Override
    public void apply(RenderedContent renderedContent, RenderContext2 renderContext,
                   GenericList<PathItem> items) {
        // A null or empty list returns at once and leaves the content untouched.
        if (isEmpty(items)) {
            return;
        }
        // Collection must come first, because applyColors and applyEffects read only the fields it
        // fills.
        collectBlocks(renderContext, items);
        applyColors(renderedContent);
        applyEffects(renderedContent);
    }

    private static boolean isEmpty(GenericList<PathItem> items) {
        return items == null || items.size() == 0;
    }

    /**
     * Items of other types are ignored. When a kind appears more than once, the later item
     * replaces the earlier one. Each item is tested against the four kinds in a fixed order, so an
     * item that matches more than one kind is stored only under the first it matches.
     */
    private void collectBlocks(RenderContext2 renderContext, GenericList<PathItem> items) {
        this.context = renderContext;
        this.subjectBlock = null;
        this.modeBlock = null;
        this.levelBlock = null;
        this.gradientColors = null;
        for (PathItem item : items) {
            SubjectBlock subjectBlock1 = TypeHelper.asType(item, SubjectBlock.class);
            if (subjectBlock1 != null) {
                this.subjectBlock = subjectBlock1;
                continue;
            }
            ModeBlock modeBlock1 = TypeHelper.asType(item, ModeBlock.class);
            if (modeBlock1 != null) {
                this.modeBlock = modeBlock1;
                continue;
            }
            LevelBlock levelBlock1 = TypeHelper.asType(item, LevelBlock.class);
            if (levelBlock1 != null) {
                this.levelBlock = levelBlock1;
                continue;
            }
            GradientColors gradientColors1 = TypeHelper.asType(item, GradientColors.class);
            if (gradientColors1 != null) {
                this.gradientColors = gradientColors1;
            }
        }
    }

    private void applyColors(RenderedContent renderedContent) {
        // Without gradient colors the content's colors are left as they are.
        if (gradientColors == null) {
            return;
        }
        renderedContent.setColors(
                new DrColor[]{toColor(gradientColors.getStartColor()), toColor(gradientColors.getEndColor())});
    }

    private DrColor toColor(Color2 color) {
        // Resolution uses the target and color context from the render context passed to apply.
        return color.resolve(context.getTarget(), context.getContext());
    }

    private void applyEffects(RenderedContent renderedContent) {
        // The output format is taken from the content's current image type, so the re-encoded data
        // keeps that type.
        final int format = TextShaperFactory.toFormat(renderedContent.getImageType());
        // The image is built from the content while any colors written by applyColors are still on
        // it; the colors are cleared only afterwards, before the new data replaces the old.
        final RasterImage2 image = new RasterImage2(renderedContent);
        try {
            renderedContent.setColors((DrColor[]) null);
            image.applyTransform(createColorAdjust());
            renderedContent.setData(encodeImage(image, format));
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    private static byte[] encodeImage(RasterImage2 image, int format) {
        // The image is written into an in-memory stream and copied out as a byte array; the stream
        // is disposed of afterwards, including when saving fails.
        final MemoryStream2 stream = new MemoryStream2();
        try {
            image.saveWithFormat(stream, format);
            return TextUtils.toByteArray(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Mode, brightness and contrast are each derived from the stored items. With no items of those
     * kinds the result is mode 0 with brightness and contrast of 0.5.
     */
    private ColorAdjust createColorAdjust() {
        final int mode = computeMode();
        final float brightness = computeBrightness();
        final float contrast = computeContrast();
        return new ColorAdjust(mode, brightness, contrast);
    }

    private int computeMode() {
        // A subject item takes priority over a mode item. If both are present the result is 2, a
        // mode item alone gives 1, and neither gives 0.
        if (subjectBlock != null) {
            return 2;
        } else if (modeBlock != null) {
            return 1;
        }
        return 0;
    }

    private float computeBrightness() {
        if (levelBlock == null) {
            // 0.5 is what toUnit gives for a level of zero, so a missing level item acts like a
            // neutral level.
            return 0.5f;
        }
        return toUnit(levelBlock.getBrightness());
    }

    private float computeContrast() {
        if (levelBlock == null) {
            return 0.5f;
        }
        return toUnit(levelBlock.getContrast());
    }

    // Maps a value in [-1, 1] to [0, 1].
    private static float toUnit(Distance distance) {
        // Worked example: a distance of 0.6 gives (0.6 + 1) / 2 = 0.8, and -1 gives 0. There is no
        // clamping, so a value of 2 gives 1.5.
        return ((float) distance.toDouble() + 1f) / 2f;
    }

}
