/*
 * Holds one measured line entry for layout. The height, line type, container type and floating
 * flag are fixed at construction, while the summed height and the offset stay writable. Two nested
 * integer enums give the line and container kinds names, which toString looks up through
 * EnumHelper when it prints an entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout16;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * A line entry with its height, summed height, offset, line type and container type.
 */
public class BoxInfo {
    /**
     * Height of this entry alone, kept apart from sumHeight, which is a running value the caller
     * can overwrite later.
     */
    private int height;
    private int sumHeight;
    private int offset;
    private int lineType;
    private int containerType;
    private boolean floating;

    /**
     * Arguments are stored as given; toString resolves lineType and containerType against the
     * LineType and ContainerType registrations below.
     */
    public BoxInfo(int height, int sumHeight, int offset, int lineType, int containerType, boolean isFloating) {
        this.height = height;
        this.sumHeight = sumHeight;
        this.lineType = lineType;
        this.containerType = containerType;
        this.floating = isFloating;
        this.offset = offset;
    }

    public boolean isFloating() {
        return floating;
    }

    public int getHeight() {
        return height;
    }

    public int getSumHeight() {
        return sumHeight;
    }

    /**
     * Offset and sumHeight are the only fields that change after construction.
     */
    public void setSumHeight(int value) {
        sumHeight = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getLineType() {
        return lineType;
    }

    public int getContainerType() {
        return containerType;
    }

    @Override
    public String toString() {
        // Offset and the floating flag are left out of the text. For height 12, sumHeight 30,
        // lineType 1 and containerType 0 the text reads
        // h:12,sumH:30,lineType:MarginTop,containerType:Line.
        return StringHelper.format("h:{0},sumH:{1},lineType:{2},containerType:{3}",
                new Object[]{Integer.valueOf(height), Integer.valueOf(sumHeight), EnumHelper.nameOf(LineType.class, lineType), EnumHelper.nameOf(ContainerType.class, containerType)});
    }

    /**
     * Kinds of container a line belongs to.
     */
    public static final class ContainerType extends EnumBase {
        public static final int LINE = 0;
        public static final int BLOCK = 1;
        public static final int BLOCK_CONTAINER = 2;
        public static final int INLINE_CONTAINER = 3;
        public static final int FLOAT = 4;
        public static final int LIST_ITEM = 5;

        static {
            // Registers each constant with its display name under ContainerType.class, which is
            // what lets EnumHelper.nameOf turn a stored int back into a name.
            register(new EnumBase.EnumBuilder(ContainerType.class, Integer.class) {{
                addValue("Line", LINE);
                addValue("Block", BLOCK);
                addValue("BlockContainer", BLOCK_CONTAINER);
                addValue("InlineContainer", INLINE_CONTAINER);
                addValue("Float", FLOAT);
                addValue("ListItem", LIST_ITEM);
            }});
        }

        /**
         * Private, so the class serves only as a holder of int constants and their registration.
         */
        private ContainerType() {
        }
    }

    /**
     * Kinds of line entries.
     */
    public static final class LineType extends EnumBase {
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
        public static final int FLOW_HEIGHT_OFFSET = 11;
        public static final int FLOAT_HEIGHT_OFFSET = 12;

        static {
            // Registers the thirteen line kinds, numbered 0 to 12 without gaps, the same way as
            // ContainerType.
            register(new EnumBase.EnumBuilder(LineType.class, Integer.class) {{
                addValue("Line", LINE);
                addValue("MarginTop", MARGIN_TOP);
                addValue("MarginBottom", MARGIN_BOTTOM);
                addValue("BorderTop", BORDER_TOP);
                addValue("BorderBottom", BORDER_BOTTOM);
                addValue("PaddingTop", PADDING_TOP);
                addValue("PaddingBottom", PADDING_BOTTOM);
                addValue("InlineOffset", INLINE_OFFSET);
                addValue("Inline", INLINE);
                addValue("FloatLine", FLOAT_LINE);
                addValue("HeightOffset", HEIGHT_OFFSET);
                addValue("FlowHeightOffset", FLOW_HEIGHT_OFFSET);
                addValue("FloatHeightOffset", FLOAT_HEIGHT_OFFSET);
            }});
        }

        private LineType() {
        }
    }
}
