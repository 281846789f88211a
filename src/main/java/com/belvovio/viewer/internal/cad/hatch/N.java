/*
 * Turns a DGN arc-based element into a drawable path. The public a() sets up the element, asks the
 * private a() for sampled points, then either reports them to the renderer's bounds or builds an
 * open path from them. The private a() builds local X and Z axes from the element's quaternion
 * rotation and passes them to eC.g.a with the axes, sweep and start angle. It then moves every
 * sampled point through the renderer's transform. Ellipse elements also get an extra rotation
 * about their origin once the path exists.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnArcBasedElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnEllipseElement;

public class N extends com.belvovio.viewer.internal.c.a.cd.g.dS.a {
    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Integer> a() {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Integer> list = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Integer>();
        list.addItem(16);
        list.addItem(15);
        return list;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.lX.j a(DgnDrawingElementBase element,
            com.belvovio.viewer.internal.c.a.cd.g.dR.d renderer, boolean boundsOnly) {
        // The cast throws ClassCastException for any element that does not extend
        // DgnArcBasedElement.
        DgnArcBasedElement arc = (DgnArcBasedElement) element;
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> points = this.a(arc, renderer);
        // A null result or a single point cannot form a segment, so no path is returned and the
        // caller gets null.
        if (points == null || points.size() < 2) {
            return null;
        }
        // In bounds-only mode the transformed points go to renderer.t and no path object is
        // created, so the result is null here too.
        if (boundsOnly) {
            renderer.t(points);
            return null;
        }
        // The path is built from an array copy of the sampled list, with the boolean argument
        // false.
        com.belvovio.viewer.internal.c.a.cd.g.lX.j path = com.belvovio.viewer.internal.c.a.cd.g.lX.j.a(
                (com.belvovio.viewer.internal.c.a.cd.g.lX.l[]) points.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]),
                false);
        // The inherited a(path, renderer, arc) step runs before the ellipse rotation is added.
        this.a(path, renderer, arc);
        // ellipses are rotated around their origin
        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(arc, DgnEllipseElement.class)) {
            // The angle is narrowed to float, and the pivot keeps only the X and Y of the origin
            // and drops Z.
            path.a(new com.belvovio.viewer.internal.c.a.cd.g.cU.i());
            path.dmm().a((float) arc.getRotation(),
                    new com.belvovio.viewer.internal.c.a.cd.g.lX.l(arc.getOrigin().getX(), arc.getOrigin().getY()),
                    com.belvovio.viewer.internal.c.a.cd.z.Prepend);
        }
        return path;
    }

    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(DgnArcBasedElement arc,
            com.belvovio.viewer.internal.c.a.cd.g.dR.d renderer) {
        // The unit X and Z vectors are rotated by the element's quaternion to give the in-plane
        // major direction and the plane normal passed on below.
        DgnPoint vx = com.belvovio.viewer.internal.c.a.cd.g.gp.a.a(new DgnPoint(1.0, 0.0, 0.0), arc.getQuaternionRotations().a());
        DgnPoint vz = com.belvovio.viewer.internal.c.a.cd.g.gp.a.a(new DgnPoint(0.0, 0.0, 1.0), arc.getQuaternionRotations().a());
        // The origin is copied into a new DgnPoint before use.
        DgnPoint origin = new DgnPoint(arc.getOrigin().getX(), arc.getOrigin().getY(), arc.getOrigin().getZ());
        // Every vector gets a fourth component of 1.0. The start angle adds the quaternion's d()
        // to start plus rotation, so start 30, rotation 15 and d() 0 give 45.
        final com.belvovio.viewer.internal.c.a.cd.e.a.a.a[] rawPoints = com.belvovio.viewer.internal.c.a.cd.g.eC.g.a(
                (float) arc.getPrimaryAxis(),
                (float) arc.getSecondaryAxis(),
                new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(origin.getX(), origin.getY(), origin.getZ(), 1.0),
                new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(vx.getX(), vx.getY(), vx.getZ(), 1.0),
                new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(vz.getX(), vz.getY(), vz.getZ(), 1.0),
                (float) arc.getSweepAngle(),
                arc.getQuaternionRotations().d() + (float) (arc.getStartAngle() + arc.getRotation()),
                0.0F,
                com.belvovio.viewer.internal.c.a.cd.f.z.High
        );
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> list = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>();
        // The transform is fetched once and applied to each raw point in place with v.b, so the
        // rawPoints entries are changed.
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform = this.a(renderer);
        for (final com.belvovio.viewer.internal.c.a.cd.e.a.a.a v : rawPoints) {
            v.b(transform);
            // The Z coordinate is kept in each output point after the transform.
            list.addItem(new com.belvovio.viewer.internal.c.a.cd.g.lX.l(v.getX(), v.getY(), v.getZ()));
        }
        return list;
    }
}
