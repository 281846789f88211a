/*
 * Renders TOLERANCE entities by handing all three passes to one CadTextOutliner held per instance.
 * Only geometry building passes an origin, the entity's insertion point. The bounds and
 * bounding-box passes pass null, so how their origin is placed is left to the outliner.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.CadTextOutliner;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ToleranceRenderer extends AbstractCadEntityRenderer {
    private final CadTextOutliner toleranceDelegate = new CadTextOutliner();

    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.TOLERANCE;
    }

    @Override
    public Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer renderer,
                                  ConnectionFilter filter) {
        CadTolerance toleranceEnt = (CadTolerance) entity;
        // The cast is needed only to read the insertion point; a non-tolerance entity throws
        // ClassCastException here.
        return this.toleranceDelegate.buildPath(entity, renderer, filter, toleranceEnt.getInsertionPoint());
    }

    @Override
    public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderer) {
        // The origin is null here, unlike buildGeometry.
        return this.toleranceDelegate.buildPoints(entity, renderer, null);
    }

    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder sceneBuilder) {
        return this.toleranceDelegate.buildOutlines(entity, sceneBuilder, null);
    }
}
