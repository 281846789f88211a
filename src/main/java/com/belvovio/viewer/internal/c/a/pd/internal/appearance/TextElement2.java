/*
 * Builds a GlyphsNode for one run of text from the painter state of an AppearanceCanvas and
 * exposes it as the native object. The constructor picks a glyph run in one of two ways. For
 * TrueType fonts with stroke adjust on, it uses per-thread caches keyed by font name; otherwise it
 * asks SystemFontResolver. It then derives the brush and pen from the font info colors and the
 * text render mode, measures the glyphs, and places the node with a combined transform. The two
 * ThreadLocal caches are shared by every instance on a thread and are reset by clearThreadCaches
 * or clearAllCaches. When byPage is true, nothing is built and rendering stays null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingapi.NativeWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingapi.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.RectangleD;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.ColorParams;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout2.TextLayoutInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.FontRun;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TextElement2 extends TextLayoutInfo implements NativeWrapper {
    private static final Logger LOGGER = Diagnostics.createLogger(TextElement2.class.getName());

    private GlyphsNode rendering;
    /**
     * Per-thread map from font name to a DefaultBlock holding the loaded OpenTypeFont and the
     * checksum it was loaded with. It is kept in step with glyphCache under the same key.
     */
    private static final ThreadLocal<LookupDictionary<String, DefaultBlock>> fontCache = new ThreadLocal<>();
    /**
     * Per-thread map from font name to the glyph runs made for that font, at most one per size and
     * style pair, so repeated runs reuse a DrRectangle.
     */
    private static final ThreadLocal<LookupDictionary<String, GenericList<DrRectangle>>> glyphCache = new ThreadLocal<>();

    private static void debugBreak(String str) {
    }

    /**
     * Drops only the calling thread's maps; the next getter call creates empty ones.
     */
    public static void clearThreadCaches() {
        // ensure per-thread caches are cleaned
        fontCache.remove();
        glyphCache.remove();
    }

    /**
     * The lock is on the class, but because the map lives in a ThreadLocal, each thread still
     * lazily gets its own instance.
     */
    static synchronized LookupDictionary<String, DefaultBlock> getFontCache() {
        if (fontCache.get() == null) {
            // caches were thread-cleaned, initialize a new one per thread
            fontCache.set(new LookupDictionary<String, DefaultBlock>());
        }
        return fontCache.get();
    }

    static synchronized LookupDictionary<String, GenericList<DrRectangle>> getGlyphCache() {
        if (glyphCache.get() == null) {
            // caches were thread-cleaned, initialize a new one per thread
            glyphCache.set(new LookupDictionary<String, GenericList<DrRectangle>>());
        }
        return glyphCache.get();
    }

    /**
     * Empties each map before removing it, so any reference obtained earlier from getFontCache or
     * getGlyphCache also sees it empty.
     */
    public static synchronized void clearAllCaches() {
        if (fontCache.get() != null) {
            fontCache.get().clear();
        }
        fontCache.remove();

        if (glyphCache.get() != null) {
            glyphCache.get().clear();
        }
        glyphCache.remove();
    }

    private PointF2 createEmptyOffset(Painter painter) {
        return new PointF2(0, 0);
    }

    /**
     * Reads the first embedded font file of the descriptor, copies it fully into memory, and
     * parses it with CmapWriter under the font name. The memory stream is disposed whether parsing
     * succeeds or throws.
     */
    private OpenTypeFont loadFont(TrueTypeFont sourceFont) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            Stream fontStream = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream.fromJava(sourceFont.getDescriptor().getFontFiles()[0].getStream().toInputStream());

            // Rewinds to position 0 so the copy starts at the first byte of the font stream.
            fontStream.setPosition(0L);
            com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils.copyStream(fontStream, stream);

            ByteArrayFontSource src = new ByteArrayFontSource(stream.toArray());
            return new CmapWriter().read(src, sourceFont.getFontName());
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    private DrRectangle createGlyphRun(OpenTypeFont openFont, float fontSize, int flags) {
        return new DrRectangle(fontSize, flags, openFont);
    }

    /**
     * Uses the height from the painter's color params as the font size. A negative height reaches
     * the constructor, which flips the size and mirrors the matrix.
     */
    private float getFontSize(Painter painter) {
        return (float) painter.getColorParams().getHeight();
    }

    public TextElement2(AppearanceCanvas node, FontRun fontRun, boolean isEmpty, double width, Dictionary3<Integer, RectangleD> scaledBBox, double height, int spaceBBoxInfoIndex, double baselineShift, TransformMatrix startPoint, boolean isRotated, boolean byPage, Font2 font) {
        super(node, fontRun, isEmpty, width, scaledBBox, height, spaceBBoxInfoIndex, baselineShift, startPoint, isRotated, byPage, font);

        if (byPage) {
            return;
        }

        if (node == null) {
            throw new ArgumentNullException2("presenter");
        }

        // Works on a deep clone, so forcing the height positive does not change the node's own
        // color params.
        ColorParams colorParams = (ColorParams) node.getColorParams().deepClone();

        if (colorParams.getHeight() < 0) {
            colorParams.setHeight(Math.abs(colorParams.getHeight()));
        }

        String fontName;
        // The name comes from font whenever the context reports any font name; otherwise the fixed
        // Times New Roman name is used for system resolution.
        if (this.getContext().getFontName() != null) {
            fontName = font.getFontName();
        } else {
            fontName = "Times New Roman";
        }

        // A negative size is made positive and remembered for a vertical flip of the matrix; for
        // example, -12 gives size 12 with mirroringHeight true.
        float fontSize = getFontSize(node);
        boolean mirroringHeight = false;
        if (fontSize < 0) {
            fontSize = Math.abs(fontSize);
            mirroringHeight = true;
        }

        // Style bits are remapped by convertFlags, so style 4 gives 2. An encoding with bit
        // 0x40000 set overrides the result with 1.
        int flags = DrawingUtils.convertFlags(font.getStyle());
        if (node.getColorParams().getFont() != null) {
            FontFaceInfo info = (FontFaceInfo) node.getColorParams().getFont();
            if ((info.getFontEncoding() != null) && ((info.getFontEncoding().getFlags() & 0x40000) == 0x40000)) {
                flags = 1;
            }
        }

        // cache glypts for optimization
        DrRectangle pGlyphRun = null;

        // Font name alone is the cache key, so fonts sharing a name share an entry and are told
        // apart only by checksum.
        if (node.isStrokeAdjust() && (font.getFontName() != null) && (font instanceof TrueTypeFont)) {
            String key = font.getFontName();


            try {
                if (getFontCache().containsKey(key)) {
                    DefaultBlock cashedFont = getFontCache().getValue(key);
                    // The stored checksum is masked to its unsigned 32-bit value before comparing.
                    // On a mismatch, the font is reloaded and every cached run of that name is
                    // reassigned in place with the new font.
                    if (((TrueTypeFont) font).getFontProgram().getHeader().getChecksum() !=
                            (cashedFont.getChecksum() & 0xffffffffL)) {
                        cashedFont.setFont(loadFont(TypeHelper.<TrueTypeFont>as(font, TrueTypeFont.class)));
                        cashedFont.setChecksum(((TrueTypeFont) font).getFontProgram().getHeader().getChecksum());
                        GenericList<DrRectangle> fontGlyphs = getGlyphCache().getValue(key);
                        for (DrRectangle rectangle : fontGlyphs) {
                            rectangle.assign(new DrRectangle(rectangle.getSize(), rectangle.getStyle(), cashedFont.getFont()));
                        }
                    }
                    // A cached run is reused only when both its size, compared with Float.compare,
                    // and its style match exactly; otherwise a new run is created and appended to
                    // the list.
                    GenericList<DrRectangle> glyphs = getGlyphCache().getValue(key);
                    boolean cacheFound = false;
                    for (DrRectangle glyph : glyphs) {
                        if ((Float.compare(glyph.getSize(), fontSize) == 0) &&
                                (glyph.getStyle() == flags)) {
                            cacheFound = true;
                            pGlyphRun = glyph;
                            break;
                        }
                    }

                    if (!cacheFound) {
                        pGlyphRun = createGlyphRun(cashedFont.getFont(), fontSize, flags);
                        glyphs.addItem(pGlyphRun);
                    }
                } else {
                    // On first use of a name, the font is loaded, its checksum is recorded, and a
                    // new glyph list is started with this run.
                    OpenTypeFont convertedFont = loadFont(TypeHelper.<TrueTypeFont>as(font, TrueTypeFont.class));
                    getFontCache().setValue(key, new DefaultBlock(convertedFont, ((TrueTypeFont) font).getFontProgram().getHeader().getChecksum()));
                    pGlyphRun = createGlyphRun(convertedFont, fontSize, flags);
                    GenericList<DrRectangle> glyphs = new GenericList<DrRectangle>();
                    glyphs.addItem(pGlyphRun);
                    getGlyphCache().setValue(key, glyphs);
                }
            } catch (RuntimeException ex) {
                LOGGER.log(Level.INFO, "Exception occur", ex);
                ByteStreamHelper.handleException(ex);
            }
        }

        if (pGlyphRun == null) {
            pGlyphRun = SystemFontResolver.getInstance().resolveFont(fontName, fontSize, flags);
        }

        // The stroke color and alpha feed brushColor, which becomes the pen. The fill color and
        // alpha feed penColor, which becomes the brush.
        com.belvovio.viewer.internal.foundation.drawing.DrColor brushColor = DrawingUtils.toColor(node.getFontInfo().getStrokeColor(), node.getFontInfo().getStrokeAlpha());
        com.belvovio.viewer.internal.foundation.drawing.DrColor penColor = DrawingUtils.toColor(node.getFontInfo().getFillColor(), node.getFontInfo().getFillAlpha());

        if (node.isDrawWhenEmpty()) {
            // With draw-when-empty set and render mode 3, both colors are rebuilt from 0 and their
            // previous value.
            if (node.getColorParams().getRenderMode() == 3) {
                penColor = new com.belvovio.viewer.internal.foundation.drawing.DrColor(0, penColor);
                brushColor = new com.belvovio.viewer.internal.foundation.drawing.DrColor(0, brushColor);
            }
        }


        SolidBrush2 brush = new SolidBrush2(penColor);
        Pen pen = new Pen(new SolidBrush2(brushColor));

        // Modes 0 and 4 drop the pen, so text is only filled; modes 1 and 5 drop the brush, so
        // text is only stroked; other modes keep both.
        if (node.getColorParams().getRenderMode() == 0 || node.getColorParams().getRenderMode() == 4) {
            pen = null;
        }

        if (node.getColorParams().getRenderMode() == 1 || node.getColorParams().getRenderMode() == 5) {
            brush = null;
        }

        // A given width replaces the measured one whenever its raw bits are non-zero, so -0.0 also
        // counts as given.
        SizeF2 glyphSize = pGlyphRun.measure(fontRun.getFontName()).getSize();
        if (Double.doubleToRawLongBits(width) != 0) {
            glyphSize.setWidth((float) width);
        }

        // The offset is always the origin; placement comes from the position or matrix set below,
        // and opacity comes from the cloned color params.
        rendering = new GlyphsNode(pGlyphRun, brush, pen, createEmptyOffset(node).copy(), fontRun.getFontName(), glyphSize.copy(), (float) colorParams.getOpacity());


        if (node.isKnockout()) {
            this.rendering.setTag("convertedFont");
        }

        // The start point is cast to AffineMatrix and its matrix is copied, so the multiplications
        // below work on the copy.
        Matrix2 matrix = TypeHelper.<AffineMatrix>as(getStartPoint(), AffineMatrix.class).getMatrix().copy();

        // The flip and the font transform are multiplied with different order arguments, 0 and
        // then 1, so changing either argument changes how they combine with the start matrix.
        if (mirroringHeight) {
            matrix.multiply(new Matrix2(1, 0, 0, -1, 0, 0), 0);
        }
        matrix.multiply(TypeHelper.<AffineMatrix>as(node.getFontInfo().getTransform(), AffineMatrix.class).getMatrix(), 1);


        // a pure translation only needs the glyph position
        if (TransformChecks.isTranslationOnly(matrix)) {
            // For example, a matrix of 1, 0, 0, 1, 10, 20 sets position (10, 20) and no matrix.
            this.rendering.setPosition(new PointF2(matrix.getOffsetX(), matrix.getOffsetY()));
        } else {
            this.rendering.setMatrix(matrix);
        }
    }

    /**
     * Multiplies the value by the foreground A component and the font transform's A coefficient;
     * for example, 10 with 0.5 and 2 gives 10.
     */
    private double computeWidth(double value, Painter painter) {
        return value * painter.getColorParams().getForeground().getA() * painter.getFontInfo().getTransform().getA();
    }

    @Override
    public String toString() {
        // Prints the text, the total width and height, and the E and F translation of the start
        // point.
        return StringHelper.format("String: \"{0}\"; TextWidth: {1}; TextHeight: {2}; offsetX:{3}; offsetY:{4}", new Object[]{getText(), getTotalWidth(), getTotalHeight(), getStartPoint().getE(), getStartPoint().getF()});
    }

    public GlyphsNode getRendering() {
        return rendering;
    }

    @Override
    public Object getNative() {
        return getRendering();
    }
}
