/*
 * A mutable per-page model that groups font, matrix, bounds, label, page-info and glyph-resource
 * objects with raw bytes and a few scalars. The holder objects are created once, in field
 * initializers or the constructor, and the getters hand out those same instances, so callers fill
 * them in place. Left, top, index and opacity can only be set, not read, here.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.model;

public class PageModel {
    private GlyphContainer resources;

    private StringList names = new StringList();

    private byte[] data;

    private FontDescriptor fontDescriptor = new FontDescriptor();

    private String name;

    @Deprecated
    private StandardEncoding encoding = new StandardEncoding();

    private int left;

    private int top;

    private MatrixHolder matrix = new MatrixHolder();

    private BoundsHolder bounds = new BoundsHolder();

    private int index;

    private LabelHolder label = new LabelHolder();

    private double opacity;

    private PageInfo pageInfo;


    /**
     * Field initializers have already run when this body executes, so matrix and bounds exist
     * before setMatrix is called on them.
     */
    public PageModel() {
        this.pageInfo = new PageInfo();
        this.resources = new GlyphContainer();
        // identity transform
        this.matrix.setMatrix(new Double[]{1d, 0d, 0d, 1d, 0d, 0d});
        // Bounds start as four zeros rather than null, so the holder never begins with a missing
        // array.
        this.bounds.setMatrix(new Double[]{0d, 0d, 0d, 0d});
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it show up in this
     * model.
     */
    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final FontDescriptor getFontDescriptor() {
        return this.fontDescriptor;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final MatrixHolder getMatrix() {
        return matrix;
    }

    public final BoundsHolder getBounds() {
        return bounds;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final LabelHolder getLabel() {
        return this.label;
    }

    public final void setOpacity(double value) {
        this.opacity = value;
    }

    public final PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public final GlyphContainer getResources() {
        return resources;
    }
}
