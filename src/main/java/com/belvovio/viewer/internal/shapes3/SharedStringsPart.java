/*
 * Moves a workbook's shared string table between the sst XML element and workbook.sharedStrings.
 * read adds every item of each top-level sst element and takes its extension list. write copies
 * the count, the unique count, the items in index order and the extension list into a new table
 * and emits it as sst.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.SharedStringItem;
import com.belvovio.viewer.internal.c.a.s.c.elements.SharedStringTable;

class SharedStringsPart extends ChartNodeBase {
    final void read(Workbook workbook) {
        beginRead();
        while (getXmlReader().read()) {
            if (getXmlReader().getDepth() != 1 || !"sst".equals(getXmlReader().getLocalName())) {
                continue;
            }
            SharedStringTable table = new SharedStringTable(getXmlReader());
            for (SharedStringItem item : table.getSharedStrings()) {
                workbook.sharedStrings.add(item);
            }
            // Each sst element found sets the extension list again, so when there are several the
            // last one wins.
            workbook.sharedStrings.setExtLst(table.getExtLst());
        }
        markDirty();
    }

    final void write(Workbook workbook) {
        beginWrite();
        SharedStringTable table = new SharedStringTable();
        // Both counts are copied from stored fields rather than recomputed from size(), so they
        // must be kept current wherever strings are added.
        table.setUniqueCount(workbook.sharedStrings.uniqueCount);
        table.setCount(workbook.sharedStrings.count);
        for (int i = 0; i < workbook.sharedStrings.size(); i++) {
            table.addSharedString(workbook.sharedStrings.get(i));
        }
        table.setExtLst(workbook.sharedStrings.getExtLst());
        table.writeTo(null, getXmlWriter(), "sst");
        endWrite();
    }

    public SharedStringsPart(RelationshipOwnerPart recordPart, RenderContext2 drawingRenderContext) {
        super(recordPart, drawingRenderContext);
    }

    public SharedStringsPart(RelationshipOwnerPart recordPart, LegendParserContext channelEntryReadContext) {
        super(recordPart, channelEntryReadContext);
    }
}
