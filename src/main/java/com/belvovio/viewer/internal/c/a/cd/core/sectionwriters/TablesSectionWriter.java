/*
 * Writes the TABLES section. It opens the section, hands nine table collections from the image to
 * their registered writers in a fixed order, and then closes it.
 */
package com.belvovio.viewer.internal.c.a.cd.core.sectionwriters;

import com.belvovio.viewer.internal.c.a.cd.codec.dxf.common.model.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.core.collections.Countable;
import com.belvovio.viewer.internal.cad.dxfwriter.CadImageWriter;

public class TablesSectionWriter implements CadImageWriter {

    private TableWriterRegistry tableWriters = new TableWriterRegistry();

    @Override
    public final void writeImage(final CadImage image, final DxfWriter writer) {
        writer.writeRaw(0, "SECTION");
        writer.writeRaw(2, "TABLES");

        // The order is fixed: viewports, line types, layers, styles, views, UCS, app ids,
        // dimension styles, then block records. Reordering these calls changes the output order.
        this.writeTable(image.getViewPorts(), writer);
        this.writeTable(image.getLineTypes(), writer);
        this.writeTable(image.getLayersInternal(), writer);
        this.writeTable(image.getStyles(), writer);
        this.writeTable(image.getViews(), writer);
        this.writeTable(image.getUCSs(), writer);
        this.writeTable(image.getAppIdTables(), writer);
        this.writeTable(image.getDimensionStyles(), writer);
        this.writeTable(image.getBlocksTables(), writer);

        writer.writeRaw(0, "ENDSEC");
    }

    private void writeTable(final Countable table, final DxfWriter writer) {
        TableWriter tableWriter = this.tableWriters.findWriter(table);
        // A null table, or one without a registered writer, is skipped silently, and the section
        // markers are still written.
        if (tableWriter != null) {
            tableWriter.writeTable(table, writer);
        }
    }
}
