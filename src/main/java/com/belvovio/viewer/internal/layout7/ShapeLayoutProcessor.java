/*
 * Resolves a render context by rendering the held shape resources through PageLayoutProcessor,
 * between export counter start and finish calls. When the resources carry numbering, the context's
 * resource table is replaced by the result of applyNumbering during rendering and restored
 * afterwards.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

final class ShapeLayoutProcessor implements ReferenceResolver2 {
    private ShapeBase2 resources;

    ShapeLayoutProcessor(ShapeBase2 resources) {
        this.resources = resources;
    }

    @Override
    public final RenderContext2 resolve(RenderContext4 context) throws Exception {
        // If either float reading of the timestamp is below 0.05, the method returns a new
        // DrawingShape at once and makes no counter calls.
        if (Float.intBitsToFloat((int) context.getTimestamp()) < 0.05 || FloatBits.bitsToFloat(context.getTimestamp()) < 0.05) {
            return new DrawingShape();
        }
        context.getExportCounter().taskStarted(this.getRenderContext().getState());

        boolean num = this.getRenderContext().getNumbering() != null;
        ResourceTable oldTable = context.getContext().getResourceTable();
        if (num) {
            context.getContext().setResourceTable(applyNumbering(oldTable, this.getRenderContext().getNumbering()));
        }

        TableContext styleContext = new TableContext(this.getRenderContext(), context);
        RenderContext2 result = PageLayoutProcessor.renderPage(this.resources, styleContext);
        // Restoring the saved table keeps the swap local to this render.
        if (num) {
            context.getContext().setResourceTable(oldTable);
        }
        context.getExportCounter().taskFinished();
        return result;
    }

    private static Theme applyNumbering(ResourceTable table, Theme theme) {
        // A complete scheme is returned as it is. Otherwise, for each index in schemeIndexOrder, a
        // copy is given the table's style at that index.
        if (theme.getColorScheme().isComplete()) {
            return theme;
        }

        // Fill the missing scheme entries from the current table
        Theme result = theme.copy();
        for (int index : ColorScheme.schemeIndexOrder) {
            ColorTransform style = table.getStyle(index);
            result.getColorScheme().setColor(style, index);
        }

        return result;
    }

    private RtfFormatState getRenderContext() {
        return ArchiveUtil.castTo(this.resources.getContent(), RtfFormatState.class);
    }
}
