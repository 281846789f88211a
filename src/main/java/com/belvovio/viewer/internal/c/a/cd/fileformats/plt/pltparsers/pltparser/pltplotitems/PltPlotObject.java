package com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.plt.transform.PltTransform;
import com.belvovio.viewer.internal.c.a.cd.core.units.UnitConverter;
import com.belvovio.viewer.internal.plt.visitor.PltPlotObjectVisitor;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

import java.awt.geom.Point2D;

/**
 * Abstract base class for all objects containing Plot information.
 */
public abstract class PltPlotObject {
    /**
     * Floating point precision epsilon.
     */
    public static final double EPSILON = 0.0001;

    private PltPlotProperties properties;

    private int state = 0;

    /**
     * Initializes a new instance of the <see cref="PltPlotObject"/> class.
     * @param properties Current PLT plotter properties state.
     */
    protected PltPlotObject(PltPlotProperties properties) {
        if (properties == null) {
            throw new ArgumentNullException2("properties");
        }

        // Keeps properties.getPlotProperties() rather than the argument itself, and getProperties
        // returns that value.
        setProperties(properties.getPlotProperties());
    }

    /**
     * Gets starting point of the object.
     * @return Start point of the object.
     */
    public abstract FloatPoint getStartPoint();

    /**
     * Gets ending point of the object.
     * @return End point of the object.
     */
    public abstract FloatPoint getEndPoint();

    /**
     * Gets minimum point of the object. This is a lower left corner.
     * @return Low left corner.
     */
    abstract FloatPoint getMinPoint();

    /**
     * Returns minimum point of the object in cad space. This is a lower left corner.
     * @return Low left corner.
     */
    public Cad3DPoint getMinCad3DPoint() {
        // Converts the corner from plot coordinates with toPoints, then toPixels at the
        // properties' resolution. toPoints(FloatPoint) and the other Cad3DPoint getters use the
        // same chain.
        FloatPoint pmm = getMinPoint().copy();
        float x = pmm.getX();
        float y = pmm.getY();
        float pt_x = UnitConverter.toPoints(x);
        float pt_y = UnitConverter.toPoints(y);
        return new Cad3DPoint((double) UnitConverter.toPixels(pt_x, getProperties().getResolution()),
                (double) UnitConverter.toPixels(pt_y, getProperties().getResolution()));
    }

    /**
     * Gets maximum point of the object. This is a upper right corner.
     * @return Upper right corner.
     */
    abstract FloatPoint getMaxPoint();

    /**
     * Returns maximum point of the object in cad space. This is a upper right corner.
     * @return Upper right corner.
     */
    public Cad3DPoint getMaxCad3DPoint() {
        FloatPoint pmm = getMaxPoint().copy();
        float x = pmm.getX();
        float y = pmm.getY();
        float pt_x = UnitConverter.toPoints(x);
        float pt_y = UnitConverter.toPoints(y);
        return new Cad3DPoint((double) UnitConverter.toPixels(pt_x, getProperties().getResolution()),
                (double) UnitConverter.toPixels(pt_y, getProperties().getResolution()));
    }

    /**
     * Gets the state of this plot object.
     * @return Object state.
     */
    public final int getState() {
        return state;
    }

    /**
     * state starts at 0, and no value is checked here.
     */
    public final void setState(int value) {
        state = value;
    }

    /**
     * Gets plotter properties that help to compute linked attributes
     * @return Linked plotter properties
     */
    public final PltPlotProperties getProperties() {
        return properties;
    }

    private void setProperties(PltPlotProperties value) {
        properties = value;
    }

    public final FloatPoint toPoints(FloatPoint p) {

        float x = p.getX();
        float y = p.getY();
        float pt_x = UnitConverter.toPoints(x);
        float pt_y = UnitConverter.toPoints(y);
        return new FloatPoint((float) UnitConverter.toPixels(pt_x, getProperties().getResolution()),
                (float) UnitConverter.toPixels(pt_y, getProperties().getResolution()));
    }

    public Cad3DPoint getStartCad3DPoint() {
        FloatPoint p = getStartPoint().copy();

        float x = p.getX();
        float y = p.getY();
        float pt_x = UnitConverter.toPoints(x);
        float pt_y = UnitConverter.toPoints(y);
        return new Cad3DPoint((double) UnitConverter.toPixels(pt_x, getProperties().getResolution()),
                (double) UnitConverter.toPixels(pt_y, getProperties().getResolution()));
    }

    public Cad3DPoint getEndCad3DPoint() {
        FloatPoint p = getEndPoint().copy();

        float x = p.getX();
        float y = p.getY();
        float pt_x = UnitConverter.toPoints(x);
        float pt_y = UnitConverter.toPoints(y);
        return new Cad3DPoint((double) UnitConverter.toPixels(pt_x, getProperties().getResolution()),
                (double) UnitConverter.toPixels(pt_y, getProperties().getResolution()));
    }

    /**
     * Accept()Is a Visitor pattern method.It is like a factory method but
     * entirely determined by the visitor.This method receives an composite
     * visitor and then calls the Visit method specific to this Plot object.
     * This class allows for traversing Plot object tree without needing to know
     * the type of the classes.
     * @param visitor Composite visitor class.
     */
    void accept(PltPlotObjectVisitor visitor) {
        // A null visitor is ignored rather than rejected.
        if (visitor == null) {
            return;
        }

        visitor.visit(this);
    }

    protected final Point2D.Float rotatePoint(Point2D.Float point) {
        return FloatPoint.toPoint2D(rotate(FloatPoint.fromPoint2D(point)));

    }

    /**
     * Rotates and mirrors a copy of the point according to the plot settings.
     * @param point
     * @return
     */
    protected final FloatPoint rotate(FloatPoint point) {
        // Passes a copy, so the caller's point is not changed. transform itself writes into the
        // point it receives.
        return transform(point.copy(), false);
    }

    protected final Point2D.Float rotatePoint(Point2D.Float point, boolean skipMirrorOrigin) {
        return FloatPoint.toPoint2D(transform(FloatPoint.fromPoint2D(point), skipMirrorOrigin));
    }

    /**
     * Rotates and mirrors the point according to the plot settings.
     * @param point
     * @param skipMirrorOrigin If true, the plot transform is not applied afterwards.
     * @return
     */
    public final FloatPoint transform(FloatPoint point, boolean skipMirrorOrigin) {
        // When the rotation is 180 and mirroring is on, both the Y mirror and the rotation are
        // skipped, but PltTransform still runs.
        boolean rotateTransform = true;
        boolean needToMirror = getProperties().getPlotSettings().isMirrored();

        if (getProperties().getPlotSettings().getRotation() == 180 && needToMirror) {
            rotateTransform = false;
        }

        if (rotateTransform) {
            // Negates Y before rotating, so the mirror applies in the unrotated frame.
            if (needToMirror) {
                point.setY(point.getY() * -1.0f);
            }

            Matrix4x4 matrix = Matrix4x4.rotationZ(getProperties().getPlotSettings().getRotation());
            Vector4 vectorResult = new Vector4(point.getX(), point.getY());
            vectorResult.transform(matrix);
            point.setX((float) vectorResult.getX());
            point.setY((float) vectorResult.getY());
        }

        // With skipMirrorOrigin set, returns before PltTransform is applied, so only the mirror
        // and rotation step affects the point.
        if (skipMirrorOrigin) {
            return new FloatPoint(point.getX(), point.getY());
        }

        return PltTransform.fromRotation(getProperties().getPlotSettings().getRotation())

                .transformPoint(getProperties(), point.copy());
    }
}
