package com.belvovio.viewer.internal.page.state;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.records4.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.model.ColorPalette2;

/**
 Snapshot structure containing the current page state parameters.
 */
public final class PageState {
    /**
     * The rectangle, color and point fields start as fresh instances and are held by value:
     * setters store a copy and getters return one. The matrix, paint, pen, font, palette and
     * color-matrix fields start null and are stored and returned by reference. The int, short and
     * boolean fields default to zero and false until set.
     */
    private int index;
    private IntRect clipRect = new IntRect();
    private IntRect viewRect = new IntRect();
    private TransformMatrix borderBrush;
    private TransformMatrix fillBrush;
    private TransformMatrix shadowBrush;
    private TransformablePaint palette;
    private Pen transform;
    private FontRecord imageSource;
    private ColorPalette2 layer;
    private ArgbColor margins = new ArgbColor();
    private int width;
    private ArgbColor padding = new ArgbColor();
    private int height;
    private int depth;
    private IntPoint dimensions = new IntPoint();
    private int offset;
    private ColorMatrix2 scale;
    private IntRect origin = new IntRect();
    private int columns;
    private int rows;
    private int zOrder;
    /**
     * Stored as a 16-bit short, so setFlags needs an explicit cast from int. Values above 32767
     * wrap to negative numbers; for example, 40000 becomes -25536.
     */
    private short flags;
    private int level;
    private boolean visible;

    /**
     Gets index state value.
     */
    public final int getIndex() {
        return index;
    }

    /**
     Sets index state value.
     */
    public final void setIndex(int value) {
        index = value;
    }

    /**
     Gets clip rectangle state value.
     */
    public final IntRect getClipRect() {
        // Returns a copy, so changing the result leaves this state untouched. Use setClipRect to
        // change the stored value.
        return clipRect.copy();
    }

    /**
     Sets clip rectangle state value.
     */
    public final void setClipRect(IntRect value) {
        // value must not be null, because copy() is called on it. The same holds for every setter
        // that copies its argument.
        clipRect = value.copy();
    }

    /**
     Gets view rectangle state value.
     */
    public final IntRect getViewRect() {
        return viewRect.copy();
    }

    /**
     Sets view rectangle state value.
     */
    public final void setViewRect(IntRect value) {
        viewRect = value.copy();
    }

    /**
     Gets border brush state value.
     */
    public final TransformMatrix getBorderBrush() {
        // Returned by reference: changes made to this object are seen by everything else holding
        // it, including other snapshots that were given the same instance.
        return borderBrush;
    }

    /**
     Sets border brush state value.
     */
    public final void setBorderBrush(TransformMatrix value) {
        borderBrush = value;
    }

    /**
     Gets fill brush state value.
     */
    public final TransformMatrix getFillBrush() {
        return fillBrush;
    }

    /**
     Sets fill brush state value.
     */
    public final void setFillBrush(TransformMatrix value) {
        fillBrush = value;
    }

    /**
     Gets shadow brush state value.
     */
    public final TransformMatrix getShadowBrush() {
        return shadowBrush;
    }

    /**
     Sets shadow brush state value.
     */
    public final void setShadowBrush(TransformMatrix value) {
        shadowBrush = value;
    }

    /**
     Gets palette state value.
     */
    public final TransformablePaint getPalette() {
        return palette;
    }

    /**
     Sets palette state value.
     */
    public final void setPalette(TransformablePaint value) {
        palette = value;
    }

    /**
     Gets transform state value.
     */
    public final Pen getTransform() {
        return transform;
    }

    /**
     Sets transform state value.
     */
    public final void setTransform(Pen value) {
        transform = value;
    }

    /**
     Gets imageSource state value.
     */
    public final FontRecord getImageSource() {
        return imageSource;
    }

    /**
     Sets imageSource state value.
     */
    public final void setImageSource(FontRecord value) {
        imageSource = value;
    }

    /**
     Gets layer state value.
     */
    public final ColorPalette2 getLayer() {
        return layer;
    }

    /**
     Sets layer state value.
     */
    public final void setLayer(ColorPalette2 value) {
        layer = value;
    }

    /**
     Gets margins state value.
     */
    public final ArgbColor getMargins() {
        // Returns a duplicate; changing the result does not change the stored margins. Use
        // setMargins instead.
        return margins.duplicate();
    }

    /**
     Sets margins state value.
     */
    public final void setMargins(ArgbColor value) {
        margins = value.duplicate();
    }

    /**
     Gets width state value.
     */
    public final int getWidth() {
        return width;
    }

    /**
     Sets width state value.
     */
    public final void setWidth(int value) {
        width = value;
    }

    /**
     Gets padding state value.
     */
    public final ArgbColor getPadding() {
        return this.padding.duplicate();
    }

    /**
     Sets padding state value.
     */
    public final void setPadding(ArgbColor value) {
        this.padding = value.duplicate();
    }

    /**
     Gets height state value.
     */
    public final int getHeight() {
        return height;
    }

    /**
     Sets height state value.
     */
    public final void setHeight(int value) {
        height = value;
    }

    /**
     Gets depth state value.
     */
    public final int getDepth() {
        return depth;
    }

    /**
     Sets depth state value.
     */
    public final void setDepth(int value) {
        depth = value;
    }

    /**
     Gets dimensions state value.
     */
    public final IntPoint getDimensions() {
        return dimensions.copy();
    }

    /**
     Sets dimensions state value.
     */
    public final void setDimensions(IntPoint value) {
        dimensions = value.copy();
    }

    /**
     Gets offset state value.
     */
    public final int getOffset() {
        return offset;
    }

    /**
     Sets offset state value.
     */
    public final void setOffset(int value) {
        offset = value;
    }

    /**
     Gets scale state value.
     */
    public final ColorMatrix2 getScale() {
        return scale;
    }

    /**
     Sets scale state value.
     */
    public final void setScale(ColorMatrix2 value) {
        scale = value;
    }

    /**
     Gets origin state value.
     */
    public final IntRect getOrigin() {
        return origin.copy();
    }

    /**
     Sets origin state value.
     */
    public final void setOrigin(IntRect value) {
        origin = value.copy();
    }

    /**
     Gets columns state value.
     */
    public final int getColumns() {
        return columns;
    }

    /**
     Sets columns state value.
     */
    public final void setColumns(int value) {
        columns = value;
    }

    /**
     Gets rows state value.
     */
    public final int getRows() {
        return rows;
    }

    /**
     Sets rows state value.
     */
    public final void setRows(int value) {
        rows = value;
    }

    /**
     Gets zOrder state value.
     */
    public final int getZOrder() {
        return zOrder;
    }

    /**
     Sets zOrder state value.
     */
    public final void setZOrder(int value) {
        zOrder = value;
    }

    /**
     Gets flags state value.
     */
    public final short getFlags() {
        return flags;
    }

    /**
     Sets flags state value.
     */
    public final void setFlags(short value) {
        flags = value;
    }

    /**
     Gets level state value.
     */
    public final int getLevel() {
        return level;
    }

    /**
     Sets level state value.
     */
    public final void setLevel(int value) {
        level = value;
    }

    /**
     Gets visible state value.
     */
    public final boolean isVisible() {
        // False until setVisible(true) is called, so a newly built snapshot reports not visible.
        return visible;
    }

    /**
     Sets visible state value.
     */
    public final void setVisible(boolean value) {
        visible = value;
    }
}
