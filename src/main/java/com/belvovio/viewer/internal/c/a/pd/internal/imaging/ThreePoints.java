/*
 * Holds three points read one after another from a command. The constructor allocates one point
 * per field, and the setters copy coordinates into those objects, so each getter keeps returning
 * the same instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class ThreePoints extends Command {
    private PointF2 first;
    private PointF2 second;
    private PointF2 third;

    public ThreePoints() {
        super(4, 23);
        this.first = new PointF2();
        this.second = new PointF2();
        this.third = new PointF2();
    }

    public PointF2 getFirst() {
        return this.first;
    }

    /**
     * A null argument throws a NullPointerException, since copyTo is called on it.
     */
    public void setFirst(PointF2 value) {
        value.copyTo(this.first);
    }

    public PointF2 getSecond() {
        return this.second;
    }

    public void setSecond(PointF2 value) {
        value.copyTo(this.second);
    }

    public PointF2 getThird() {
        return this.third;
    }

    public void setThird(PointF2 value) {
        value.copyTo(this.third);
    }

    public static ThreePoints read(CommandReader reader) {
        ThreePoints obj = new ThreePoints();
        // The stream holds the points in first, second, third order, so these three reads must
        // stay in this sequence.
        obj.setFirst(reader.readPoint().getValue().copy());
        obj.setSecond(reader.readPoint().getValue().copy());
        obj.setThird(reader.readPoint().getValue().copy());
        return obj;
    }
}
