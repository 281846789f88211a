package com.belvovio.viewer.internal.svg.values;

import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents SVG AspectRation property.
 */
public class SvgAspectRatio {
    /**
     * The defer flag.
     */
    private boolean defer;

    /**
     * The alignment value.
     */
    private int align;

    /**
     * The slice flag.
     */
    private boolean slice;

    /**
     * Gets a value indicating whether [defer].
     */
    public final boolean isDefer() {
        return this.defer;
    }

    /**
     * Sets a value indicating whether [defer].
     */
    private void setDefer(boolean value) {
        this.defer = value;
    }

    /**
     * Gets the align.
     */
    public final int getAlign() {
        return this.align;
    }

    /**
     * Sets the align.
     */
    private void setAlign(int value) {
        this.align = value;
    }

    /**
     * Gets a value indicating whether this <see cref="SvgAspectRatio" /> is slice.
     */
    public final boolean isSlice() {
        return this.slice;
    }

    /**
     * Sets a value indicating whether this <see cref="SvgAspectRatio" /> is slice.
     */
    private void setSlice(boolean value) {
        this.slice = value;
    }

    /**
     * Initializes a new instance of the <see cref="SvgAspectRatio"/> class.
     */
    public SvgAspectRatio() {
        setDefer(false);
        setAlign(5);
        setSlice(false);
    }

    /**
     * Initializes a new instance of the <see cref="SvgAspectRatio"/> class.
     */
    public SvgAspectRatio(int align) {
        setAlign(align);
    }

    /**
     * Parses the specified aspect ratio.
     */
    public static SvgAspectRatio parse(String aspectRatio) {
        SvgAspectRatio res = new SvgAspectRatio();
        try {
            if (aspectRatio == null || StringUtil.isEmpty(StringUtil.trim(aspectRatio))) {
                return res;
            }

            aspectRatio = StringUtil.toLowerCase(StringUtil.trim(aspectRatio));
            String alignStr = StringUtil.replace(StringUtil.replace(StringUtil.replace(aspectRatio, "defer", ""), "meet", ""), "slice", "");
            alignStr = StringUtil.trim(alignStr);

            res.setDefer(StringUtil.startsWith(aspectRatio, "defer"));
            res.setSlice(StringUtil.endsWith(aspectRatio, "slice"));
            res.setAlign(SvgAlignment.parseAlign(alignStr));
        }
        catch (RuntimeException e) {
            if (!ParserOptions.ignoreErrors) {
                throw e;
            }
        }

        return res;
    }

    /**
     * Gets SVG string representation of this instance.
     */
    @Override
    public String toString() {
        if (getAlign() == 0) {
            return "none";
        }
        else {
            MutableString sb = new MutableString();

            if (isDefer()) {
                sb.appendString("defer ");
            }

            sb.appendString(SvgAlignment.alignName(getAlign()));
            sb.appendString(StringUtil.concat(" ", isSlice() ? "slice" : "meet"));
            return sb.toString();
        }
    }

}
