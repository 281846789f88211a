/*
 * Renders only records that are BaseRecord instances and, when a filter is given, whose kind
 * equals the filter's kind. Matching records go through the shared traversal in DateTime. The
 * enter and exit methods here add no drawing of their own.
 */
package com.belvovio.viewer.internal.components.imaging.graphics.internal.drawing;

import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.BaseRecord;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.Record;
import com.belvovio.viewer.internal.components.imaging.graphics.internal.elements.RenderFilter;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ArcTo extends DateTime
{
    @Override
    public void render(CdrRenderState cdrRenderState, Record record, RenderFilter renderFilter)
    {
        // A record of any other type is skipped entirely, so neither it nor its children are
        // visited.
        BaseRecord baseRecord = TypeHelper.tryCast(record, BaseRecord.class);
        if (baseRecord == null)
            return;
        
        if (renderFilter != null && renderFilter.getKind() != baseRecord.getKind())
            return;
        
        super.render(cdrRenderState, record, renderFilter);
    }
    
    @Override
    public void enter(CdrRenderState cdrRenderState, Record record)
    {

    }
    
    @Override
    public void exit(CdrRenderState cdrRenderState, Record record)
    {

    }
}
