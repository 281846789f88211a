/*
 * Holds the key-value properties of a project stream as typed ProjectProperty objects. read parses
 * pairs from a LineReader, and the first pair must be ID. Each later pair is mapped by its key to
 * a property class, and reading stops once a GC key has been stored. Unknown keys become a
 * CodedError that keeps its key. populate builds a default set for a new module instead, and write
 * emits the list in stored order.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.LineReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.ProjectStreamWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.util.Iterator;

class ProjectPropertyList {
    private ItemList<ProjectProperty> properties = new ItemList<>();
    /**
     * Position matters: the switch in read maps indices 0 to 6 to ID, Module, Name, HelpContextID,
     * CMG, DPB and GC.
     */
    private static final StringIndexMap propertyNames = new StringIndexMap("ID", "Module", "Name", "HelpContextID", "CMG", "DPB", "GC");

    final void read(LineReader reader) {
        // A new parser is created over the same reader for every pair. A first key other than ID
        // throws RecordFormatException.
        KeyValuePair2<String, String> pair = ProjectKeyValueParser.parseKeyValue(reader).readPair();
        if (!"ID".equals(pair.getKey()))
            throw new RecordFormatException();

        // The leading ID is stored before the loop, so the list always starts with an IdProperty.
        IdProperty idProperty = new IdProperty(pair.getValue());
        properties.addItem(idProperty);

        // Stops only after storing a pair whose key is GC. A repeated ID key is accepted and added
        // as another IdProperty.
        do {
            // The pair object from the first read is passed back in, so its key and value belong
            // only to the current pass.
            ProjectKeyValueParser.parseKeyValue(reader).readPair(pair);
            switch (propertyNames.indexOf(pair.getKey())) {
                case 0: {
                    IdProperty property = new IdProperty(pair.getValue());
                    properties.addItem(property);
                    break;
                }
                case 1: {
                    ModuleProperty property = new ModuleProperty(pair.getValue());
                    properties.addItem(property);
                    break;
                }
                case 2: {
                    NameProperty property = new NameProperty(pair.getValue());
                    properties.addItem(property);
                    break;
                }
                case 3: {
                    HelpContextCodedError property = new HelpContextCodedError(pair.getValue());
                    properties.addItem(property);
                    break;
                }
                case 4: {
                    CmgCodedError property = new CmgCodedError(pair.getValue());
                    properties.addItem(property);
                    break;
                }
                case 5: {
                    DpbRecord property = new DpbRecord(pair.getValue());
                    properties.addItem(property);
                    break;
                }
                case 6: {
                    GcCodedError property = new GcCodedError(pair.getValue());
                    properties.addItem(property);
                    break;
                }
                // Any index outside 0 to 6 lands here, and the property keeps both its value and
                // its original key.
                default: {
                    CodedError property = new CodedError(pair.getValue(), pair.getKey());
                    properties.addItem(property);
                    break;
                }
            }
        } while (!isLastKey(pair.getKey()));
    }

    final void write(ProjectStreamWriter writer) {
        Iterator iterator = properties.iterator();
        try {
            while (iterator.hasNext()) {
                ((ProjectProperty) iterator.next()).write(writer);
            }
        } finally {
            // The iterator is disposed when it is Disposable, even if a property's write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Appends ID, Name, HelpContextID "0", CMG, DPB and GC in that order, with no Module entry. It
     * adds to whatever the list already holds.
     */
    final void populate(String moduleName) {
        StyleGuid guid = StyleGuid.getFactory().create();

        // The ID value is the text of the GUID's "B" part.
        IdProperty idProperty = new IdProperty(StringUtil.toText(guid.getPart("B")));
        properties.addItem(idProperty);

        NameProperty nameProperty = new NameProperty(moduleName);
        properties.addItem(nameProperty);

        HelpContextCodedError helpProperty = new HelpContextCodedError("0");
        properties.addItem(helpProperty);

        // CMG, DPB and GC each wrap a guid.create() value with a length and bytes. CMG gets four
        // zero bytes, DPB one zero byte, and GC one byte of -1 (0xFF).
        VbaCipherHeader cmgWrapper = new VbaCipherHeader(guid.create(), 4L, new byte[]{0, 0, 0, 0});
        CmgCodedError cmgProperty = new CmgCodedError(cmgWrapper.toString());
        properties.addItem(cmgProperty);

        VbaCipherHeader dpbWrapper = new VbaCipherHeader(guid.create(), 1L, new byte[]{0});
        DpbRecord dpbProperty = new DpbRecord(dpbWrapper.toString());
        properties.addItem(dpbProperty);

        VbaCipherHeader gcWrapper = new VbaCipherHeader(guid.create(), 1L, new byte[]{-1});
        GcCodedError gcProperty = new GcCodedError(gcWrapper.toString());
        properties.addItem(gcProperty);
    }

    /**
     * Only an exact, case-sensitive "GC" ends the read loop.
     */
    private boolean isLastKey(String key) {
        return "GC".equals(key);
    }
}
