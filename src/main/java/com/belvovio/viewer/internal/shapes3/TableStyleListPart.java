/*
 * Reads and writes a table style collection as a tblStyleLst XML part, with one constructor for
 * reading and one for writing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.common.elements.TableStyleListData;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackagePart;

/*package*/ class TableStyleListPart extends XmlPartBase {
    public TableStyleListPart(PackagePart packagePart, PartReadContext context) {
        super(packagePart, context);
    }

    public TableStyleListPart(PackagePart packagePart, PartWriteContext context) {
        super(packagePart, context);
    }

    void readTableStyles(TableStyleCollection tableStyles) {
        beginRead();

        // Scans every node of the part. Each tblStyleLst element found is parsed and passed to
        // LayoutWriter with the read settings, and the part is marked dirty after the loop.
        while (getXmlReader().read()) {
            // 1 is an element node
            if (getXmlReader().getNodeType() == 1) {
                if (getXmlReader().getLocalName().equals("tblStyleLst")) {
                    TableStyleListData serializerData =
                            new TableStyleListData(getXmlReader());

                    LayoutWriter.writeLayout(tableStyles, serializerData, getReadSettings());
                }
            }
        }
        markDirty();
    }

    void writeTableStyles(TableStyleCollection tableStyles) {
        beginWrite();

        TableStyleListData serializerData = new TableStyleListData();
        LayoutWriter.writeLayout(tableStyles, serializerData, getWriteSettings());
        // Serializes the collected data as a root tblStyleLst element between beginWrite and
        // endWrite.
        serializerData.writeTo(null, getXmlWriter(), "tblStyleLst");

        endWrite();
    }
}
