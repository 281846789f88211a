/*
 * Reads a FlaggedSizePairRecord and builds a path container from its secondary size with
 * PathBuilder.buildPath, as ImageRenderCommand does. It then hands that container to the canvas
 * along with the primary size and the record's two flags.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlaggedSizePairRecord;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.rendering.PathBuilder;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PieRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        FlaggedSizePairRecord prim = TypeHelper.findRecord(baseRecord, FlaggedSizePairRecord.class);
        if (prim == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        ContainerRecord pathList = PathBuilder.buildPath(prim.getSecondarySize(), target);
        // The flags go to addFlaggedContainer as flag B then flag A, ahead of the container and
        // primary size. Swapping them would change which parameter each flag reaches.
        target.getCanvas().addFlaggedContainer(prim.getFlagB(), prim.getFlagA(), pathList, prim.getPrimarySize());
    }
}
