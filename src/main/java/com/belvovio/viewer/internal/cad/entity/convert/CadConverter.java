/*
 * Declares how one Entity2 is converted into drawable geometry, once for a CadLayoutRenderer and
 * once for a CadSceneBuilder. Both take an Integer-to-Entity2 map of the same shape the binary and
 * text readers return, plus two matrices, a loop, a style pair and a wireframe quality setting.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Loop;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.options.WireframeDrawingQuality;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public interface CadConverter {
    /**
     * Returns the entity as a single GraphicsPath for use with a CadLayoutRenderer.
     */
    GraphicsPath convertEntity(Entity2 entity, Dictionary2<Integer, Entity2> brepDict, Matrix4x4 matrix4x4, Matrix4x4 matrix4x42, Loop loop, CadLayoutRenderer cadRenderContext, StyleWeightPair styleWeightPair, WireframeDrawingQuality wireframeDrawingQuality);

    /**
     * Returns the entity as a list of Vector3 arrays for a CadSceneBuilder instead of a path,
     * taking the other arguments in the same order.
     */
    ItemList<Vector3[]> convertEntityArray(Entity2 entity, Dictionary2<Integer, Entity2> brepDict, Matrix4x4 matrix4x4, Matrix4x4 matrix4x42, Loop loop, CadSceneBuilder cadSceneBuilder, StyleWeightPair styleWeightPair, WireframeDrawingQuality wireframeDrawingQuality);
}
