/*
 * Holds text layout options on top of BaseLayoutOptions: fonts, resolution, opacity, color, a code
 * point list, fill and border. The public constructor accepts only indent values 3, 4, 5 or 7 and
 * sets defaults. The copy constructor duplicates every field, and getParent uses it to return a
 * fresh copy. createRenderOptions then picks PageRenderer when the indent is 7 and PageRenderer3
 * for any other value.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;

import java.util.List;

public class TextStyle extends BaseLayoutOptions implements BaseLayoutOptions.FontDefaults,
        BaseLayoutOptions.Stateful, ParentRef {
    private String defaultFontName;
    private PropertyVisitor fillFormat;
    private float horizontalResolution;
    /**
     * Starts at 100, the upper end of the range setOpacity allows.
     */
    private int opacity = 100;
    private PageSavingListener border;
    private VersionedList<Integer> codePointBuffer = new VersionedList<Integer>();
    private int color;
    private boolean underlined;
    private int indent4;
    private boolean kerning;
    private float verticalResolution;

    public TextStyle(int indent) {
        // Any other indent, such as 6, throws ArgumentException2 before a single field is set.
        if (indent != 7 && indent != 4 &&
                indent != 3 && indent != 5) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
        }

        // setIndent is inherited and stores the value that createRenderOptions checks later. It is
        // separate from indent4, which setIndent2 sets to 5 two lines below.
        setIndent(indent);
        setVerticalResolution(96.0f);
        setHorizontalResolution(96.0f);
        setColor(2498570);
        setIndent2(5);
        setKerning(true);
    }

    /**
     * The base copy runs first; every field then goes through its setter, so setOpacity checks the
     * copied opacity against the 0 to 100 range again.
     */
    TextStyle(TextStyle textStyle) {
        super(textStyle);

        // Wraps the source's buffer in a new VersionedList instead of assigning the same
        // reference.
        setSortOrder(new VersionedList<Integer>(textStyle.getCodePointBuffer()));
        setIndent2(textStyle.getIndent3());
        setColor(textStyle.getColor());
        setHorizontalResolution(textStyle.getHorizontalResolution());
        setVerticalResolution(textStyle.getVerticalResolution());
        setBorder(textStyle.getBorder());
        setOpacity(textStyle.getOpacity());
        // isReady returns the underlined flag, and isStrict returns kerning, so these two lines
        // carry those fields across.
        setUnderlined(textStyle.isReady());
        setDefaultFontName(textStyle.getDefaultFontName());
        setKerning(textStyle.isStrict());
        setFillFormat(textStyle.getDefaultStyle());
    }

    @Override
    public final void copyFrom(BaseLayoutOptions target) {
        // Only the start row is taken from the target; no other option is copied.
        setStartRow(target.getStartRow());
    }

    @Override
    public BaseLayoutOptions getParent() {
        // Each call returns a new copy made by the copy constructor, not a stored parent.
        return new TextStyle(this);
    }

    @Override
    public final String getDefaultFontName() {
        return defaultFontName;
    }

    public final void setDefaultFontName(String value) {
        defaultFontName = value;
    }

    /**
     * Returns fillFormat, the field that setFillFormat assigns.
     */
    @Override
    public final PropertyVisitor getDefaultStyle() {
        return fillFormat;
    }

    public final void setFillFormat(PropertyVisitor value) {
        fillFormat = value;
    }

    public final float getHorizontalResolution() {
        return horizontalResolution;
    }

    public final void setHorizontalResolution(float value) {
        horizontalResolution = value;
    }

    public final int getOpacity() {
        return opacity;
    }

    public final void setOpacity(int value) {
        // Both bounds are inclusive: 0 and 100 are accepted, while -1 and 101 throw.
        if ((value < 0) || (value > 100)) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
        }

        opacity = value;
    }

    public final PageSavingListener getBorder() {
        return border;
    }

    public final void setBorder(PageSavingListener value) {
        border = value;
    }

    /**
     * Reads through getCodePointBuffer, so a missing buffer is created before it is wrapped.
     */
    public final List<Integer> getCodePoints() {
        return VersionedList.asList(this.getCodePointBuffer());
    }

    public final void setCodePoints(List<Integer> value) {
        setSortOrder(VersionedList.wrap(value));
    }

    /**
     * Creates and stores an empty buffer when the field is null. This keeps callers from ever
     * getting null, even after setSortOrder(null).
     */
    VersionedList<Integer> getCodePointBuffer() {
        VersionedList<Integer> temp = codePointBuffer;
        if (temp == null) {
            temp = new VersionedList<Integer>();
            codePointBuffer = temp;
        }

        return temp;
    }

    void setSortOrder(VersionedList<Integer> value) {
        codePointBuffer = value;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int value) {
        color = value;
    }

    @Override
    public final boolean isReady() {
        return underlined;
    }

    public final void setUnderlined(boolean value) {
        underlined = value;
    }

    /**
     * Returns indent4, which setIndent2 writes; this value is separate from the inherited indent.
     */
    public final int getIndent3() {
        return indent4;
    }

    public final void setIndent2(int value) {
        indent4 = value;
    }

    @Override
    public final boolean isStrict() {
        return kerning;
    }

    public final void setKerning(boolean value) {
        kerning = value;
    }

    public final float getVerticalResolution() {
        return verticalResolution;
    }

    public final void setVerticalResolution(float value) {
        verticalResolution = value;
    }

    @Override
    PageWriter createRenderOptions() {
        // An indent of 7 selects PageRenderer; any other accepted indent (3, 4 or 5) selects
        // PageRenderer3.
        if (getIndent() == 7) {
            return new PageRenderer(this);
        }

        return new PageRenderer3(this);
    }
}
