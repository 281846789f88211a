package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.shared.imaging.runtime.internal.geometry.GeometryUtils;
import com.belvovio.viewer.internal.shared.imaging.runtime.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.shared.imaging.runtime.internal.holders.Holder;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid2;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.metafile2.TransformLevels;
import com.belvovio.viewer.internal.shared.imaging.runtime.internal.units.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

class GraphicsCanvas extends Graphics2 {
    private Integer primaryMode = 3;
    private Integer secondaryMode = 3;
    private int renderLevel = 4;
    private int renderStep = 1;

    class TextLine {
        List<TextRun> segments = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextRun lastSegment = null;
        float width = 0;

        @Override
        public String toString() {
            String res = "line: width=" + width + " tabs widthes: ";
            for(int i = 0; i < tabWidths.size(); i++)
                res += i + "-" + tabWidths.get(i) + " ";
            return res;
        }
    }


    class TextRun {
        float x = 0;
        float y = 0;
        float segmentWidth = 0;

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            // Marks the run as placed; x and y are meaningful only once this is set.
            this.positioned = true;
        }

        float height = 0;
        String text = "";
        int position = 0;
        boolean tabbed = false;

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), pos=" + position + ", text=[" + text + "]" + ", tabbed=" + tabbed;
        }

        boolean positioned = false;
    }


    /**
     * Returns the input unchanged when there is no transform or it already covers destRect; with a
     * level count other than 4 the bitmap is tiled into a new one of destRect's size.
     */
    private Bitmap2 fitToBounds(Bitmap2 bitmap, Rectangle2 destRect, TransformLevels transform) {
        if (transform == null)
            return bitmap;

        if (bitmap.getWidth() >= destRect.getWidth() && bitmap.getHeight() >= destRect.getHeight())
            return bitmap;

        if (transform.levelCount != 4) {
            TextureBrush brush = new TextureBrush(bitmap, transform.levelCount);
            Bitmap2 bitmap2 = new Bitmap2((int) destRect.getWidth(), (int) destRect.getHeight());
            Graphics2 g = Graphics2.create(bitmap2);
            g.fillRectangle(brush, new Rectangle2(0.0f, 0.0f, destRect.getWidth(), destRect.getHeight()));
            bitmap = bitmap2;
        } else {
            // With level count 4 the rectangle is filled through the path on this canvas and the
            // bitmap itself is returned unchanged.
            if (transform.matrix != null) {
                GraphicsPath path = new GraphicsPath(destRect);
                path.addRectangle(new Rectangle2(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()));
                fillPath(new MatrixSource(transform.matrix), path);
            }
        }

        return bitmap;
    }

    /**
     * Needs exactly three points: fewer returns false, more throws. Returns true only when
     * something was painted.
     */
    private boolean drawTriangle(RasterImage2 img, FloatPoint[] points, Rectangle2 srcRect, int srcUnit, TransformLevels transform) {
        Bitmap2 bitmap;
        int len = points.length;
        if(len < 3)
            return false;
        if(len > 3) {
            throw new NotImplementedException();
        }

        final boolean bApplyGdipEffect = hasImageEffects(transform);

        float pageScale = AdaptiveResampler.unitScale(1, srcUnit, 1.0f);
        float pixelOffsetScale = AdaptiveResampler.unitScale(1, getHintMode(), 1.0f);
        float widthPenScale = AdaptiveResampler.unitScaleAtDpi(getHintMode(), srcUnit, getLineWidth(), 1.0f);
        float heightPenScale = AdaptiveResampler.unitScaleAtDpi(getHintMode(), srcUnit, getMiterLimit(), 1.0f);
        float xResolutionScale = AdaptiveResampler.unitScaleAtDpi(srcUnit, getHintMode(), getLineWidth(), 1.0f);
        float yResolutionScale = AdaptiveResampler.unitScaleAtDpi(srcUnit, getHintMode(), getMiterLimit(), 1.0f);
        float xPointTextRenderRatio2 = AdaptiveResampler.unitScaleAtDpi(getHintMode(), 2, getLineWidth(), 1.0f);
        float yPointTextRenderRatio2 = AdaptiveResampler.unitScaleAtDpi(getHintMode(), 2, getMiterLimit(), 1.0f);
        float xDisplayResolutionScale2 = AdaptiveResampler.unitScaleAtDpi(srcUnit, 2, getLineWidth(), 1.0f);
        float yDisplayResolutionScale2 = AdaptiveResampler.unitScaleAtDpi(srcUnit, 2, getMiterLimit(), 1.0f);
        // clampTransform reads these by index, so this order of ten entries must stay in step with
        // it.
        float[] renderScales = new float[] { pageScale, pixelOffsetScale, widthPenScale, heightPenScale, xResolutionScale, yResolutionScale, xPointTextRenderRatio2, yPointTextRenderRatio2, xDisplayResolutionScale2, yDisplayResolutionScale2};

        float imageDpiX = img.getDpiX();
        float imageDpiY = img.getDpiY();
        AffineTransform p2t = null;
        int dpiMismatchX = AdaptiveResampler.compare(getLineWidth(), imageDpiX);
        int dpiMismatchY = AdaptiveResampler.compare(getMiterLimit(), imageDpiY);
        float aspectCorrectionRatioX = getLineWidth() / AdaptiveResampler.getScreenDpiX();
        float aspectCorrectionRatioY = getMiterLimit() / AdaptiveResampler.getScreenDpiY();
        float[] scale = new float[] {1, 1};
        Rectangle2 rectBounds = computeBounds(points);
        float boundsWidth = rectBounds.getWidth(), boundsHeight = rectBounds.getHeight();
        Matrix2 m = new Matrix2();

        if (!(srcRect.getWidth() <= 0.0f) && !(srcRect.getHeight() <= 0.0f)) {
            scale = computeScale(points, boundsWidth, boundsHeight, srcRect);
            img = scaleImage(img, scale);
            double baseAngle = GeometryUtils.angle(points[0], points[1]);
            double angleDelta = GeometryUtils.angle(points[0], points[2]) - baseAngle;
            // Only the size of the angle between the two sides is used.
            if (angleDelta < 0.0)
                angleDelta *= -1.0;
            double halfStep = 0.5;
            float offsetX = 0.0f;
            float offsetY = 0.0f;
            float rectWidth = rectBounds.getWidth();
            float sideLength = GeometryUtils.distance(points[0], points[2]);
            // shear only when the two sides from the first vertex are not perpendicular
            float shearOffset = 1.5707963267948966 - angleDelta > 1e-06 ? (float) Math.cos(angleDelta) * sideLength : 0.0f;
            m.scale(scale[0], scale[1], 1);
            // The shear is normalised by the bounds width and by the source aspect ratio.
            m.shear(shearOffset / rectWidth * (srcRect.getWidth() / srcRect.getHeight()), 0.0f);
            double rotationAngle = GeometryUtils.angle(points[0], points[1]);
            // A first side pointing exactly at pi uses a horizontal flip instead of a 180-degree
            // rotate, which would also invert y.
            if (AdaptiveResampler.compare(3.141592653589793, rotationAngle) == 0) {
                m.multiply(new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f), 1);
            } else {
                m.rotate((float) Math.toDegrees(rotationAngle), 1);
            }
            m.translate(points[0].getX(), points[0].getY(), 1);
        } else {
            m = Matrix2.fromAffineTransform(AffineTransform.getScaleInstance(0.0, 0.0));
        }

        // An empty source rectangle left m as a zero scale above; this guard sends that case to
        // return false without drawing.
        if (m != null && srcRect.getWidth() > 0.0f && srcRect.getHeight() > 0.0f) {
            // Collinear or coincident vertices give a singular matrix, so it is rebuilt from the
            // bounds and the points.
            if (MatrixUtils.isDegenerate(m))
                m = new Matrix2(rectBounds, points);

            // fitToBounds and applyImageEffects need a Bitmap2, so the casts below rely on this
            // wrap.
            if (!(img instanceof Bitmap2))
                img = new Bitmap2(img);

            RasterImage2 outBitmap = fitToBounds((Bitmap2) img, rectBounds, transform);

            Holder<Guid2> effectGuid = new Holder<Guid2>(new Guid2(0L));

            if (transform != null) {
                applyImageEffects((Bitmap2) outBitmap, effectGuid, transform);
            }

            IntRectangle dst = IntRectangle.fromRectangle(srcRect);
            try {
                // The buffer covers both the image and the destination; a negative x or y shortens
                // the extent needed, e.g. width 100 at x = -20 needs 80.
                Bitmap2 original = new Bitmap2(Math.max(outBitmap.getWidth(), dst.getWidth() + (dst.getX() < 0 ? dst.getX() : 0)),
                        Math.max(outBitmap.getHeight(), dst.getHeight() + (dst.getY() < 0 ? dst.getY() : 0)));

                Bitmap2 bmp = outBitmap instanceof Bitmap2 ? (Bitmap2) outBitmap : new Bitmap2(outBitmap);

                original.setResolution(bmp.getDpiX(), bmp.getDpiY());

                // The effect branch runs only when effects are requested and applyImageEffects
                // left a non-null, non-empty GUID in the holder.
                if (bApplyGdipEffect && (effectGuid.value != null) && !effectGuid.value.isEmpty()) {
                    Bitmap2 bmp2 = original;
                    // The locked area is clipped to the smaller of both sizes so lockBits never
                    // reaches past outBitmap.
                    if (outBitmap.getWidth() < bmp2.getWidth() || outBitmap.getHeight() < bmp2.getHeight())
                    {
                        bmp2 = new Bitmap2(Math.min(outBitmap.getWidth(), bmp2.getWidth()), Math.min(outBitmap.getHeight(), bmp2.getHeight()));
                        bmp2.setResolution(bmp.getDpiX(), bmp.getDpiY());
                    }
                    BitmapData2 data = bmp2.lockBits(new IntRectangle(0, 0, Math.min(outBitmap.getWidth(), bmp2.getWidth()),
                            Math.min(outBitmap.getHeight(), bmp2.getHeight())), 3, 2498570, true);
                    data.applyEffect(effectGuid.value);
                    bmp2.unlockBits(data);
                    original = bmp2;
                } else {
                    Graphics2 g2d = Graphics2.create(original);
                    // pageScale maps srcUnit to unit 1, so the image is copied at that unit's
                    // size.
                    g2d.setTransform(new Matrix2(pageScale, 0.0f, 0.0f, pageScale, 0.0f, 0.0f));
                    g2d.drawImage(outBitmap, 0, 0);
                }

                bitmap = new Bitmap2(dst.getWidth(), dst.getHeight());
                if (AdaptiveResampler.isDisplayUnit(srcUnit))
                    bitmap.setResolution(original.getDpiX(), original.getDpiY());
                Graphics2 g2d = Graphics2.create(bitmap);
                // Drawing at the negated origin crops so the destination's corner lands at (0, 0).
                g2d.drawImage(original, -dst.getX(), -dst.getY());
            } catch (NegativeArraySizeException ex) {
                bitmap = outBitmap instanceof Bitmap2 ? (Bitmap2) outBitmap : new Bitmap2(outBitmap);
            }

            // p1 is the pen in force on entry and is restored in the finally block; p3 is a copy
            // that the branches below may reshape and clip with.
            GraphicsPath p1 = getPen(), p3 = p1.copy();
            if ((dpiMismatchX != 0 || dpiMismatchY != 0) && !AdaptiveResampler.isDisplayUnit(getHintMode())) {
                double unitRatio = AdaptiveResampler.unitScale(getHintMode(), srcUnit, 1.0f);
                double widthRatio = widthPenScale / unitRatio;
                double font = heightPenScale / unitRatio;
                p2t = AffineTransform.getScaleInstance(xResolutionScale, yResolutionScale);
                float g2 = m.getOffsetX();
                float font2 = m.getOffsetY();
                g2 = widthPenScale * g2;
                font2 = heightPenScale * font2;
                Matrix2 w2 = getFont();
                float[] scaleFix = MatrixUtils.getScaleFactors(w2);
                float fontMatrix0 = scaleFix[0], fontMatrix3 = scaleFix[1];

                boolean fvalueOK = Math.abs(scale[0] - 1.0f) > 0.0001f || Math.abs(scale[1] - 1.0f) > 0.0001f;
                if (fvalueOK && !w2.isIdentity()) {
                    // Folds each ratio to at most 1, e.g. 192 / 96 = 2 becomes 0.5.
                    double correctorT = aspectCorrectionRatioX > 1.0f ? (double) (1.0f / aspectCorrectionRatioX) : aspectCorrectionRatioX;
                    double correctorF = aspectCorrectionRatioY > 1.0f ? (double) (1.0f / aspectCorrectionRatioY) : aspectCorrectionRatioY;
                    double correctorT2 = xResolutionScale <= 1.0f ? (double) xResolutionScale : 1.0f / xResolutionScale;
                    double correctorF2 = yResolutionScale <= 1.0f ? (double) yResolutionScale : 1.0f / yResolutionScale;
                    correctorT2 = xResolutionScale;
                    correctorF2 = yResolutionScale;
                    g2 = (float) (g2 * fontMatrix0
                            + w2.getOffsetX() * correctorT2 * correctorT * computeEasedValue(getLineWidth(), AdaptiveResampler.getScreenDpiX(), 0.405f));
                    font2 = (float) (font2 * fontMatrix3
                            + w2.getOffsetY() * correctorF2 * correctorF * computeEasedValue(getMiterLimit(), AdaptiveResampler.getScreenDpiY(), 0.4f));
                }

                boolean ret = m.isIdentity();
                m.getTransform().preConcatenate(p2t);
                if (!AdaptiveResampler.isDisplayUnit(srcUnit) && srcUnit != getHintMode()) {
                    m = new Matrix2(m.getElements()[0], m.getElements()[1], m.getElements()[2], m.getElements()[3], m.getElements()[4], m.getElements()[5]);
                    m.getTransform().preConcatenate(AffineTransform.getScaleInstance(1 / xResolutionScale, 1 / yResolutionScale));
                    m.translate(-w2.getOffsetX() / pixelOffsetScale, -w2.getOffsetY() / pixelOffsetScale);
                    m.translate(w2.getOffsetX(), w2.getOffsetY());
                } else {
                    float correctionFactored13 = -w2.getOffsetX() * pixelOffsetScale / scale[0];
                    float correctionFactored23 = -w2.getOffsetY() * pixelOffsetScale / scale[1];
                    getPen().isEmpty(this);
                    // For a non-identity m the offsets come from the font matrix offsets and p2t
                    // is dropped, which later makes alter true.
                    if (!ret) {
                        g2 = w2.getElements()[0] == 0.0f ? g2
                                : m.getElements()[4] + w2.getOffsetX() / w2.getElements()[0] * (xResolutionScale - 1.0f);
                        font2 = w2.getElements()[3] == 0.0f ? font2
                                : m.getElements()[5] + w2.getOffsetY() / w2.getElements()[3] * (yResolutionScale - 1.0f);
                        p2t = null;
                    }
                    m = new Matrix2(m.getElements()[0], m.getElements()[1], m.getElements()[2], m.getElements()[3], g2, font2);
                }
            }
            // alter is true when no DPI scale transform is left pending.
            boolean alter = p2t == null;
            float inverseRatioX = 1.0f / aspectCorrectionRatioX;
            float inverseRatioY = 1.0f / aspectCorrectionRatioY;

            try {
                if (dpiMismatchX == 0 && dpiMismatchY == 0 || AdaptiveResampler.isDisplayUnit(getHintMode())) {
                    if (dpiMismatchX == 0 && dpiMismatchY == 0 || AdaptiveResampler.isDisplayUnit(srcUnit)) {
                        // Only hint mode 3 scales both the matrix and the pen; the pen is reset
                        // before the scaled copy is set.
                        if (getHintMode() == 3) {
                            m.scale(xResolutionScale, yResolutionScale);
                            GraphicsPath scaledPen = getPen().copy();
                            resetPen();
                            scaledPen.transform(new Matrix2(xResolutionScale, 0.0f, 0.0f, yResolutionScale, 0.0f, 0.0f));
                            setPen(scaledPen);
                        }
                    } else {
                        Holder<Matrix2> mWrapper = new Holder<Matrix2>(m);
                        clampTransform(outBitmap, mWrapper, renderScales, p3);
                        m = mWrapper.value;
                    }
                } else {
                    // The pen copy goes to device space, is scaled there and comes back, so the
                    // scaling acts in device coordinates; the order of these transforms matters.
                    Matrix2 font3 = new Matrix2(xResolutionScale, 0.0f, 0.0f, yResolutionScale, 0.0f, 0.0f);
                    Matrix2 af = Matrix2.fromAffineTransform(getCurrentTransform());
                    p3.transform(af);
                    p3.transform(font3);
                    af.invert();
                    p3.transform(af);
                    applyRegionClipNoMode(p3);
                }

                // compare returns -1 for "less than", so this is 1 when either axis is scaled
                // below 1.
                int scaleBelowOne = AdaptiveResampler.compare(scale[0], 1.0) != -1.0f
                        && AdaptiveResampler.compare(scale[1], 1.0) != -1.0f ? 0 : 1;
                int scaleNotUnit = AdaptiveResampler.compare(scale[0], 1.0) == 0
                        && AdaptiveResampler.compare(scale[1], 1.0) == 0.0f ? 0 : 1;
                // With zero offsets and a transform, each flag records whether that axis already
                // has the source size.
                if (m.getOffsetX() == 0.0f && m.getOffsetY() == 0.0f && transform != null
                        && (srcRect.getWidth() != outBitmap.getWidth() || srcRect.getHeight() != outBitmap.getHeight())) {
                    paintWithStateOptions(bitmap, m, null, new boolean[] {
                            AdaptiveResampler.compare((double) srcRect.getWidth(), (double) outBitmap.getWidth()) == 0,
                            AdaptiveResampler.compare((double) srcRect.getHeight(), (double) outBitmap.getHeight()) == 0
                    }, alter, scaleBelowOne == 0);
                } else {
                    paintWithStateOptions(bitmap, m, null, new boolean[] {
                            true,
                            true
                    }, alter, m.getOffsetX() == 0.0f && m.getOffsetY() == 0.0f || m.getElements()[1] != 0.0f
                            || m.getElements()[2] != 0.0f || scale[0] < 1.0f && scale[1] < 1.0f);
                }
            } finally {
                // Runs on every path, so the entry pen's clip is restored even when painting
                // throws.
                applyRegionClipNoMode(p1);
            }
            return true;
        }
        return false;
    }

    private float computeEasedValue(float original, float target, float multipl) {
        float indentation = Math.abs(original - target) / target;
        float sharpnessCoef1 = 1;
        float sharpnessCoef2 = 1;
        boolean maxReached = original >= (target - 0.0001);

        // Example with target 96: original 96 gives 0.405 * 1; 192 gives 0.405 * 2; 48 gives
        // indentation 0.5, so 0.405 * (0.5 / 0.5 + 1) = 0.81; 72 gives about 0.54. An original of
        // 0 makes the denominator zero.
        float newScale = maxReached ? multipl * (indentation + sharpnessCoef1) : multipl * (-indentation / (indentation - sharpnessCoef2) + sharpnessCoef2);
        return newScale;
    }

    /**
     * Reads the ten scales in the order built by drawTriangle and hands the adjusted matrix back
     * through the holder.
     */
    private void clampTransform(RasterImage2 img, Holder<Matrix2> m, float[] renderScales, GraphicsPath p) {

        float pathScalePathSaved = AdaptiveResampler.getScreenDpiX();
        float xScaleCoeffIndex = pathScalePathSaved / getLineWidth();
        float yScaleCoeffIndex = AdaptiveResampler.getScreenDpiY() / getMiterLimit();


        float scale4pathScaleanalog1 = renderScales[0];
        float altPixelOffsetScale = renderScales[1];
        float scale4wide = renderScales[2];
        float scale4high = renderScales[3];
        float penResoResizeRatiox = renderScales[4];
        float penResoResizeRatioy = renderScales[5];
        float myPointAreaPenWidthMatchResoRatiox = renderScales[6];
        float myPointAreaPenWidthMatchResoRatioy = renderScales[7];
        float myDescPenWidthResoAngleSinRatiox = renderScales[8];
        float myDescPenWidthResoAngleSinRatioy = renderScales[9];
        Matrix2 matrix = m.value;
        int adjustedAxes = 0;
        Matrix2 relativeTransformMatrix = new Matrix2();

        float[] scale = new float[] {1, 1};
        // getLineWidth and getMiterLimit are compared here against image and screen DPI, with a
        // tolerance of 0.1.
        if (getLineWidth() < (img.getDpiX() - 0.1)) {
            if (getLineWidth() < AdaptiveResampler.getScreenDpiX()) {
                matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3],
                        matrix.getElements()[4], matrix.getElements()[5]);
            } else if (getLineWidth() > AdaptiveResampler.getScreenDpiX()) {
                // Only a value between screen DPI and image DPI changes the x offset and the x
                // scale.
                matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3],
                        getFont().getOffsetX() * (scale4wide * altPixelOffsetScale - 1.0f) / getFont().getElements()[0],
                        matrix.getElements()[5]);
                scale[0] = penResoResizeRatiox;
            }
        } else if (getLineWidth() > (img.getDpiX() + 0.1) && !(getLineWidth() < AdaptiveResampler.getScreenDpiX())
                && getLineWidth() > AdaptiveResampler.getScreenDpiX()) {
            matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3],
                    matrix.getElements()[4], matrix.getElements()[5]);
        }
        if (getMiterLimit() < (img.getDpiY() - 0.1)) {
            if (getMiterLimit() < AdaptiveResampler.getScreenDpiY()) {
                matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3],
                        matrix.getElements()[4], matrix.getElements()[5]);
            } else if (getMiterLimit() > AdaptiveResampler.getScreenDpiY()) {
                // Same rule on the y axis, using the font's y offset and scale.
                matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3],
                        matrix.getElements()[4],
                        getFont().getOffsetY() * (scale4high * altPixelOffsetScale - 1.0f) / getFont().getElements()[3]);
                scale[1] = penResoResizeRatioy;
            }
        } else if (getMiterLimit() > (img.getDpiY() + 0.1) && !(getMiterLimit() < AdaptiveResampler.getScreenDpiY())
                && getMiterLimit() > AdaptiveResampler.getScreenDpiY()) {
        }

        // An axis keeps scale 1 unless its offset branch above set it.
        matrix.scale(scale[0], scale[1]);

        // Both ratios at least 1 means screen DPI is not below either target value.
        if (xScaleCoeffIndex >= 1.0f && yScaleCoeffIndex >= 1.0f) {
            getFont().copy().invert();
            p.transform(relativeTransformMatrix);
        } else {
            p.isEmpty(this);
            relativeTransformMatrix = matrix.copy();
            relativeTransformMatrix.getTransform().concatenate(getFont().getTransform());
            Matrix2 w5 = getFont().copy();
            w5.invert();
            relativeTransformMatrix.getTransform().preConcatenate(w5.getTransform());
            if (getMiterLimit() < (img.getDpiY() - 0.1)) {
            }
            if (getLineWidth() < (img.getDpiX() - 0.1)) {
                p.translate(-relativeTransformMatrix.getOffsetX(), 0.0f);
                p.translate(getFont().getOffsetX() * (scale4wide * altPixelOffsetScale - 1.0f) / 1, 0.0f);
            } else if (getLineWidth() > (img.getDpiX() + 0.1)) {

            }
        }

        m.value = matrix;
        // The clip is applied last, from the path as adjusted above.
        applyRegionClipNoMode(p);
    }
}
