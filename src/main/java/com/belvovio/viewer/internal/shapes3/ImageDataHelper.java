/*
 * Links VML shape elements to picture data. An element's imagedata child carries a relationship
 * ID, which is resolved through the slide context's relationships into an image, and its four crop
 * values are written into a picture fill's inset rectangle. When no image can be resolved,
 * loadImage instead draws the element's own paths into a bitmap and stores it in the
 * presentation's image store. It reports that through a one-element boolean array. drawImageData
 * works the other way, writing an image's relationship ID back onto the element.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CssParser;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractChartNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlImageData;

class ImageDataHelper {
    /**
     * Does nothing when the fill already has an image. Margins are applied only after a lookup
     * actually produced one, so the crop values of an unresolved image are ignored.
     */
    public static void applyImageData(PictureFillFormat format, AbstractChartNode node, SlideRenderContext context) {
        if (format.getFillFormat().getImageData() == null) {
            VmlImageData imageData = getImageData(node);
            if (imageData != null) {
                format.getFillFormat().setImageData(resolveImage(imageData.getRelId(), context));
                if (format.getFillFormat().getImageData() != null) {
                    applyMargins(format, imageData);
                }
            }
        }
    }
    public static void drawImageData(AbstractChartNode vmlElement, ImageData imageData, RenderContext3 context) {
        VmlImageData vmlImage = (VmlImageData) vmlElement.getChild("imagedata").getValue();
        if (imageData != null) {
            // The image is mapped through the viewport and looked up among the current page's
            // relationships, and its ID replaces the element's. A null image leaves the element
            // unchanged.
            vmlImage.setRelId(context.getCurrentPage().getPageRels().findRel(context.getViewport().toViewport(imageData)).getRelationshipId());
        }
    }
    private static ImageData resolveImage(String relId, SlideRenderContext context) {
        RelationshipCollection rels = context.getRelationships();
        // A missing relationship ID yields null, which callers treat as no image.
        if (relId != null) {
            return context.loadImage(rels.getById(relId).getTargetId());
        }
        return null;
    }
    /**
     * isCompleteImage is an out-parameter of length at least one. It ends true only when the
     * fallback rendering produced a bitmap.
     */
    public static ImageData loadImage(PenDocumentRef document, AbstractChartNode vmlElement, SlideRenderContext context, boolean[] isCompleteImage) {
        VmlImageData imageData = getImageData(vmlElement);
        ImageData image = null;
        if (imageData != null) {
            image = resolveImage(imageData.getRelId(), context);
        }
        isCompleteImage[0] = false;
        if (image == null) {
            // The element's width and height come from its style string and set the size of the
            // fallback bitmap.
            ShapeFrame2 rect = BoundsParser.parseBounds(vmlElement.getStyle());
            // no linked image, so draw the element's paths into a bitmap instead
            image = renderTextImage(document, vmlElement, rect.getWidth(), rect.getHeight(), isCompleteImage);
        }
        return image;
    }
    public static void applyImageLayout(PictureFillFormat format, AbstractChartNode vmlElement) {
        VmlImageData imageData = (VmlImageData) vmlElement.findChild("imagedata");
        applyMargins(format, imageData);
    }
    private static ImageData renderTextImage(PenDocumentRef document, AbstractChartNode vmlElement, float width, float height, boolean[] isCompleteImage) {
        isCompleteImage[0] = false;
        GraphicsPath[] paths = VmlPathBuilder.buildPaths(vmlElement, width, height);
        if (paths.length > 0) {
            // The stroke colour string is parsed into a colour that starts out as the default
            // colour, so an absent or empty value keeps that default.
            String fill = vmlElement.getStrokeColor();
            ColorFormat strokeColor = new ColorFormat(null, ArgbColor.defaultColor().duplicate());
            if (fill != null && fill.length() > 0) {
                new CssParser(fill).parse(strokeColor);
            }
            String stroke = vmlElement.getStrokeWeight();
            // Stroke weight is read as an absolute length, with 1.0 as the fallback.
            float strokeWidth = new CssParser(stroke).readAbsoluteLength(1.0F);
            // Two extra pixels in each dimension leave a one-pixel border around the drawn paths.
            RasterBitmap bitmap = new RasterBitmap(TypeUtil.toInt(Float.valueOf(width), 13) + 2, TypeUtil.toInt(Float.valueOf(height), 13) + 2);
            {
                Graphics2 t = Graphics2.create(bitmap);
                try {
                    SolidBrush2 brush = new SolidBrush2(ArgbColor.defaultColor().duplicate());
                    try {
                        // The whole bitmap, border included, is first filled with the default
                        // colour.
                        t.fillRect(brush, 0F, 0F, width + 2.0f, height + 2.0f);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    // The last two entries shift drawing by one unit in x and y, which places the
                    // paths inside that border.
                    TransformMatrix saved = new TransformMatrix(1f, 0f, 0f, 1f, 1f, 1f);
                    t.applyTransform(saved);
                    // The stroke colour's alpha is forced to 255, so the paths draw fully opaque.
                    Pen pen = new Pen(ArgbColor.withAlpha(255, strokeColor.getColorValue().duplicate()).duplicate(), strokeWidth);
                    try {
                        for (int e = 0; e < paths.length; e++) {
                            t.drawPath(pen, paths[e]);
                        }
                    } finally {
                        if (pen != null) {
                            pen.dispose();
                        }
                    }
                } finally {
                    if (t != null) {
                        t.dispose();
                    }
                }
            }
            // The bitmap is registered only when at least one path was drawn. With no paths the
            // method returns null and the flag stays false.
            ImageManager imageStore = (ImageManager) document.getPresentation().getImageStore();
            ImageData image = imageStore.addBitmap(bitmap);
            isCompleteImage[0] = true;
            return image;
        }
        return null;
    }
    private static VmlImageData getImageData(AbstractChartNode vmlElement) {
        return (VmlImageData) vmlElement.findChild("imagedata");
    }
    private static void applyMargins(PictureFillFormat format, VmlImageData imageData) {
        // Works on a copy and sets a copy back, so the format's rectangle changes only in the
        // final assignment. An empty crop value leaves that side's existing inset as it was.
        Bounds margins = format.getInsetRect().copy();
        {
            float f = 0.0F;
            if (!StringUtil.isEmpty(imageData.getCropLeft())) {
                // Values ending in "f" are read as plain numbers, and all others as signed lengths
                // defaulting to 0. Both are multiplied by 100, so a crop read as 0.25 stores 25.
                if (StringUtil.hasSuffix(imageData.getCropLeft(), "f")) {
                    margins.insetLeft = (new CssParser(imageData.getCropLeft()).readNumber()) * 100.0F;
                }
                else {
                    margins.insetLeft = ((new CssParser(imageData.getCropLeft()).readSignedLength(f))) * 100.0F;
                }
            }
            if (!StringUtil.isEmpty(imageData.getCropTop())) {
                if (StringUtil.hasSuffix(imageData.getCropTop(), "f")) {
                    margins.insetTop = ((new CssParser(imageData.getCropTop()).readNumber()) * 100.0F);
                }
                else {
                    margins.insetTop = ((new CssParser(imageData.getCropTop()).readSignedLength(f))) * 100.0F;
                }
            }
            if (!StringUtil.isEmpty(imageData.getCropRight())) {
                if (StringUtil.hasSuffix(imageData.getCropRight(), "f")) {
                    margins.insetRight = ((new CssParser(imageData.getCropRight()).readNumber()) * 100.0F);
                }
                else {
                    margins.insetRight = ((new CssParser(imageData.getCropRight()).readSignedLength(f))) * 100.0F;
                }
            }
            if (!StringUtil.isEmpty(imageData.getCropBottom())) {
                if (StringUtil.hasSuffix(imageData.getCropBottom(), "f")) {
                    margins.insetBottom = ((new CssParser(imageData.getCropBottom()).readNumber()) * 100.0F);
                }
                else {
                    margins.insetBottom = ((new CssParser(imageData.getCropBottom()).readSignedLength(f))) * 100.0F;
                }
            }
            format.setInsetRect(margins.copy());
            return;
        }
    }
}
