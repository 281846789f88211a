/*
 * Line-to path command: copy duplicates the target point, writeBinary records it through the
 * GeometryContext, and writeXml wraps it in an a:lnTo element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListData;

/// Command that draws a straight line to a new point and updates the current position.
final class LineToCommand implements PathCommand, Cloneable {
    /// Target point of the line segment.
    private SizePair point;

    LineToCommand() {
    }

    LineToCommand(SizePair point) {
        this.point = point;
    }

    @Override
    public final PathCommand copy() {
        LineToCommand clone = (LineToCommand) this.memberwiseClone();
        // The clone starts out sharing point, so it gets point.copy() in its place. A null point
        // stays null.
        if (this.point != null) {
            clone.point = this.point.copy();
        }

        return clone;
    }

    @Override
    public final void writeBinary(GeometryContext context, ListData data) {
        // The value computed for the point is written at the current position and then becomes the
        // new position, so the write has to come first.
        long command = context.computeLength(this.point);
        data.write(context.getPosition(), command);
        context.setPosition(command);
    }

    @Override
    public final void writeXml(AttributeWriter w) {
        w.writeStartElement("a:lnTo");
        w.writePoint(this.point);
        w.writeEndElement("a:lnTo");
    }

    final void setPoint(SizePair value) {
        this.point = value;
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
