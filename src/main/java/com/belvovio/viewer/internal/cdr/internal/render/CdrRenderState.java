/*
 * Holds the state one render pass of a document needs: the drawing context, the page index to
 * draw, the document and a stream pool. It also holds mutable values such as origin, scale,
 * margins, brush and glyph map, which shapes read and change while drawing. The constructor takes
 * the page and pool from either a whole image or a single page image. render() then builds the
 * glyph map and hands this object to the shape created for the document. Disposing it disposes the
 * context.
 */
package com.belvovio.viewer.internal.cdr.internal.render;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.CdrDocumentProvider;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.CdrImage;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.CdrPageImage;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.CdrBrush;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.CdrDocument;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.CdrGlyph;
import com.belvovio.viewer.internal.imaging.core.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.imaging.internal.elements.ShapeFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.imaging.core.engine.internal.rendering.RenderOptions;
import com.belvovio.viewer.internal.imaging.core.engine.internal.shapes.Shape;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 渲染状态帮助器
 */
public class CdrRenderState extends DisposableObject2 {

    private final RenderContext2 context;
    private final int pageIndex;
    private double originX;
    private double originY;
    private final CdrDocument dataSource;
    private int mode;
    private float scaleX;
    private float scaleY;
    private float marginLeft;
    private float marginTop;
    private SizeF2 matrix = new SizeF2();
    private boolean visible;
    private CdrBrush brush;
    private byte flags;
    /**
     * Null until render() calls buildGlyphMap or a caller sets it.
     */
    private SortedMap<Short, CdrGlyph> glyphMap;
    private final MemoryManager bitmap;

    public CdrRenderState(CdrDocumentProvider image, ShapeRenderTarget writer) {
        context = new RenderContext2(writer);
        CdrImage cImage = TypeHelper.cast(image, CdrImage.class);
        if (cImage != null) {
            // A multi-page document starts at index 1, and a single-page one at 0.
            pageIndex = cImage.getDocument().getPageCount() > 1 ? 1 : 0;
            bitmap = cImage.streamPool;
        } else {
            CdrPageImage pImage = TypeHelper.cast(image, CdrPageImage.class);
            if (pImage == null) {
                // Any other provider type is rejected before the pool and page index are assigned.
                throw new ArgumentException("Input image is not CdrImage or CdrImagePage", "image");
            }
            bitmap = pImage.getStreamPool();
            // Page images are shifted by one for document versions above 300. Page 0 of a version
            // 500 document renders as index 1, while at version 300 it stays 0.
            if (image.getDocument().getVersion() > 300) {
                pageIndex = pImage.getPageIndex() + 1;
            } else {
                pageIndex = pImage.getPageIndex();
            }
        }
        dataSource = image.getDocument();
    }

    public final RenderContext2 getContext() {
        return context;
    }

    public final double getOriginX() {
        return originX;
    }

    public final void setOriginX(double value) {
        originX = value;
    }

    public final double getOriginY() {
        return originY;
    }

    public final void setOriginY(double value) {
        originY = value;
    }

    public final CdrDocument getDataSource() {
        return dataSource;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    public final float getMarginLeft() {
        return marginLeft;
    }

    public final void setMarginLeft(float value) {
        marginLeft = value;
    }

    public final float getMarginTop() {
        return marginTop;
    }

    public final void setMarginTop(float value) {
        marginTop = value;
    }

    public final SizeF2 getMatrix() {
        return matrix.copy();
    }

    public final void setMatrix(SizeF2 value) {
        matrix = value.copy();
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final CdrBrush getBrush() {
        return brush;
    }

    public final void setBrush(CdrBrush value) {
        brush = value;
    }

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte value) {
        flags = value;
    }

    public final SortedMap<Short, CdrGlyph> getGlyphMap() {
        return glyphMap;
    }

    public final void setGlyphMap(SortedMap<Short, CdrGlyph> value) {
        glyphMap = value;
    }

    public final MemoryManager getBitmap() {
        return bitmap;
    }

    public final void render() {
        // A new shape is created from the document on every call, and the glyph map is rebuilt
        // before it draws.
        Shape shape = ShapeFactory.create(dataSource);
        buildGlyphMap();
        RenderOptions options = new RenderOptions();
        options.setPageIndex(pageIndex);
        shape.render(this, dataSource, options);
    }

    private void buildGlyphMap() {
        ObjectList glyphKeys = dataSource.getGlyphKeys();
        // If every glyph key is present in the document's map, that map is used as is. An empty
        // key list also passes this test.
        boolean glyphMapValid = true;
        SortedMap<Short, CdrGlyph> map = dataSource.getGlyphMap();
        for (int i = 0, loopTo = glyphKeys.size(); i < loopTo; i++) {
            if (!map.containsKey(glyphKeys.get_Item(i))) {
                glyphMapValid = false;
                break;
            }
        }
        if (glyphMapValid) {
            // Keys map
            glyphMap = dataSource.getGlyphMap();
        } else {
            // Default map
            glyphMap = new TreeMap<>();
            // Otherwise, glyphs are assigned in the map's ascending key order to the keys in list
            // order. Once glyphs run out, later keys repeat the last glyph, or get null if the map
            // is empty. Keys 5, 7, 9 with glyphs {1: A, 2: B} give 5→A, 7→B, 9→B.
            Iterator<CdrGlyph> en = dataSource.getGlyphMap().values().iterator();
            CdrGlyph n = null;
            for (Object item : glyphKeys) {
                Short key = (Short) item;
                if (en.hasNext()) {
                    n = en.next();
                }
                glyphMap.put(key, n);
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The context is disposed before the base class releases its own resources.
        context.dispose();
        super.releaseManagedResources();
    }
}
