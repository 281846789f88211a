/*
 * Reads property sets from one record into four lists by tag, then opens a further record for each
 * set and applies every style entry it finds to a cell range of the owner's grid. load drives the
 * whole sequence, and the lists are never cleared, so repeated calls keep what earlier ones added.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

class ShapeRecordLoader
{
    /**
     * Filled by readList from tags 4, 5, 6 and 7 in that order; the order within each list decides
     * the order in which ranges are applied.
     */
    ArrayList outlines, fills, strokes, shapeItems;
    private WorkbookReader reader;
    private Output owner;

    ShapeRecordLoader(Output owner)
    {
        this.owner = owner;
        reader = owner.workbookReader;
        outlines = new ArrayList();
        fills = new ArrayList();
        strokes = new ArrayList();
        shapeItems = new ArrayList();
    }

    void load(PropertySet r, DocumentContext context) throws Exception
    {
        // A missing record is reported as a corrupted file rather than skipped.
        RecordReader4 msr = reader.readRecord(r.mode, 0x18A1, context, true);
        if (msr == null)
        {
            throw new FormatException2(18, "Corrupted file.");
        }

        DocumentContext outctx = reader.currentEntry;
        readList(msr);
        // Lists are processed in the fixed order strokes, shapeItems, outlines, fills, each with
        // its own code 4, 8, 1 or 2, which emit uses to orient the range.
        loadEach(4, strokes, outctx);
        loadEach(8, shapeItems, outctx);
        loadEach(1, outlines, outctx);
        loadEach(2, fills, outctx);
    }

    /**
     * Each header gives a tag in x and a length in y; tag 0 ends the list, and unknown tags are
     * skipped by their length.
     */
    private void readList(RecordReader4 msr)
    {
        while (true)
        {
            Point2 p = msr.readHeader();
            switch (p.x)
            {
                case 0:
                    return;

                case 4:
                    PropertySet ps = PropertySet.read(msr);
                    outlines.add(ps);
                    break;

                case 5:
                    PropertySet ps1 = PropertySet.read(msr);
                    fills.add(ps1);
                    break;

                case 6:
                    PropertySet ps2 = PropertySet.read(msr);
                    strokes.add(ps2);
                    break;

                case 7:
                    PropertySet ps3 = PropertySet.read(msr);
                    shapeItems.add(ps3);
                    break;

                default:
                    msr.skip(p.y);
                    break;
            }
        }
    }

    private void loadEach(int o, ArrayList list, DocumentContext context) throws Exception
    {
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            PropertySet p = (PropertySet) iter.next();
            loadItem(o, p, context);
        }
    }

    private void loadItem(int o, final PropertySet p, DocumentContext context) throws Exception
    {
        RecordReader4 msr = reader.readRecord(p.mode, 0x18A2, context, true);
        if (msr == null)
        {
            throw new FormatException2(18, "Corrupted file.");
        }

        DocumentContext outctx = reader.currentEntry;
        // The idx set by tag 1 applies to every following tag 2 entry until another tag 1 changes
        // it; entries before any tag 1 use 0.
        int idx = 0;
        while (true)
        {
            Point2 pt = msr.readHeader();
            switch (pt.x)
            {
                case 0:
                    return;

                case 1:
                    idx = msr.readInt();
                    break;

                case 2:
                    readEntry(msr, o, idx);
                    break;

                default:
                    msr.skip(pt.y);
                    break;
            }
        }
    }

    /**
     * Collects the two ints and the style of one entry until its end tag, then emits them; ints
     * missing from the entry stay 0, and a missing style makes emit do nothing.
     */
    private void readEntry(RecordReader4 msr, int o, int a1)
    {
        int a2 = 0;
        int a3 = 0;
        ShapeStyle2 ss = null;
        msr.enterRecord();
        while (true)
        {
            Point2 pt = msr.readHeader();
            switch (pt.x)
            {
                case 0:
                    emit(o, a1, a2, a3, ss);
                    return;

                case 1:
                    a2 = msr.readInt();
                    break;

                case 2:
                    a3 = msr.readInt();
                    break;

                case 3:
                    ss = ShapeStyle2.read(msr);
                    break;

                default:
                    msr.skip(pt.y);
                    break;
            }
        }
    }

    /**
     * Entries without a style, or with style version 0, are dropped. For codes 1 and 2 the range
     * starts at (a2, a1) and a3 goes in the third argument; for 4 and 8 it starts at (a1, a2) and
     * a3 goes in the fourth. Example: code 1 with a1 5, a2 2 and a3 3 builds SourceRange(2, 5, 3,
     * 1). Any other code adds nothing.
     */
    private void emit(int o, int a1, int a2, int a3, ShapeStyle2 ss)
    {
        if (ss == null)
        {
            return;
        }
        int ver = ss.getVersion();
        if (ver == 0)
        {
            return;
        }
        CellGrid cells = null;
        cells = owner.cellGridSource.getGrid();
        SourceRange srange = null;
        switch (o)
        {
            case 1:
            case 2:
                srange = new SourceRange(a2, a1, a3, 1, cells);
                break;

            case 4:
            case 8:
                srange = new SourceRange(a1, a2, 1, a3, cells);
                break;
        }
        if (srange == null)
        {
            return;
        }
        srange.apply(o, ver, ss.styleValues);
    }
}
