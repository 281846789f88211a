/*
 * Runs the shared row-by-row logic of a CCITT-style fax codec on top of CcittBase, with
 * getType(rowIndex) choosing what each row does. decodeLine sends types 0, 2, 5, 9, 10 and 11
 * through decodeByType. codeLine first sets up a position and a line entry for the type, then runs
 * the type's coding step, then calls storeResult, which adds lines to the sink and writes
 * positions only when isDecoding() is false. Type 0 has to come first, because it sets the started
 * flag that codePosition checks, and type 9 either resets every table or handles a cache that
 * never started. The calls share the cursor fields curStart, curEnd, refStart, refRow and curRow,
 * a three-slot median ring, and the parallel runs, line-info and bounds lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.refs.ByteRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.refs.IntRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaps.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaps.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.DwgTypeNames;

/**
 * CCITT fax image encoding/decoding abstract class.
 */
public abstract class CcittCodec extends CcittBase {

    /**
     * The flag goes to CcittBase unchanged; this class reads the direction back only through
     * isDecoding().
     */
    protected CcittCodec(boolean decoder) {
        super(decoder);
    }

    /**
     * Searches for a position using the coding helper.
     *
     * @param rowIndex -- current image line number
     * @param curStart -- current line index
     * @param state    -- decoding state
     * @param color    -- colour value
     * @return found position, or the negated insertion point minus one when not found
     */
    protected int findPosition(int rowIndex, int curStart, IntRef state, int color) {
        boolean whiteFlag = false;
        int curEnd = 0;
        int stateValue = state.getValue();
        // Rejects a state value at or past getEntryCount() before any helper runs.
        if (stateValue >= getEntryCount()) {
            throw new IndexOutOfRangeException("Image bad MutableValue<int>");
        }

        // offset starts at 1, so the first pass takes the getBlackChange branch; startVal starts
        // at -1 so the loop keeps going until stepSearch writes 1 into it.
        int offset = 1;
        int startVal = -1;

        // loop until the helper reports completion
        while (startVal != 1) {
            // The one-element array lets getWhiteChange swap in a different IntRef, which is read
            // back into state right after.
            IntRef[] states = {state};
            boolean changed = CodingHelper.getWhiteChange(rowIndex, curStart, states, color, stateValue, curEnd, this);
            state = states[0];

            // While offset stays 1, getBlackChange may rewrite rowIndex, curStart, color,
            // whiteFlag and curEnd through holder arrays, and stateValue is read again because
            // state may have been replaced.
            if (offset == 1) {
                int[] intArgs1 = {rowIndex};
                int[] intArgs2 = {curStart};
                int[] intArgs3 = {color};
                boolean[] boolArgs1 = {whiteFlag};
                int[] intArgs4 = {curEnd};
                offset = CodingHelper.getBlackChange(intArgs1, intArgs2, intArgs3, changed, boolArgs1, intArgs4, this);
                rowIndex = intArgs1[0];
                curStart = intArgs2[0];
                color = intArgs3[0];
                whiteFlag = boolArgs1[0];
                curEnd = intArgs4[0];
                stateValue = state.getValue();
                continue;
            }

            boolean[] boolArgs = {whiteFlag};
            int[] intArgs = {curEnd};
            int[] intArgs12 = {startVal};
            int[] intArgs22 = {stateValue};
            // stepSearch is the only place that can set startVal to 1, so it alone ends the loop.
            offset = CodingHelper.stepSearch(state, offset, changed, boolArgs, intArgs, intArgs12, intArgs22);
            whiteFlag = boolArgs[0];
            curEnd = intArgs[0];
            startVal = intArgs12[0];
            stateValue = intArgs22[0];
        }

        // For a non-negative curEnd a found match comes back non-negative and a whiteFlag result
        // comes back negative, for example curEnd 5 gives -6 and curEnd 0 gives -1.
        return whiteFlag ? -curEnd - 1 : curEnd;
    }

    /**
     * Updates the reference line value.
     */
    protected void updateReferenceLine() {
        // The value codeValue returns for the current referenceLine and columns replaces the
        // field, so type 0 refreshes it once per start.
        referenceLine = codeValue(referenceLine, columns);
    }

    /**
     * Initializes encoding
     *
     * @param code Image to encode
     */
    protected void initEncoding(Bitmap2 code) {
        // Mode 0 here differs from the 3 and 4 that the row paths pass to prepareBitmap.
        prepareBitmap(code, 0);
    }

    /**
     * Initialize decoding.
     *
     * @param source Data source.
     */
    protected void initDecoding(CachedData source) {
        // Sets the cursors to their starting values and gives all three median slots refRow (0),
        // then marks the codec started so codePosition stops throwing.
        curStart = 1;
        refRow = 0;
        refStart = 0;
        curEnd = 0;
        resetMedian(refRow);
        setStarted(true);
    }

    /**
     * Initialize decoding.
     *
     * @param source Page source.
     */
    protected void initPageDecoding(PageSource source) {
        // Putting curStart one past the width makes the first branch in codePosition match any
        // in-page column, for example width 100 gives curStart 101, and column 99 gives nextCurEnd
        // 100, which is below it.
        curStart = 1 + getWidth();
        refRow = getHeight();
        refStart = 0;
        curEnd = 0;
        resetMedian(refRow);
        setStarted(true);
    }

    /**
     * Decodes line
     *
     * @param rowIndex    decoded line number
     * @param source      data source
     * @param currentLine current line, may be null
     * @return coding type of the line
     */
    protected int decodeLine(int rowIndex, CachedData source, LineEntry currentLine) {
        Bitmap2 current = null;
        // The type picks both the line setup here and the branch taken in decodeByType.
        int decodeType = getType(rowIndex);
        LineEntry currentLine1 = currentLine;

        // Only types 2 and 5 work on a bitmap, so only they get a line entry; every other type
        // passes a null bitmap to decodeByType.
        if (decodeType == 2 || decodeType == 5) {
            LineEntry[] currentLines = {currentLine1};
            Bitmap2[] currents = {null};
            prepareLine(currentLines, currents, -1);
            currentLine1 = currentLines[0];
            current = currents[0];
        }

        decodeByType(source, decodeType, current, currentLine1);

        // When not decoding, prepareLine has already replaced the entry with a new one, and if the
        // caller supplied a line, the stored entry is the copy() of that new one. The index that
        // addLine returns becomes the row index passed to registerLine.
        if (!isDecoding() && (decodeType == 2 || decodeType == 5)) {
            if (currentLine != null) currentLine1 = currentLine1.copy();
            registerLine(source.addLine(currentLine1), currentLine1);
        }
        return decodeType;
    }

    /**
     * Codes a line and outputs to the page sink.
     *
     * @param rowIndex    index of the row to process.
     * @param sink        output stream.
     * @param currentLine reference to current line information.
     * @param source      position information.
     * @return type of coding being used.
     */
    protected int codeLine(int rowIndex, PageSource sink, LineEntry currentLine, Position2 source) {
        Bitmap2 refs = null;
        LineEntry currentLine1 = currentLine;
        Position2 source1 = source;
        int decodeType = getType(rowIndex);

        // Types 1, 3, 4, 6 and 8 need both a position (created when null) and a line; type 8 alone
        // asks prepareLine for flags -2.
        switch (decodeType) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8: {
                Position2[] sources = {source1};
                ensurePosition(sources);
                source1 = sources[0];
                LineEntry[] currentLines = {currentLine1};
                Bitmap2[] refs1 = {refs};
                prepareLine(currentLines, refs1, decodeType == 8 ? -2 : -1);
                currentLine1 = currentLines[0];
                refs = refs1[0];
                break;
            }
            case 2:
            case 5: {
                LineEntry[] currentLines = {currentLine1};
                Bitmap2[] refs1 = {refs};
                prepareLine(currentLines, refs1, -1);
                currentLine1 = currentLines[0];
                refs = refs1[0];
                break;
            }
            case 7: {
                Position2[] sources = {source1};
                ensurePosition(sources);
                source1 = sources[0];
                break;
            }
            default:
                break;
        }

        boolean first = false;
        boolean written = false;
        // Types 0 to 3 are handled here, and every other type goes to codeByType, which throws on
        // any type it does not list.
        if (decodeType == 0) {
            startPage(sink);
        } else if (decodeType == 1) {
            boolean[] writtenFirst = {false};
            written = codeStartedRow(refs, source1, writtenFirst);
            first = writtenFirst[0];
        } else if (decodeType == 2) {
            boolean[] first1 = {false};
            startRow(refs, first1);
            first = first1[0];
        } else if (decodeType == 3) {
            written = codeRepeatedRow(refs, source1);
        } else {
            boolean[] first1 = {false};
            written = codeByType(decodeType, sink, false, refs, source1, currentLine1, first1);
            first = first1[0];
        }

        // Both the caller's original line and position and the possibly replaced ones are passed,
        // because storeResult decides whether to copy based on whether the caller supplied them.
        storeResult(decodeType, sink, currentLine, source, currentLine1, first, written, source1);
        return decodeType;
    }

    /**
     * Completes the cache.
     *
     * @param cache the cache being decoded.
     */
    protected void completeCache(Bitmap2 cache, int rowIndex, int colour) {
        // rowIndex and colour fill the two integer slots that the other fillBitmap calls use for
        // width and height, with mode 0.
        fillBitmap(cache, rowIndex, colour, 0);
    }

    /**
     * Sets up incremental value mechanism.
     *
     * @param value for all items.
     */
    protected void resetMedian(int value) {
        // With all three slots equal, the next median call returns this value whatever it is
        // given: reset to 10, median(50) sees [10,50,10] and returns 10.
        lastValues[2] = value;
        lastValues[1] = value;
        lastValues[0] = value;
        ringIndex = 0;
    }

    /**
     * Registers a line and its bounds.
     *
     * @param rowIndex line number
     * @param line     line entry
     * @return previous line count
     */
    protected int registerLine(int rowIndex, LineEntry line) {
        // width is the line-info count before the append, so it is the position the new entry
        // takes. setRunStart records that position under rowIndex, and bounds gains one item in
        // step with line info.
        DwgTypeNames info = getLineInfo();
        int width = info.getCount();
        info.append(rowIndex);
        setRunStart(rowIndex, width);
        bounds.addItem(line.getBitmap().getBounds());
        return width;
    }

    /**
     * Resets the coding tables.
     */
    protected void resetTables() {
        // Zeroes every coding and run table so that coding starts from a clean state.
        refTable1().init(0);
        refTable2().init(0);
        refTable4().init(0);
        refTable3().init(0);

        counts1().init(0);
        counts2().init(0);
        counts3().init(0);
        counts4().init(0);

        codeLengths().init(0);
        codeValues().init(0);

        codesD.init(0);
        codesA.init(0);
        codesB.init(0);
        codesC.init(0);

        runTable().init(0);
        runValues().init(0);

        // The three reference lists are cleared and then seeded with a single zero entry each, so
        // index 0 exists before any coding.
        byteRefs().clear();
        intRefs().clear();

        lineStarts().clear();

        byteRefs().addItem(new ByteRef((byte) 0));
        intRefs().addItem(new IntRef(0));

        lineStarts().addItem(new IntRef(0));
        setStage(1);
    }

    /**
     * Fills run table with starting position.
     */
    protected void setRunStart(int length, int start) {
        // runs is indexed by the first argument, and missing slots are padded with -1. For
        // example, with a count of 2 and length 5, -1 goes into slots 2, 3 and 4 and start into
        // slot 5; an existing slot is overwritten.
        int existingStart = runs.getCount();
        if (existingStart <= length) {
            //fill only new array elements
            while (existingStart++ < length)
                runs.append(-1);
            runs.append(start);
        } else
            runs.setAt(length, start);

    }

    /**
     * Aligns the bitmap with the reference line and codes them.
     *
     * @param bitmap
     * @param column
     * @param index
     */
    protected void alignLines(Bitmap2 bitmap, Bitmap2 column, int index) {
        // offset is the reference bitmap's length, while height and columnBound are the target
        // bitmap's length and row count.
        int offset = column.getLength();
        int height = bitmap.getLength();
        int columnBound = bitmap.getRowCount();

        Bounds rowBounds1 = bounds.get_Item(index);
        int rowBounds0Width = 1 + rowBounds1.getRight() - rowBounds1.getLeft();
        int rowBounds1Width = 1 + rowBounds1.getBottom() - rowBounds1.getTop();
        // Centres the bounds against the bitmap. For example, height 8 with left 0 and right 3
        // (width 4) gives 1 + 4 - 8 - (2 - 3) = -2.
        int offsetTop = 1 + (height >> 1) - height - ((rowBounds0Width >> 1) - rowBounds1.getRight());
        int offsetLeft = 1 + (columnBound >> 1) - columnBound - ((rowBounds1Width >> 1) - rowBounds1.getBottom());
        // The runs must be added before the getRun reads below, which index at and beyond
        // columnBound - 1.
        bitmap.addRun(2);
        column.addRun(2 - offsetTop);
        column.addRun(2 + height + offsetTop - offset);

        Rectangle2 pos2Ref = new Rectangle2(offsetTop, height, columnBound - 1,
                columnBound - 1 + offsetLeft);
        Rectangle2 pos2Cur = new Rectangle2(bitmap.getRun(columnBound),
                bitmap.getRun(columnBound - 1), column.getRun(columnBound - 1 + offsetLeft + 1) + offsetTop,
                column.getRun(columnBound - 1 + offsetLeft) + offsetTop);

        // The colour comes from the reference run just before the one used as the right edge of
        // pos2Cur.
        int colour = column.getRun(columnBound - 1 + offsetLeft - 1) + offsetTop;
        codeLines(bitmap, column, pos2Ref, pos2Cur, colour);
    }

    /**
     * Sets up the last row of the bitmap.
     *
     * @param bitmap - bitmap to alter.
     */
    protected void setupLastRow(Bitmap2 bitmap) {
        // Three runs are added before the last three are read. For 5 rows, runs 6, 5 and 4 are
        // passed in that order.
        bitmap.addRun(3);
        int lastRow = bitmap.getRowCount() - 1;
        codeLastRow(bitmap, bitmap.getLength(), lastRow, bitmap.getRun(lastRow + 2), bitmap.getRun(lastRow + 1),
                bitmap.getRun(lastRow));
    }

    /**
     * Code extended line.
     *
     * @param position - is current line position.
     * @param rowCount - number of rows.
     * @param length   - line length.
     */
    protected void codePosition(Position2 position, int rowCount, int length) {
        // Only initDecoding or initPageDecoding set the started flag, so a type 0 row must come
        // before any row that codes a position.
        if (!isStarted()) {
            throw new SystemException("Image no start");
        }

        int curBits;
        int refBits;
        int nextCurStart = 0;
        int nextCurEnd = 0;
        int nextRefLine = 0;
        int nextRefStart = 0;

        // When isDecoding() is true, the targets come from the position and are shifted to
        // 1-based. For example, column 9, row 4, length 3 and rowCount 2 give nextCurEnd 10,
        // nextCurStart 5, nextRefStart 12 and nextRefLine 6.
        if (isDecoding()) {
            nextCurEnd = position.getColumn() + 1;
            nextCurStart = position.getRow() + 1;
            nextRefStart = nextCurEnd + length - 1;
            nextRefLine = nextCurStart + rowCount - 1;
        }

        // The branch follows codeFlag's result rather than the bare comparison, so both directions
        // take the same path; when isDecoding() is false, the comparison sees nextCurEnd still 0.
        if (codeFlag(nextCurEnd < curStart, nonEmpty)) {

            // This branch codes the column against refStart with codesA and the last row against
            // refRow with codesC.
            refBits = codeValue(nextCurEnd - refStart, codesA);
            curBits = codeValue(nextRefLine - refRow, codesC);

            if (!isDecoding()) {
                nextCurEnd = refStart + refBits;
                int lineEnd = refRow + curBits;
                nextRefStart = nextCurEnd + length - 1;
                // The start row is rebuilt from the coded last row. For example, refRow 5 and
                // curBits 6 give lineEnd 11, and with rowCount 2 the start row is 10.
                nextCurStart = lineEnd - rowCount + 1;
            }

            // Both the reference and current cursors move to this item, and the median ring is
            // reset to its row, so later items are predicted from it.
            refStart = nextCurEnd;
            curStart = nextCurEnd;
            curEnd = nextRefStart;
            refRow = nextCurStart;
            curRow = nextCurStart;

            resetMedian(nextCurStart);
        } else {
            // This branch codes the column against the previous item's end (curEnd) with codesD
            // and the row against curRow with codesB.
            refBits = codeValue(nextCurEnd - curEnd, codesD);
            curBits = codeValue(nextCurStart - curRow, codesB);

            if (!isDecoding()) {
                nextCurEnd = curEnd + refBits;
                nextCurStart = curRow + curBits;
                nextRefStart = nextCurEnd + length - 1;
            }

            curStart = nextCurEnd;
            curEnd = nextRefStart;

            // curRow becomes the median of the last three row starts, not the raw row, so a single
            // outlier does not move the prediction.
            curRow = median(nextCurStart);
        }

        // Writes the 1-based results back to 0-based row and column, only in the direction where
        // they were computed.
        if (!isDecoding()) {
            position.setRow(nextCurStart - 1);
            position.setColumn(nextCurEnd - 1);
        }
    }

    /**
     * Creates bounds for input set of lines.
     *
     * @param source cached data.
     */
    protected void createBounds(CachedData source) {
        // Rebuilds the runs, line-info and bounds lists from every cached line, so entry i maps to
        // i in each.
        int length = source.getLineCount();
        runs.reset();
        getLineInfo().reset();
        bounds.clear();

        for (int i = 0; i < length; i++) {
            runs.append(i);
            getLineInfo().append(i);
            LineEntry buffer = source.getLine(i);
            bounds.addItem(buffer.getBitmap().getBounds());
        }
    }

    /**
     * Sorts up incremental values.
     *
     * @param current new one.
     * @return median of three.
     */
    protected int median(int current) {
        // The ring index moves to the next slot before the write, so after resetMedian the first
        // value lands in slot 1.
        ringIndex++;
        if (ringIndex == 3) {
            ringIndex = 0;
        }
        lastValues[ringIndex] = current;
        int high;

        // Takes the middle of the three values. For example, [3,9,5]: 3 is below 9 and below 5, so
        // the result is min(9,5) = 5.
        if (lastValues[0] >= lastValues[1]) {
            if (lastValues[0] > lastValues[2]) high = Math.max(lastValues[1], lastValues[2]);
            else high = lastValues[0];
        } else if (lastValues[0] < lastValues[2]) high = Math.min(lastValues[1], lastValues[2]);
        else high = lastValues[0];

        return high;
    }

    private void decodeByType(CachedData source, int type, Bitmap2 currentLine, LineEntry current) {

        switch (type) {
            // Type 0 builds bounds from the cache only when not decoding; when decoding, the lists
            // are left as they are.
            case 0:
                initDecoding(source);
                updateReferenceLine();
                if (!isDecoding()) createBounds(source);
                break;
            case 2:
                prepareBitmap(currentLine, 4);
                setupLastRow(currentLine);
                break;
            case 5:
                decodeReferenced(source, currentLine, current);
                break;
            case 9:
                finishCache(source);
                break;
            case 10:
                source.setOffset(alignOffset(source.getOffset()));
                break;
            case 11:
                break;
            default:
                // Every type not listed, including 1, 3, 4, 6, 7 and 8, throws here.
                throw new ArgumentException("Image bad type");
        }
    }

    /**
     * A cache that never started goes to handleEmptyCache; otherwise the tables are reset and the
     * stage goes back to 1.
     */
    private void finishCache(CachedData source) {
        if (!isStarted()) {
            handleEmptyCache(source);
        } else {
            resetTables();
        }
    }

    private void decodeReferenced(CachedData source, Bitmap2 currentLine, LineEntry current) {
        // bufferIndex is a position in bounds and line info. When not decoding, the line's index
        // is replaced by the cache line number stored at that position.
        int bufferIndex = findCacheIndex(current.getIndex(), source);

        if (!isDecoding()) {
            current.setIndex(getLineInfo().getAt(bufferIndex));
        }

        Bitmap2 pageCacheData = source.getLine(current.getIndex()).getBitmap();
        Bounds boundsItem = bounds.get_Item(bufferIndex);

        // The bitmap is sized to the referenced line's bounds, each dimension inclusive, so left 2
        // and right 5 give width 4.
        int rowBounds1Width = 1 + boundsItem.getRight() - boundsItem.getLeft();
        int rowBounds1Height = 1 + boundsItem.getBottom() - boundsItem.getTop();
        fillBitmap(currentLine, rowBounds1Width, rowBounds1Height, 4);
        alignLines(currentLine, pageCacheData, bufferIndex);
    }

    private void prepareLine(LineEntry[] currentLine, Bitmap2[] writer, int flags) {
        // When not decoding, a new entry with the given flags always replaces the caller's; when
        // decoding, the caller's is kept and a plain one is created only if it is null.
        if (!isDecoding()) {
            currentLine[0] = new LineEntry().withFlags(flags);
        } else if (currentLine[0] == null) {
            currentLine[0] = new LineEntry();
        }

        writer[0] = currentLine[0].getBitmap();
    }

    private static void ensurePosition(Position2[] pos) {
        if (pos[0] == null) {
            pos[0] = new Position2();
        }
    }

    private void storeResult(int type, PageSource sink, LineEntry currentLine, Position2 source,
                             LineEntry current, boolean first, boolean written, Position2 pos2) {
        // Nothing is stored when isDecoding() is true.
        if (!isDecoding()) {
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8: {
                    if (currentLine != null) current = current.copy();
                    // The run slot is first set to -1, and registerLine overwrites it only for
                    // lines whose row step reported first.
                    int index = sink.addLine(current);
                    setRunStart(index, -1);
                    if (first) {
                        registerLine(index, current);
                    }
                    if (written) {
                        pos2.setLineIndex(index);
                        // When the caller passed a position, pos2 is that same object, so the line
                        // index just set is carried into the duplicate that gets written.
                        if (source != null) pos2 = source.duplicate();
                        sink.write(pos2);

                    }
                    break;
                }
                // Type 7 writes only a position and adds no line.
                case 7:
                    if (source != null) pos2 = source.duplicate();
                    sink.write(pos2);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean codeByType(int type, PageSource sink, boolean written, Bitmap2 currentLine, Position2 source,
                               LineEntry current, boolean[] ref) {
        // written comes in false from codeLine and is returned unchanged for types 5, 7, 9, 10 and
        // 11.
        switch (type) {
            case 4:
                written = codeReferencedRow(sink, currentLine, source, current, ref);
                break;
            case 5:
                prepareReferencedRow(sink, currentLine, current, ref);
                break;
            case 6:
                written = codeReferencedBlock(sink, currentLine, source, current);
                break;
            case 7:
                codePositionFromCache(sink, source);
                break;
            case 8:
                written = codeRepeatedRowReversed(currentLine, source);
                break;
            case 9:
                finishPage(sink);
                break;
            case 10:
                sink.setOffset(alignOffset(sink.getOffset()));
                break;
            case 11:
                break;
            default:
                throw new ArgumentException("Image unknown type");
        }

        return written;
    }


    /**
     * Codes a row and updates the position.
     *
     * @param bmp      bitmap
     * @param position position within the bitmap
     * @return always true
     */
    private boolean codeRepeatedRow(Bitmap2 bmp, Position2 position) {
        if (bmp == null) throw new ArgumentNullException("bmp");
        // Mode 3 marks this as a repeated row, unlike mode 4 in the other row paths, and the
        // position is coded from the bitmap's size.
        prepareBitmap(bmp, 3);
        setupLastRow(bmp);
        codePosition(position, bmp.getRowCount(), bmp.getLength());
        return true;
    }

    private void startRow(Bitmap2 writer, boolean[] flags) {
        // Marks the row for registration in storeResult without coding any position.
        flags[0] = true;
        prepareBitmap(writer, 4);
        setupLastRow(writer);
    }

    private boolean codeStartedRow(Bitmap2 bmp, Position2 position, boolean[] flags) {
        if (bmp == null) {
            throw new ArgumentNullException("bmp");
        }
        // Like startRow, but it also codes the position, so storeResult writes it as well.
        flags[0] = true;

        prepareBitmap(bmp, 4);
        setupLastRow(bmp);

        codePosition(position, bmp.getRowCount(), bmp.getLength());

        return true;
    }

    /**
     * Codes a row and updates the position in the alternate way.
     *
     * @param bmp      bitmap
     * @param position position within the bitmap
     * @return always true
     */
    private boolean codeRepeatedRowReversed(Bitmap2 bmp, Position2 position) {
        boolean written = true;
        prepareBitmap(bmp, 3);
        setupLastRow(bmp);
        // codePositionReversed is used here in place of codePosition.
        codePositionReversed(position, bmp.getRowCount(), bmp.getLength());

        return written;
    }

    /**
     * Codes a line against a cached reference line.
     */
    private boolean codeReferencedRow(PageSource sink, Bitmap2 bmp, Position2 position,
                                      LineEntry currentLine, boolean[] ref) {
        // Setting ref marks the line for registerLine in storeResult.
        ref[0] = true;
        boolean updateBounds = true;

        // cache entry
        int bufferIndex = findCacheIndex(currentLine.getIndex(), sink);

        if (!isDecoding()) {
            currentLine.setIndex(getLineInfo().getAt(bufferIndex));
        }

        // get entry
        Bitmap2 cacheEntry = sink.getLine(currentLine.getIndex()).getBitmap();

        // get line bounds
        Bounds rowBounds0 = bounds.get_Item(bufferIndex);
        int rowBounds0Width = 1 + rowBounds0.getRight() - rowBounds0.getLeft();
        int rowBounds0Height = 1 + rowBounds0.getBottom() - rowBounds0.getTop();
        fillBitmap(bmp, rowBounds0Width, rowBounds0Height, 4);

        // Aligns against the cached line's bitmap before coding the position, because alignLines
        // reads the bounds at the same bufferIndex.
        alignLines(bmp, cacheEntry, bufferIndex);
        codePosition(position, bmp.getRowCount(), bmp.getLength());
        return updateBounds;
    }

    private void startPage(PageSource sink) {
        // When not decoding, the sink must also be a CachedData for the cast below to succeed.
        initPageDecoding(sink);
        updateReferenceLine();
        if (!isDecoding()) {
            createBounds((CachedData) sink);
        }
    }

    private void finishPage(PageSource sink) {
        if (!isStarted()) {
            // The same cast rule as in startPage applies when the page never started.
            handleEmptyCache((CachedData) sink);
        } else {
            resetTables();
        }
    }

    /**
     * This follows the same steps as codeReferencedRow but never sets the first flag, so
     * storeResult does not register the line.
     */
    private boolean codeReferencedBlock(PageSource sink, Bitmap2 currentLine, Position2 pos2r, LineEntry current) {
        boolean updateBounds = true;

        int bufferIndex = findCacheIndex(current.getIndex(), sink);

        if (!isDecoding()) {
            current.setIndex(getLineInfo().getAt(bufferIndex));
        }

        // get entry
        Bitmap2 lastRow = sink.getLine(current.getIndex()).getBitmap();

        // get line bounds
        Bounds rowBounds0 = bounds.get_Item(bufferIndex);
        int rowBounds0Width = 1 + rowBounds0.getRight() - rowBounds0.getLeft();
        int rowBounds0Height = 1 + rowBounds0.getBottom() - rowBounds0.getTop();
        fillBitmap(currentLine, rowBounds0Width, rowBounds0Height, 4);

        alignLines(currentLine, lastRow, bufferIndex);
        codePosition(pos2r, currentLine.getRowCount(), currentLine.getLength());
        return updateBounds;
    }

    private void codePositionFromCache(PageSource sink, Position2 position) {
        // inputPosition is the same object as position, so the shifts apply to the caller's
        // position.
        Position2 inputPosition = position;

        int bufferIndex = findCacheIndex(inputPosition.getLineIndex(), sink);
        if (!isDecoding()) {
            position.setLineIndex(getLineInfo().getAt(bufferIndex));
        }

        Bounds rowBounds0 = bounds.get_Item(bufferIndex);
        // Shifts into the bounds frame before coding and back afterwards. For example, with left
        // 4, column 2 is coded as 6 and reads as 2 again afterwards, while codePosition's own
        // write-back is also shifted back by the same amount.
        inputPosition.setColumn(inputPosition.getColumn() + rowBounds0.getLeft());
        inputPosition.setRow(inputPosition.getRow() + rowBounds0.getTop());
        int height = 1 + rowBounds0.getBottom() - rowBounds0.getTop();
        int width = 1 + rowBounds0.getRight() - rowBounds0.getLeft();
        codePosition(position, height, width);
        inputPosition.setColumn(inputPosition.getColumn() - rowBounds0.getLeft());
        inputPosition.setRow(inputPosition.getRow() - rowBounds0.getTop());
    }

    private void prepareReferencedRow(PageSource sink, Bitmap2 bitmap, LineEntry currentLine, boolean[] flags) {
        // Only sizes the bitmap from the referenced bounds; no alignment or position coding
        // happens for type 5.
        flags[0] = true;

        int bufferIndex = findCacheIndex(currentLine.getIndex(), sink);

        if (!isDecoding()) {
            currentLine.setIndex(getLineInfo().getAt(bufferIndex));
        }

        // get line bounds
        Bounds rowBounds0 = bounds.get_Item(bufferIndex);
        int rowBounds0Width = 1 + rowBounds0.getRight() - rowBounds0.getLeft();
        int rowBounds0Height = 1 + rowBounds0.getBottom() - rowBounds0.getTop();
        fillBitmap(bitmap, rowBounds0Width, rowBounds0Height, 4);
    }
}
