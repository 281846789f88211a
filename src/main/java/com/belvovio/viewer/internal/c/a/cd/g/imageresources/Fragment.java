/*
 * Holds one run of text with its styling, which the constructors set once, plus layout values such
 * as level, vertical extent, direction, angle and geometry items that package code assigns later
 * through setters. The full constructor fills every styling field and derives a fixed width from
 * font size times scale when none is given. The second constructor takes all styling from a
 * prototype and changes only the index and text. getEffectiveWidth uses tracking to choose between
 * that fixed width and a scaled size computed on each call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.Alignment;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.Color2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Fragment {
    private String text;
    private int index;
    private Font2 font;
    private Color2 color = new Color2();
    private int start;
    private double width;
    private Alignment alignment;
    private int tracking;
    private int fixedWidth;
    private float scale;
    private double shift;
    private int level;
    private double top;
    private double bottom;
    private int direction;
    private int mode;
    private int[] glyphs;
    private double angle;
    private ItemList<LayerGeometry> items;

    Fragment(String text, int index, Font2 font, Color2 color, int start, double width, int tracking, int fixedWidth, float scale, double shift, Alignment alignment) {
        setText(text);
        setFont(font);
        // color must be non-null because copy() is called on it here, and setColor calls copy()
        // again before storing it.
        setColor(color.copy());
        setStart(start);
        setWidth(width);
        setIndex(index);
        setTracking(tracking);
        // A fixedWidth of 0 means none was given, and the code falls back to font size times
        // scale; in that case font must be non-null.
        if (fixedWidth != 0) {
            setFixedWidth(fixedWidth);
        } else {
            // Rounded half to even and then converted to int: size 12 and scale 1.25 give 15.0 and
            // so 15, while size 10 and scale 1.25 give 12.5, which becomes 12.
            setFixedWidth(TypeHelper.toInt(MathOps.roundHalfEven(font.getSize() * scale)));
        }
        setScale(scale);
        setShift(shift);
        setAlignment(alignment);
    }

    /**
     * The new fragment keeps every style value of the prototype but gets a new index and text. The
     * prototype's fixed width is passed on, so it is recomputed only if it is 0. Layout fields
     * such as level, top, glyphs and items are not taken over and start at their defaults.
     */
    Fragment(Fragment prototype, int index, String text) {
        this(text, index, prototype.getFont(), prototype.getColor().copy(), prototype.getStart(), prototype.getWidth(), prototype.getTracking(), prototype.getFixedWidth(), prototype.getScale(), prototype.getShift(), prototype.getAlignment());
    }

    public final String getText() {
        return text;
    }

    final void setText(String value) {
        text = value;
    }

    public final int getIndex() {
        return index;
    }

    final void setIndex(int value) {
        index = value;
    }

    public final Font2 getFont() {
        return font;
    }

    private void setFont(Font2 value) {
        font = value;
    }

    public final Color2 getColor() {
        return color.copy();
    }

    private void setColor(Color2 value) {
        color = value.copy();
    }

    final int getStart() {
        return start;
    }

    private void setStart(int value) {
        start = value;
    }

    public final double getWidth() {
        return width;
    }

    private void setWidth(double value) {
        width = value;
    }

    public final Alignment getAlignment() {
        return alignment;
    }

    private void setAlignment(Alignment value) {
        alignment = value;
    }

    final int getTracking() {
        return tracking;
    }

    private void setTracking(int value) {
        tracking = value;
    }

    final int getFixedWidth() {
        return fixedWidth;
    }

    private void setFixedWidth(int value) {
        fixedWidth = value;
    }

    final float getScale() {
        return scale;
    }

    private void setScale(float value) {
        scale = value;
    }

    /**
     * Font size times scale, converted through HandleConverter.toInt rather than the half-even
     * rounding the constructor uses, so the result can differ from a derived fixedWidth.
     */
    final int computeScaledWidth() {
        return HandleConverter.toInt(Float.valueOf(getFont().getSize() * getScale()));
    }

    /**
     * Tracking 0 selects the scaled size computed on each call; any other tracking selects
     * fixedWidth. For example, tracking 0 with size 10 and scale 1.5 converts 15.0.
     */
    public final int getEffectiveWidth() {
        return getTracking() == 0 ? computeScaledWidth() : getFixedWidth();
    }

    final double getShift() {
        return shift;
    }

    private void setShift(double value) {
        shift = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    public final double getTop() {
        return top;
    }

    public final void setTop(double value) {
        top = value;
    }

    public final double getBottom() {
        return bottom;
    }

    public final void setBottom(double value) {
        bottom = value;
    }

    public final int getDirection() {
        return direction;
    }

    final void setDirection(int value) {
        direction = value;
    }

    public final int getMode() {
        return mode;
    }

    final void setMode(int value) {
        mode = value;
    }

    /**
     * The array is stored and returned as is, so the caller and this fragment share it.
     */
    final int[] getGlyphs() {
        return glyphs;
    }

    final void setGlyphs(int[] value) {
        glyphs = value;
    }

    public final double getAngle() {
        return angle;
    }

    final void setAngle(double value) {
        angle = value;
    }

    /**
     * Stays null until setItems is called.
     */
    public final ItemList<LayerGeometry> getItems() {
        return items;
    }

    final void setItems(ItemList<LayerGeometry> value) {
        items = value;
    }
}
