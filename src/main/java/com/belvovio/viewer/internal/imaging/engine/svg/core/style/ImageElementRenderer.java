/*
 * Draws an SVG image element into the current renderer's graphics. renderImage resolves the
 * element's frame and loads its bytes. SVG data is rendered by a separate nested renderer into a
 * bitmap of the frame's size, while other data is decoded directly as a bitmap. Both then go
 * through drawImageData, which aligns the bitmap inside the frame by the element's
 * preserveAspectRatio, clips to the frame, applies opacity and draws it. Afterwards drawImageData
 * restores the graphics fill mode and clip.
 */
package com.belvovio.viewer.internal.imaging.engine.svg.core.style;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.svg.style2.SvgFigureFinder;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.engine.svg.core.drawing.MaskSpec;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.imaging.engine.svg.core.drawing.Region;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.imaging.engine.svg.core.effects.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.ImageElement;
import com.belvovio.viewer.internal.imaging.engine.svg.core.nodes.SvgRootElement;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.imaging.engine.svg.core.render.ImageAttributes;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage;
import com.belvovio.viewer.internal.svg.render.ExternalResourceRenderer;
import com.belvovio.viewer.internal.svg.render.SvgTreeRenderer;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.fetch.SvgStyleUtil;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Stateless helper whose only public entry is the static renderImage.
 */
public class ImageElementRenderer {
    public static void renderImage(SvgTreeRenderer pRenderer, ImageElement pImage, SizeF2 pViewSize) {
        // The frame is resolved by the renderer's length converter against a copy of the view
        // size, so percentage lengths depend on pViewSize.
        RectangleF2 imageFrame = pImage.getFrame(pRenderer.getLengthConverter(), pViewSize.copy()).copy();
        if (imageFrame.isEmpty())
            // Total frame is empty
            return;

        // Data comes through the renderer's resource resolver; a null result means nothing is
        // drawn and no error is raised.
        byte[] imageData = pImage.loadData(pRenderer.getResourceResolver());
        if (imageData == null) return;
        if (pImage.isSvg()) {
            // Nested SVG
            BufferStream stm = new BufferStream(imageData);
            try {
                FileInfo2 txtReader =
                        new FileInfo2(stm, Encoding3.getDefault());
                try {
                    String svgText = txtReader.readToEnd();

                    // A separate renderer is built from the host's resource resolver and options
                    // alone, and it parses and renders the nested document.
                    ExternalResourceRenderer pNestedSvgRenderer =
                            new ExternalResourceRenderer(
                                    pRenderer.getResourceResolver(), pRenderer.getOptions());
                    SvgFigureFinder doc = pNestedSvgRenderer.loadDocument(svgText);
                    SvgRootElement root = doc.findFirstFigure();
                    // Forcing the root to 100% width and height at 0,0 makes the nested document
                    // fill the whole bitmap it is rendered into, whatever size it declares.
                    root.setHeight(SvgLength.percent(100));
                    root.setWidth(SvgLength.percent(100));
                    root.setX(SvgLength.userUnits(0));
                    root.setY(SvgLength.userUnits(0));
                    // Setup align and options
                    if (!pImage.getPreserveAspectRatio().isDefault()) {
                        // A non-default preserveAspectRatio on the image element replaces the
                        // nested root's own, and align and meetOrSlice are cleared first so the
                        // nested document's values are not left alongside it.
                        root.setAlign(null);
                        root.setMeetOrSlice(null);
                        root.setPreserveAspectRatio(pImage.getPreserveAspectRatio());
                    }

                    // The nested document renders itself to a bitmap that is then drawn
                    // onto the host graphics
                    MaskSpec sourceImage =
                            MaskSpec.fromStream(
                                    pNestedSvgRenderer.renderResource(
                                            svgText, doc,
                                            TypeUtil.toInt(imageFrame.getWidth(), 13),
                                            TypeUtil.toInt(imageFrame.getHeight(), 13),
                                            1));
                    drawImageData(sourceImage, pRenderer, pImage, imageFrame.copy());
                } finally {
                    // The reader is disposed before the underlying stream because of the nesting
                    // of the two finally blocks.
                    txtReader.dispose();
                }
            } finally {
                stm.dispose();
            }
        } else {
            BufferStream mem = new BufferStream(imageData);
            try {
                // Non-SVG data is decoded straight from the bytes into a bitmap.
                MaskSpec bmp = MaskSpec.fromStream(mem);

                drawImageData(bmp, pRenderer, pImage, imageFrame.copy());
            } finally {
                mem.dispose();
            }
        }
    }

    /**
     * pConstraint is the element's frame: the image is aligned within it and clipped to it.
     */
    private static void drawImageData(MaskSpec pBitmap, SvgTreeRenderer pRenderer,
                                      ImageElement pImage, RectangleF2 pConstraint) {
        // The source rectangle is the whole bitmap from 0,0, so the source is never cropped here;
        // only the destination is positioned and scaled.
        RectangleF2 imageFrame =
                new RectangleF2(
                        0, 0,
                        pBitmap.getWidth(), pBitmap.getHeight());
        // alignRect fits the bitmap's size into the frame according to the element's
        // preserveAspectRatio; any part of the result outside the frame is cut by the clip set
        // below.
        RectangleF2 alignedFrame =
                SvgStyleUtil.alignRect(pImage.getPreserveAspectRatio(), imageFrame.copy(), pConstraint.copy())
                        .copy();
        GraphicsPath clipPath = new GraphicsPath();
        clipPath.addRectangle(pConstraint.copy());

        // The previous clip and fill mode are captured before any change so the finally block can
        // restore them even if drawing fails.
        Region oldClip =
                pRenderer.getGraphics().getClip();
        final int oldFill = pRenderer.getGraphics().getFillMode();
        try {
            pRenderer.getGraphics().setFillMode(3);
            pRenderer.getGraphics().setClip(pConstraint.copy(), 1);
            // Apply opacity through a color matrix
            final float ga = pImage.getOpacity();
            // Only alpha is scaled by the opacity. With 0.5, a pixel of (200, 100, 50, 255)
            // becomes roughly (200, 100, 50, 128).
            ColorMatrix2 ma1 = new ColorMatrix2(
                    new float[][]{
                            {1, 0, 0, 0, 0},
                            {0, 1, 0, 0, 0},
                            {0, 0, 1, 0, 0},
                            {0, 0, 0, ga, 0},
                            {0, 0, 0, 0, ga}});
            ImageAttributes attr = new ImageAttributes();
            attr.setColorMatrix(ma1);

            // The destination is rounded to whole pixels with half-even rounding before drawing.
            IntRect destFrame =
                    new IntRect(
                            TypeUtil.toInt(MathUtils.roundHalfEven(alignedFrame.getX()), 14),
                            TypeUtil.toInt(MathUtils.roundHalfEven(alignedFrame.getY()), 14),
                            TypeUtil.toInt(MathUtils.roundHalfEven(alignedFrame.getWidth()), 14),
                            TypeUtil.toInt(MathUtils.roundHalfEven(alignedFrame.getHeight()), 14));
            pRenderer.getGraphics().drawImage(
                    new ImagePage(pBitmap),
                    destFrame.toRectangleF(),
                    0, 0, imageFrame.getWidth(), imageFrame.getHeight(),
                    2, attr);
        } finally {
            pRenderer.getGraphics().setFillMode(oldFill);
            pRenderer.getGraphics().setClip(oldClip, 0);
        }
    }
}
