/*
 * Converts an item record's points and per-point flag bytes into a GraphicsPath. It then adds the
 * path to the clip path or, when a pen is set, hands it to drawFlaggedPath. getElementId() gives
 * the point count and getPayloadBytes() supplies one flag byte per entry. The two arrays are
 * paired by index when the path is built.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ItemRecord;

public abstract class PathFlagsCommand extends DelegatingRenderer {
    protected PathFlagsCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        ItemRecord pathRecord = (ItemRecord) item;
        IntPoint[] points = (IntPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.typeOf(IntPoint.class),
                (int) pathRecord.getElementId()));
        for (int i = 0; i < points.length; ++i) {
            pathRecord.getItemArray()[i].getIntPoint().copyTo(points[i]);
        }
        // Translate the record's point flags into path point types
        byte[] pathTypes = new byte[pathRecord.getPayloadBytes().length];
        for (int i = 0; i < pathRecord.getPayloadBytes().length; ++i) {
            byte flags_ = 0;
            byte flags = pathRecord.getPayloadBytes()[i];
            // If bits 2 and 4 are both set, the type is 0. Otherwise bit 2 gives 1, bit 4 alone
            // gives 3, and bit 1 adds 0x80. For example, flags 5 (bits 4 and 1) become 0x83, flags
            // 6 or 7 become 0, and flags 0 stay 0.
            if ((flags & 6) == 6) {
                flags_ &= 0;
            } else {
                if ((flags & 2) == 2) {
                    flags_ |= 1;
                } else if ((flags & 4) == 4) {
                    flags_ |= 3;
                }
                if ((flags & 1) == 1) {
                    flags_ |= 0x80;
                }
            }
            pathTypes[i] = flags_;
        }
        GraphicsPath path = new GraphicsPath(points, pathTypes);
        if (state.hasClipPath()) {
            state.getClipPath().addPath(path, false);
        } else if (state.getPen() != null) {
            drawFlaggedPath(path, state);
        }
    }

    protected abstract void drawFlaggedPath(GraphicsPath path, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
