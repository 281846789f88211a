/*
 * Draws the watermark text onto a page image in a bold font sized to fit a share of the page.
 * process searches upward in 0.1 steps for the largest font size whose text stays narrower than
 * the target width. It turns the measured size into a rectangle placed by the watermark position,
 * builds a font and brushes, and draws the text into that rectangle through a Graphics over the
 * converted bitmap. For the diagonal position the Graphics is first moved to the image centre and
 * rotated, so the rectangle is centred there. Fonts come from the installed set, or else from a
 * lazily created private collection filled from folder font sources, and otherwise fall back to
 * the system default family.
 */
package com.belvovio.viewer.domain.documents.processing.filters;

import com.belvovio.viewer.domain.documents.processing.TextMetrics;
import com.belvovio.viewer.domain.documents.processing.contracts.ImageProcessor;
import com.belvovio.viewer.fonts.FolderFontSource;
import com.belvovio.viewer.fonts.FontSource;
import com.belvovio.viewer.fonts.SearchOption;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Color;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Font;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.FontFamily;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Graphics;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.RectangleF;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.SizeF;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.SolidBrush;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.StringFormat;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.SystemFonts;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Text.PrivateFontCollection;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Directory;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.Position;
import com.belvovio.viewer.options.Watermark;
import com.belvovio.viewer.utils.ArgbColor;
import com.belvovio.viewer.utils.Functions;
import com.belvovio.viewer.utils.Geometry2;
import com.belvovio.viewer.utils.IterableExtensions;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WatermarkImageFilter implements ImageProcessor {
    private final Watermark watermark;
    private final List<FontSource> fontSources;
    /**
     * Created on first use by getPrivateFontCollection and kept for the life of the filter, so
     * files added by loadFontFiles pile up across pages and calls.
     */
    private PrivateFontCollection privateFonts;

    public WatermarkImageFilter(Watermark watermark, List<FontSource> fontSources) {
        this.watermark = watermark;
        // Copied, so later changes to the caller's list do not change which sources are scanned; a
        // null list throws NullPointerException here.
        this.fontSources = new ArrayList<>(fontSources);
    }

    @Override
    public final BufferedImage process(int pageIndex, BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap imageToDraw = Bitmap.fromJava(image);
        Graphics graphics = Graphics.fromImage(imageToDraw);
        try {
            // The first overload finds the fitting font size and text size. The second must run
            // after it and before drawing, because for DIAGONAL it translates and rotates
            // graphics, and the text is then drawn in that rotated space.
            TextMetrics metrics = computeBounds(graphics, width, height);
            RectangleF bounds = computeBounds(graphics, width, height, metrics).Clone();

            TextPaint paint;
            // The paint owns the font and both brushes, so it is disposed in the finally block
            // even if drawing throws.
            paint = createBrushes(metrics);
            try {
                drawWatermark(graphics, bounds.Clone(), paint);
            } finally {
                paint.dispose();
            }

            return Bitmap.toJava(imageToDraw);
        } finally {
            graphics.dispose();
        }
    }

    /**
     * Non-zero only for DIAGONAL; the angle comes from Geometry2.angleDegrees with height passed
     * before width, and the caller rotates by its negative.
     */
    private float getDiagonalAngle(int width, int height) {
        return watermark.getPosition() == Position.DIAGONAL
                ? (float) Geometry2.angleDegrees(height, width) : 0;
    }

    /**
     * The returned metrics hold the last font size, with its width and height, whose measured text
     * was narrower than measureWidth.
     */
    private TextMetrics computeBounds(Graphics graphics, int width, int height) {
        // Diagonal text is fitted to the shorter side, e.g. 800x600 gives 600.
        int measureWidth = watermark.getPosition() == Position.DIAGONAL
                ? msMath.min(width, height) : width;

        // Only the low byte of the relative size is used, so values run 0 to 255. Zero or 100
        // leaves measureWidth unchanged; any other value scales it with integer division, e.g. 600
        // at 50 gives 300 and 600 at 33 gives 198.
        if (msMath.abs((short) (watermark.getSize().getRelativeSize() & 0xFF)) > Float.MIN_VALUE) {
            if (msMath.abs((watermark.getSize().getRelativeSize() & 0xFF) - 100) > Float.MIN_VALUE) {
                measureWidth = measureWidth * (watermark.getSize().getRelativeSize() & 0xFF) / 100;
            }
        }

        TextMetrics metrics = new TextMetrics();
        // Each step creates, measures and disposes one font, so a wide target takes many steps. If
        // the text is already too wide at 0.1, metrics keeps the values of a new TextMetrics.
        float fontSize = 0.1f;
        while (true) {
            SizeF size;
            // For a font name that is not installed, each createFont call reloads the folder
            // sources, so this loop rescans them on every size step.
            Font font = createFont(fontSize);
            try {
                size = graphics.measureString(watermark.getText(), font).Clone();
            } finally {
                font.dispose();
            }

            if (size.getWidth() < measureWidth) {
                metrics.setWidth(size.getWidth());
                metrics.setHeight(size.getHeight());
                metrics.setFontSize(fontSize);
                fontSize += 0.1f;
            } else {
                break;
            }
        }

        return metrics;
    }

    private void drawWatermark(Graphics graphics, RectangleF bounds, TextPaint paint) {
        // Fills the target rectangle with the background brush, which createBrushes makes
        // transparent, and then draws the text into the same rectangle.
        graphics.fillRectangle(paint.getBackgroundBrush(), bounds.Clone());

        StringFormat format = StringFormat.getGenericTypographic();
        // 0x800: measure trailing spaces
        format.setFormatFlags(format.getFormatFlags() | 0x800);
        // 0: near alignment
        format.setAlignment(0);

        graphics.drawString(watermark.getText(), paint.getFont(), paint.getForegroundBrush(), bounds.Clone(), format);
    }

    private RectangleF computeBounds(Graphics graphics, int width, int height, TextMetrics metrics) {
        // The measured float sizes are converted to int through Operators.castToInt32, and the
        // height gets one extra pixel.
        int textWidth = Operators.castToInt32(metrics.getWidth(), 13);
        int textHeight = Operators.castToInt32(metrics.getHeight(), 13) + 1;
        if (watermark.getPosition() == Position.DIAGONAL) {
            float angle = getDiagonalAngle(width, height);
            // Moves the origin to the image centre and rotates around it. graphics keeps this
            // transform for the later drawString, so the DIAGONAL origin from computeOrigin is
            // relative to this centre.
            graphics.translateTransform(width / 2f, height / 2f);
            graphics.rotateTransform(-angle);
        }

        Point2 origin = computeOrigin(width, height, textWidth, textHeight);
        return new RectangleF(origin.getX(), origin.getY(), textWidth, textHeight);
    }

    private Point2 computeOrigin(int width, int height, int textWidth, int textHeight) {
        // gap comes from the relative size and the text length: size 50 gives 55 + 20 = 75, and a
        // five-character text makes gap 15. An empty text makes this integer division throw
        // ArithmeticException.
        int gap = (Operators.castToInt32((watermark.getSize().getRelativeSize() & 0xFF) * 1.1, 14) + 20)
                / watermark.getText().length();
        // The centred x is width / 2 - textWidth / 2, e.g. 400 - 150 = 250 for width 800 and text
        // width 300. The right-side points use width - textWidth + gap, i.e. 800 - 300 + 15 = 515.
        Point2 leftCenter = new Point2(width / 2 - textWidth / 2, 0);
        Point2 rightCenter = new Point2(width - textWidth + gap, 0);
        Point2 bottomCenter = new Point2(width / 2 - textWidth / 2, height - textHeight);
        Point2 bottomRight = new Point2(width - textWidth + gap, height - textHeight);
        // TOP_CENTER uses leftCenter, which is centred horizontally at y 0; any Position not
        // listed throws InvalidOperationException.
        switch (watermark.getPosition()) {
            case TOP_LEFT:
                return new Point2(0, 0);
            case TOP_RIGHT:
                return rightCenter;
            case TOP_CENTER:
                return leftCenter;
            case BOTTOM_LEFT:
                return new Point2(0, height - textHeight);
            case BOTTOM_CENTER:
                return bottomCenter;
            case BOTTOM_RIGHT:
                return bottomRight;
            case DIAGONAL:
                // Centres the rectangle on the translated origin, e.g. text of 300x41 starts at
                // (-150, -20).
                return new Point2(-textWidth / 2, -textHeight / 2);
            default:
                throw new InvalidOperationException();
        }
    }

    /**
     * The caller owns the returned paint and must dispose it; its font uses the size found by the
     * measuring overload.
     */
    private TextPaint createBrushes(TextMetrics metrics) {
        TextPaint paint = new TextPaint();
        paint.setFont(createFont(metrics.getFontSize()));
        paint.setBackgroundBrush(new SolidBrush(Color.getTransparent().Clone()));
        // The watermark's AWT color is converted through ArgbColor into the drawing library's
        // color.
        paint.setForegroundBrush(new SolidBrush(ArgbColor.fromAwtColor(watermark.getColor()).toSystemColor()));

        return paint;
    }

    /**
     * Starts from the system default family and replaces it only when the named font is installed
     * or found among the folder sources; an empty name keeps the default.
     */
    private Font createFont(float size) {
        // 1: bold
        int fontStyle = 1;
        FontFamily fontFamily = SystemFonts.getDefaultFont().getFontFamily();
        if (StringExtensions.isNullOrEmpty(watermark.getFontName())) {
            fontFamily = SystemFonts.getDefaultFont().getFontFamily();
        } else {
            if (isFontInstalled(watermark.getFontName(), fontStyle)) {
                fontFamily = new FontFamily(watermark.getFontName());
            } else {
                // The one-element array acts as an out parameter. findFontFamily fills it in every
                // case, but the value is used only when found is true.
                FontFamily[] familys = {null};
                boolean found = findFontFamily(watermark.getFontName(), familys);
                FontFamily family = familys[0];
                if (found) {
                    fontFamily = family;
                }
            }
        }

        // 2: size in pixels
        return new Font(fontFamily, size, fontStyle, 2);
    }

    /**
     * Creates a trial font with the requested name and reports true only when the created font's
     * name matches it. If creating the font throws a RuntimeException, it is logged and the font
     * counts as not installed.
     */
    private boolean isFontInstalled(String fontName, int fontStyle) {
        boolean installed = false;
        try {
            Font font = new Font(fontName, 1.0F, 3, fontStyle);
            try {
                // case-insensitive comparison
                installed = StringExtensions.compare(fontName, font.getName(), (short) 3) == 0;
            } finally {
                font.dispose();
            }
        } catch (RuntimeException e) {
            ViewerLogger.trace(e, "958b31c6e76a - Font is not installed");
        }

        return installed;
    }

    /**
     * Loads the folder fonts before every lookup, so each call adds the folder files to the shared
     * private collection again.
     */
    private boolean findFontFamily(String fontName, FontFamily[] family) {
        loadFontFiles();
        return findFamilyInCollection(fontName, getPrivateFontCollection(), family);
    }

    private void loadFontFiles() {
        for (FontSource source : fontSources) {
            // Only folder sources are scanned; any other FontSource yields null here and is
            // skipped.
            FolderFontSource folderFontSource = Operators.as(source, FolderFontSource.class);
            if (folderFontSource != null) {
                // 1: all directories, 0: top directory only
                int options = folderFontSource.getSearchOption() == SearchOption.ALL_FOLDERS ? 1 : 0;
                // Every path returned for the "*" pattern is added to the collection, with no
                // filtering by extension.
                String[] filePaths = Directory.getFiles(folderFontSource.getFolderPath(), "*", options);
                for (String path : filePaths) {
                    getPrivateFontCollection().addFontFile(path);
                }
            }
        }
    }

    private boolean findFamilyInCollection(final String fontName, PrivateFontCollection pfc, FontFamily[] family) {
        // Picks the first family whose name StringExtensions.equals the requested name.
        // IterableExtensions.first calls invoke, which forwards to matches, and a null result
        // means no match.
        FontFamily result = IterableExtensions.first(new ArrayList<FontFamily>(Arrays.asList(pfc.getFamilies())), new Functions.Function() {
            public Boolean matches(FontFamily each) {
                return StringExtensions.equals(each.getName(), fontName);
            }

            @Override
            public Object invoke(Object o) {
                return matches((FontFamily) o);
            }
        });

        if (result != null) {
            family[0] = result;
            return true;
        } else {
            // On a miss the out slot gets the default family, the same family createFont keeps in
            // that case.
            family[0] = SystemFonts.getDefaultFont().getFontFamily();
            return false;
        }
    }

    /**
     * Creates the collection lazily on the first call; later calls return the same instance.
     */
    public PrivateFontCollection getPrivateFontCollection() {
        if (privateFonts == null) {
            privateFonts = new PrivateFontCollection();
        }

        return privateFonts;
    }

    /**
     * Mutable integer pair, used only for rectangle origins.
     */
    private static class Point2 {
        private int x;
        private int y;

        public Point2(int _x, int _y) {
            setX(_x);
            setY(_y);
        }

        public final int getX() {
            return x;
        }

        public final void setX(int value) {
            x = value;
        }

        public final int getY() {
            return y;
        }

        public final void setY(int value) {
            y = value;
        }
    }

    /**
     * Holds the font and brushes for one draw; dispose skips any member that was never set, so a
     * partly built paint can still be disposed.
     */
    private final static class TextPaint implements IDisposable {
        private SolidBrush backgroundBrush;
        private SolidBrush foregroundBrush;
        private Font font;

        public final SolidBrush getBackgroundBrush() {
            return backgroundBrush;
        }

        public final void setBackgroundBrush(SolidBrush value) {
            backgroundBrush = value;
        }

        public final SolidBrush getForegroundBrush() {
            return foregroundBrush;
        }

        public final void setForegroundBrush(SolidBrush value) {
            foregroundBrush = value;
        }

        public final com.belvovio.viewer.internal.c.a.ms.System.Drawing.Font getFont() {
            return font;
        }

        public final void setFont(com.belvovio.viewer.internal.c.a.ms.System.Drawing.Font value) {
            font = value;
        }

        @Override
        public final void dispose() {
            if (getBackgroundBrush() != null) {
                getBackgroundBrush().dispose();
            }
            if (getForegroundBrush() != null) {
                getForegroundBrush().dispose();
            }
            if (getFont() != null) {
                getFont().dispose();
            }
        }
    }
}
