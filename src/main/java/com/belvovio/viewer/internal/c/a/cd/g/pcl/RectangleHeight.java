/*
 * Parses the integer of a "*cB" command and, when it is in range, stores it as the cursor's column
 * offset after converting it with a scale derived from the device resolution. toString writes the
 * integer back into "*cB".
 */
package com.belvovio.viewer.internal.c.a.cd.g.pcl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class RectangleHeight extends AbstractToken {

    private int rectangleHeight;

    @Override
    public String getText() {
        return "*cB";
    }

    @Override
    public int matchLength(String content) {
        rectangleHeight = IntFormatter.parseInt(Strings.substring(content, 2, content.length() - 1 - 2));
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // The int is widened to float for these bounds; 0 to 32767 pass, so 32768 is ignored.
        if (rectangleHeight >= 0.0F && rectangleHeight <= 32767.0F) {
            // The scale comes from the resolution current when this runs, so a resolution set
            // earlier changes the offset produced.
            host.getCursor().setColumnOffset(PageLayoutUtils.fractionToPoints(rectangleHeight, TypeHelper.toScale(host
                .getDevice().getResolution())));
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replacePlaceholder("*c#B", "#", IntFormatter.formatInt(rectangleHeight))});
    }
}
