/*
 * Maps table collection types to the writer that serializes them, for use by the tables section
 * writer. The constructor registers nine pairs, one writer instance per type, and reuses those
 * instances for every lookup. findWriter turns a table into a type descriptor and returns the
 * matching writer, or null when there is none.
 */
package com.belvovio.viewer.internal.c.a.cd.core.sectionwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadAppIdDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockRecordList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDimensionDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLineTypesDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadStylesList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadUcsList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadViewList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadVportList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.core.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.core.collections.Countable;
import com.belvovio.viewer.internal.c.a.cd.g.tablewriters.AppIdTableWriter;
import com.belvovio.viewer.internal.c.a.cd.g.tablewriters.BlockRecordTableWriter;
import com.belvovio.viewer.internal.c.a.cd.g.tablewriters.DimStyleTableWriter;
import com.belvovio.viewer.internal.c.a.cd.g.tablewriters.LayerTableWriter;
import com.belvovio.viewer.internal.c.a.cd.g.tablewriters.LineTypeTableWriter;
import com.belvovio.viewer.internal.c.a.cd.g.tablewriters.TextStyleTableWriter;
import com.belvovio.viewer.internal.c.a.cd.g.tablewriters.UcsTableWriter;
import com.belvovio.viewer.internal.c.a.cd.g.tablewriters.VportTableWriter;
import com.belvovio.viewer.internal.c.a.cd.g.tablewriters.ViewTableWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class TableWriterRegistry {
    /**
     * Keys are type descriptors from TypeHelper.typeOf and values are TableWriter instances. The
     * values come out untyped and are cast on lookup.
     */
    private final AttributeMap writersByType;

    public TableWriterRegistry() {
        writersByType = new AttributeMap();
        // Each put ties one collection class to its writer. A new table type needs a new entry
        // here, or findWriter returns null for it.
        writersByType.put(TypeHelper.typeOf(CadAppIdDictionary.class), new AppIdTableWriter());
        writersByType.put(TypeHelper.typeOf(CadBlockRecordList.class), new BlockRecordTableWriter());
        writersByType.put(TypeHelper.typeOf(CadDimensionDictionary.class), new DimStyleTableWriter());
        writersByType.put(TypeHelper.typeOf(CadLayersList.class), new LayerTableWriter());
        writersByType.put(TypeHelper.typeOf(CadLineTypesDictionary.class), new LineTypeTableWriter());
        writersByType.put(TypeHelper.typeOf(CadStylesList.class), new TextStyleTableWriter());
        writersByType.put(TypeHelper.typeOf(CadUcsList.class), new UcsTableWriter());
        writersByType.put(TypeHelper.typeOf(CadVportList.class), new VportTableWriter());
        writersByType.put(TypeHelper.typeOf(CadViewList.class), new ViewTableWriter());
    }

    public final TableWriter findWriter(final Countable table) {
        // A null table returns null, so callers can pass absent tables without checking them
        // first.
        if (table != null) {
            // The lookup succeeds only when the descriptor obtained for the table equals a
            // registered key; no supertype search is done here.
            TypeDescriptor type = DelegateUtils.getTypeInfo(table);
            if (writersByType.containsKey(type)) {
                return ((TableWriter) writersByType.get(type));
            }
        }

        // Null is also returned for tables whose type has no entry.
        return null;
    }
}
