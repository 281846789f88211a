package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.shaded.render.core.internal.flags.Ref;
import com.belvovio.viewer.internal.shaded.render.core.internal.graphics2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.metafile2.MetafileImage;
import com.belvovio.viewer.internal.shaded.render.core.internal.segment.ArgbPacker;
import com.belvovio.viewer.internal.shaded.render.core.internal.units.Scaling;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

class GraphicsCanvas extends Graphics2 {

    private int textMode = 0;

    @Override
    public int getTextMode() {
        return this.textMode;
    }

    @Override
    public void setTextMode(int value) {
        this.textMode = value;
    }

    private IntPoint origin = new IntPoint(0, 0);

    @Override
    public IntPoint getBrush() {
        return origin;
    }

    @Override
    public void setOrigin(IntPoint value) {
        // A null origin is rejected so getBrush never returns null.
        if (value == null)
            throw new ArgumentNullException("Argument cannot be null");
        origin = value;
    }

    private int textQuality;

    @Override
    public int getSmoothing() {
        java.awt.RenderingHints hints = getGraphics2D().getRenderingHints();

        if (hints.containsKey(java.awt.RenderingHints.KEY_ANTIALIASING)) {
            Object value = hints.get(java.awt.RenderingHints.KEY_ANTIALIASING);
            // Antialiasing on reports 4 unless speed rendering is set, which reports 3. Every
            // other state reports 3.
            if (value == java.awt.RenderingHints.VALUE_ANTIALIAS_ON) {

                if (hints.containsKey(java.awt.RenderingHints.KEY_RENDERING)) {
                    Object renderValue = hints.get(java.awt.RenderingHints.KEY_RENDERING);
                    if (renderValue == java.awt.RenderingHints.VALUE_RENDER_QUALITY)
                        return 4;
                    else if (renderValue == java.awt.RenderingHints.VALUE_RENDER_SPEED)
                        return 3;
                }

                return 4;
            } else if (value == java.awt.RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }
        return 3;

    }

    @Override
    public void setAntialiasLevel(int mode) {
        java.awt.RenderingHints hints = getGraphics2D().getRenderingHints();
        // Mode -1 throws. Modes 0, 1 and 3 clear the antialiasing and rendering hints, and the
        // second switch then sets antialiasing off for mode 0 only. Mode 2 sets quality rendering
        // and antialiasing on, and mode 4 only turns antialiasing on. Other values change nothing.
        switch (mode) {
            case -1:
                //Java has no invalid antialiasing value, so treat it as an error.
                throw new ArgumentException("Invalid parameter used.");

            case 0:
                if (hints.containsKey(java.awt.RenderingHints.KEY_ANTIALIASING)) {
                    hints.remove(java.awt.RenderingHints.KEY_ANTIALIASING);
                }
                if (hints.containsKey(java.awt.RenderingHints.KEY_RENDERING)) {
                    hints.remove(java.awt.RenderingHints.KEY_RENDERING);
                }
                break;

            case 1:
                hints.put(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_SPEED);
                // falls through
            case 3:
                if (hints.containsKey(java.awt.RenderingHints.KEY_ANTIALIASING)) {
                    hints.remove(java.awt.RenderingHints.KEY_ANTIALIASING);
                }
                if (hints.containsKey(java.awt.RenderingHints.KEY_RENDERING)) {
                    hints.remove(java.awt.RenderingHints.KEY_RENDERING);
                }
                break;

            case 2:
                hints.put(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_QUALITY);
                break;

            default:
                break;
        }

        switch (mode) {
            case 0:
                hints.put(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
                break;

            case 2:
            case 4:
                hints.put(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
                break;

            default:
                break;
        }

        // setRenderingHints replaces every hint on the Graphics2D with the contents of this map.
        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public int getCompositing() {
        return compositingMode;
    }

    private int compositingMode = 4;

    @Override
    public void setImageQuality(int mode) {
        compositingMode = mode;
    }

    @Override
    public int getInterpolation() {
        return textQuality;
    }

    @Override
    public void setTextQuality(int quality) {
        // The value is stored even when it is outside 0..5 and no hint is changed.
        textQuality = quality;
        java.awt.RenderingHints hints = getGraphics2D().getRenderingHints();

        switch (quality) {
            case 0:
                hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;

            case 1:
                hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
                break;

            case 2:
            case 5: {

                hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }

            case 3:
                hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                break;

            case 4:
                hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;

            default:
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    private void initialize() {
        textQuality = 0;
        java.awt.RenderingHints hints = getGraphics2D().getRenderingHints();

        // Text antialiasing and general antialiasing start at their defaults, with fractional
        // metrics on.
        hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        hints.put(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_DEFAULT);

        hints.put(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public Matrix2 getFont() {
        return getCurrentState().clone2();
    }

    @Override
    public void setCurrentPath(Matrix2 value) {
        if (value == null)
            throw new NullPointerException("Value of 'value' cannot be null");

        // Only invertible matrices are accepted. The values are written into the current state
        // rather than replacing it.
        if (!value.isInvertible())
            throw new ArgumentException("Value of 'value' is invalid");

        value.copyTo(getCurrentState());
    }

    @Override
    public Shape getClip4() {
        return bounds;
    }

    private Integer defaultRuler = 3;
    private Integer compositeOf = 3;
    Matrix2 currentState;
    private int hintMode = 1;
    private float scale = 1.0F;
    Rectangle bounds;

    static Bitmap2 blurBitmap(Bitmap2 src, float blurX, float blurY) {
        float sx = Math.abs(blurX);
        float sy = Math.abs(blurY);
        if (sx >= 1 && sy >= 1)
            return src;
        sx = 1 / sx;
        sy = 1 / sy;
        // Radius is floor(1.2 / |blur|) per axis. For example, blurX = 0.5 gives sx = 2 and rx =
        // floor(2.4) = 2. A blur of 1 or more on both axes returns the source untouched above.
        int rx = (int) Math.floor(sx * 1.5f / 1.25f);
        int ry = (int) Math.floor(sy * 1.5f / 1.25f);

        Object clrPal = null;
        Bitmap2 bmp;
        // Sources whose pixel format has alpha are first drawn onto a new bitmap of the same size.
        // Other sources are deep-cloned.
        if (RasterImage2.hasAlphaFlag(src.getPixelFormat())) {
            bmp = new Bitmap2(src.getWidth26(), src.getHeight24(), 2498570);
            Graphics2.create(bmp).drawImageAt(src, new IntPoint(0, 0));
        } else {
            bmp = (Bitmap2) src.deepClone();
        }

        int w = src.getWidth26();
        int h = src.getHeight24();

        // Channels are copied from src into data first, so averages always read unblurred values
        // and never pixels already written to bmp. The layout is [x][y][A,R,G,B].
        int[][][] data = new int[w][h][4];

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                ArgbColor pix = src.getPixel(x, y);
                data[x][y][0] = (pix.getAlpha() & 0xff);
                data[x][y][1] = (pix.getRed() & 0xff);
                data[x][y][2] = (pix.getGreen() & 0xff);
                data[x][y][3] = (pix.getBlue() & 0xff);
            }
        }

        for (int x0 = 0; x0 < w; x0++) {
            for (int y0 = 0; y0 < h; y0++) {

                int sumAlpha = 0;
                int sumRed = 0;
                int sumGreen = 0;
                int sumBlue = 0;
                int num = 0;

                int xMin = Math.max(0, x0 - rx);
                // The window runs from x0 - rx up to but not including x0 + rx, clipped to the
                // image. With rx = 2 at x0 = 5 it covers columns 3..6, which is not centred on x0.
                for (int nx = xMin; nx >= 0 && nx < w && nx < x0 + rx; nx++) {

                    int yMin = Math.max(0, y0 - ry);
                    for (int ny = yMin; ny >= 0 && ny < h && ny < y0 + ry; ny++) {
                        sumAlpha += data[nx][ny][0];
                        sumRed += data[nx][ny][1];
                        sumGreen += data[nx][ny][2];
                        sumBlue += data[nx][ny][3];
                        num++;
                    }
                }

                // Integer division truncates each channel average toward zero.
                sumAlpha = sumAlpha / num;
                sumRed = sumRed / num;
                sumGreen = sumGreen / num;
                sumBlue = sumBlue / num;

                ArgbColor color = ArgbColor.fromArgb(sumAlpha, sumRed, sumGreen, sumBlue);
                bmp.setPixel(x0, y0, color);
            }
        }

        return bmp;
    }

    private static String applySymbolMask(final String font, String text) {
        final String[] list = FontFamily2.getFamilyNames();

        boolean unicodeFont = false;
        for (final String family : list) {
            if (family.equalsIgnoreCase(font)) {
                unicodeFont = true;
                break;
            }
        }
        if (!unicodeFont)
            return text;

        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // OR-ing with 0xF000 sets the top bits, so 'A' (0x0041) becomes 0xF041. Text is
            // returned unchanged unless the font matches an installed family name, ignoring case.
            chars[i] |= 0xf000;
        }
        return new String(chars);
    }

    private static String stripNulls(final String text) {
        // The pattern is a literal U+0000 character, so every NUL is removed from the text.
        return text.replaceAll("\0", "");
    }

    private static Boolean isJavaVersion(final String ver) {
        try {
            // Returns null only when reading the property throws. A missing property gives false,
            // not null.
            return ver.equalsIgnoreCase(java.lang.System.getProperty("java.version"));
        } catch (final Exception err) {
            return null;
        }
    }

    /**
     * Returns a Times New Roman font in place of Calibri on Java 1.6.0_45 or 1.7.0_21,
     * or when the Java version cannot be read; any other font is returned as is.
     */
    private static PortableFont fallbackFont(final PortableFont font) {
        if (!"Calibri".equalsIgnoreCase(font.getName58())) return font; // Not Calibri, no problem.

        final Boolean ver6 = GraphicsCanvas.isJavaVersion("1.6.0_45");
        final Boolean ver7 = GraphicsCanvas.isJavaVersion("1.7.0_21");

        // Both calls read the same property, so a failed read makes both results null together.
        if ((ver6 == null && ver7 == null) // Failed to get version.
                || (ver6 != null && ver6) // Got version 6.
                || (ver7 != null && ver7)) // Got version 7.
            return new PortableFont("Times New Roman",  // Fallback.
                    font.getSize(), font.getStyle(),
                    font.getUnit(),
                    font.getGdiCharSet(), font.isGdiVerticalFont());

        return font;
    }

    private static String fixCalibriItalic(final String font, final String text) {
        // A trailing space is replaced by 'i' only for Calibri text longer than one character, so
        // "ab " becomes "abi". A lone " " is kept.
        if ("Calibri".equalsIgnoreCase(font) && (text != null && text.length() > 1) && text.endsWith(" ")) {
            return text.substring(0, text.length() - 1) + 'i';
        }
        return text;
    }


    private boolean drawIndicGlyph(String text, PortableFont font, StringFormat2 format, float left, float top, int[] widths, boolean firstLine, boolean truncate, boolean glyphed, Ref<SizeF2> oSize) {
        if (oSize == null) return false;
        // Only a single character is handled. Empty or longer text, or a null oSize, returns false
        // and leaves oSize unset.
        if (text.length() > 1) return false;
        if (text.length() <= 0) return false;

        final char ch = text.charAt(0);
        final String name = font.getName58();
        final int[] fontnr = new int[]{-1, -1, -1};
        final FontFamily2.Script[] script = new FontFamily2.Script[]{FontFamily2.Script.HINDI, FontFamily2.Script.TAMIL, FontFamily2.Script.TELUGU};
        final String[][] fontname = new String[][]{
                new String[]{"Mangal", "Arial Unicode MS"},
                new String[]{"Latha", "Arial Unicode MS"},
                new String[]{"Gautami", "Arial Unicode MS"},
        };

        // Triples of (character, replacement character, width factor) per script and font.
        final double[][][] repls = new double[][][]{
                new double[][]{{0x093e, 0x092a, 0.427, 0x093f, 0x092a, 0.509, 0x094d, 0.0, 0.0, 0x0947, 0.0, 0.0, 0x0902, 0.0, 0.0, 0x0940, 0x092a, 0.427},
                        {0x093e, 0x092a, 0.565, 0x093f, 0x092a, 0.565, 0x094d, 0.0, 0.0, 0x0947, 0.0, 0.0, 0x0902, 0.0, 0.0, 0x0940, 0x092a, 0.565}},
                new double[][]{{0x0bcd, 0.0, 0.0, 0x0bbf, 0xb9f, 0.2, 0x0bbe, 0xbb2, 0.555, 0x0bc6, 0xb9a, 1.15, 0x0bc7, 0xbc7, 0.5, 0x0bc8, 0xbc8, 0.605},
                        {0x0bcd, 0.0, 0.0, 0x0bc8, 0xba9, 0.944, 0x0bc7, 0xbaa, 0.98, 0x0bbf, 0xb9f, 0.23, 0x0bbe, 0xbb2, 0.666, 0x0bc6, 0xb9a, 1.27}},
                new double[][]{{0xc4d, 0.0, 0.0, 0xc4b, 0.0, 0.0, 0xc3f, 0.0, 0.0},
                        {0xc4d, 0xc2a, 1.09, 0xc4b, 0xc2a, 1.39, 0xc3f, 0xc2a, 0.49}},
        };


        final double val = ch & 0xFFFF;
        boolean found = false;
        // fontnr[k] becomes the index of the font within script k's list, or stays -1. A font
        // listed under several scripts, such as "Arial Unicode MS", is marked for all of them.
        for (int k = 0; k < fontname.length; ++k) {
            for (int i = 0; i < fontname[k].length; i++) {
                if (fontname[k][i].equalsIgnoreCase(name)) {
                    found = true;
                    fontnr[k] = i;
                    break;
                }
            }
        }
        if (!found) return false;

        for (int k = 0; k < script.length; k++) {
            if (fontnr[k] == -1) continue;
            final int[][] ranges = FontFamily2.getRanges(script[k]);
            for (int i = 0; i < text.length(); i++) {
                final char c = text.charAt(i);
                for (int j = 0; j < ranges.length; ++j) {
                    if (c >= ranges[j][0] && c <= ranges[j][1]) {
                        final boolean match = fontname[k][fontnr[k]].equalsIgnoreCase(name);
                        if (match) {
                            for (int ii = 0; ii < repls[k][fontnr[k]].length; ii += 3) {
                                // val and the table entries are both doubles, so the character
                                // code is matched exactly against every third entry of the row.
                                if (repls[k][fontnr[k]][ii] == val) {
                                    final double repl = repls[k][fontnr[k]][ii + 1];
                                    final double srepl = repls[k][fontnr[k]][ii + 2];
                                    final SizeF2 oldSize = measureText("" + (char) (int) repl, font, format, left, top, widths, firstLine, truncate, false);
                                    // A width factor of 0.0 gives the glyph zero advance but keeps
                                    // the measured height of the replacement character. Otherwise
                                    // the width is scaled, so a factor of 0.427 on a width of 10
                                    // gives 4.27.
                                    if (srepl == 0.0) oSize.value = new SizeF2(0.0f, oldSize.getHeight());
                                    else
                                        oSize.value = new SizeF2((float) (oldSize.getWidth() * srepl), oldSize.getHeight());
                                    return true;
                                }
                            }
                        }
                        // The first script whose ranges contain the character decides the result.
                        // If that script's row has no entry for it, false is returned without
                        // trying the later scripts.
                        return false;
                    }
                }
            }
        }
        return false;
    }


    private void applyTransform(AffineTransform value, int order) {
        Matrix2.combine(getCurrentState().getTransform(), value, order);
    }


    /// <summary>
    /// Plays the records of <paramref name="metafile"/> on this canvas under <paramref name="transform"/>,
    /// then restores the previous transform of the canvas.
    /// </summary>
    private void renderWithTransform(MetafileImage metafile, Graphics2.RenderHandler handler, AffineTransform transform) {
        java.awt.geom.AffineTransform save = this.getGraphics2D().getTransform();
        final IEnumerator enumerator = metafile.getEnumerator();
        if (save != null) {
            // preConcatenate applies the given transform first and the canvas transform after it.
            // It also changes the caller's AffineTransform object.
            transform.preConcatenate(save);
        }

        // The order is fixed: draw, then each record through handler, then renderTo. The saved
        // transform is put back at the end.
        this.getGraphics2D().setTransform(transform);
        metafile.draw(this.getGraphics2D());
        while (enumerator.hasNext())
            handler.handleRecord(metafile, (ArgbPacker) enumerator.next(), this, null);

        metafile.renderTo(this.getGraphics2D());

        this.getGraphics2D().setTransform(save);
    }

    public void drawPath(MetafileImage metafile, FloatPoint[] points, Rectangle2 bounds, int units, Graphics2.RenderHandler handler) {
        int pixelUnit = 2;
        Rectangle2 spaceBound = new Rectangle2(Scaling.scale(units, pixelUnit, bounds.getX()), Scaling.scale(units, pixelUnit, bounds.getY()), Scaling.scale(units, pixelUnit, bounds.getWidth()), Scaling.scale(units, pixelUnit, bounds.getHeight()));
        Matrix2 save = new Matrix2(spaceBound, points);
        float diffx = metafile.getDpiX() / getLineWidth();
        float diffy = metafile.getDpiY() / getMiterLimit();
        AffineTransform transform = new AffineTransform();
        // For units other than 2, the scale per axis reduces to getLineWidth() / dpiX and
        // getMiterLimit() / dpiY. For example, 72 / 96 gives 0.75.
        if (units != 2) {
            float w;
            float h;
            w = metafile.getWidth26() * (this.getLineWidth() / metafile.getDpiX());
            h = metafile.getHeight24() * (this.getMiterLimit() / metafile.getDpiY());
            transform = AffineTransform.getScaleInstance(w / metafile.getWidth26(), h / metafile.getHeight24());
        }
        GraphicsPath newPen = new GraphicsPath(new FloatPoint[]{points[0], points[1],
                new FloatPoint(points[1].getX() + points[2].getX() - 2 * points[0].getX(), points[1].getY() + points[2].getY() - 2 * points[0].getY()),
                points[2]}, new byte[]{0, 0x01, 0x01, 0x01});
        // Both factors are clamped to at least 1. When both are exactly 1 and the metafile size is
        // not square and differs from the target bounds, each factor becomes (offset + extent) /
        // size. For example, x = 10, width = 190 and rwidth = 100 give diffx = 2.
        if (!metafile.getDescriptor().isComplete()) {
            diffx = diffx < 1 ? 1 : diffx;
            diffy = diffy < 1 ? 1 : diffy;
            float rwidth = metafile.getSize().getWidth();
            float rheight = metafile.getSize().getHeight();
            if (rwidth != rheight &&
                    !(rwidth == spaceBound.getWidth() && rheight == spaceBound.getHeight()) &&
                    diffx == 1 && diffy == 1) {
                diffx *= (spaceBound.getWidth() + spaceBound.getX()) / rwidth;
                diffy *= (spaceBound.getHeight() + spaceBound.getY()) / rheight;
            }
            save.scale(diffx, diffy);
        }

        final AffineTransform m = save.getTransform();
        // The clip in place before clipToPath is kept here and put back once rendering ends.
        final Region oldPen = getPen();

        clipToPath(newPen);

        // The unit scale is applied before the matrix built from the bounds and points.
        transform.preConcatenate(m);

        renderWithTransform(metafile, handler, transform);
        applyRegionClipNoMode(oldPen);
    }


    private FloatPoint[] buildOffsetPoints(float[] p, float maxErrorDelta) {
        List<FloatPoint> ret = new ArrayList<FloatPoint>();
        FloatPoint[] points;
        // p holds flat x,y pairs treated as a closed polygon, and the last edges wrap to the first
        // points. It needs at least two points and an even length. Each input point yields two
        // output points.
        for (int i = 0; i < p.length; i += 2) {
            FloatPoint p1 = new FloatPoint(p[i], p[i + 1]), p2, p3;

            if (i + 2 == p.length) {
                p2 = new FloatPoint(p[0], p[1]);
                p3 = new FloatPoint(p[2], p[3]);
            } else {
                p2 = new FloatPoint(p[i + 2], p[i + 3]);
                if (i + 4 == p.length)
                    p3 = new FloatPoint(p[0], p[1]);
                else
                    p3 = new FloatPoint(p[i + 4], p[i + 5]);
            }

            float angle1 = angleBetween(p2, p3);
            float angle2 = angleBetween(p1, p2);

            angle2 = angle2 < 0 ? 360f + angle2 : angle2;
            float angledelta = angle1 - angle2;

            // The sign of the turn between consecutive edges decides which side of the edge is
            // offset, +90 or -90 degrees.
            float off = angledelta > 0 ? 90f : -90f;

            points = offsetSegment(p1, p2, maxErrorDelta, off);
            ret.add(points[0]);
            ret.add(points[1]);
        }

        return ret.toArray(new FloatPoint[ret.size()]);
    }

    private FloatPoint offsetPoint(FloatPoint p, float delta, float angle) {
        double rads = Math.toRadians(angle);
        // Angle 0 moves the point delta toward smaller y, and angle 90 moves it delta toward
        // larger x.
        double x = Math.sin(rads) * delta + p.getX();
        double y = p.getY() - Math.cos(rads) * delta;

        return new FloatPoint((float) x, (float) y);
    }

    private float angleBetween(FloatPoint p1, FloatPoint p2) {
        double x = p1.getX() - p2.getX();
        double y = p1.getY() - p2.getY();
        // This gives the atan2 direction in degrees shifted by -90, so results fall in (-270, 90].
        // Callers add 360 to negatives.
        float ret = (float) (Math.atan2(y, x) / Math.PI * 180f - 90f);
        return ret;
    }

    private FloatPoint[] offsetSegment(FloatPoint p1, FloatPoint p2, float delta, float offAngle) {
        float ang = angleBetween(p1, p2);
        ang = ang < 0 ? ang + 360f : ang;
        offAngle += ang;

        FloatPoint[] p = new FloatPoint[]{
                offsetPoint(p1, delta, offAngle),
                offsetPoint(p2, delta, offAngle)
        };

        return p;
    }


    /// <summary>
    /// Represents a text line.
    /// </summary>
    class TextLine {
        List<TextRun> segments = new ArrayList<TextRun>();
        List<Float> tabWidths = new ArrayList<Float>(); //widthes of tabs
        TextRun lastSegment = null;
        float width = 0; //total width of the line

        @Override
        public String toString() {
            String ret = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                ret += i + "-" + tabWidths.get(i) + " ";
            }
            return ret;
        }
    }

    /// <summary>
    /// Represents a text segment of the line.
    /// </summary>
    class TextRun {
        float x = 0f, y = 0f;

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            // positioned becomes true only through this setter.
            positioned = true;
        }

        float segmentWidth = 0f, height = 0f;
        String text = "";
        int position = 0;
        boolean tabbed = false;

        boolean positioned = false;

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), " +
                    "pos=" + position + ", " +
                    "text=[" + text + "], " +
                    "tabbed=" + tabbed;
        }
    }

    private static final class ClipHelper {
        Region start, end;
        Matrix2 path;
        int pageIndex;
        float scale;

        public ClipHelper(Graphics2 graphics) {
            this(new Region(), new Region(), graphics);
        }

        public ClipHelper(Region start, Region end, Graphics2 graphics) {
            this(new Region(), new Region(), graphics.getFont(), graphics.getHintMode(), graphics.getScale());
        }

        public ClipHelper(Region start, Region end, Matrix2 path, int pageIndex, float scale) {
            this.start = start;
            this.end = end;
            update(path, pageIndex, scale);
        }

        public void update(Matrix2 path, int pageIndex, float scale) {
            this.path = path;
            this.pageIndex = pageIndex;
            this.scale = scale;
        }

        public Region getEnd() {
            return end;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public Region getStart() {
            return start;
        }

        public ClipHelper copy() {
            return new ClipHelper(start.copy(), end.copy(), this.path.clone2(), pageIndex, scale);
        }
    }

}
