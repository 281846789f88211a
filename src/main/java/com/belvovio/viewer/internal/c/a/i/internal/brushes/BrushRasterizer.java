package com.belvovio.viewer.internal.c.a.i.internal.brushes;

import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.ImageBytes;
import com.belvovio.viewer.internal.core.engine.graphics.internal.paint.Color2;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.core.engine.graphics.internal.imaging.PaletteEntry;
import com.belvovio.viewer.internal.core.engine.graphics.internal.drawing.Color;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.TextureBrush;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.core.engine.graphics.internal.drawing.Graphics;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PatternPaint;

/**
 * Allows to render a brush fill pattern to a bitmap tile.
 */
public final class BrushRasterizer {
    /**
     * The tile size.
     */
    public static final int TILE_SIZE = 256;

    /**
     * Renders the gradient to bitmap tile.
     *
     * @param brush Model.
     * @return Bitmap tile.
     */
    public static Bitmap2 renderGradientTile(BrushOperation brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        // Create a new instance of the bitmap.
        Bitmap2 bitmap = new Bitmap2(TILE_SIZE, TILE_SIZE);

        // Create graphics for this bitmap
        Graphics graphics = Graphics.forBitmap(bitmap);
        // The tile is always TILE_SIZE square, 256x256, whatever the brush bounds. It is cleared
        // to transparent before the fill. The finally block releases graphics even if building the
        // paint throws.
        try {
            // Create a Drawable brush representation
            final PatternPaint paint = new PatternPaint(brush.getSymbolType(), brush.getForeground().toNative(),
                    brush.getBackground().toNative());
            // Clear bitmap background
            graphics.clear(Color.getTransparent());
            // Fill the rectangle
            graphics.fillRect(paint, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        } finally {
            // Dispose graphics object
            graphics.dispose();
        }
        // Return the result
        return bitmap;
    }

    /**
     * Renders the texture to bitmap tile.
     *
     * @param brush Model.
     * @return Bitmap tile.
     */
    public static Bitmap2 renderTextureTile(ImageBrush brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        // Create image object
        ImageBase image = ImageBytes.readImage(brush.getImageData());
        // Create a new instance of the bitmap
        Bitmap2 bitmap = new Bitmap2(image.getWidth(), image.getHeight());
        // Create graphics for this bitmap
        Graphics graphics = Graphics.forBitmap(bitmap);
        // The tile matches the decoded image size, and the fill rectangle equals the texture
        // bounds, so the texture covers the bitmap exactly.
        try {
            // Fill the rectangle
            graphics.fillRect(createTextureDrawable(image, brush), 0, 0, image.getWidth(), image.getHeight());
        } finally {
            // Dispose graphics object
            graphics.dispose();
        }
        // Return the result instance
        return bitmap;
    }

    /**
     * Creates the texture drawable.
     *
     * @param image Image object.
     * @param brush Model.
     * @return Drawable instance.
     */
    private static TextureBrush createTextureDrawable(ImageBase image, ImageBrush brush) {
        // Create palette
        ImageSettings settings = createStopCollection(brush.getGradientStops());
        // Create clip region
        RectF bounds = new RectF(0.0F, 0.0F, image.getWidth(), image.getHeight());
        // Create brush instance
        TextureBrush textureBrush = new TextureBrush(image, bounds, settings);
        // Set the wrap mode
        textureBrush.setWrapMode(brush.getWrapMode());
        // Return the result
        return textureBrush;
    }

    /**
     * Creates the color palette.
     *
     * @param stops The stops.
     * @return Palette instance.
     */
    private static ImageSettings createStopCollection(Color2[] stops) {
        // Create the palette
        ImageSettings settings = new ImageSettings();
        // If there is data to process
        if (!isEmptyStops(stops)) {
            // Set the palette
            settings.setPalette(toStopArray(stops));
        }
        // Return the result
        return settings;
    }

    /**
     * Determines whether the stops are empty.
     *
     * @param stops The stop array.
     * @return <c>true</c> if stop is empty; otherwise, <c>false</c>.
     */
    private static boolean isEmptyStops(Color2[] stops) {
        // A one-element array counts as non-empty yet yields no palette entries, because stops are
        // read as color and position pairs and counted as length / 2. For example, 5 stops give 2
        // entries and the last stop is ignored.
        return stops == null || stops.length == 0;
    }

    /**
     * Converts the stops collection to array.
     *
     * @param stops The stop array.
     * @return The stop collection.
     */
    private static PaletteEntry[] toStopArray(Color2[] stops) {
        // Create the array
        PaletteEntry[] entries = new PaletteEntry[stops.length / 2];
        // Process the stops
        for (int i = 0; i < entries.length; i++) {
            // Create the instance
            entries[i] = new PaletteEntry();
            // Set the color value
            entries[i].setColor(stops[i * 2].toNative());
            // Set the color position
            entries[i].setPosition(stops[i * 2 + 1].toNative());
        }
        // Return the result.
        return entries;
    }

    /**
     * Prevents a default instance of the {@link BrushRasterizer} class from being
     * created.
     */
    private BrushRasterizer() {
    }
}
