/*
 * Serializes a ParagraphStyle2 into a list of property entries and writes it as one body under the
 * style's id. It shares several ids with AttributesWriter, such as the keep, widow, bidi, border,
 * shading and font entries, and adds a style name and three spacing values of its own.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/**
 * Properties writer
 */
class PropertiesWriter extends ContentWriter<ParagraphStyle2> {
    /**
     * Initializes a new instance of the {@link PropertiesWriter} class.
     *
     * @param writer Writer.
     */
    public PropertiesWriter(ChangeWriter writer) {
        super(writer);
    }

    public void write(ParagraphStyle2 properties) {
        List list = new List();

        addString(list, 13402, properties.getStyleName());
        addFlag(list, 7172, properties.isKeepLines());
        addFlag(list, 7173, properties.isKeepNext());
        addFlag(list, 7174, properties.isPageBreakBefore());
        addColor(list, 7180, properties.getBorder(), SystemColors.getDefaultColor().copy(), ArgbColor.EMPTY.copy());
        // Space before, space after and line spacing are always written as floats. The font size
        // below is skipped when null.
        list.addItem(SprmFactory.createFloat(13358, properties.getSpaceBefore()));
        list.addItem(SprmFactory.createFloat(13359, properties.getSpaceAfter()));
        list.addItem(SprmFactory.createFloat(13360, properties.getLineSpacing()));
        addFlag(list, 7175, properties.isWidowControl());
        addColor(list, 7181, properties.getShading(), ArgbColor.EMPTY.copy());
        addFlag(list, 7177, properties.isBidi());
        addFlag(list, 7176, properties.isSuppressOverlap());
        addString(list, 7178, properties.getFontName());
        if (properties.getFontSize() != null)
            addInt(list, 7179, properties.getFontSize().intValue());

        // The body is written under the style's id with tag 1179725L, the same tag
        // AttributesWriter uses for frames.
        this.getWriter().write(new ObjectSpaceBody(list), properties.getId(), 1179725L);
    }
}
