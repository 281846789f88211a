/*
 * Contract for a CAD entity renderer: build display geometry for an entity with an optional style
 * and line weight, report its bounds or bounding boxes, attach a hyperlink and flatten groups.
 * isFlattening decides how the last two treat nested groups.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;

public interface CadEntityRenderer {

    /**
     * Entity type this renderer is meant for.
     */
    CadEntityTypeName getTypeName2();

    boolean isFlattening();

    /**
     * The implementations shown also accept a null style pair.
     */
    Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer renderContext, StyleWeightPair styleAndLineWeight);

    ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderContext);

    ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder sceneBuilder);

    void applyHyperlink(CadEntityBase entity, Element2 root);

    CanvasGroup flattenGroup(CanvasGroup group2);
}
