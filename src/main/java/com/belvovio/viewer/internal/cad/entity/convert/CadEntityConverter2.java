/*
 * Adds to CadEntityRenderer a conversion of a CadEntityBase into a list of Vector3 points for a
 * CadLayoutRenderer, with a flag for extending lines.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public interface CadEntityConverter2 extends CadEntityRenderer {
    ItemList<Vector3> convertEntity(CadEntityBase cadEntity, CadLayoutRenderer cadRenderContext, Matrix4x4 matrix4x4, boolean extendLines);
}
