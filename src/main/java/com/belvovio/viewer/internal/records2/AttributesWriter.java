/*
 * Serializes a FrameFormat into a list of property entries and hands that list to the change
 * writer as one body under the frame's id. It uses the same numeric ids that AttributesReader
 * switches on. Most values go in unconditionally, but alignment and font size are written only in
 * certain cases.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/**
 * Attributes writer
 */
class AttributesWriter extends ContentWriter<FrameFormat> {
    /**
     * Initializes a new instance of the {@link AttributesWriter} class.
     *
     * @param writer Writer.
     */
    public AttributesWriter(ChangeWriter writer) {
        super(writer);

    }

    /**
     * Writes the specified attributes.
     *
     * @param attributes The attributes.
     */
    public void write(FrameFormat attributes) {
        List list = new List();

        addFlag(list, 7172, attributes.isKeepLines());
        // Vertical alignment is always written as a raw byte entry, whatever its value, rather
        // than through a helper like the flags.
        list.addItem(SprmFactory.createByte(7425, attributes.getVerticalAlignment()));
        addFlag(list, 7173, attributes.isKeepNext());
        addFlag(list, 7174, attributes.isPageBreakBefore());
        // Alignment (7701) is emitted only when isPageBreakBefore() is true, so a frame without
        // that flag produces no 7701 entry at all.
        if (attributes.isPageBreakBefore())
            list.addItem(SprmFactory.createByte(7701, attributes.getAlignment()));

        addFlag(list, 7175, attributes.isWidowControl());
        addFlag(list, 7176, attributes.isSuppressOverlap());
        addFlag(list, 7177, attributes.isBidi());
        addFlag(list, 7702, attributes.isAllowOverlap());

        addString(list, 7178, attributes.getFontName());
        // Font size is nullable, and a null size writes no 7179 entry.
        if (attributes.getFontSize() != null)
            addInt(list, 7179, attributes.getFontSize().intValue());

        // The border passes the system default color and EMPTY to addColor, while shading passes
        // only EMPTY. These mirror the fallbacks the reader gives readColor for 7180 and 7181.
        addColor(list, 7180, attributes.getBorder(), SystemColors.getDefaultColor().copy(), ArgbColor.EMPTY.copy());
        addColor(list, 7181, attributes.getShading(), ArgbColor.EMPTY.copy());


        addIntEntry(list, 7227, attributes.getHeight());

        addFlag(list, 13313, attributes.isLockAnchor());
        addFlag(list, 7700, attributes.isWrapText());
        addFlag(list, 7705, attributes.isSuppressed());
        addFlag(list, 7714, attributes.isPinned());

        // All entries go out in one body under the frame's id with the tag 1179725L, the same tag
        // PropertiesWriter uses for paragraph styles.
        this.getWriter().write(new ObjectSpaceBody(list), attributes.getId(), 1179725L);
    }
}
