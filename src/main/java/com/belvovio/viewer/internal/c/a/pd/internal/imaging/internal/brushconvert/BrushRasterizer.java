/*
 * Draws bitmap-based brushes into new Bitmap2 instances for BrushConverter to turn into canvas
 * patterns. A texture brush is painted as a two-colour gradient built from the brush image onto a
 * fixed square bitmap. An image brush is painted at the image's own size through a texture shader
 * that carries its colour stops and wrap mode. Each call wraps its bitmap in a Renderer that is
 * disposed before the call returns, while the bitmap itself passes to the caller. The class keeps
 * no state and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushconvert;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.ImageConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.ColorStop;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.ImageData;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.TextureBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.TextureBrush;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2d.LinearGradientBrush;
import com.belvovio.viewer.internal.imaging.tiff.ColorReplacement;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;

/// <summary>
/// Rasterizes different kind of brushes for light weight primitives into bitmaps
/// </summary>
public final class BrushRasterizer {

    /// <summary>
    /// Default rasterization buffer size
    /// </summary>
    public static final int defaultSize = 256;

    /// <summary>
    /// Rasterize gradient brush as bitmap
    /// </summary>

    public static Bitmap2 rasterizeTextureBrush(TextureBrush2 brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        // The output size ignores the brush image: every texture brush gives a defaultSize square,
        // 256 by 256 pixels.
        Bitmap2 result = new Bitmap2(defaultSize, defaultSize);
        // The finally block below disposes this renderer on both the normal and the exception
        // path. The returned bitmap is not disposed here.
        Renderer renderer = Renderer.wrap(result);
        try {
            // Draw gradient
            final LinearGradientBrush gradientBrush = new LinearGradientBrush(brush.getImage(), brush.getStartColor().getColor().toArgb(), brush.getEndColor().getColor().toArgb());
            // Every pixel is first set to the ARGB value of Color2.empty, and then the gradient
            // brush is drawn across the bitmap's full width and height.
            renderer.clear(Color2.empty().toArgb());
            renderer.drawImage(gradientBrush, 0, 0, result.getWidth(), result.getHeight());
            // Return as bitmap
            return result;
        } finally {
            // Release canvas
            renderer.dispose();
        }
    }

    /// <summary>
    /// Rasterize brush as bitmap
    /// </summary>
    public static Bitmap2 rasterizeBrush(ImageData brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        // Convert into ImageBase
        ImageBase imageBase = ImageConverter.toImageBase(brush.getImage());
        // Create bitmap of the image size
        Bitmap2 data = new Bitmap2(imageBase.getWidth(), imageBase.getHeight());
        // Create bitmap renderer
        Renderer renderer = Renderer.wrap(data);
        // The bitmap matches the converted image's width and height, and the shader is drawn once
        // over that whole area. As in rasterizeTextureBrush, the renderer is released in finally.
        try {
            // Draw with the texture and return as bitmap
            renderer.drawImage(createGradientShader(imageBase, brush), 0, 0, imageBase.getWidth(), imageBase.getHeight());
            // Results
            return data;
        } finally {
            // Release drawing
            renderer.dispose();
        }
    }

    private static TextureBrush createGradientShader(ImageBase imageBase, ImageData brush) {
        // Prepare color info
        ImageOptions imageOptions = createGradientStops(brush.getStops());
        // Create texture instance
        RectangleF2 boundsRectangle = new RectangleF2(0.0F, 0.0F, imageBase.getWidth(), imageBase.getHeight());
        // The shader bounds start at the origin and span the whole image, which is the same area
        // rasterizeBrush draws into. The wrap mode is copied from the brush unchanged.
        TextureBrush texture = new TextureBrush(imageBase, boundsRectangle, imageOptions);
        // Setup wrap mode
        texture.setWrapMode(brush.getWrapMode());
        // Complete
        return texture;
    }

    private static ImageOptions createGradientStops(ColorStop[] stops) {
        // Initialize
        ImageOptions options = new ImageOptions();
        // Create stops
        if (!isNullOrEmpty(stops)) {
            // A null or empty stop array leaves the options as freshly constructed, with no dashes
            // set.
            options.setDashes(convertStops(stops));
        }
        // Complete
        return options;
    }

    private static boolean isNullOrEmpty(ColorStop[] stops) {
        return stops == null || stops.length == 0;
    }

    /**
     * Stops are read in consecutive pairs, and each pair gives one replacement holding a start
     * colour and an end colour. A trailing odd stop is dropped. For five stops the array has 5 / 2
     * = 2 entries, built from stops 0 and 1 and from stops 2 and 3, and stop 4 is unused. A single
     * stop gives an empty array.
     */
    private static ColorReplacement[] convertStops(ColorStop[] stops) {
        // Allocate stops
        ColorReplacement[] replacements = new ColorReplacement[stops.length / 2];
        // Fill data
        for (int i = 0; i < replacements.length; i++) {
            replacements[i] = new ColorReplacement();
            replacements[i].setStartColor(stops[i * 2].getColor().toArgb());
            replacements[i].setEndColor(stops[i * 2 + 1].getColor().toArgb());
        }
        // Complete
        return replacements;
    }

    private BrushRasterizer() {
        // Prevent instance creation
    }
}
