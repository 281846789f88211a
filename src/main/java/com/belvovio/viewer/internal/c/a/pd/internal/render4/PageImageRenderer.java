/*
 * Rasterizes SVG content and brushes into RasterBitmap or BitmapImage results that are sized in
 * pixels at a requested DPI, with 96 DPI as the unscaled base. renderPage sizes a page to the
 * element's transformed bounds and draws each child node through a ClippedImageRenderer into a
 * MemoryStream, then decodes that stream. renderElements either lays out and renders the whole SVG
 * document in a child scope, or reuses the bitmap of a ClippedImageRenderer that the scope already
 * holds. Both paths then composite that bitmap into an image of the clip size. renderBrush,
 * renderSvgToBytes and renderSvgDocument follow the same pattern of options, renderer and stream,
 * releasing each disposable in nested finally blocks in reverse order of creation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render4;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.values.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.rendering.HorizontalGradientBrushAdapter;
import com.belvovio.viewer.internal.html.rendering.PageSetup;
import com.belvovio.viewer.internal.html.rendering.SolidBrushAdapter;
import com.belvovio.viewer.internal.html.rendering.SvgRenderer;
import com.belvovio.viewer.internal.html.rendering.VerticalGradientBrushAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ClippedImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderException;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.svgfilter.IntRect2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgfilter.RasterBitmap;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderScope;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.SvgLayoutVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.gradients.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceScope;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class PageImageRenderer {
    /**
     * Maximum image dimension in pixels.
     */
    public static final int MAX_DIMENSION = 3000;

    /**
     * Creates final rendering options for a raster image.
     *
     * @param pageBounds The target bounds of the image.
     * @return Desired rendering options.
     */
    public static ImageRenderingOptions createRenderingOptions(IntRect2 pageBounds,
                                                               float horizontalDpi,
                                                               float verticalDpi) {
        // The page is exactly as large as the given bounds: their pixel width and height are
        // converted to points, and the DPI set below then decides how many output pixels those
        // points become.
        Page page = new Page();
        page.setSize(new Size(Unit.fromPoints(Unit.fromPixels(pageBounds.getWidth()).getValue(UnitType.PT)),
                Unit.fromPoints(Unit.fromPixels(pageBounds.getHeight()).getValue(UnitType.PT))));
        PageSetup setup = new PageSetup();
        setup.setAnyPage(page);
        ImageRenderingOptions options = new ImageRenderingOptions();
        options.setPageSetup(setup);
        options.setHorizontalResolution(Resolution.to_Resolution(horizontalDpi));
        options.setVerticalResolution(Resolution.to_Resolution(verticalDpi));
        return options;
    }

    /**
     * The rectangle starts at the origin and takes the page size from the scope's current
     * rendering options, read in pixels and converted with TypeHelper.castToInt.
     */
    public static IntRect2 getPageBounds(RenderScope renderScope) {
        return new IntRect2(0, 0,
                TypeHelper.castToInt(Double.valueOf(renderScope.getRenderContext().getRenderingOptions().getPageSetup()
                        .getAnyPage().getSize().getWidth().getValue(UnitType.PX)), 14),
                TypeHelper.castToInt(Double.valueOf(renderScope.getRenderContext().getRenderingOptions().getPageSetup()
                        .getAnyPage().getSize().getHeight().getValue(UnitType.PX)), 14));
    }

    /**
     * Renders a SVG page to a raster image.
     *
     * @param element            SVG element to render.
     * @param renderScope        Rendering scope.
     * @param horizontalDpi      Horizontal resolution.
     * @param verticalDpi        Vertical resolution.
     * @param isPageOwned        Flag passed to the resulting bitmap.
     * @return Rendered image.
     */
    public static RasterBitmap renderPage(IntRect2 clipBounds,
                                          SvgElementRenderer element,
                                          RenderScope renderScope,
                                          float horizontalDpi,
                                          float verticalDpi,
                                          boolean isPageOwned,
                                          Matrix2 matrix) {
        // This convenience overload hides the failure flag in a local one-element array, so
        // callers cannot tell a partial render from a complete one.
        boolean[] renderingFailed = {false};
        RasterBitmap bitmap = renderPage(clipBounds.copy(), element, renderScope, horizontalDpi, verticalDpi, isPageOwned, renderingFailed, matrix);
        return bitmap;
    }

    /**
     * Renders a SVG page to a raster image.
     *
     * @param element            SVG element to render.
     * @param renderScope        Rendering scope.
     * @param horizontalDpi      Horizontal resolution.
     * @param verticalDpi        Vertical resolution.
     * @param isPageOwned        Flag passed to the resulting bitmap.
     * @param renderingFailed    is set <c>true</c> if rendering failed due to render exception.
     * @return Rendered image.
     */
    public static RasterBitmap renderPage(IntRect2 clipBounds,
                                          SvgElementRenderer element,
                                          RenderScope renderScope,
                                          float horizontalDpi,
                                          float verticalDpi,
                                          boolean isPageOwned,
                                          boolean[] renderingFailed,
                                          Matrix2 parentMatrix) {
        // The matrix is copied because the translate call below changes it, and the caller's
        // parentMatrix must stay as it was.
        Matrix2 matrix = parentMatrix.copy();
        // The flag is reset first, so a true value left by an earlier call on the same array does
        // not carry over.
        renderingFailed[0] = false;

        // This matrix scales from the 96 DPI base to the target DPI. For example, at 192 DPI the
        // factor is 2, so an element 100 px wide becomes 200 px in the image.
        Matrix2 originalResolutionMatrix = new Matrix2(horizontalDpi / 96f, 0, 0, verticalDpi / 96f, 0, 0);

        // Step 1. Map pixel resolution to points for element bounds.
        IntRect2 elemBounds = new IntRect2(element.getBoundsFor(renderScope).toIntRect());
        // The element bounds are moved by the parent matrix and then scaled by DPI. The result
        // sets the page size of the image and becomes the RasterBitmap's actual bounds.
        IntRect2 imageClipBounds = elemBounds.transform(matrix).transform(originalResolutionMatrix).copy();

        // Step 2. Prepare list options for a final image.
        ImageRenderingOptions options = createRenderingOptions(imageClipBounds.copy(), horizontalDpi, verticalDpi);

        // Step 3. Render elements group.
        MemoryStream stream = new MemoryStream();
        RasterBitmap result;
        try {
            // The new renderer receives the scope's current context through TypeHelper.tryCast to
            // ClippedImageRenderer.
            ClippedImageRenderer imageRenderer = new ClippedImageRenderer(options, stream,
                    TypeHelper.tryCast(renderScope.getRenderContext(), ClippedImageRenderer.class));

            // The value is true only when matrix elements 0 and 3, the diagonal scale terms of the
            // 2D affine matrix, are both exactly 1.
            imageRenderer.setStarted(matrix.getElements()[0] == 1 && matrix.getElements()[3] == 1);

            // Shift the element bounds origin to the image origin.
            matrix.translate(UnitConverter.pixelsToPoints(-elemBounds.getPosX()), UnitConverter.pixelsToPoints(-elemBounds.getPosY()));

            // The child scope draws through imageRenderer, and the finally block at 184 disposes
            // it before the stream is disposed.
            RenderScope renderScope2 = renderScope.createChild(imageRenderer);
            try {
                // Prepare document context.
                renderScope2.getRenderContext().renderDocument(renderScope.getDocument());

                // Render series of SVG elements in a new box.
                renderScope2.getRenderContext().renderBox(new SizeF((float) options.getPageSetup().getAnyPage().getSize().getWidth().getValue(UnitType.PT),
                        (float) options.getPageSetup().getAnyPage().getSize().getHeight().getValue(UnitType.PT)));

                // The transform is applied after renderBox, so it affects only the nodes drawn
                // next. Because of the translation above, the element's top-left corner lands at
                // the image origin.
                renderScope2.getRenderContext().getGraphicContext().transform(matrix);

                try {
                    // Each node is cast to RenderNode, so an item of any other type throws
                    // ClassCastException and is not caught here.
                    Iterator<?> iterator = element.iterator();
                    while (iterator.hasNext()) {
                        ((RenderNode) iterator.next()).render(renderScope2);
                    }
                } catch (ImageRenderException ex) {
                    // The first ImageRenderException stops the remaining nodes. Whatever was
                    // already drawn is still finished, decoded and returned; only this flag
                    // reports the failure.
                    renderingFailed[0] = true;
                }

                // These calls run before ImageReader reads the stream, so anything the renderer
                // writes when the document ends and flushes is part of the decoded image.
                renderScope2.getRenderContext().endDocument();
                renderScope2.getRenderContext().beginDocument();
                renderScope2.getRenderContext().flush();

                // The stream's content is decoded and cast to BitmapImage.
                BitmapImage bitmap = (BitmapImage) ImageReader.readImage(stream);
                try {
                    // clipBounds is the target area and imageClipBounds is the area actually
                    // rendered. The decoded bitmap is disposed right after the RasterBitmap is
                    // built, even if construction throws.
                    result = new RasterBitmap(clipBounds.copy(), imageClipBounds.copy(), bitmap, isPageOwned);
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            } finally {
                if (renderScope2 != null) {
                    renderScope2.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return result;
    }

    // Limits the resolution so that the image of the given size stays below MAX_DIMENSION pixels.
    public static int limitResolution(int resolution, int size) {
        // The DPI is kept while size times the scale factor stays under 3000. For example, size
        // 1000 at 192 DPI gives 2000 and is returned unchanged. A size of 0 also returns early, so
        // the division below never sees zero.
        if (size * (resolution / 96f) < MAX_DIMENSION) {
            return resolution;
        }

        // For example, size 2000 at 192 DPI gives 4000, so the method returns 3000 / 2000 * 96 =
        // 144. At that DPI the scaled size is exactly 3000.
        return TypeHelper.castToInt((float) MAX_DIMENSION / size * 96f, 13);
    }

    public static RasterBitmap renderElements(IntRect2 clipBounds,
                                              SvgElementRenderer element,
                                              RenderScope renderScope,
                                              float horizontalDpi,
                                              float verticalDpi,
                                              boolean isPageOwned) {
        // If the scope's context is a ClippedImageRenderer whose createStrokeStyle returns true,
        // the code after this block reuses that renderer's existing bitmap and renders nothing
        // new.
        ClippedImageRenderer imageRenderer = TypeHelper.tryCast(renderScope.getRenderContext(), ClippedImageRenderer.class);
        if (imageRenderer == null || !imageRenderer.createStrokeStyle()) {
            // Unlike renderPage, the options here cover the whole page bounds of the scope, not
            // just the element's bounds.
            ImageRenderingOptions options = createRenderingOptions(getPageBounds(renderScope).copy(), horizontalDpi, verticalDpi);

            MemoryStream stream = new MemoryStream();
            RasterBitmap result;
            try {
                // This renderer receives element.getElement() instead of a parent renderer.
                RenderScope renderScope2 = renderScope.createChild(new ClippedImageRenderer(options, stream, element.getElement()));
                try {
                    // The frame is built from the child renderer's options and the scope's
                    // document, and the document's SVG root element is laid out again from the
                    // top.
                    RenderFrame frame = RenderFrame.create(renderScope2.getRenderContext().getRenderingOptions(), renderScope.getDocument());
                    try {
                        PageRenderer page = new SvgLayoutVisitor(frame).layoutSvg(
                                ((SVGDocument) frame.getDocument()).getRootElement()
                        );

                        // RenderContext2 wraps the child renderer for drawing the laid-out page,
                        // and it is disposed before the child renderer's bitmap is read.
                        RenderContext2 renderScope3 = RenderContext2.create(renderScope2.getRenderContext(), renderScope.getDocument());
                        try {
                            page.render(renderScope3);
                        } catch (ImageRenderException ie) {
                            // Render errors are ignored; whatever was drawn is still composed.
                        } finally {
                            if (renderScope3 != null) {
                                renderScope3.dispose();
                            }
                        }

                        Matrix2 originalResolutionMatrix = new Matrix2(horizontalDpi / 96f, 0, 0, verticalDpi / 96f, 0, 0);

                        // Step 1. Map pixel resolution to points for element bounds.
                        Matrix2 matrix = new Matrix2();
                        // The matrix stays the identity when the graphic context has no transform.
                        // Otherwise the linear terms are copied unchanged and only the translation
                        // terms, elements 4 and 5, are converted from points to pixels.
                        if (renderScope2.getRenderContext().getGraphicContext().getTransformationMatrix() != null) {
                            float[] elements = renderScope2.getRenderContext().getGraphicContext().getTransformationMatrix().getElements();
                            matrix = new Matrix2(elements[0], elements[1], elements[2], elements[3], UnitConverter.pointsToPixels(elements[4]), UnitConverter.pointsToPixels(elements[5]));
                        }

                        // The element bounds, moved by that transform and scaled by DPI, give the
                        // element's position inside the page-sized bitmap.
                        IntRect2 imageClipBounds = new IntRect2(element.getBounds().toIntRect()).transform(matrix).transform(originalResolutionMatrix).copy();
                        // The renderer's page-sized bitmap is cut down to the clip size, so the
                        // result matches clipBounds.
                        BitmapImage bitmap = compositeImage(clipBounds.copy(), imageClipBounds.copy(), ((ClippedImageRenderer) renderScope2.getRenderContext()).getBitmap());

                        try {
                            // Both bounds are clipBounds because the composited bitmap already has
                            // exactly the clip size.
                            result = new RasterBitmap(clipBounds.copy(), clipBounds.copy(), bitmap, isPageOwned);
                        } finally {
                            if (bitmap != null) {
                                bitmap.dispose();
                            }
                        }
                    } finally {
                        if (frame != null) {
                            frame.dispose();
                        }
                    }
                } finally {
                    if (renderScope2 != null) {
                        renderScope2.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            return result;
        }

        // The reuse path runs the same bounds computation against the existing renderer's
        // transform and bitmap.
        Matrix2 originalResolutionMatrix = new Matrix2(horizontalDpi / 96f, 0, 0, verticalDpi / 96f, 0, 0);

        // Step 1. Map pixel resolution to points for element bounds.
        Matrix2 matrix = new Matrix2();
        if (imageRenderer.getGraphicContext().getTransformationMatrix() != null) {
            float[] elements = imageRenderer.getGraphicContext().getTransformationMatrix().getElements();
            matrix = new Matrix2(elements[0], elements[1], elements[2], elements[3], UnitConverter.pointsToPixels(elements[4]), UnitConverter.pointsToPixels(elements[5]));
        }

        IntRect2 imageClipBounds = new IntRect2(element.getBounds().toIntRect()).transform(matrix).transform(originalResolutionMatrix).copy();
        BitmapImage bitmap = compositeImage(clipBounds.copy(), imageClipBounds.copy(), imageRenderer.getBitmap());

        try {
            return new RasterBitmap(clipBounds.copy(), clipBounds.copy(), bitmap, isPageOwned);
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    /**
     * A new bitmap of the originBounds size is created. drawBitmap maps between a rectangle of
     * that full size at the origin and the actualBounds rectangle of internalImage.
     */
    private static BitmapImage compositeImage(IntRect2 originBounds, IntRect2 actualBounds, BitmapImage internalImage) {
        BitmapImage finalRasterBitmap = new BitmapImage(originBounds.getWidth(), originBounds.getHeight(), 2498570);
        Canvas graphics = Canvas.create(finalRasterBitmap);
        try {
            graphics.drawBitmap(internalImage,
                    new Rectangle(0, 0, originBounds.getWidth(), originBounds.getHeight()),
                    new Rectangle(actualBounds.getPosX(), actualBounds.getPosY(), actualBounds.getWidth(), actualBounds.getHeight()),
                    2);
            // The new bitmap is returned undisposed. Callers own it and dispose it once they have
            // wrapped it in a RasterBitmap.
            return finalRasterBitmap;
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
    }

    /**
     * Type 0 maps to a solid brush, 1 to a vertical gradient and 2 to a horizontal gradient, and
     * any other type returns null. Each case casts to the matching adapter, so a brush whose type
     * disagrees with its class throws ClassCastException.
     */
    private static Brush2 toNativeBrush(IBrush brush) {
        switch (brush.getType()) {
            case 0:
                return com.belvovio.viewer.internal.c.a.pd.internal.fonts6.BrushFactory.createSolidBrush(((SolidBrushAdapter) brush).getBrush());
            case 1:
                return com.belvovio.viewer.internal.c.a.pd.internal.fonts6.BrushFactory.createBrush((GradientBrush) ((VerticalGradientBrushAdapter) brush).getBrush());
            case 2:
                return com.belvovio.viewer.internal.c.a.pd.internal.fonts6.BrushFactory.createBrush((GradientBrush) ((HorizontalGradientBrushAdapter) brush).getBrush());
            default:
                return null;
        }
    }

    /**
     * Fills an image of the clip bounds size with the brush.
     */
    public static RasterBitmap renderBrush(IntRect2 clipBounds, IBrush brush, float horizontalDpi, float verticalDpi) {
        BitmapImage finalRasterBitmap = new BitmapImage(clipBounds.getWidth(), clipBounds.getHeight(), 2498570);
        RasterBitmap result;
        try {
            // The bitmap's resolution is set to the requested DPI, while its pixel size still
            // comes only from clipBounds.
            finalRasterBitmap.setResolution(horizontalDpi, verticalDpi);
            Canvas graphics = Canvas.create(finalRasterBitmap);
            try {
                graphics.setSmoothingMode(3);
                graphics.setAlpha(1.0F);
                // Brushes of any type other than 0, 1 or 2 reach fillRect as null.
                Brush2 nativeBrush = toNativeBrush(brush);
                try {
                    LinearGradientBrush2 linearGradientBrush = TypeHelper.tryCast(nativeBrush, LinearGradientBrush2.class);
                    if (linearGradientBrush != null) {
                        // The gradient transform starts as a translation by the brush's negative
                        // origin; for example, an origin of (10, 20) gives offsets of -10 and -20.
                        // The brush's own matrix is appended to it when one is present.
                        Matrix2 transform = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -linearGradientBrush.getOrigin().getX(),
                                -linearGradientBrush.getOrigin().getY());
                        if (linearGradientBrush.getMatrix() != null) {
                            transform.append(linearGradientBrush.getMatrix());
                        }

                        linearGradientBrush.setTransform(transform);
                    }

                    // The fill covers the whole bitmap starting at (0, 0), whatever clipBounds'
                    // position is.
                    graphics.fillRect(nativeBrush, new Rectangle(0, 0, clipBounds.getWidth(), clipBounds.getHeight()));
                } finally {
                    if (nativeBrush != null) {
                        nativeBrush.dispose();
                    }
                }
                // The result is never page-owned, and finalRasterBitmap is still disposed in the
                // outer finally after it has been wrapped.
                result = new RasterBitmap(clipBounds.copy(), clipBounds.copy(), finalRasterBitmap, false);
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        } finally {
            if (finalRasterBitmap != null) {
                finalRasterBitmap.dispose();
            }
        }
        return result;
    }

    public static byte[] renderSvgToBytes(Url url, RenderContext context) {
        Page page = new Page();
        // The page size is the context's layout box, read in points and converted with
        // TypeHelper.castToInt.
        page.setSize(new Size(TypeHelper.castToInt(Double.valueOf(context.getLayoutBox().getWidth().getValue(UnitType.PT)), 14),
                TypeHelper.castToInt(Double.valueOf(context.getLayoutBox().getHeight().getValue(UnitType.PT)), 14)));
        PageSetup setup = new PageSetup();
        setup.setAnyPage(page);
        ImageRenderingOptions options = new ImageRenderingOptions();
        options.setPageSetup(setup);
        // The horizontal resolution comes from getResolution and the vertical one from
        // getSourceResolution.
        options.setHorizontalResolution(context.getResolution());
        options.setVerticalResolution(context.getSourceResolution());

        // Resources are disposed innermost first: renderer, stream, scope2, svgRenderer, scope,
        // then document.
        SVGDocument document = new SVGDocument(url);
        byte[] bytes;
        try {
            Disposable scope = new ResourceScope(document.nodeDocument);
            try {
                SvgRenderer svgRenderer = new SvgRenderer();
                try {
                    Disposable scope2 = new ResourceScope(svgRenderer);
                    try {
                        MemoryStream stream = new MemoryStream();
                        try {
                            ImageRenderer renderer = new ImageRenderer(options, stream);
                            try {
                                svgRenderer.render(renderer, document);
                                // The bytes are copied while the renderer is still open, before
                                // the finally blocks dispose the renderer and the stream.
                                bytes = stream.toByteArray();
                            } finally {
                                if (renderer != null) {
                                    renderer.dispose();
                                }
                            }
                        } finally {
                            if (stream != null) {
                                stream.dispose();
                            }
                        }
                    } finally {
                        if (scope2 != null) {
                            scope2.dispose();
                        }
                    }
                } finally {
                    if (svgRenderer != null) {
                        svgRenderer.dispose();
                    }
                }
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        } finally {
            if (document != null) {
                document.dispose();
            }
        }
        return bytes;
    }

    public static BitmapImage renderSvgDocument(SVGDocument document,
                                           GenericList<SVGElement> element,
                                           RenderScope renderScope,
                                           RenderContext context,
                                           float horizontalDpi,
                                           float verticalDpi,
                                           Matrix2 parentMatrix) {

        // The options are sized to the scope's page bounds. The new ClippedImageRenderer gets the
        // scope's context through tryCast, as in renderPage.
        ImageRenderingOptions options = createRenderingOptions(getPageBounds(renderScope).copy(), horizontalDpi, verticalDpi);

        MemoryStream stream = new MemoryStream();
        BitmapImage result;
        try {
            ClippedImageRenderer imageRenderer = new ClippedImageRenderer(options, stream,
                    TypeHelper.tryCast(renderScope.getRenderContext(), ClippedImageRenderer.class));
            try {
                RenderFrame frame = RenderFrame.create(imageRenderer.getRenderingOptions(), document);
                try {
                    // parentMatrix is handed to the renderer before layout and drawing begin.
                    imageRenderer.drawImage(parentMatrix);

                    // Only the given elements are laid out, inside the context's layout box, with
                    // a page size equal to that box's width and height.
                    PageRenderer page = new SvgLayoutVisitor(frame).layoutElements(
                            element, context.getLayoutBox(),
                            new Size(context.getLayoutBox().getWidth(), context.getLayoutBox().getHeight()));

                    RenderContext2 renderScope3 = RenderContext2.create(imageRenderer, document);
                    try {
                        // There is no catch here, so unlike renderPage and renderElements, an
                        // ImageRenderException escapes to the caller after the cleanup blocks have
                        // run.
                        page.render(renderScope3);
                    } finally {
                        if (renderScope3 != null) {
                            renderScope3.dispose();
                        }
                    }

                    // The stream is decoded before imageRenderer is disposed. The returned
                    // BitmapImage is not disposed here, so the caller owns it.
                    result = (BitmapImage) ImageReader.readImage(stream);
                } finally {
                    if (frame != null) {
                        frame.dispose();
                    }
                }
            } finally {
                if (imageRenderer != null) {
                    imageRenderer.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return result;
    }

    public static GenericList<CSSPrimitiveValue> collectPrimitiveValues(CSSValueList cssValueList) {
        GenericList<CSSPrimitiveValue> values = new GenericList<CSSPrimitiveValue>();
        // Each item is cast to CSSPrimitiveValue, so any other CSSValue in the list throws
        // ClassCastException. The iterator is disposed if it is Disposable.
        Iterator<CSSValue> iterator = cssValueList.iterator();
        try {
            while (iterator.hasNext()) {
                values.addItem((CSSPrimitiveValue) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }

        // NONE, HIDDEN and COLLAPSE are appended in that order, each only if it is absent. An
        // empty list therefore yields exactly these three, while duplicates already in the input
        // are kept.
        if (!values.containsItem(CssIdentifiers.NONE)) {
            values.addItem(CssIdentifiers.NONE);
        }

        if (!values.containsItem(CssIdentifiers.HIDDEN)) {
            values.addItem(CssIdentifiers.HIDDEN);
        }

        if (!values.containsItem(CssIdentifiers.COLLAPSE)) {
            values.addItem(CssIdentifiers.COLLAPSE);
        }

        return values;
    }
}
