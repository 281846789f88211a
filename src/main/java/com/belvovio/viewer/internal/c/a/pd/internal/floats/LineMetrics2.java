/*
 * Carries one line's height, running height sum, baseline, line and container type codes and a
 * wrapped flag, all set once by the constructor and exposed only through getters. Two nested
 * classes define integer constants for line kinds and box-edge properties. Each of them registers
 * every constant's name and number with EnumBase in a static initializer. toString renders the
 * height, the sum and the two type codes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.floats;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class LineMetrics2
{
    private int height;
    private int sumHeight;
    private int baseline;
    private int lineType;
    private int containerType;
    private boolean wrapped;

    public LineMetrics2(int height, int sumHeight, int baseline, int lineType, int containerType, boolean wrapped)
    {
        this.height = height;
        this.sumHeight = sumHeight;
        this.baseline = baseline;
        this.lineType = lineType;
        this.containerType = containerType;
        this.wrapped = wrapped;
    }

    public boolean isWrapped()
    {
        return this.wrapped;
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getSumHeight()
    {
        return this.sumHeight;
    }

    public int getLineType()
    {
        return this.baseline;
    }

    public int getContainerType()
    {
        return this.lineType;
    }

    public int getBaseline()
    {
        return this.containerType;
    }

    @Override
    public String toString()
    {
        // Placeholders {0} to {3} take the array entries in order; the baseline and the wrapped
        // flag are left out of the text.
        return StringHelper.format("h:{0},sumH:{1},lineType:{2},containerType:{3}", new Object[] { TypeHelper.toDisplayValue(this.height), TypeHelper.toDisplayValue(this.sumHeight), TypeHelper.toDisplayValue(this.lineType), TypeHelper.toDisplayValue(this.containerType) });
    }

    /**
     * Each public int constant must equal the value passed to add for the same name, because the
     * registered table is built from the add calls while callers use the constants.
     */
    public static final class LineType extends EnumBase
    {
        public static final int LINE = 0;
        public static final int BLOCK = 1;
        public static final int BLOCK_CONTAINER = 2;
        public static final int INLINE_CONTAINER = 3;
        public static final int FLOAT = 4;
        public static final int LIST_ITEM = 5;

        static
        {
            // The doubled braces create an anonymous EnumBuilder subclass whose instance
            // initializer runs the add calls before register receives the builder; this happens
            // once, when the class is first initialized.
            register(new EnumBuilder(LineType.class, Integer.class)
            {
                {
                    add("Line", 0L);
                    add("Block", 1L);
                    add("BlockContainer", 2L);
                    add("InlineContainer", 3L);
                    add("Float", 4L);
                    add("ListItem", 5L);
                }
            });
        }

        /**
         * The private constructor prevents instances, so only the constants are used.
         */
        private LineType()
        {
        }

    }

    /**
     * Box properties numbered 0 to 10: the line itself, then margin, border and padding for top
     * and bottom, then inline, float-line and height offsets. The same rule on keeping constants
     * and add values equal applies here.
     */
    public static final class BoxPropertyType extends EnumBase
    {
        public static final int LINE = 0;
        public static final int MARGIN_TOP = 1;
        public static final int MARGIN_BOTTOM = 2;
        public static final int BORDER_TOP = 3;
        public static final int BORDER_BOTTOM = 4;
        public static final int PADDING_TOP = 5;
        public static final int PADDING_BOTTOM = 6;
        public static final int INLINE_OFFSET = 7;
        public static final int INLINE = 8;
        public static final int FLOAT_LINE = 9;
        public static final int HEIGHT_OFFSET = 10;

        static
        {
            register(new EnumBuilder(BoxPropertyType.class, Integer.class)
            {
                {
                    add("Line", 0L);
                    add("MarginTop", 1L);
                    add("MarginBottom", 2L);
                    add("BorderTop", 3L);
                    add("BorderBottom", 4L);
                    add("PaddingTop", 5L);
                    add("PaddingBottom", 6L);
                    add("InlineOffset", 7L);
                    add("Inline", 8L);
                    add("FloatLine", 9L);
                    add("HeightOffset", 10L);
                }
            });
        }

        private BoxPropertyType()
        {
        }

    }

}
