// Stand-in for an absent class of the bundled engine: an entity of a DXF drawing (type, layer, owner and
// the coordinates the file gives).
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import java.util.ArrayList;
import java.util.List;

public class CadEntityBase {

    private final String typeName;
    private String softOwner;
    private String layerName = "0";
    private final List<double[]> points = new ArrayList<>();
    private double radius;
    private double startAngle;
    private double endAngle = 360;
    private int flags;
    private String text;
    private double textHeight;

    public CadEntityBase(final String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public String getSoftOwner() {
        return this.softOwner;
    }

    public void setSoftOwner(final String softOwner) {
        this.softOwner = softOwner;
    }

    public String getLayerName() {
        return this.layerName;
    }

    public void setLayerName(final String layerName) {
        this.layerName = layerName;
    }

    /** The points of the entity, in file order. */
    public List<double[]> getPoints() {
        return this.points;
    }

    public double getRadius() {
        return this.radius;
    }

    public void setRadius(final double radius) {
        this.radius = radius;
    }

    /** The start angle of an arc, in degrees. */
    public double getStartAngle() {
        return this.startAngle;
    }

    public void setStartAngle(final double startAngle) {
        this.startAngle = startAngle;
    }

    /** The end angle of an arc, in degrees. */
    public double getEndAngle() {
        return this.endAngle;
    }

    public void setEndAngle(final double endAngle) {
        this.endAngle = endAngle;
    }

    /** The text of a TEXT or MTEXT entity. */
    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    /** The height of a text, in drawing units. */
    public double getTextHeight() {
        return this.textHeight;
    }

    public void setTextHeight(final double textHeight) {
        this.textHeight = textHeight;
    }

    /** The flags (DXF group code 70); bit 1 closes a polyline. */
    public int getFlags() {
        return this.flags;
    }

    public void setFlags(final int flags) {
        this.flags = flags;
    }
}
