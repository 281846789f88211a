package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.SizePairRecord;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.rendering.PathBuilder;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Builds a path container from the secondary size of a SizePairRecord with PathBuilder.buildPath,
 * then adds that container to the canvas together with the primary size. The match check comes
 * first and the throw at the end, but mismatched records still end in the same ArgumentException2
 * as in the other commands.
 */
public class ImageRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        SizePairRecord prim = TypeHelper.findRecord(baseRecord, SizePairRecord.class);

        if (prim != null)
        {
            // buildPath receives the target along with the secondary size, and its result feeds
            // only the addContainerRecord call below.
            ContainerRecord pathList = PathBuilder.buildPath(prim.getSecondarySize(), target);
            target.getCanvas().addContainerRecord(pathList, prim.getPrimarySize());
            return;
        }

        throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
    }
}
