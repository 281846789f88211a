/*
 * Models an ellipse entity whose DXF data sits under the AcDbEllipse subclass marker. The default
 * constructor creates one parameter object per group code (center 10/20/30, major-axis end
 * 11/21/31, ratio 40, start and end angles 41/42, flags 73) and registers most of them with the
 * entity, and the other members read or overwrite those same objects. writeSubclassData then emits
 * the common entity data followed by the ellipse values in a fixed group-code order.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.api.imaging.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class Ellipse2 extends ArcEntity2 implements IEllipse {
    /**
     * Axis ratio held as a group-code-40 parameter; the field is final, so setRatio changes its
     * value rather than the object.
     */
    private final DoubleParameter ratio;
    private Point3d majorAxisEnd;
    /**
     * Group-code-73 parameter; unlike ratio and the angles, the constructor does not pass it to
     * addEntry, and acceptSecondary can swap it for another object.
     */
    private ShortParameter flags13;

    public Ellipse2() {
        setDxfType(10);
        // Extrusion, center and major-axis end are each registered under AcDbEllipse, so the
        // entity records which subclass their group codes belong to.
        getExtrusion().addEntry("AcDbEllipse", this);
        setCenterPoint(Point3d.create(10, 20, 30));
        getCenterPoint().addEntry("AcDbEllipse", this);
        majorAxisEnd = Point3d.create(11, 21, 31);
        majorAxisEnd.addEntry("AcDbEllipse", this);
        ratio = (DoubleParameter) DxfParameterFactory.create(40);
        startAngle = new DoubleParameter(41, 0, 0d);
        // Start 0 and end 2π (6.283185307179586 radians) make a freshly built ellipse a full,
        // closed curve.
        endAngle = new DoubleParameter(42, 0, 6.283185307179586);
        flags13 = new ShortParameter(73);
        addEntry("AcDbEllipse", ratio);
        addEntry("AcDbEllipse", startAngle);
        addEntry("AcDbEllipse", endAngle);
        // Color (62) and line type (6) are replaced with factory-made parameters tied to this
        // entity and the AcDbEllipse subclass.
        setColorIndex((ShortParameter) DxfParameterFactory.createFromObject(62, this, "AcDbEllipse"));
        setLineType((StringParameter) DxfParameterFactory.createFromObject(6, this, "AcDbEllipse"));
    }

    /**
     * Calls this() first so every parameter exists and is registered, then copies the arguments
     * into those objects; because the null checks run after this(), a null argument throws
     * ArgumentNullException only once the default setup has finished.
     */
    public Ellipse2(Point3d centerPoint, Point3d majorEndPoint, double ratio) {
        this();
        if (centerPoint == null) {
            throw new ArgumentNullException("centerPoint");
        }
        if (majorEndPoint == null) {
            throw new ArgumentNullException("majorEndPoint");
        }
        // Components are copied one by one instead of storing the passed points, so the registered
        // parameter objects stay the ones the entity reads and writes, and the caller's points are
        // not kept.
        getCenterPoint().getXParameter().setValue(centerPoint.getX());
        getCenterPoint().getYParameter().setValue(centerPoint.getY());
        getCenterPoint().getZParameter().setValue(centerPoint.getZ());
        majorAxisEnd.getXParameter().setValue(majorEndPoint.getX());
        majorAxisEnd.getYParameter().setValue(majorEndPoint.getY());
        majorAxisEnd.getZParameter().setValue(majorEndPoint.getZ());
        setRatio(ratio);
    }

    public final ShortParameter getFlags6() {
        return flags13;
    }

    /**
     * Replaces the flags parameter that getFlags6 returns; this method does not register the new
     * object.
     */
    public final void acceptSecondary(ShortParameter flags13) {
        this.flags13 = flags13;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final double getRatio() {
        // Reads through getValueOrDefault, so an unset ratio yields the parameter's default
        // instead of failing.
        return ratio.getValueOrDefault();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setRatio(double value) {
        ratio.setValue(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Point3d getMajorAxisEnd() {
        return majorAxisEnd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setTransform(Point3d majorAxisEnd) {
        // Swaps in a new major-axis end reference without calling addEntry on it, unlike the
        // constructor; later writes and getMinorAxisEnd use the new point.
        this.majorAxisEnd = majorAxisEnd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Point3d getMinorAxisEnd() {
        // Derived on each call, not stored: the ratio is added to the Z of the major-axis end,
        // e.g. end (4, 0, 0) with ratio 0.5 gives (4, 0, 0.5).
        return Point3d.add(majorAxisEnd, new Point3d(0, 0, getRatio()));
    }

    @Override
    public int getTypeCode3() {
        return 35;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream data) {
        // Common entity data goes first, then the 100 marker opening the AcDbEllipse subclass,
        // then handle and owner; reordering these calls changes the layout of the written group
        // codes.
        writeEntity(writer, data);
        writer.write(data, "100", "AcDbEllipse");
        writer.write(data, getHandleValue());
        writer.write(data, getOwnerValue());
        // Group codes are formatted with the invariant culture so they come out as plain digits
        // whatever the default locale is.
        writer.write(data, IntFormatter.format(10, CultureInfo.getInvariantCulture()), this.getCenterPoint().getX());
        writer.write(data, IntFormatter.format(20, CultureInfo.getInvariantCulture()), this.getCenterPoint().getY());
        writer.write(data, IntFormatter.format(30, CultureInfo.getInvariantCulture()), this.getCenterPoint().getZ());
        writer.write(data, IntFormatter.format(11, CultureInfo.getInvariantCulture()), this.majorAxisEnd.getX());
        writer.write(data, IntFormatter.format(21, CultureInfo.getInvariantCulture()), this.majorAxisEnd.getY());
        writer.write(data, IntFormatter.format(31, CultureInfo.getInvariantCulture()), this.majorAxisEnd.getZ());
        // Extrusion and angles go through the overload that takes a numeric code and the subclass
        // name instead of a preformatted code string.
        writer.write(context, data, 210, getExtrusion().getX(), "AcDbEllipse");
        writer.write(context, data, 220, getExtrusion().getY(), "AcDbEllipse");
        writer.write(context, data, 230, getExtrusion().getZ(), "AcDbEllipse");
        writer.write(data, IntFormatter.format(40, CultureInfo.getInvariantCulture()), this.getRatio());
        writer.write(context, data, 41, this.getStartAngle(), "AcDbEllipse");
        writer.write(context, data, 42, this.getEndAngle(), "AcDbEllipse");
        // The end marker closes this entity's data, so nothing for the ellipse may be written
        // after it.
        writer.write(data, getEndMarker());
    }
}
