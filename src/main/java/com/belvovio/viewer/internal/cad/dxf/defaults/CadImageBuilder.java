/*
 * Turns layout nodes into a CadImage in three stages. PathRenderer collects shape groups from the
 * first layout, LayerConverter builds pages from those groups, and CadImageBuilder2 assembles the
 * image from the pages, that same layout and the options. The constructor keeps the layouts array
 * and sizes the cache with one slot per layout.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.core.graphics.model.pages.Page;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.internal.imaging.CadImageBuilder2;
import com.belvovio.viewer.internal.c.a.cd.g.layering.LayerConverter;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.shaperender.PathRenderer;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes.ShapeGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.internal.visitors.LayoutNode;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.DxfOptions;

public class CadImageBuilder extends ElementVisitor {
    private LayoutNode[] layouts;
    private CadEntityBase[][] entityCache;

    public CadImageBuilder(LayoutNode[] layouts) {
        this.layouts = layouts;
        entityCache = new CadEntityBase[layouts.length][];
    }

    // Only the first layout is converted
    public final CadImage createImage(DxfOptions options) {
        // The layouts array must hold at least one element, because an empty array makes
        // layouts[0] throw ArrayIndexOutOfBoundsException.
        ShapeGroup[] collectedShapes = new PathRenderer(options).collectShapes(layouts[0]);
        Page[] pages = new LayerConverter().buildLayers(collectedShapes);
        return new CadImageBuilder2().build(pages, layouts[0], options);
    }
}
