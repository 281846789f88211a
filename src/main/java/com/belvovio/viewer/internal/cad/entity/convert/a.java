package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.saveoptions.z;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.render.h;
import com.belvovio.viewer.internal.cad.render.k;
import com.belvovio.viewer.internal.cad.hatch.O;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.D;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;

/**
 * Base renderer for circle-like CAD primitives.
 */
public abstract class a extends m implements p {
    /**
     * Builds a vector path for the circle-like CAD entity based on its geometry and line type.
     *
     * @param entity the source CAD entity to render
     * @param container the layout-level rendering context
     * @param style the current style/weight pair for stroke rendering
     * @return the graphics path containing the circle, or {@code null} if the circle is too small or invalid
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.lX.e a(CadEntityBase entity, k container, O style) {
        CadCircle cadObject = (CadCircle) entity;
        // Skip rendering if the circle is too small to be meaningful
        if (this.a((com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>) null,
                cadObject.getRadius() * container.k_3)) {
            return null;
        }
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b myWorldMatrix = this.a(container);
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> points =
                this.a(cadObject, container, myWorldMatrix, false, false);
        if (points == null || points.size() == 0) {
            return null;
        }
        // Add a polyline subpath for the circle boundary
        com.belvovio.viewer.internal.c.a.cd.g.lX.k line = new com.belvovio.viewer.internal.c.a.cd.g.lX.k();
        line.m((com.belvovio.viewer.internal.c.a.cd.g.lX.l[]) points.toArray(
                new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]));
        // Create the graphics path with its pen style and brush
        com.belvovio.viewer.internal.c.a.cd.g.lX.j cadPath = new com.belvovio.viewer.internal.c.a.cd.g.lX.j(
                com.belvovio.viewer.internal.c.a.cd.g.et.i.b(style));
        cadPath.a(this.d(style.bQj()));
        // Apply dashed line pattern if the CAD entity specifies one
        float[] dashes = this.a(container, cadObject, style);
        if (dashes != null && dashes.length > 1) {
            cadPath.dlU().a(dashes);
            cadPath.dlU().b(0);
            cadPath.dlU().c(0);
        }
        // Add the polyline subpath to the graphics path
        cadPath.r(line);
        return cadPath;
    }

    /**
     * Determines whether the given metric value indicates a degenerate circle.
     *
     * @param points optional list of sampled points
     * @param value a metric value such as the scaled radius
     * @return {@code true} if the entity should be skipped; otherwise {@code false}
     */
    @Override
    public boolean a(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> points,
            double value) {
        return value > 0 && value < 1e-5;
    }

    /**
     * Creates a brush for the given style color.
     *
     * @param entity the style color for the brush
     * @return the brush, or {@code null} by default
     */
    protected com.belvovio.viewer.internal.c.a.cd.g.cU.a d(com.belvovio.viewer.internal.c.a.cd.g.cU.b entity) {
        com.belvovio.viewer.internal.c.a.cd.g.cU.a brush = null;
        return brush;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadEntityBase entity,
            k container) {
        return this.a((CadCircle) entity, container, this.a(container), false, false);
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l[]> a(CadEntityBase entity,
            h container) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l[]> pointsList =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        pointsList.addItem(this.a((CadCircle) entity, container, false));
        return pointsList;
    }

    /**
     * Converts a circle-like CAD entity into a set of transformed points using the given matrix.
     *
     * @param obj       the source CAD entity
     * @param container the layout-level rendering context
     * @param matrix    the world matrix for coordinate transformation
     * @param viewFlag  not used by this implementation
     * @return a collection of transformed points
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadEntityBase obj,
            k container, com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix, boolean viewFlag) {
        return this.a((CadCircle) obj, container, matrix, true, true);
    }

    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadCircle circle,
            k renderer, com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix, boolean reverseAngles, boolean decimate) {
        float radius = this.a(renderer, circle);
        if (radius < Double.MIN_VALUE || D.b(radius)) { return null; }
        float ratioRadius = this.b(renderer, circle);
        float minRes = 0.0f, maxRes = 0.0f;
        float[] minResOut = { minRes };
        float[] maxResOut = { maxRes };
        this.a(circle, reverseAngles, minResOut, maxResOut);
        minRes = minResOut[0];
        maxRes = maxResOut[0];
        float scale = (float) this.b(circle);
        float start = this.a(circle);
        z quality = renderer.cjc() == null
                ? z.High
                : renderer.cjc().bps().bqo();
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> points = this.a(
            radius,
            ratioRadius,
            this.a(circle, renderer),
            maxRes,
            minRes,
            start,
            quality,
            matrix,
            scale,
            circle.getExtrusionDirection(),
            renderer.cjd());
        return decimate ? com.belvovio.viewer.internal.c.a.cd.g.eC.m.q(points) : points;
    }

    /**
     * Builds a set of points that approximate the geometric extent of the given circle.
     *
     * @param circle The CAD circle for which to compute the bounding points
     * @param container The rendering context holding transformation and configuration data
     * @param reverseAngles Flag passed on to the angle computation
     * @return The transformed points representing the circle shape, or {@code null} for an invalid radius
     */
    private com.belvovio.viewer.internal.c.a.cd.g.lX.l[] a(CadCircle circle, h container, boolean reverseAngles)
    {
        float radius = this.a(container, circle);
        if (radius < Double.MIN_VALUE || D.b(radius)) return null;
        float ratioRadius = this.b(container, circle);
        float minRes = 0.0f, maxRes = 0.0f;
        float[] minResOut = { minRes };
        float[] maxResOut = { maxRes };
        this.a(circle, reverseAngles, minResOut, maxResOut);
        minRes = minResOut[0];
        maxRes = maxResOut[0];
        float zoomRes = (float) this.b(circle);
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a center = this.a(circle, container);
        z quality = container.cjc() == null
                ? z.High
                : container.cjc().bps().bqo();
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a circlePoint = this.a(circle, (double) radius);
        // Define extrusion direction; fallback if near-zero to avoid degenerate transform
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a normal = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(
                circle.getExtrusionDirection().getX(), circle.getExtrusionDirection().getY(),
                circle.getExtrusionDirection().getZ());
        final float eps = 0.0001f;
        if (ad.a(normal.getX()) < eps && ad.a(normal.getY()) < eps && ad.a(normal.getZ()) < eps) {
            normal = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(0.0, 0.0, 1.0, 1.0); // default to Z-up if normal vector is empty
        }

        com.belvovio.viewer.internal.c.a.cd.e.a.a.b matr = com.belvovio.viewer.internal.c.a.cd.g.eC.l.a(container,
                true, true, false);
        return this.a(radius, ratioRadius, center, normal, maxRes, minRes, circlePoint, quality, zoomRes, container.cjd(), matr);
    }

    /**
     * Generates a sequence of polyline points for a circle or elliptical arc
     * and transforms them by the world, extrusion and scale matrices.
     *
     * @param radiusX     The circle's radius along the local X-axis
     * @param radiusY     The circle's radius along the local Y-axis
     * @param center      The center point of the circle
     * @param startAngle  The first angle passed to the arc sampler
     * @param endAngle    The second angle passed to the arc sampler
     * @param startOffset An additional offset passed to the arc sampler
     * @param quality     The level of detail for sampling
     * @param world       The world transform matrix
     * @param extFactor   A scale factor applied along the X-axis
     * @param extrusionCad The extrusion direction of the entity
     * @param lod         Level of detail used for final point conversion
     * @return A list of transformed points representing the arc or circle boundary
     */
    protected com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(
            float radiusX,
            float radiusY,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a center,
            float startAngle,
            float endAngle,
            float startOffset,
            z quality,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.b world,
            float extFactor,
            Cad3DPoint extrusionCad,
            z lod)
    {
        // Generate angular samples for the circle/arc
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a[] samples = com.belvovio.viewer.internal.c.a.cd.g.eC.g.a(
                radiusX, radiusY, center, startAngle, endAngle, startOffset, quality);
        // Prepare transformed output list
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> transforms =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        // Combine world, extrusion, and scale into a single transformation matrix
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b locMatr = world;
        locMatr = com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(locMatr,
                com.belvovio.viewer.internal.c.a.cd.g.eC.l.f(extrusionCad));
        locMatr = com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(locMatr,
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b.j(extFactor, 1.0, 1.0));
        // Apply full transformation to each point and add to output
        for (int i = 0; i < samples.length; i++) {
            com.belvovio.viewer.internal.c.a.cd.g.lX.l lp = this.a(
                    samples[i],
                    locMatr,
                    lod);
            transforms.addItem(lp);
        }
        return transforms;
    }

    /**
     * Generates the points of an arc or elliptical segment, transformed by the
     * extrusion, scale and given matrices.
     *
     * @param rx          Radius along the local X-axis
     * @param ry          Radius along the local Y-axis
     * @param center      Center point of the arc
     * @param extrusion   Extrusion direction of the arc
     * @param startAngle  The first angle passed to the arc sampler
     * @param endAngle    The second angle passed to the arc sampler
     * @param res         A sample point on the circle; not used by this implementation
     * @param prec        Level of detail for sampling
     * @param scale       Scale factor applied along the X-axis
     * @param lod         Level of detail used for final point conversion
     * @param matr        Transformation matrix applied to each point
     * @return Array of transformed points representing the arc
     */
    protected com.belvovio.viewer.internal.c.a.cd.g.lX.l[] a(
            float rx,
            float ry,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a center,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a extrusion,
            float startAngle,
            float endAngle,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a res,
            z prec,
            float scale,
            z lod,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.b matr)
    {
        // Generate angular samples for the arc with a zero offset
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a[] samples = com.belvovio.viewer.internal.c.a.cd.g.eC.g.a(
                rx, ry, center, startAngle, endAngle, 0.0f, prec);
        com.belvovio.viewer.internal.c.a.cd.g.lX.l[] transforms =
                new com.belvovio.viewer.internal.c.a.cd.g.lX.l[samples.length];
        // Apply world transformation to each point, including extrusion and scaling
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b locMatr = com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(
                com.belvovio.viewer.internal.c.a.cd.g.eC.l.f(new Cad3DPoint(extrusion.getX(), extrusion.getY(), extrusion.getZ())),
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b.j(scale, 1.0, 1.0));
        for (int i = 0; i < samples.length; ++i) {
            transforms[i] = com.belvovio.viewer.internal.c.a.cd.g.eC.m.b(samples[i],
                    com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(matr, locMatr), null, lod);
        }
        return transforms;
    }

    /**
     * Returns the effective line weight of the given circle entity
     * within the specified layout rendering context.
     *
     * @param container the layout-level rendering context
     * @param entity the circle entity
     * @return the line weight
     */
    protected final float c(k container, CadCircle entity)
    {
        return com.belvovio.viewer.internal.c.a.cd.g.eC.k.e(entity, container);
    }

    /**
     * Returns the effective line weight of the given circle entity
     * within the scene-level rendering context.
     *
     * @param container the scene-level rendering context
     * @param entity the circle entity
     * @return the line weight
     */
    protected final float c(h container, CadCircle entity) {
        return this.c(container.gDo, entity);
    }

    /**
     * Retrieves the center point of the given CAD entity
     * within the layout-level rendering context.
     *
     * @param entity    the circle entity
     * @param container the layout-level rendering context
     * @return the center point
     */
    protected com.belvovio.viewer.internal.c.a.cd.e.a.a.a a(CadCircle entity, k container) {
        return new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(entity.getCenterPoint().getX(),
                entity.getCenterPoint().getY(), entity.getCenterPoint().getZ());
    }

    /**
     * Retrieves the center point of the given CAD entity
     * within the scene-level rendering context.
     *
     * @param entity    the circle entity
     * @param container the scene-level rendering context
     * @return the center point
     */
    protected com.belvovio.viewer.internal.c.a.cd.e.a.a.a a(CadCircle entity, h container) {
        return new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(entity.getCenterPoint().getX(),
                entity.getCenterPoint().getY(), entity.getCenterPoint().getZ());
    }

    /**
     * Returns a scaling factor to be applied to the circle geometry.
     * By default, no scaling is applied (factor = 1).
     *
     * @param entity the circle entity
     * @return scale factor to apply
     */
    protected int b(CadCircle entity) {
        return 1;
    }

    private float[] a(k container, CadCircle entity, O style)
    {
        float[] dashes = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(
                entity.getLineTypeName(),
                entity.getLayerName(),
                entity.getLineScale(),
                container.bUJ(),
                container.l_3);
        if (dashes != null && dashes.length > 1)
        {
            float totalLength = 0F;
            for (float dashLength : dashes) totalLength += dashLength;
            dashes = this.a(container, entity, totalLength,
                    com.belvovio.viewer.internal.c.a.cd.g.et.i.a(dashes, 1F / container.bUx()));
            if (dashes != null && dashes.length > 1 && style.b() > 1)
                dashes = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(dashes, style.b());
        }
        return dashes;
    }

    protected float[] a(k container, CadCircle entity, float totalLength, float[] dashes)
    {
        return dashes;
    }

    /**
     * Returns the offset passed to the arc sampler. Zero by default.
     *
     * @param entity the circle entity
     * @return the offset
     */
    protected float a(CadCircle entity) {
        return 0F;
    }

    /**
     * Computes a sample point on the circle-like entity for the given radius.
     * Intended for subclasses to provide specific points.
     *
     * @param entity the circle entity
     * @param minRes the radius of the entity
     * @return the point, or {@code null} if not applicable
     */
    protected com.belvovio.viewer.internal.c.a.cd.e.a.a.a a(CadCircle entity, double minRes) {
        return null;
    }

    /**
     * Computes the start and end angles of the circular arc.
     * Must be implemented by subclasses.
     *
     * @param entity the circle entity
     * @param reverseAngles flag forwarded by the caller
     * @param minRes receives the first angle in its first element
     * @param maxRes receives the second angle in its first element
     */
    protected abstract void a(CadCircle entity, boolean reverseAngles, float[] minRes, float[] maxRes);

    /**
     * Computes the radius value for the given entity in the layout context.
     *
     * @param container the layout-level rendering context
     * @param entity the circle entity
     * @return computed radius
     */
    protected abstract float a(k container, CadCircle entity);

    /**
     * Computes the radius value for the given entity in the scene context.
     *
     * @param container the scene-level rendering context
     * @param entity the circle entity
     * @return computed radius
     */
    protected abstract float a(h container, CadCircle entity);

    /**
     * Computes the adjusted radius value.
     * By default, it returns the computed radius; subclasses can override it.
     *
     * @param container the layout-level rendering context
     * @param entity the circle entity
     * @return adjusted radius
     */
    protected float b(k container, CadCircle entity) {
        return this.a(container, entity);
    }

    /**
     * Computes the adjusted radius value in the scene context.
     * By default, it returns the computed radius; subclasses can override it.
     *
     * @param container the scene-level rendering context
     * @param entity the circle entity
     * @return adjusted radius
     */
    protected float b(h container, CadCircle entity) {
        return this.a(container, entity);
    }

    /**
     * Retrieves the page transformation matrix of the rendering context.
     *
     * @param container the layout-level rendering context
     * @return the transformation matrix
     */
    protected com.belvovio.viewer.internal.c.a.cd.e.a.a.b a(k container) {
        return container.bUK();
    }
}
