package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.saveoptions.z;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.viewer.internal.cad.render.k;
import com.belvovio.viewer.internal.cad.hatch.O;
import com.belvovio.viewer.internal.c.a.cd.g.path.I;
import com.belvovio.viewer.internal.c.a.cd.g.path.L;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;
import com.belvovio.viewer.internal.codepages.y;

/**
 * Provides base functionality for rendering CAD underlay entities
 * from the external files they reference.
 */
public abstract class b extends m {
    
    /**
     * Returns the file extension required for the exporter.
     * This extension is used to validate the referenced underlay file.
     *
     * @return the required file extension
     */
    protected String V_() {
        return null;
    }

    /**
     * Builds the geometry based on the underlay file referenced in the CAD entity.
     *
     * @param entity    the CAD entity (must be a CadUnderlay)
     * @param container the layout-level rendering context
     * @param style     the style and weight pair
     * @return a group containing the geometries resolved from the external underlay file
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.lX.e a(CadEntityBase entity, k container, O style) {
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b[] matrix = new com.belvovio.viewer.internal.c.a.cd.e.a.a.b[]{ null };
        I group = this.a(entity, container, style, matrix);
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform = matrix[0];
        if (group != null) {
            this.a(group, transform, container.cjd());
        }
        return group;
    }

    /**
     * Returns points for the underlay entity geometry.
     *
     * @param entity    the CAD entity (must be a CadUnderlay)
     * @param container the layout-level rendering context
     * @return a collection of points derived from the rendered geometry
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadEntityBase entity,
            k container) {
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b[] matrix = new com.belvovio.viewer.internal.c.a.cd.e.a.a.b[]{ null };
        com.belvovio.viewer.internal.c.a.cd.g.lX.e element = this.a(entity, container, null, matrix);
        return this.a(element, matrix[0], container.cjd());
    }

    /**
     * Returns a scale factor for external underlay objects.
     * By default, this returns {@code 1f}, but can be overridden in subclasses if needed.
     *
     * @param view the loaded external image
     * @return scale multiplier to apply to external underlay geometry
     */
    protected float f(CadDrawing view) {
        return 1f;
    }

    /**
     * Returns the rendered page of the external image.
     * Override to render the external image.
     *
     * @param view    the loaded external image
     * @param options options of the rendering context
     * @return the rendered page, or {@code null} by default
     */
    protected com.belvovio.viewer.internal.c.a.cd.g.lX.i e(CadDrawing view, CadSaveOptions options) {
        return null;
    }

    /**
     * Resolves the external underlay file path from the CAD entity.
     * Returns {@code null} if the path is empty, has another extension or the file does not exist.
     *
     * @param entity   the CAD entity to inspect
     * @param cadImage the base CAD image
     * @return a valid file path, or {@code null} if unresolvable
     */
    protected String a(CadEntityBase entity, CadImage cadImage) {
        CadUnderlay underlay = (CadUnderlay) entity;
        String filePath = underlay.getUnderlayPath();

        if (F.b(filePath)) {
            return null;
        }

        String fileExtension = F.g(com.belvovio.viewer.internal.c.a.cd.support.T.m.e(filePath));
        if (!F.e(fileExtension, this.V_())) {
            return null;
        }
        return this.c(filePath, cadImage);
    }

    /**
     * Resolves the full path to the external underlay file.
     *
     * @param filePath  original path from the underlay object
     * @param cadImage  the base CAD image
     * @return a valid file path, or {@code null} if not found
     */
    protected final String c(String filePath, CadImage cadImage) {
        // Resolve relative path based on source CAD directory
        String path = filePath;
        if (!com.belvovio.viewer.internal.c.a.cd.support.T.m.i(path)) {
            path = F.a(new Object[]{ com.belvovio.viewer.internal.c.a.cd.support.T.m.f(cadImage.k),
                    Character.valueOf(com.belvovio.viewer.internal.c.a.cd.support.T.m.c), path });
        }

        // Return path if file exists
        return com.belvovio.viewer.internal.c.a.cd.support.T.j.e(path) ? path : null;
    }

    /**
     * Transforms the points of a rendered element in place using the given matrix.
     * Walks through nested groups and returns the points of the element and its children.
     *
     * @param element      the rendered element
     * @param worldMatrix  the transformation matrix to apply to each point
     * @param quality      quality level used for the point conversion
     * @return the transformed points of the element and its children
     */
    protected final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(
            com.belvovio.viewer.internal.c.a.cd.g.lX.e element,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.b worldMatrix, z quality) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> pointsItems =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();

        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(element, L.class)) {
            L compositeElement = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(element, L.class);
            for (int i = 0; i < compositeElement.d(); i++) {
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> childPoints =
                        this.a(compositeElement.Nk(i), worldMatrix, quality);
                for (int j = 0; j < childPoints.size(); j++) {
                    pointsItems.addItem((com.belvovio.viewer.internal.c.a.cd.g.lX.l) childPoints.get_Item(j));
                }
            }

            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(element, com.belvovio.viewer.internal.c.a.cd.g.mR.a.class)) {
                com.belvovio.viewer.internal.c.a.cd.g.mR.a transformedElement = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(
                        element, com.belvovio.viewer.internal.c.a.cd.g.mR.a.class);
                this.a(transformedElement.dmn(), worldMatrix, quality);
            }
        }

        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(element, com.belvovio.viewer.internal.c.a.cd.g.lX.m.class)) {
            com.belvovio.viewer.internal.c.a.cd.g.lX.m segmentElement = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(element,
                    com.belvovio.viewer.internal.c.a.cd.g.lX.m.class);
            for (int i = 0; i < segmentElement.a().size(); i++) {
                com.belvovio.viewer.internal.c.a.cd.g.lX.l transformedPoint =
                    this.a((com.belvovio.viewer.internal.c.a.cd.g.lX.l) segmentElement.a().get_Item(i), worldMatrix, quality);
                segmentElement.a().set_Item(i, transformedPoint);
                pointsItems.addItem(transformedPoint);
            }
        }

        return pointsItems;
    }

    /**
     * Builds a group containing the renderable content of the external underlay file.
     *
     * @param item     the CAD underlay entity
     * @param context  the layout-level rendering context
     * @param pair     the style and weight pair (can be null)
     * @param out      array receiving the transformation matrix of the underlay
     * @return the first group of the rendered page, or {@code null} if nothing was rendered
     */
    protected final I a(
        CadEntityBase item,
        k context,
        O pair,
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b[] out) {
        out[0] = null;
        CadUnderlay underlay = (CadUnderlay) item;
        String underlayPath = this.a(item, context.bUJ());
        if (F.b(underlayPath)) {
            return null;
        }

        CadSaveOptions options = context.cjb();
        y loadOptions = new y();
        loadOptions.il(true);

        CadDrawing loadedCadView = CadDrawing.load(underlayPath, loadOptions);
        try {
            com.belvovio.viewer.internal.c.a.cd.g.lX.i pageSize = this.e(loadedCadView, options);
            float scale = (float) underlay.getScaleX() * this.f(loadedCadView);
            Cad3DPoint insertion = underlay.getInsertionPoint();

            com.belvovio.viewer.internal.c.a.cd.e.a.a.a tr = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(
                    insertion.getX(), insertion.getY(), insertion.getZ());

            out[0] = com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(
                    com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(
                        context.bUK(),
                        com.belvovio.viewer.internal.c.a.cd.e.a.a.b.k(tr.getX(), tr.getY(), tr.getZ())),
                    com.belvovio.viewer.internal.c.a.cd.e.a.a.b.j(scale, scale, scale)
                ),
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b.bu((float) underlay.getRotationAngle())
            );

            if (pageSize == null) {
                return null;
            }
            I group = (I) pageSize.Nk(0);
            group.a(new com.belvovio.viewer.internal.c.a.cd.g.cU.i());

            return group;
        } finally {
            if (loadedCadView != null) {
                loadedCadView.dispose();
            }
        }
    }
}
