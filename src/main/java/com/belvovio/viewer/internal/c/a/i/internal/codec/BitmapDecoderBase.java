/*
 * Decodes bitmap regions selected by a numeric type code. processMode and decodeAndApplyMode
 * decode the type, prepare whatever frame, buffer and cursor state that type needs, run the
 * matching row decoder and, outside strict mode, register the result. A region is either decoded
 * directly from context bits (decodeHorizontalRow) or refined against an earlier frame picked by
 * index (decodeRowDelta). Three tables share positions: getTableR lists referable frame numbers,
 * runContexts holds each one's bounds at the same position, and tableW maps a frame number back to
 * its getTableR position or -1. advanceCursor places each region relative to earlier ones using a
 * three-entry median history, and it needs the ready flag that setTableR or processRowStart sets.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codec;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.coding.ByteState;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.coding.IntState;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.collections.ArrayRecord;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.pixels.Cell;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.pixels.PixelBuffer;

public abstract class BitmapDecoderBase extends GenericRegionDecoderBase {
    protected BitmapDecoderBase(boolean value) {
        super(value);
    }

    /**
     * Decodes one signed integer a bit at a time: each pass picks a context and decodes a bit. The
     * first pass goes to decodeFlags, which sets the sign and start value and returns the next
     * phase. Later passes go to decodeSymbol until it reports done as 1.
     */
    protected int decodeRuns(int x, int y, IntState state, int template) {
        boolean negative = false;
        int value = 0;
        int index = state.getValue();
        // An index at or beyond getDepth() is rejected before any bit is decoded.
        if (index >= this.getDepth()) {
            throw new IndexOutOfRangeException("Image has invalid BitcellsCount");
        }
        int phase = 1;
        int done = -1;
        // These single-element arrays carry locals into and out of the helpers, because Java
        // passes ints by value; each value is copied in before a call and read back after it.
        IntState[] stateRef = new IntState[1];
        int[] xRef = {0};
        int[] yRef = {0};
        int[] templateRef = {0};
        boolean[] negativeRef = {false};
        int[] valueRef = {0};
        int[] doneRef = {0};
        int[] indexRef = {0};
        while (done != 1) {
            stateRef[0] = state;
            boolean bit = ArithmeticDecodeHelper.decodeContextSelect(x, y, stateRef, template, index, value, this);
            // The helper receives the state through an array and may replace it, so it is read
            // back before its value is used again.
            state = stateRef[0];
            if (phase == 1) {
                // first phase: sign and prefix bits
                xRef[0] = x;
                yRef[0] = y;
                templateRef[0] = template;
                negativeRef[0] = negative;
                valueRef[0] = value;
                phase = ArithmeticDecodeHelper.decodeFlags(xRef, yRef, templateRef, bit, negativeRef, valueRef, this);
                x = xRef[0];
                y = yRef[0];
                template = templateRef[0];
                negative = negativeRef[0];
                value = valueRef[0];
                // The index is re-read from the possibly replaced state before the next pass picks
                // a context.
                index = state.getValue();
                continue;
            }
            negativeRef[0] = negative;
            valueRef[0] = value;
            doneRef[0] = done;
            indexRef[0] = index;
            // After the first pass, decodeSymbol updates sign, value, index and the done flag and
            // returns the phase for the next bit.
            phase = ArithmeticDecodeHelper.decodeSymbol(state, phase, bit, negativeRef, valueRef, doneRef, indexRef);
            negative = negativeRef[0];
            value = valueRef[0];
            done = doneRef[0];
            index = indexRef[0];
        }

        // With the sign set the result is -value-1, so value 3 gives -4 and value 0 gives -1; a
        // set sign therefore never yields zero.
        return negative ? -value - 1 : value;
    }

    protected void updateCodeState() {
        // Advances codeState by feeding the current one and bitState to nextCodeState.
        this.codeState = this.nextCodeState(this.codeState, this.bitState);
    }

    protected void decodeLine(PixelBuffer buffer) {
        this.writeLine(buffer, 0);
    }

    protected void setTableR(ContentFactory factory) {
        // Starts a pass with height 1 and every position and history entry at 0, then sets the
        // ready flag that advanceCursor checks.
        this.height = 1;
        this.depthY = 0;
        this.yPos = 0;
        this.xPos = 0;
        this.resetHistory(this.yPos);
        this.setReady(true);
    }

    protected void processRowStart(Content2 content) {
        // Same reset as setTableR, but seeded from the row and column offsets; the history starts
        // at yPos, so early median predictions return that value.
        this.height = 1 + this.getRowOffset();
        this.depthY = 0;
        this.yPos = this.getColOffset();
        this.xPos = 0;
        this.resetHistory(this.yPos);
        this.setReady(true);
    }

    /**
     * Factory-side counterpart of processMode, limited to the types dispatchFrameType accepts.
     * Types 2 and 5 get a frame and its buffer before decoding, and the decoded type is returned.
     */
    protected int decodeAndApplyMode(int code, ContentFactory factory, FrameInfo frame) {
        PixelBuffer buffer = null;
        int type = this.decodeType(code);
        FrameInfo current = frame;
        if (type == 2 || type == 5) {
            FrameInfo[] frames = new FrameInfo[]{current};
            PixelBuffer[] buffers = new PixelBuffer[]{null};
            this.fetchRunState(frames, buffers, -1);
            current = frames[0];
            buffer = buffers[0];
        }

        this.dispatchFrameType(factory, type, buffer, current);
        // Outside strict mode a type 2 or 5 result is added to the factory and made referable
        // through appendChange; when the caller passed a frame, a copy of current is stored.
        if (!this.strict() && (type == 2 || type == 5)) {
            if (frame != null) {
                current = current.copy();
            }

            this.appendChange(factory.addFrame(current), current);
        }

        return type;
    }

    protected int processMode(int code, Content2 content, FrameInfo frame, ContextState state) {
        PixelBuffer buffer = null;
        FrameInfo current = frame;
        ContextState currentState = state;
        int type = this.decodeType(code);
        // Prepares inputs per type: types that move a cursor get a ContextState, types that
        // produce a bitmap get a frame and buffer, and type 7 gets only a state.
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8: {
                ContextState[] states = new ContextState[]{currentState};
                ensureBuffer(states);
                currentState = states[0];
                FrameInfo[] frames = new FrameInfo[]{current};
                PixelBuffer[] buffers = new PixelBuffer[]{null};
                // Type 8 asks for its frame with mode -2; every other type here uses -1.
                this.fetchRunState(frames, buffers, type == 8 ? -2 : -1);
                current = frames[0];
                buffer = buffers[0];
                break;
            }
            case 2:
            case 5: {
                FrameInfo[] frames = new FrameInfo[]{current};
                PixelBuffer[] buffers = new PixelBuffer[]{null};
                this.fetchRunState(frames, buffers, -1);
                current = frames[0];
                buffer = buffers[0];
                break;
            }
            case 7: {
                ContextState[] states = new ContextState[]{currentState};
                ensureBuffer(states);
                currentState = states[0];
                break;
            }
            default:
                break;
        }

        boolean append = false;
        boolean placed = false;
        boolean[] flags;
        // Types 0 to 3 are handled inline; every other code goes to dispatchRowType, which throws
        // on values it does not know.
        if (type == 0) {
            this.processPassStart(content);
        } else if (type == 1) {
            flags = new boolean[]{false};
            placed = this.decodeFlaggedRow(buffer, currentState, flags);
            append = flags[0];
        } else if (type == 2) {
            flags = new boolean[]{false};
            this.decodeFlagRow(buffer, flags);
            append = flags[0];
        } else if (type == 3) {
            placed = this.decodeRowFromBitmap(buffer, currentState);
        } else {
            flags = new boolean[]{false};
            placed = this.dispatchRowType(type, content, false, buffer, currentState, current, flags);
            append = flags[0];
        }

        // The caller's original frame and state are passed alongside the working ones so
        // applyRunResult can decide whether to store copies.
        this.applyRunResult(type, content, frame, state, current, append, placed, currentState);
        return type;
    }

    protected void writeRegion(PixelBuffer buffer, int width, int height) {
        this.writeRect(buffer, width, height, 0);
    }

    protected void resetHistory(int value) {
        // All three history entries get the same value, so the median stays at it. After
        // resetHistory(5), predictMedian(9) gives {5,9,5} and still returns 5.
        this.counters[2] = value;
        this.counters[1] = value;
        this.counters[0] = value;
        this.counterIndex = 0;
    }

    /**
     * Makes a frame referable: its number goes to the end of getTableR, tableW maps the number
     * back to that position, and its buffer bounds go into runContexts at the same position.
     * Returns the new position, e.g. 3 when getTableR already held three entries.
     */
    protected int appendChange(int value, FrameInfo frame) {
        ArrayRecord table = this.getTableR();
        int index = table.size();
        table.add(value);
        this.recordChange(value, index);
        this.runContexts.addItem(frame.getBuffer().getBounds());
        return index;
    }

    /**
     * Returns every context to 0 and leaves each of the three context lists with a single zero
     * entry. Depth becomes 1, so decodeRuns then accepts only index 0.
     */
    protected void resetDecoder() {
        this.getContextE().init(0);
        this.getContextF().init(0);
        this.getContextH().init(0);
        this.getContextG().init(0);
        this.getContextA().init(0);
        this.getContextB().init(0);
        this.getContextC().init(0);
        this.getContextD().init(0);
        this.getContextI().init(0);
        this.getContextJ().init(0);
        this.tempD.init(0);
        this.tempA.init(0);
        this.tempB.init(0);
        this.tempC.init(0);
        this.getContextK().init(0);
        this.getContextL().init(0);
        this.getBitContexts().clear();
        this.getSigContexts().clear();
        this.getDeltaContexts().clear();
        this.getBitContexts().addItem(new ByteState((byte) 0));
        this.getSigContexts().addItem(new IntState(0));
        this.getDeltaContexts().addItem(new IntState(0));
        this.setDepth(1);
    }

    /**
     * Sets tableW[index] to value, growing the list as needed; gaps are filled with -1. With size
     * 2 and index 5, entries 2, 3 and 4 become -1 and value lands at 5.
     */
    protected void recordChange(int index, int value) {
        int count = this.tableW.size();
        if (count <= index) {
            // pad missing entries before storing the value
            while (count++ < index) {
                this.tableW.add(-1);
            }

            this.tableW.add(value);
        } else {
            this.tableW.set(index, value);
        }

    }

    /**
     * Sets up refinement of buffer against a reference bitmap whose bounds are stored at index in
     * runContexts.
     */
    protected void decodeRowDelta(PixelBuffer buffer, PixelBuffer reference, int index) {
        int referenceWidth = reference.getWidth();
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        Cell bounds = this.runContexts.get_Item(index);
        // The >> binds looser than + and -, so the whole bounds width is halved. For width 4 and
        // bounds 0..5, offsetX = (1+2-4) - ((6>>1)-5) = -1 - (-2) = 1; offsetY follows the same
        // rule with heights.
        int offsetX = 1 + (width >> 1) - width - ((1 + bounds.getMaxX() - bounds.getMinX() >> 1) - bounds.getMaxX());
        int offsetY = 1 + (height >> 1) - height - ((1 + bounds.getMaxY() - bounds.getMinY() >> 1) - bounds.getMaxY());
        buffer.setPadding(2);
        reference.setPadding(2 - offsetX);
        reference.setPadding(2 + width + offsetX - referenceWidth);
        // Decoding starts at the last row. The first rectangle packs the column offset, the width,
        // the last row and its matching reference row. The second packs the start offsets of the
        // rows after and at that row in both bitmaps, shifted by offsetX in the reference, and the
        // reference row above comes last.
        int lastRow = height - 1;
        int referenceRow = lastRow + offsetY;
        this.decodeReferenceRows(buffer, reference, new Rectangle2(offsetX, width, lastRow, referenceRow), new Rectangle2(buffer.getRowStart(lastRow + 1), buffer.getRowStart(lastRow), reference.getRowStart(referenceRow + 1) + offsetX, reference.getRowStart(referenceRow) + offsetX), reference.getRowStart(referenceRow - 1) + offsetX);
    }

    protected void decodeHorizontalRow(PixelBuffer buffer) {
        buffer.setPadding(3);
        int lastRow = buffer.getHeight() - 1;
        // decodeRows gets the width, the last row index and the start offsets of rows lastRow+2,
        // lastRow+1 and lastRow, in that order.
        this.decodeRows(buffer, buffer.getWidth(), lastRow, buffer.getRowStart(lastRow + 2), buffer.getRowStart(lastRow + 1), buffer.getRowStart(lastRow));
    }

    /**
     * Places a region of rowCount by columnCount and updates the anchors that later regions are
     * coded against. Outside strict mode it also writes the new top-left back into state.
     */
    protected void advanceCursor(ContextState state, int rowCount, int columnCount) {
        // setTableR or processRowStart must have run first, or there is no anchor to measure from.
        if (!this.isReady()) {
            throw new SystemException("Image start is undefined.");
        }
        int startRow = 0;
        int startColumn = 0;
        int endRow = 0;
        int endColumn = 0;
        // In strict mode the corners come from the state, whose stored position and length are one
        // less than the values used here.
        if (this.strict()) {
            startColumn = state.getLength() + 1;
            startRow = state.getPosition() + 1;
            endColumn = startColumn + columnCount - 1;
            endRow = startRow + rowCount - 1;
        }

        // The decoded run bit chooses between two ways of coding the position: relative to depthY
        // and yPos, or relative to xPos and lastRowStart.
        if (this.decodeRun(startColumn < this.height, this.lastBit)) {
            int deltaColumn = this.decodeInt(startColumn - this.depthY, this.tempA);
            int deltaRow = this.decodeInt(endRow - this.yPos, this.tempC);
            // Here the delta gives the bottom row, so the top is derived from it. With yPos 20,
            // deltaRow 8 and rowCount 4, the last row is 28 and startRow is 25.
            if (!this.strict()) {
                startColumn = this.depthY + deltaColumn;
                int lastRow = this.yPos + deltaRow;
                endColumn = startColumn + columnCount - 1;
                startRow = lastRow - rowCount + 1;
            }

            // In this branch every anchor moves to the new region and the median history restarts
            // at its start row.
            this.depthY = startColumn;
            this.height = startColumn;
            this.xPos = endColumn;
            this.yPos = startRow;
            this.lastRowStart = startRow;
            this.resetHistory(startRow);
        } else {
            int deltaColumn = this.decodeInt(startColumn - this.xPos, this.tempD);
            int deltaRow = this.decodeInt(startRow - this.lastRowStart, this.tempB);
            if (!this.strict()) {
                // With xPos 10, deltaColumn 3 and columnCount 5, startColumn is 13 and endColumn
                // is 17.
                startColumn = this.xPos + deltaColumn;
                startRow = this.lastRowStart + deltaRow;
                endColumn = startColumn + columnCount - 1;
            }

            this.height = startColumn;
            this.xPos = endColumn;
            // The next row anchor is the median of the last three start rows, not the raw start
            // row, so one outlying row shifts it less.
            this.lastRowStart = this.predictMedian(startRow);
        }

        if (!this.strict()) {
            // This writes back the one-based values minus one, the inverse of the strict-mode
            // read, so state length becomes 12 for startColumn 13.
            state.setPosition(startRow - 1);
            state.setLength(startColumn - 1);
        }

    }

    /**
     * Rebuilds all three tables from the factory's frames: frame i sits at position i in
     * getTableR, tableW maps i to i, and runContexts gets each frame's bounds in the same order.
     */
    protected void loadReferenceLine(ContentFactory factory) {
        int count = factory.getFrameCount();
        this.tableW.clear();
        this.getTableR().clear();
        this.runContexts.clear();
        for (int index = 0; index < count; index++) {
            this.tableW.add(index);
            this.getTableR().add(index);
            FrameInfo frame = factory.getFrame(index);
            this.runContexts.addItem(frame.getBuffer().getBounds());
        }
    }

    // stores the value in the three-entry history and returns the median of the history
    protected int predictMedian(int value) {
        // The write index cycles 1, 2, 0, so the newest value replaces the oldest of the three.
        if (++this.counterIndex == 3) {
            this.counterIndex = 0;
        }
        this.counters[this.counterIndex] = value;
        // The nested ternary returns the middle of the three entries; for {4,9,6} it takes the
        // branch where 4 < 9 and 4 < 6 and returns min(9,6) = 6.
        return this.counters[0] >= this.counters[1] ? this.counters[0] > this.counters[2] ? Math.max(this.counters[1], this.counters[2]) : this.counters[0] : this.counters[0] < this.counters[2] ? Math.min(this.counters[1], this.counters[2]) : this.counters[0];
    }

    private void dispatchFrameType(ContentFactory factory, int type, PixelBuffer buffer, FrameInfo frame) {
        // Only types 0, 2, 5, 9, 10 and 11 are valid on the factory side; any other code,
        // including 1, 3, 4, 6, 7 and 8, throws.
        switch (type) {
            case 0:
                this.setTableR(factory);
                this.updateCodeState();
                if (!this.strict()) {
                    this.loadReferenceLine(factory);
                }
                break;
            case 2:
                this.writeLine(buffer, 4);
                this.decodeHorizontalRow(buffer);
                break;
            case 5:
                this.decodeVerticalRun(factory, buffer, frame);
                break;
            case 9:
                this.handleBlankFrame(factory);
                break;
            case 10:
                factory.setReference(this.resolveReference(factory.getReference()));
                break;
            case 11:
                break;
            default:
                throw new ArgumentException("Image is bad type");
        }
    }

    /**
     * Before the first start this starts the image; after it, a blank frame only resets the
     * decoder contexts.
     */
    private void handleBlankFrame(ContentFactory factory) {
        if (!this.isReady()) {
            this.startImage(factory);
        } else {
            this.resetDecoder();
        }

    }

    private void decodeVerticalRun(ContentFactory factory, PixelBuffer buffer, FrameInfo frame) {
        // Decodes a position in getTableR. Outside strict mode that position is turned into a
        // frame number before the reference bitmap is fetched.
        int index = this.decodeWithContext(frame.getIndex(), factory);
        if (!this.strict()) {
            frame.setIndex(this.getTableR().get(index));
        }

        PixelBuffer reference = factory.getFrame(frame.getIndex()).getBuffer();
        Cell bounds = this.runContexts.get_Item(index);
        // The size comes from the referenced bounds, e.g. minX 2 and maxX 9 give width 8.
        this.writeRect(buffer, 1 + bounds.getMaxX() - bounds.getMinX(), 1 + bounds.getMaxY() - bounds.getMinY(), 4);
        this.decodeRowDelta(buffer, reference, index);
    }

    /**
     * Outside strict mode a fresh frame with the given mode always replaces the one passed in;
     * strict mode keeps the caller's frame and creates one only when it is null.
     */
    private void fetchRunState(FrameInfo[] frames, PixelBuffer[] buffers, int mode) {
        if (!this.strict()) {
            frames[0] = (new FrameInfo()).withMode(mode);
        } else if (frames[0] == null) {
            frames[0] = new FrameInfo();
        }

        buffers[0] = frames[0].getBuffer();
    }

    /**
     * Creates a ContextState only when the slot is null, so a caller's state is reused.
     */
    private static void ensureBuffer(ContextState[] states) {
        if (states[0] == null) {
            states[0] = new ContextState();
        }

    }

    /**
     * Outside strict mode this stores what a row type produced, and in strict mode it does
     * nothing.
     */
    private void applyRunResult(int type, Content2 content, FrameInfo frame, ContextState state, FrameInfo current, boolean append, boolean placed, ContextState currentState) {
        if (!this.strict()) {
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8: {
                    if (frame != null) {
                        current = current.copy();
                    }

                    // The new frame starts unmapped (-1) in tableW, and only when append is set
                    // does appendChange give it a position in getTableR.
                    int index = content.addFrame(current);
                    this.recordChange(index, -1);
                    if (append) {
                        this.appendChange(index, current);
                    }

                    if (placed) {
                        // A placed region records its frame number in the state's flags. When the
                        // caller supplied a state, a copy of that state is added instead of
                        // currentState.
                        currentState.setFlags(index);
                        if (state != null) {
                            currentState = state.copy();
                        }
                        content.addState(currentState);
                    }
                    break;
                }
                // Type 7 only moves the cursor, so only a state is stored.
                case 7:
                    if (state != null) {
                        currentState = state.copy();
                    }
                    content.addState(currentState);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles types 4 to 11. The caller passes placed as false, and types that place nothing
     * return it unchanged; unknown types throw.
     */
    private boolean dispatchRowType(int type, Content2 content, boolean placed, PixelBuffer buffer, ContextState state, FrameInfo frame, boolean[] flags) {
        switch (type) {
            case 4:
                placed = this.decodeRunWithFlag(content, buffer, state, frame, flags);
                break;
            case 5:
                this.decodeSkipRun(content, buffer, frame, flags);
                break;
            case 6:
                placed = this.decodeRunRow(content, buffer, state, frame);
                break;
            case 7:
                this.moveCursor(content, state);
                break;
            case 8:
                placed = this.decodeInvertedRow(buffer, state);
                break;
            case 9:
                this.handleBlankContent(content);
                break;
            case 10:
                content.setReference(this.resolveReference(content.getReference()));
                break;
            case 11:
                break;
            default:
                throw new ArgumentException("Image type is unknown.");
        }

        return placed;
    }

    /**
     * Decodes a bitmap directly with writeLine mode 3 and positions it; it does not make the
     * bitmap referable.
     */
    private boolean decodeRowFromBitmap(PixelBuffer buffer, ContextState state) {
        if (buffer == null) {
            throw new ArgumentNullException("bmp");
        } else {
            this.writeLine(buffer, 3);
            this.decodeHorizontalRow(buffer);
            this.advanceCursor(state, buffer.getHeight(), buffer.getWidth());
            return true;
        }
    }

    /**
     * Decodes directly like type 3 but in mode 4 and sets the append flag; no cursor is moved.
     */
    private void decodeFlagRow(PixelBuffer buffer, boolean[] flags) {
        flags[0] = true;
        this.writeLine(buffer, 4);
        this.decodeHorizontalRow(buffer);
    }

    /**
     * Combines the two: mode 4, referable through the flag, and placed through advanceCursor.
     */
    private boolean decodeFlaggedRow(PixelBuffer buffer, ContextState state, boolean[] flags) {
        if (buffer == null) {
            throw new ArgumentNullException("bmp");
        } else {
            flags[0] = true;
            this.writeLine(buffer, 4);
            this.decodeHorizontalRow(buffer);
            this.advanceCursor(state, buffer.getHeight(), buffer.getWidth());
            return true;
        }
    }

    /**
     * Like decodeRowFromBitmap, but the region is positioned by advanceCursorReversed.
     */
    private boolean decodeInvertedRow(PixelBuffer buffer, ContextState state) {
        this.writeLine(buffer, 3);
        this.decodeHorizontalRow(buffer);
        this.advanceCursorReversed(state, buffer.getHeight(), buffer.getWidth());
        return true;
    }

    /**
     * Refines against a referenced frame, makes the result referable and places it.
     */
    private boolean decodeRunWithFlag(Content2 content, PixelBuffer buffer, ContextState state, FrameInfo frame, boolean[] flags) {
        flags[0] = true;
        int index = this.decodeWithContext(frame.getIndex(), content);
        if (!this.strict()) {
            frame.setIndex(this.getTableR().get(index));
        }

        PixelBuffer reference = content.getFrame(frame.getIndex()).getBuffer();
        Cell bounds = this.runContexts.get_Item(index);
        this.writeRect(buffer, 1 + bounds.getMaxX() - bounds.getMinX(), 1 + bounds.getMaxY() - bounds.getMinY(), 4);
        this.decodeRowDelta(buffer, reference, index);
        this.advanceCursor(state, buffer.getHeight(), buffer.getWidth());
        return true;
    }

    /**
     * Content-side start of a pass: resets positions, advances the code state and, outside strict
     * mode, reloads the reference tables.
     */
    private void processPassStart(Content2 content) {
        this.processRowStart(content);
        this.updateCodeState();
        if (!this.strict()) {
            this.loadReferenceLine(content);
        }

    }

    /**
     * Mirrors handleBlankFrame for content: the first blank starts the image, later ones reset the
     * decoder.
     */
    private void handleBlankContent(Content2 content) {
        if (!this.isReady()) {
            this.startImage(content);
        } else {
            this.resetDecoder();
        }

    }

    /**
     * Same as decodeRunWithFlag except that append stays false, so the result is placed but not
     * made referable.
     */
    private boolean decodeRunRow(Content2 content, PixelBuffer buffer, ContextState state, FrameInfo frame) {
        int index = this.decodeWithContext(frame.getIndex(), content);
        if (!this.strict()) {
            frame.setIndex(this.getTableR().get(index));
        }

        PixelBuffer reference = content.getFrame(frame.getIndex()).getBuffer();
        Cell bounds = this.runContexts.get_Item(index);
        this.writeRect(buffer, 1 + bounds.getMaxX() - bounds.getMinX(), 1 + bounds.getMaxY() - bounds.getMinY(), 4);
        this.decodeRowDelta(buffer, reference, index);
        this.advanceCursor(state, buffer.getHeight(), buffer.getWidth());
        return true;
    }

    /**
     * Moves the cursor by a referenced region's size without decoding pixels.
     */
    private void moveCursor(Content2 content, ContextState state) {
        int index = this.decodeWithContext(state.getFlags(), content);
        if (!this.strict()) {
            state.setFlags(this.getTableR().get(index));
        }

        Cell bounds = this.runContexts.get_Item(index);
        // The state is shifted by the bounds minimum so advanceCursor measures from the region's
        // true corner, then shifted back. With length 10 and minX 2 it sees 12, and whatever it
        // writes has 2 removed afterwards.
        state.setLength(state.getLength() + bounds.getMinX());
        state.setPosition(state.getPosition() + bounds.getMinY());
        this.advanceCursor(state, 1 + bounds.getMaxY() - bounds.getMinY(), 1 + bounds.getMaxX() - bounds.getMinX());
        state.setLength(state.getLength() - bounds.getMinX());
        state.setPosition(state.getPosition() - bounds.getMinY());
    }

    /**
     * Refines against a referenced frame and makes the result referable, but does not move the
     * cursor.
     */
    private void decodeSkipRun(Content2 content, PixelBuffer buffer, FrameInfo frame, boolean[] flags) {
        flags[0] = true;
        int index = this.decodeWithContext(frame.getIndex(), content);
        if (!this.strict()) {
            frame.setIndex(this.getTableR().get(index));
        }

        PixelBuffer reference = content.getFrame(frame.getIndex()).getBuffer();
        Cell bounds = this.runContexts.get_Item(index);
        this.writeRect(buffer, 1 + bounds.getMaxX() - bounds.getMinX(), 1 + bounds.getMaxY() - bounds.getMinY(), 4);
        this.decodeRowDelta(buffer, reference, index);
    }
}
