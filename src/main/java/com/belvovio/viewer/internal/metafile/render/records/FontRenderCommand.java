/*
 * Registers an object link in the canvas draw state. The ObjectLinkRecord's target is wrapped in a
 * new IndexedTarget and stored through setIndexedTarget under the record's index. Printing mode
 * makes no difference.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ext.lib.cad.core.targets.IndexedTarget;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ObjectLinkRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FontRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        ObjectLinkRecord linkRecord = TypeHelper.findRecord(baseRecord, ObjectLinkRecord.class);
        // A record with no ObjectLinkRecord fails with ArgumentException2 before anything is
        // stored.
        if (linkRecord == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        // A new IndexedTarget is built on each call, so every call hands setIndexedTarget its own
        // wrapper rather than a shared one.
        IndexedTarget indexedTarget = new IndexedTarget();
        indexedTarget.setTarget(linkRecord.getTarget());
        target.getCanvas().getDrawState().setIndexedTarget(linkRecord.getIndex(), indexedTarget);
    }
}
