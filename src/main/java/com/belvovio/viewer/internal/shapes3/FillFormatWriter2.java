/*
 * Fills a PictureFillFormatContext from a fill source. After null checks, the fill type sets a
 * code through setFillImageHeight, and solid, gradient, pattern and picture fills then write their
 * details, either directly or through the matching writer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.office.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.office.slides.platform.system.MathUtils;

class FillFormatWriter2 {
    public static void fill(
            ColorScheme2 fillSource,
            PictureFillFormatContext context,
            PresentationEmbeddings slidesParts) {
        // Only the fill source and the context are checked; slidesParts is passed on unchecked.
        if (fillSource == null) {
            throw new ArgumentNullException3("fillParamSources");
        }

        if (context == null) {
            throw new ArgumentNullException3("fillFormatContext");
        }

        fillByType(fillSource, context, slidesParts);
    }

    private static void fillByType(
            ColorScheme2 fillSource,
            PictureFillFormatContext context,
            PresentationEmbeddings slidesParts) {
        // Types -1 and 0 share code 1, types 3 and 4 share code 3, and any other type leaves the
        // context unchanged.
        switch (fillSource.getFillType()) {
            case -1:
            case 0:
                context.setFillImageHeight(1);
                break;

            case 1:
                context.setFillImageHeight(2);
                context.setFillImageHref(CssValueConverter.formatColor(((FillFormatImpl) fillSource).getSolidFillColor().getColor()));

                // Alpha is masked with 0xFF so it reads as 0 to 255, and a title is set only below
                // 255. Example: alpha 128 gives 128 * 100 / 255.0 = 50.2, rounded half-to-even to
                // 50.
                if ((((FillFormatImpl) fillSource).getSolidFillColor().getAlpha() & 0xFF) < 255) {
                    context.setFillImageTitle(
                            CssValueConverter.formatPercentage(
                                    TypeUtil.toInt(
                                            MathUtils.roundHalfEven(
                                                    (((FillFormatImpl) fillSource).getSolidFillColor().getAlpha() & 0xFF) * 100 / 255.0f),
                                            14)));
                }

                break;

            case 2:
                context.setFillImageHeight(4);
                GradientFillWriter2.writeGradientFill(fillSource.getGradientFormat(), context, slidesParts);
                break;

            case 3:
                context.setFillImageHeight(3);
                PatternFillWriter.writePatternFill(fillSource.getPatternFormat(), context, slidesParts);
                break;

            case 4:
                context.setFillImageHeight(3);

                // The picture fill needs the owning shape: the source's parent is taken as
                // FillFormat3 and its owner cast to Shape5, and a missing parent passes a null
                // shape.
                FillFormat3 fillFormat = (FillFormat3) ((FillFormatImpl) fillSource).getParent();

                Shape5 shape = fillFormat != null
                        ? (Shape5) TypeUtil.cast(fillFormat.getOwner(), Shape5.class)
                        : null;

                PictureFillUtils.applyPictureFill(fillSource.getPictureFormat(), shape, context, slidesParts);
                break;

            default:
                break;
        }
    }
}
