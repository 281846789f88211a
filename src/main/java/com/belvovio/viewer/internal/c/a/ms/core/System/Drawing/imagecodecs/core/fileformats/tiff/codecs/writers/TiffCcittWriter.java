package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodecDataWriter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.CcittFaxEncode;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.ColorChanger;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripWriter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.consts.TiffConsts;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IAdvancedBufferProcessor;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * This class encodes TIFF image parts with one of CCITT compression.
 */
public class TiffCcittWriter extends TiffCodecDataWriter {
    /**
     * The color changer.
     */
    private final ColorChanger _colorChanger;

    /**
     * The _current changes
     */
    private int[] _currentChanges;

    /**
     * The _next changes
     */
    private int[] _nextChanges;

    /**
     * The _next change index
     */
    private int _nextChangeIndex;

    /**
     * The _current change index
     */
    private int _currentChangeIndex;

    /**
     * The number of pixels encoded so far.
     */
    private int _pixelsDecoded;

    /**
     * The _current line width
     */
    private int _currentLineWidth;

    /**
     * The _current run length
     */
    private int _currentRunLength;

    /**
     * The _reference value
     */
    private int _referenceValue;

    /**
     * The first run of a horizontal code still waiting for its second run when the last call
     * ended, and whether such a code is waiting.
     */
    private int _pendingFirstRun;
    private boolean _pendingHorizontal;

    /**
     * The strip writer.
     */
    private StripWriter _stripWriter;

    /**
     * Initializes a new instance of the {@link TiffCcittWriter} class.
     *
     * @param options The options.
     * @param width   The width.
     * @param height  The height.
     */
    public TiffCcittWriter(TiffOptions options, int width, int height) {
        super(options, width, height);
        // Photometric value 0 is WhiteIsZero in TIFF, and only that case sets the colour changer's
        // flag. The run state lives in fields (_currentRunLength, _currentLineWidth,
        // _referenceValue and _pixelsDecoded), so one row may span several encode calls.
        this._colorChanger = new ColorChanger(this.getWidth(), this.getOptions().getPhotometric() == 0);
    }

    /**
     * Encodes the color data with the configured CCITT compression.
     *
     * @param colorData
     * @param area
     * @param partialDataWriter
     */
    @Override
    public void encode(int[] colorData, Rectangle area, IAdvancedBufferProcessor partialDataWriter) {
        // The strip writer is bound to the first partialDataWriter passed in. Later calls keep
        // writing through it and ignore their own argument.
        if (_stripWriter == null) {
            this._stripWriter = new StripWriter(partialDataWriter, getWidth());
        }

        // These values follow the TIFF Compression tag: 2 is CCITT modified Huffman RLE, 3 is T.4
        // and 4 is T.6. Any other value throws.
        switch (getCompression()) {
            case 2:
                // Modified Huffman codes each row 1D on its own, with no EOL and no reference
                // line, so no changes are recorded.
                this.encodeRle(colorData, 0, colorData.length, getWidth(), this._stripWriter, null, 0);
                break;
            case 3:
                long faxT4Options = getOptions().getFaxT4Options();
                int rowsPerGroup = 1;
                boolean hasFillBits = false;

                // T4Options bit 0 selects 2D coding, where the first row of every group of
                // rowsPerStrip rows is coded 1D and the rest 2D. Bit 1 (uncompressed mode) is
                // rejected. Fill bits (bit 2) apply only to pure 1D coding.
                if ((faxT4Options & 1L) == 1L) {
                    rowsPerGroup = getRowsPerStrip();
                } else if ((faxT4Options & 2L) == 2L) {
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                } else {
                    hasFillBits = (faxT4Options & 4L) == 4L;
                }

                // This steps one row at a time. length ends each chunk at a row end, and clips the
                // last chunk when colorData does not end on a row boundary.
                for (int x = 0, length; x < colorData.length; x = length) {
                    length = msMath.min(colorData.length, x + getWidth() - _pixelsDecoded % getWidth());
                    // At the start of a row, every T.4 row gets an EOL and begins with no position
                    // in the reference line.
                    if ((_pixelsDecoded % getWidth() == 0)) {
                        // Rows are byte-aligned after 1D coding, so 4 zero fill bits plus the
                        // 12-bit EOL make 16 bits and the EOL ends on a byte boundary.
                        if (hasFillBits) {
                            CcittFaxEncode code = new CcittFaxEncode();
                            code.setCodeValue(0);
                            code.setCodeLength(4);
                            this._stripWriter.writeFaxEntry(code);
                        }

                        this.putEOL(this._stripWriter, faxT4Options, rowsPerGroup, _pixelsDecoded / getWidth());
                        this._currentChangeIndex = 0;
                    }

                    // The first row of a group, or every row when rowsPerGroup is 1, is coded 1D.
                    // Its run lengths are recorded so the next row can use it as reference.
                    if ((_pixelsDecoded % (getWidth() * rowsPerGroup) < getWidth())) {
                        if ((_pixelsDecoded % getWidth() == 0)) {
                            // A row has at most width colour changes plus the line-end entry,
                            // hence width + 1 slots.
                            this._currentChanges = new int[getWidth() + 1];
                        }

                        _pixelsDecoded += this.encodeRle(colorData, x, length, getWidth(), this._stripWriter, this._currentChanges, this._currentChangeIndex);
                    } else {
                        // Inner rows record their own changes into _nextChanges, which become the
                        // reference for the following row.
                        if ((_pixelsDecoded % (getWidth() * rowsPerGroup) < (getWidth() * (rowsPerGroup - 1)))) {
                            if ((_pixelsDecoded % getWidth() == 0)) {
                                this._nextChanges = new int[getWidth() + 1];
                                this._nextChangeIndex = 0;
                            }

                            // Single-element arrays carry the indices in and out of the call; they
                            // are copied back to the fields afterwards.
                            int[] currentIndexRef = {
                                    _currentChangeIndex};
                            int[] nextIndexRef = {
                                    _nextChangeIndex};

                            _pixelsDecoded += this.encodeCcitt3(colorData, x, length, getWidth(), this._stripWriter, this._currentChanges, currentIndexRef, this._nextChanges, nextIndexRef, true, false);

                            _currentChangeIndex = currentIndexRef[0];
                            _nextChangeIndex = nextIndexRef[0];

                            // The swap happens only after the call and once the row is complete,
                            // because encodeCcitt3 reads the old reference while filling the new
                            // one.
                            if ((_pixelsDecoded % getWidth() == 0)) {
                                this._currentChanges = this._nextChanges;
                            }
                        } else {
                            // The last row of a group records nothing, since the next row restarts
                            // with a 1D row.
                            int[] currentIndexRef = {
                                    _currentChangeIndex};
                            int[] nextIndexRef = {
                                    _nextChangeIndex};

                            _pixelsDecoded += this.encodeCcitt3(colorData, x, length, getWidth(), this._stripWriter, this._currentChanges, currentIndexRef, null, nextIndexRef, true, true);

                            _currentChangeIndex = currentIndexRef[0];
                            _nextChangeIndex = nextIndexRef[0];
                        }
                    }
                }

                break;
            case 4:
                // T.6 has no EOL and no 1D rows. The first row of every strip is coded against an
                // imaginary all-white line, stored as one run of the full width.
                int rowsPerStrip = getRowsPerStrip();
                for (int i = 0, length; i < colorData.length; i = length) {
                    if ((_pixelsDecoded % getWidth() == 0)) {
                        this._currentChangeIndex = 0;
                    }

                    length = msMath.min(colorData.length, i + getWidth() - _pixelsDecoded % getWidth());
                    if ((_pixelsDecoded % (getWidth() * rowsPerStrip) == 0)) {
                        _currentChanges = new int[1];
                        _currentChanges[0] = getWidth();
                    }

                    // Changes are recorded only when another row of the same strip follows. The
                    // last row of the image or of a strip is coded without recording and is
                    // byte-aligned, while earlier rows are not.
                    if ((_pixelsDecoded < ((getHeight() - 1) * getWidth()) && _pixelsDecoded % (getWidth() * rowsPerStrip) < (getWidth() * (rowsPerStrip - 1)))) {
                        if ((_pixelsDecoded % getWidth() == 0)) {
                            this._nextChanges = new int[getWidth() + 1];
                            this._nextChangeIndex = 0;
                        }

                        int[] currentIndexRef = {
                                _currentChangeIndex};
                        int[] nextIndexRef = {
                                _nextChangeIndex};

                        _pixelsDecoded += this.encodeCcitt3(colorData, i, length, getWidth(), this._stripWriter, this._currentChanges, currentIndexRef, this._nextChanges, nextIndexRef, false, false);

                        _currentChangeIndex = currentIndexRef[0];
                        _nextChangeIndex = nextIndexRef[0];

                        if ((_pixelsDecoded % getWidth() == 0)) {
                            this._currentChanges = this._nextChanges;
                        }
                    } else {
                        int[] currentIndexRef = {
                                _currentChangeIndex};
                        int[] nextIndexRef = {
                                _nextChangeIndex};

                        _pixelsDecoded += this.encodeCcitt3(colorData, i, length, getWidth(), this._stripWriter, this._currentChanges, currentIndexRef, null, nextIndexRef, true, true);

                        _currentChangeIndex = currentIndexRef[0];
                        _nextChangeIndex = nextIndexRef[0];
                    }
                }

                break;
            default:
                throw new ArgumentOutOfRangeException(StringExtensions.format("Compression {0} is not supported",
                        Operators.boxing(Integer.valueOf(getCompression()))));
        }
    }

    /**
     * Updates the reference.
     *
     * @param codingPosition   The coding position.
     * @param run              The run.
     * @param codingReference  The coding reference.
     * @param changesArray     The changes array.
     * @param changesArrayInd  The changes array ind.
     * @param encodedDataArray The encoded data array.
     * @return {@code true} if the run has to be written in horizontal mode.
     */
    private static boolean updateReference(int codingPosition, int[] run, int[] codingReference, int[] changesArray, int[] changesArrayInd, StripWriter encodedDataArray) {
        // This chooses the 2D mode for the run from a0 = codingPosition to a1 = a0 + run.
        // changesArray holds reference-line run lengths, so b1 (codingReference) is their running
        // sum up to changesArrayInd. It writes pass codes while b2 < a1, and a vertical code when
        // b1 - a1 is within 3. Otherwise it returns true and leaves horizontal mode to the caller,
        // with run[0] as the shortened a0a1.
        boolean mode = false;
        int endOfCodingRun = codingPosition + run[0];

        boolean needToContinue = true;
        while (needToContinue) {
            needToContinue = false;

            // 1. Finds b1 > a0
            // we use '>', since when starting new line, a0 should be 0
            // and b1 for not initialized FAX solution is the beginning of line
            //
            if (changesArrayInd[0] < changesArray.length) {
                codingReference[0] += changesArray[changesArrayInd[0]++];
            }

            // This steps back two changes at a time, keeping b1 on a change of the same colour,
            // while the previous pair still lies beyond a0.
            while (
                    (codingReference[0] > codingPosition) &&
                            (changesArrayInd[0] > 2) && (codingReference[0] - changesArray[changesArrayInd[0] - 1] - changesArray[changesArrayInd[0] - 2] > codingPosition)
                    ) {
                codingReference[0] -= (changesArray[changesArrayInd[0] - 1] + changesArray[changesArrayInd[0] - 2]);
                changesArrayInd[0] -= 2;
            }

            //
            // Skipping through changes, until first change below reference
            //
            while (
                    (codingPosition > 0) && (codingReference[0] <= codingPosition) &&
                            (changesArrayInd[0] < changesArray.length - 1)

                    ) {
                // This advances two changes at a time, again keeping colour parity, until b1
                // passes a0. At line start (a0 = 0) nothing is skipped.
                codingReference[0] += changesArray[changesArrayInd[0]++];
                codingReference[0] += changesArray[changesArrayInd[0]++];
            }

            // 2. Checks additional reference, for second color it is just after b1,
            int b2 = codingReference[0];
            if (changesArrayInd[0] < changesArray.length) {
                b2 += changesArray[changesArrayInd[0]];
            }

            // In pass mode b2 lies before a1, so a0 moves to b2 and the run shrinks. For example,
            // a0 = 10, run 20 and b2 = 25 leave run 5 from a0 = 25.
            if (b2 < endOfCodingRun) {
                encodedDataArray.writeFaxEntry(CcittFaxEncode.getPassMode());
                run[0] -= b2 - codingPosition;
                codingPosition = b2;
                codingReference[0] = b2;

                // skip next change, in reference
                changesArrayInd[0]++;
                needToContinue = true;
            }
        }

        // distance between b1 and the end of the coding run
        int diff = codingReference[0] - endOfCodingRun;

        // diff is b1 - a1, for example b1 = 12 and a1 = 10 give 2. Only -3 to 3 fits a vertical
        // code.
        if (diff >= -3 && diff <= 3) {
            encodedDataArray.writeFaxEntry(CcittFaxEncode.getVerticalDifference(diff));
        } else {
            // horizontal mode
            codingReference[0] -= changesArray[--changesArrayInd[0]];
            // The step back above undoes the last advance, so the next call resumes from the
            // previous change. Returning true tells the caller to write horizontal mode.
            mode = true;
        }

        return mode;
    }

    /**
     * Writes the horizontal code.
     *
     * @param encodedDataArray     The encoded data array.
     * @param colorChanger         The color changer.
     * @param blackAndWhiteRuns    The black and white runs.
     * @param currentRunLength     Length of the current run.
     */
    private static void writeHorizontalCode(StripWriter encodedDataArray, ColorChanger colorChanger, int blackAndWhiteRuns, int currentRunLength) {
        // Horizontal mode writes a0a1 then a1a2. This is called after the colour was already
        // switched for a1a2, so a0a1 uses the other colour's table.
        encodedDataArray.writeFaxEntry(CcittFaxEncode.getHorizontalMode());
        writeEncodedData(encodedDataArray, colorChanger.getNextColorIndex(), blackAndWhiteRuns);
        writeEncodedData(encodedDataArray, colorChanger.getCurrentColorIndex(), currentRunLength);
    }

    /**
     * Encodes areas with CCITT3 group compression.
     *
     * @param data                   The data.
     * @param startIndex             The start index.
     * @param endIndex               The end index.
     * @param width                  The width.
     * @param encodedDataArray       The encoded data array.
     * @param previousLineRef        The previous line reference.
     * @param previousLineRefInd     The previous line reference ind.
     * @param currentLineChangePosition The _current line reference.
     * @param currentLineRefInd      The current line ref ind.
     * @param shouldAlignRows        if set to <c>true</c> - should align rows.
     * @param isLastRowOfStrip       whether the row is the last one of the strip.
     * @return
     */
    private int encodeCcitt3(int[] data, int startIndex, int endIndex, int width, StripWriter encodedDataArray, int[] previousLineRef, int[] previousLineRefInd, int[] currentLineChangePosition, int[] currentLineRefInd, boolean shouldAlignRows, boolean isLastRowOfStrip) {
        // start encode
        //
        int referenceColorNumber = _colorChanger.getReferenceColorGrayscaleValue();
        // The run continues from _currentRunLength, so a row split across calls carries on where
        // it stopped.
        int currentRun = this._currentRunLength;

        int blackAndWhiteRuns = this._pendingFirstRun;
        boolean scanForReference = this._pendingHorizontal;
        for (int i = startIndex; i < endIndex; i++) {
            int num = data[i];
            // The weights 30/59/11 are luminance weights scaled by 100, so values span 0 to 25500;
            // pure white gives 25500.
            int rgbIntColorDiff = msMath.abs(((num >> 16) & 0xff) * 30 + ((num >> 8) & 0xff) * 59 + (num & 0xff) * 11 - referenceColorNumber);

            // the color changes when the weighted gray value differs from the reference by more than half the range
            if (rgbIntColorDiff > 12750) {
                // there is color change - find new color refenrece
                //
                if (currentLineChangePosition != null) {
                    // Each change records the length of the run it ends, and these lengths form
                    // the reference line for the next row.
                    currentLineChangePosition[currentLineRefInd[0]++] = currentRun;
                }

                // color changed to black or white?
                if (scanForReference) {
                    // start scanning for next tag
                    scanForReference = false;

                    // A horizontal code is pending from the previous change. This run is a1a2, so
                    // both runs are written now.
                    writeHorizontalCode(encodedDataArray, this._colorChanger, blackAndWhiteRuns, currentRun);
                } else {
                    int[] currentRunRef = {currentRun};
                    int[] codingReferenceRef = {this._referenceValue};

                    // a0 is where this run started. The changing pixel is not counted yet, so
                    // _currentLineWidth is its index.
                    scanForReference = updateReference(_currentLineWidth - currentRunRef[0], currentRunRef, codingReferenceRef, previousLineRef, previousLineRefInd, encodedDataArray);
                    int codingPostion = currentRunRef[0];
                    this._referenceValue = codingReferenceRef[0];

                    if (scanForReference) {
                        // Horizontal mode was chosen, so a0a1 is kept until the next change
                        // supplies a1a2.
                        blackAndWhiteRuns = codingPostion;
                    }
                }

                // changing current color
                this._colorChanger.changeCurrentColor();

                // getting reference
                referenceColorNumber = _colorChanger.getReferenceColorGrayscaleValue();

                // starting new position
                currentRun = 0;
            }

            currentRun++;
            this._currentLineWidth++;

            if (this._currentLineWidth == width) {
                // put next line change
                //
                if (currentLineChangePosition != null) {
                    currentLineChangePosition[currentLineRefInd[0]++] = currentRun;
                }

                if (scanForReference) {
                    // start scanning for next tag
                    scanForReference = false;
                    writeHorizontalCode(encodedDataArray, this._colorChanger, blackAndWhiteRuns, currentRun);
                } else {
                    int[] currentRunRef = {currentRun};
                    int[] codingRefRef = {this._referenceValue};

                    // Here _currentLineWidth equals width, so a0 = width - currentRun and a1 is
                    // the line end.
                    scanForReference = updateReference(_currentLineWidth - currentRunRef[0], currentRunRef, codingRefRef, previousLineRef, previousLineRefInd, encodedDataArray);
                    int codingPostion = currentRunRef[0];
                    this._referenceValue = codingRefRef[0];

                    if (scanForReference) {
                        // Horizontal mode at line end has no a1a2, so a zero-length run of the
                        // other colour closes the row.
                        this._colorChanger.changeCurrentColor();
                        writeHorizontalCode(encodedDataArray, this._colorChanger, codingPostion, 0);
                        scanForReference = false;
                    }
                }

                // Every row restarts with the initial colour; the reference position and line
                // width are reset below.
                this._colorChanger.clearCurrentColor();
                referenceColorNumber = _colorChanger.getReferenceColorGrayscaleValue();

                if (shouldAlignRows) {
                    encodedDataArray.alignEncodingArray();
                }

                encodedDataArray.finishWriting();

                // starting new line
                currentRun = 0;
                this._currentLineWidth = 0;
                this._referenceValue = 0;
            }
        }

        this._currentRunLength = currentRun;
        this._pendingFirstRun = blackAndWhiteRuns;
        this._pendingHorizontal = scanForReference;
        // This returns the pixels consumed, always endIndex - startIndex.
        return endIndex - startIndex;
    }

    /**
     * Encodes areas with CCITT RLE compression.
     *
     * @param data              The data.
     * @param startIndex         The start index.
     * @param endIndex           The end index.
     * @param width             The width.
     * @param encodedDataArray  The encoded data array.
     * @param currentChanges    The _current changes.
     * @param currentChangesRef The _current changes reference.
     */
    private int encodeRle(int[] data, int startIndex, int endIndex, int width, StripWriter encodedDataArray, int[] currentChanges, int currentChangesRef) {
        // In 1D coding each run is written when it ends, and a final run is written at line end.
        // Rows are always byte-aligned.
        int currentColorRelValue = _colorChanger.getReferenceColorGrayscaleValue();
        int currentRun = this._currentRunLength;
        for (int i = startIndex; i < endIndex; i++) {
            int num = data[i];
            int rgbIntColorDiff = msMath.abs(((num >> 16) & 0xff) * 30 + ((num >> 8) & 0xff) * 59 + (num & 0xff) * 11 - currentColorRelValue);

            // the color changes when the weighted gray value differs from the reference by more than half the range
            if (rgbIntColorDiff > 12750) {
                if (currentChanges != null) {
                    // currentChangesRef starts at the index passed in and is stored back at the
                    // end, so a row split across calls keeps its place.
                    currentChanges[currentChangesRef++] = currentRun;
                }

                // The run ending here has the colour before the change, so it is written before
                // switching.
                writeEncodedData(encodedDataArray, this._colorChanger.getCurrentColorIndex(), currentRun);
                _colorChanger.changeCurrentColor();
                currentColorRelValue = _colorChanger.getReferenceColorGrayscaleValue();

                currentRun = 0;
            }

            currentRun++;
            _currentLineWidth++;

            if (_currentLineWidth == width) {
                // put next line change
                //
                if (currentChanges != null) {
                    currentChanges[currentChangesRef++] = currentRun;
                }

                writeEncodedData(encodedDataArray, this._colorChanger.getCurrentColorIndex(), currentRun);
                encodedDataArray.alignEncodingArray();

                encodedDataArray.finishWriting();

                // starting new line
                _colorChanger.clearCurrentColor();

                currentColorRelValue = _colorChanger.getReferenceColorGrayscaleValue();
                currentRun = 0;
                _currentLineWidth = 0;
            }
        }

        this._currentRunLength = currentRun;
        if (currentChanges != null) {
            this._currentChangeIndex = currentChangesRef;
        }
        return endIndex - startIndex;
    }

    /**
     * Puts the eol.
     *
     * @param encodedDataArray  The encoded data array.
     * @param options           The options.
     * @param rowsPerGroup      The rows per group.
     * @param currentRowNumber The index of the current row.
     */
    private void putEOL(StripWriter encodedDataArray, long options, int rowsPerGroup, int currentRowNumber) {
        // An EOL is eleven 0 bits followed by a 1, which is value 1 in 12 bits.
        CcittFaxEncode codeToWrite = new CcittFaxEncode();
        codeToWrite.setCodeValue(1);
        codeToWrite.setCodeLength(12);

        // With 2D coding the EOL gets a 13th tag bit. It is 1 when the row starts a group of
        // rowsPerGroup rows (coded 1D) and 0 otherwise, so value 1 becomes 3 or 2.
        if ((options & 1L) == 1L) {
            codeToWrite.setCodeValue(codeToWrite.getCodeValue() * 2);

            if (currentRowNumber % rowsPerGroup == 0) {
                codeToWrite.setCodeValue(codeToWrite.getCodeValue() + 1);
            }

            codeToWrite.setCodeLength(codeToWrite.getCodeLength() + 1);
        }

        encodedDataArray.writeFaxEntry(codeToWrite);
    }

    /**
     * Writes the encoded data.
     *
     * @param encodedDataArray        The encoded data array.
     * @param codeType              Type of the code.
     * @param currentRunLength The current run length.
     */
    private static void writeEncodedData(StripWriter encodedDataArray, int codeType, int currentRunLength) {
        int[] termCodeTable;
        // codeType 0 selects white codes; any other value selects black codes.
        if (codeType == 0) {
            termCodeTable = TiffConsts.getFaxWhiteCodes();
        } else {
            termCodeTable = TiffConsts.getFaxBlackCodes();
        }

        CcittFaxEncode code = CcittFaxEncode.fromArray(TiffConsts.getFaxColorLessCodes(), 12);
        CcittFaxEncode code2;
        // A run longer than the largest shared makeup code emits that code repeatedly until the
        // rest fits.
        while (currentRunLength >= code.getPixelWidth()) {
            currentRunLength -= code.getPixelWidth();
            encodedDataArray.writeFaxEntry(code);
        }

        // run >> 6 counts whole 64-pixel units, and the offsets map that count into the shared and
        // per-colour makeup entries.
        if ((currentRunLength >= (CcittFaxEncode.fromArray(TiffConsts.getFaxColorLessCodes(), 0).getPixelWidth()))) {
            code2 = CcittFaxEncode.fromArray(TiffConsts.getFaxColorLessCodes(), (currentRunLength >> 6) - 28);
            encodedDataArray.writeFaxEntry(code2);
            currentRunLength -= code2.getPixelWidth();
        }

        if ((currentRunLength >= (CcittFaxEncode.fromArray(termCodeTable, 64).getPixelWidth()))) {
            code2 = CcittFaxEncode.fromArray(termCodeTable, (currentRunLength >> 6) + 63);
            encodedDataArray.writeFaxEntry(code2);
            currentRunLength -= code2.getPixelWidth();
        }

        // A terminating code is always written, even for a run of 0, as T.4 requires after any
        // makeup code.
        code2 = CcittFaxEncode.fromArray(termCodeTable, currentRunLength);
        encodedDataArray.writeFaxEntry(code2);
    }
}
