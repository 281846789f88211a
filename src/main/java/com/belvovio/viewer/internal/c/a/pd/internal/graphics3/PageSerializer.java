/*
 * Serializes an Anchor as a "Page" entry: writeFields stores the location's width and height and
 * the index as PaperTray, and readFields rebuilds an Anchor from those three fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public class PageSerializer extends BaseBrushSerializer {

    @Override
    protected String getTypeName() {
        return "Page"; //$NON-NLS-1$
    }

    @Override
    public boolean accepts(Element2 value) {
        return TypeHelper.isInstance(value, Anchor.class);
    }

    @Override
    protected void writeFields(Element2 value, ObjectWriter2 writer) {
        Anchor page = TypeHelper.cast(value, Anchor.class);
        writer.getWriter().writeValue("Width", page.getLocation().getWidth());
        writer.getWriter().writeValue("Height", page.getLocation().getHeight());
        writer.getWriter().writeValue("PaperTray", page.getIndex());
    }

    @Override
    protected Element2 readFields(ActiveBlock reader) {
        float width = 0f;
        float height = 0f;

        float[] tempVar_width = new float[] { 0f };
        float[] tempVar_height = new float[] { 0f };

        // Width and Height are required; with Width absent, Height is not read at all, and either
        // one missing makes readFields return null.
        boolean flag = reader.readFloat("Width", tempVar_width)
                && reader.readFloat("Height", tempVar_height);
        width = tempVar_width[0];
        height = tempVar_height[0];
        if (flag) {
            int paperTray = 0;

            int[] tempVar_paperTray = new int[] { 0 };

            boolean tempVar_hasPaperTray = reader.readInt("PaperTray",
                    tempVar_paperTray);
            paperTray = tempVar_paperTray[0];
            // PaperTray is optional: a page written with tray 2 comes back through the
            // size-and-tray constructor as Anchor(SizeF2(w, h), 2), while a missing tray uses the
            // plain width-and-height constructor.
            return tempVar_hasPaperTray
                    ? new Anchor(new SizeF2(width, height), paperTray)
                    : new Anchor(width, height);
        }
        return null;
    }
}
