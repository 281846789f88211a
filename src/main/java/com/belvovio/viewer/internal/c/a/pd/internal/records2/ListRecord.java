/*
 * Reads a ClipRecord header, then as many OptionalSection items as the header's item count gives.
 * The items are read through a Blend that wraps the same base stream and carries a flag taken from
 * the header. Writing emits the header and then the items in list order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class ListRecord extends AbstractMlWriter {
    private ClipRecord header = new ClipRecord();
    private List<OptionalSection> items = new ArrayList<>();

    public ClipRecord getHeader() {
        return header;
    }

    public void setHeader(ClipRecord header) {
        this.header = header;
    }

    public List<OptionalSection> getItems() {
        return items;
    }

    public void setItems(List<OptionalSection> items) {
        this.items = items;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // Read header record
        ClipRecord currentHeader = getHeader();
        // The header must be read first, since the item count and the Blend flag both come from
        // it.
        currentHeader.visitText(reader);

        // Get count of items from header
        int itemCount = currentHeader.getInfo().getCounts().getItemCount();

        // Reader over the same stream, configured by the header flag
        Blend optional = new Blend(reader.getBaseStream(), (header.getInfo().getCounts().getFlags() & 0xFFFF) > 0);

        // Read each item
        for (int j = 0; j < (itemCount & (int)0xFFFF); j++) {
            // The loop runs for the low 16 bits of the item count, so a value held as a negative
            // short counts as up to 65535 items; the Blend flag is true when the low 16 bits of
            // the header flags are non-zero.
            OptionalSection section = new OptionalSection();
            // Items are read from the Blend rather than from the original reader; records that
            // cast their reader to Blend, as StyleRecord does, need this.
            section.visitText(optional);
            getItems().add(section);
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        ClipRecord currentHeader = getHeader();
        // The header's item count is written as held and is not recomputed from the items, so a
        // caller that changes the list must keep the header in step.
        currentHeader.visitBinary(writer);

        for (OptionalSection item : getItems()) {
            item.visitBinary(writer);
        }
    }
}
