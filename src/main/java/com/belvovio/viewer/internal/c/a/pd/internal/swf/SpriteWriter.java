package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Collects placements and then writes them as a DefineSprite with a single frame.
 */
public class SpriteWriter extends TagWriterBase {
    private short spriteId;

    // Current placement depth
    private short nextDepth = 1;

    private GenericList<PlacementInfo> items = new GenericList<>();

    /**
     * Initializes a new instance of the {@code SpriteWriter} class.
     *
     * @param document The SWF document.
     * @param spriteId The sprite identifier.
     */
    public SpriteWriter(SwfDocument document, short spriteId) {
        super(document);
        this.spriteId = spriteId;
    }

    /**
     * Adds a placement.
     *
     * @param id     The identifier.
     * @param size   The transform matrix.
     * @param url    The url.
     */
    public void addPlacement(final short id, final Matrix2 size, final String url) {
        addPlacementWithFlag(id, size, url, false);
    }

    /**
     * Adds a placement.
     *
     * @param id     The identifier.
     * @param size   The transform matrix.
     * @param url    The url.
     * @param hidden True if hidden.
     */
    public void addPlacementWithFlag(final short id, final Matrix2 size, final String url, final boolean hidden) {
        // Each placement takes the next depth, starting at 1. Depths are therefore unique and
        // follow the order of adding, and later placements are drawn above earlier ones. The depth
        // is a short, so beyond 32767 placements it wraps to negative values.
        final PlacementInfo placement = new PlacementInfo(id, size, nextDepth++, url, hidden);
        items.addItem(placement);
    }

    /**
     * Writes the sprite.
     */
    public void writeSprite() {
        TagHeaderWriter header = new TagHeaderWriter(getDocument());
        header.beginTag();

        // sprite id
        getWriter().writeShort(spriteId);

        // frame count
        getWriter().writeShort(1);

        ShapeTagWriter tagWriter = new ShapeTagWriter(getDocument());
        // Place tags are written in list order, which is also depth order.
        for (PlacementInfo pinfo : items) {
            tagWriter.writePlaceObject(pinfo);
        }

        // The nested tag list must end with ShowFrame and then End. Neither carries a body, so
        // both get a zero length.
        getWriter().writeRecordHeader(TagCode.TAG_SHOW_FRAME, 0);
        // end tag
        getWriter().writeRecordHeader(TagCode.TAG_END, 0);

        // The sprite length covers the id, the frame count and all nested tags.
        header.endTag(TagCode.TAG_DEFINE_SPRITE);
    }

    /**
     * Gets the sprite identifier.
     *
     * @return The sprite identifier.
     */
    public short getSpriteId() {
        return spriteId;
    }
}
