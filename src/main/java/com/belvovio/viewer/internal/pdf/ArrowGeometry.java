/*
 * Builds the outline of an arrow head as path commands: two short wings that meet at startPoint
 * and point back toward endPoint. buildPoints calls addPoints once for each side. Each call
 * rotates endPoint about startPoint by 20 degrees, then computeEndpoint walks 10 units from
 * startPoint toward that rotated point. Each wing is a MoveTo to startPoint followed by a LineTo
 * to its tip, and one ClosePath ends the list. Both points are private instances that are only
 * read after construction.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.figures.ClosePath;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.segments.LineTo;
import com.belvovio.viewer.internal.c.a.pd.internal.segments.MoveTo;

class ArrowGeometry
{
    private final PointF2 startPoint;
    private final PointF2 endPoint;
    
    /**
     * The fields are new PointF2 objects filled through copyTo, so the geometry does not hold the
     * caller's point objects.
     */
    public ArrowGeometry(final PointF2 startPoint, final PointF2 endPoint) {
        this.startPoint = new PointF2();
        this.endPoint = new PointF2();
        startPoint.copyTo(this.startPoint);
        endPoint.copyTo(this.endPoint);
    }
    
    public IGenericList<CommandBase> buildPoints() {
        final IGenericList<CommandBase> pathCommands = new GenericList<CommandBase>();
        // The order shapes the path: the +1 wing comes first, then the -1 wing, then the close
        // command.
        this.addPoints(1.0, pathCommands);
        this.addPoints(-1.0, pathCommands);
        pathCommands.addItem(new ClosePath());
        return pathCommands;
    }
    
    // one wing of the arrow head, turned by 20 degrees to the given side
    private void addPoints(final double direction, final IGenericList<CommandBase> list) {
        final double startX = this.startPoint.getX();
        final double startY = this.startPoint.getY();
        // 0.3490658503988659 radians is the 20 degree turn, and multiplying it by direction turns
        // one wing each way.
        final PointF2 copy = rotatePoint(this.endPoint.copy(), this.startPoint.copy(), direction * 0.3490658503988659).copy();
        list.addItem(new MoveTo(startX, startY));
        final PointF2 copy2 = this.computeEndpoint(direction, copy.copy()).copy();
        list.addItem(new LineTo(copy2.getX(), copy2.getY()));
    }
    
    private PointF2 computeEndpoint(final double direction, final PointF2 pointF2) {
        // atan only yields angles between -90 and 90 degrees, so the quadrant is lost here; the
        // offsets are taken as absolute values and the signs below put the tip back on the correct
        // side.
        final double angle = MathHelper.atan((pointF2.getY() - this.startPoint.getY()) / (pointF2.getX() - this.startPoint.getX()));
        final float offsetX = MathHelper.abs(TypeHelper.toFloat(Double.valueOf(10.0 * MathHelper.cos(angle)), 14));
        final float offsetY = MathHelper.abs(TypeHelper.toFloat(Double.valueOf(10.0 * MathHelper.sin(angle)), 14));
        // The signs follow the rotated point relative to startPoint. When the rotated point
        // is axis-aligned, direction (+1 or -1) picks the sign, so the two wings land on opposite
        // sides.
        int signX;
        if (pointF2.getX() > this.startPoint.getX()) {
            signX = 1;
        }
        else if (pointF2.getX() < this.startPoint.getX()) {
            signX = -1;
        }
        else {
            signX = TypeHelper.toInt(direction, 14);
        }
        int signY;
        if (pointF2.getY() > this.startPoint.getY()) {
            signY = 1;
        }
        else if (pointF2.getY() < this.startPoint.getY()) {
            signY = -1;
        }
        else {
            signY = TypeHelper.toInt(direction, 14);
        }
        // Example: with startPoint (0, 0), endPoint (100, 0) and direction +1, the rotated point
        // is about (93.97, 34.20). The angle is 20 degrees, the offsets are about 9.40 and 3.42,
        // and both signs are +1, so the tip is (9.40, 3.42). With -1 the tip is (9.40, -3.42).
        return new PointF2(this.startPoint.getX() + signX * offsetX, this.startPoint.getY() + signY * offsetY);
    }
    
    /**
     * Rotates point about center by angle radians. It applies the standard 2D rotation to the
     * offset from center, adds center back and narrows each coordinate to float.
     */
    private static PointF2 rotatePoint(final PointF2 point, final PointF2 center, final double angle) {
        final double cos = MathHelper.cos(angle);
        final double sin = MathHelper.sin(angle);
        return new PointF2(TypeHelper.toFloat(Double.valueOf(cos * (point.getX() - center.getX()) - sin * (point.getY() - center.getY()) + center.getX()), 14), TypeHelper.toFloat(Double.valueOf(sin * (point.getX() - center.getX()) + cos * (point.getY() - center.getY()) + center.getY()), 14));
    }
}
