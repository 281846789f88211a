package com.belvovio.viewer.internal.c.a.pd.internal.apsio;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrStyle;
import com.belvovio.viewer.internal.foundation.rendering.ApsCanvas;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.ApsPage;
import com.belvovio.viewer.internal.foundation.rendering.ApsPolygon;
import com.belvovio.viewer.internal.foundation.rendering.ApsShape;

public class ApsTickMarks {
    /**
     * Adds a set of horizontal tick marks spanning the width of the given page.
     *
     * @param ruler page to apply tick marks to; is returned as a result
     * @param step  position of the first tick mark
     * @param size  distance between two adjacent tick marks
     * @param count Number of tick marks
     * @return same page with tick marks as group list item
     */
    public static ApsPage addTickMarks(ApsPage ruler, float step, float size, int count) {
        ApsCanvas result = new ApsCanvas();
        result.setStyle(new DrStyle(32, DrColor.BLACK, DrColor.TRANSPARENT));
        // The canvas is attached even when count is 0 or less, leaving it empty.
        ruler.addChild((ApsNode) result);

        float current = step;

        for (int i = 0; i < count; i++) {
            ApsShape mark = new ApsShape();
            result.addChild((ApsNode) mark);
            // Each mark is a filled band 1.4 units tall across the full page width, centred on
            // current. With step 10, size 5 and count 3, the bands centre on 10, 15 and 20, and
            // the first spans 9.3 to 10.7.
            mark.setGeometry(new ApsPolygon(new float[]{0.0F, current - 0.7F, ruler.getWidth(), current - 0.7F,
                    ruler.getWidth(), current + 0.7F, 0.0F, current + 0.7F}));
            mark.setFilled(true);
            current += size;
        }

        return ruler;
    }
}
