/*
 * Reads a table style object and then links it to the objects its handles point to. read sets the
 * object handle, reads extended data and the reactor count, then parses a version-dependent
 * property block. Three cell styles come from the first five version codes; the last three go to
 * writeFooter. It finally collects handle references into entries. populateReferences later
 * resolves those entries against the loaded object collection, setting the soft and hard owners
 * and giving cells their text style handles.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.tablestyle.CadTableStyleCell;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class TableStyleRecord extends CadObjectLoader {
    protected CadTableStyle tableStyle;
    /**
     * Handle references gathered by beforeRead and resolved later in populateReferences; the
     * constructor starts it empty so that resolution is a no-op when none were read.
     */
    private ItemList<IndexEntry> entries;
    /**
     * The position of the drawing header name in this list chooses the branch in read: indexes 0
     * to 4 read the property block, 5 to 7 take writeFooter, any other index reads neither.
     */
    private static final StringIndexMap SUPPORTED_VERSIONS = new StringIndexMap(
            "AC1012",
            "AC1014",
            "AC1015",
            "AC1018",
            "AC1021",
            "AC1024",
            "AC1027",
            "AC1032"
    );

    public TableStyleRecord(CadTableStyle tableStyle, int entityType, DrawingHeader drawingHeader) {
        super(tableStyle, entityType, drawingHeader);
        this.tableStyle = tableStyle;
        setEntries(new ItemList<>());
    }

    @Override
    public void read() {
        // The base handle is stored as a hexadecimal string, the same form used for every owner
        // and text style handle set in populateReferences.
        tableStyle.setObjectHandle(CadHandleFactory.toHexString(getBaseHandle(), "X"));

        readExtendedData(tableStyle.getXdataContainer());

        // The reactor count is read between begin and end on the extended data handler, and
        // complete is called after end.
        getXdataHandler().begin();
        tableStyle.setNumreactors(readNumReactors());

        getXdataHandler().end();
        getXdataHandler().complete();

        switch (SUPPORTED_VERSIONS.indexOf(getHeader().getName())) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Despite its name, writeProperties reads the description, margins and three cell
                // styles from the stream into tableStyle.
                writeProperties();
                break;

            case 5:
            case 6:
            case 7:
                writeFooter();
                break;

            default:
                break;
        }

        // This must come last: beforeRead reads handles from the current bit position, so calling
        // it earlier would consume property bits as handles.
        beforeRead();
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                // A soft pointer sets the soft owner only when the offset resolves to a loaded
                // object; unresolved offsets are skipped.
                if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader objectLoader = objects.getObject(entry.getOffset());

                    if (objectLoader != null)
                        tableStyle.setSoftOwner(CadHandleFactory.toHexString(objectLoader.getBaseHandle(), "X"));
                }

                if (entry.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    // Only a dictionary sets the hard owner; when the cast yields null, the entry
                    // falls through to the hard pointer check.
                    DictionaryObject objectReader = TypeHelper.castTo(objects.getObject(entry.getOffset()), DictionaryObject.class);

                    if (objectReader != null) {
                        tableStyle.setHardOwner(CadHandleFactory.toHexString(objectReader.getBaseHandle(), "X"));
                        continue;
                    }
                }

                // Each hard pointer that resolves to a text style fills exactly one cell.
                if (entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    TextStyleRecord textStyleRecord = TypeHelper.castTo(objects.getObject(entry.getOffset()), TextStyleRecord.class);

                    if (textStyleRecord == null)
                        continue;

                    Iterator cellIterator = tableStyle.b().iterator();
                    try {
                        while (cellIterator.hasNext()) {
                            CadTableStyleCell styleCell = (CadTableStyleCell) cellIterator.next();
                            // The first cell with a null or empty text style handle takes the
                            // handle and the loop stops. With the three cells from
                            // writeProperties, three such references fill cells 0, 1 and 2 in
                            // order, and a fourth finds no empty cell and is ignored.
                            if (Strings.isNullOrEmpty(styleCell.getCellContent().getTextStyleHandle())) {
                                styleCell.getCellContent().setTextStyleHandle(CadHandleFactory.toHexString(textStyleRecord.getBaseHandle(), "X"));
                                break;
                            }
                        }
                    } finally {
                        // The iterator is disposed only if it implements Disposable, and the
                        // finally block does this even when resolution throws.
                        if (TypeHelper.isInstanceOf(cellIterator, Disposable.class)) {
                            ((Disposable) cellIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void populateOwner(CadDocument cadDocument) {
        // Table styles are registered in the document's general object list, not in its style
        // list.
        cadDocument.getObjects().addItem(tableStyle);
    }

    protected final ItemList<IndexEntry> getEntries() {
        return entries;
    }

    protected final void setEntries(ItemList<IndexEntry> value) {
        entries = value;
    }

    /**
     * Fields are read in the fixed stream order, so reordering any call shifts every later value.
     */
    protected void writeProperties() {
        tableStyle.setDescription(readString());

        tableStyle.setFlowDirection(readBitShort());

        tableStyle.setFlags(readBitShort());

        tableStyle.setHorizontalCellMargin(readDouble());
        tableStyle.setVerticalCellMargin(readDouble());

        // Each single-bit flag is stored as a short, 1 for a set bit and 0 for a clear one.
        tableStyle.setFlagForWhetherTitleIsSuppressed((short) (readBit() ? 1 : 0));

        tableStyle.setFlagForWhetherColumnHeadingIsSuppressed((short) (readBit() ? 1 : 0));

        // Exactly three cell styles are read, each appended to tableStyle in stream order, so cell
        // index 0 is the first read.
        for (int i = 0; i < 3; i++) {
            CadTableStyleCell tableStyleCell = new CadTableStyleCell();

            tableStyleCell.setTextHeight(readDouble());

            tableStyleCell.setCellAlignment(readBitShort());

            tableStyleCell.setTextColor(readShort());

            tableStyleCell.setCellFillColor(readShort());

            tableStyleCell.setFlagForWhetherBackgroundColorIsEnabled((short) (readBit() ? 1 : 0));

            // Six groups follow, each read as line weight, visibility bit and color.
            tableStyleCell.setLineWeight1(readBitShort());

            tableStyleCell.setVisibilityFlag1((short) (readBit() ? 1 : 0));

            tableStyleCell.setColorValue1(readShort());

            tableStyleCell.setLineWeight2(readBitShort());

            tableStyleCell.setVisibilityFlag2((short) (readBit() ? 1 : 0));

            tableStyleCell.setColorValue2(readShort());

            tableStyleCell.setLineWeight3(readBitShort());

            tableStyleCell.setVisibilityFlag3((short) (readBit() ? 1 : 0));

            tableStyleCell.setColorValue3(readShort());

            tableStyleCell.setLineWeight4(readBitShort());

            tableStyleCell.setVisibilityFlag4((short) (readBit() ? 1 : 0));

            tableStyleCell.setColorValue4(readShort());

            tableStyleCell.setLineWeight5(readBitShort());

            tableStyleCell.setVisibilityFlag5((short) (readBit() ? 1 : 0));

            tableStyleCell.setColorValue5(readShort());

            tableStyleCell.setLineWeight6(readBitShort());

            tableStyleCell.setVisibilityFlag6((short) (readBit() ? 1 : 0));

            tableStyleCell.setColorValue6(readShort());

            tableStyle.b().addItem(tableStyleCell);
        }
    }

    protected void writeFooter() {
    }

    @Override
    protected void beforeRead() {
        int margin = 24;

        // read handle references up to the last 24 bits of the stream
        while (getBitPosition() < getStream().getLength() - margin)
            getEntries().addItem(readHandleRef());
    }
}
