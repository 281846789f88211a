package com.belvovio.viewer.internal.c.a.i.internal.codec;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.coder.BitContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.coder.DecoderContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.pixels.AdaptiveResampler;
import com.belvovio.viewer.internal.core.api.imaging.internal.pixels.DiagonalPaintContext;

/**
 * Generic Region decoder base class
 */
public abstract class GenericRegionDecoderBase
{
    /**
     * Minimum decoded value
     */
    public static final int MIN_VALUE = -262143;

    /**
     * Maximum decoded value
     */
    public static final int MAX_VALUE = 262142;

    /**
     * Initial decoding state
     */
    public static final byte STATE_ZERO = 0;

    /**
     * Intermediate states. Only STATE_ZERO and STATE_ELEVEN have accessors here.
     */
    public static final byte STATE_ONE = 1;

    public static final byte STATE_TWO = 2;

    public static final byte STATE_THREE = 3;

    public static final byte STATE_FOUR = 4;

    public static final byte STATE_FIVE = 5;

    public static final byte STATE_SIX = 6;

    public static final byte STATE_SEVEN = 7;

    public static final byte STATE_EIGHT = 8;

    public static final byte STATE_NINE = 9;

    public static final byte STATE_TEN = 10;

    /**
     * Final decoding state
     */
    public static final byte STATE_ELEVEN = 11;

    public static final int NONE = -1;

    /**
     * The sig contexts
     */
    protected final ObjectList<DecoderContext> sigContexts = new ObjectList<DecoderContext>(2);

    /**
     * The run contexts
     */
    protected final ObjectList<DiagonalPaintContext> runContexts = new ObjectList<DiagonalPaintContext>(2);

    /**
     * The last bit
     */
    protected final BitContext lastBit = new BitContext((byte)0);

    /**
     * The temp a
     */
    protected final DecoderContext tempA = new DecoderContext(0);

    /**
     * The temp b
     */
    protected final DecoderContext tempB = new DecoderContext(0);

    /**
     * The temp c
     */
    protected final DecoderContext tempC = new DecoderContext(0);

    /**
     * The delta contexts
     */
    protected final ObjectList<DecoderContext> deltaContexts = new ObjectList<DecoderContext>(2);

    /**
     * The table w
     */
    protected final ArrayRecord tableW = new ArrayRecord(2);

    /**
     * The counters
     */
    protected final int[] counters = new int[3];

    /**
     * The strict
     */
    protected final boolean strict;

    /**
     * The bit contexts
     */
    protected final ObjectList<BitContext> bitContexts = new ObjectList<BitContext>(2);

    /**
     * The bit state
     */
    protected final BitContext bitState = new BitContext((byte)0);

    /**
     * The temp d
     */
    protected final DecoderContext tempD = new DecoderContext(0);

    /**
     * The context a
     */
    protected DecoderContext contextA = new DecoderContext(0);

    /**
     * The context b
     */
    protected DecoderContext contextB = new DecoderContext(0);

    /**
     * The context c
     */
    protected DecoderContext contextC = new DecoderContext(0);

    /**
     * The context d
     */
    protected DecoderContext contextD = new DecoderContext(0);

    /**
     * The buffer a
     */
    protected byte[] bufferA = new byte[1024];

    /**
     * The buffer b
     */
    protected byte[] bufferB = new byte[2048];

    /**
     * The context e
     */
    protected DecoderContext contextE = new DecoderContext(0);

    /**
     * The context f
     */
    protected DecoderContext contextF = new DecoderContext(0);

    /**
     * The context g
     */
    protected DecoderContext contextG = new DecoderContext(0);

    /**
     * The context h
     */
    protected DecoderContext contextH = new DecoderContext(0);

    /**
     * The ready
     */
    protected boolean ready;

    /**
     * The row offset
     */
    protected int rowOffset;

    /**
     * The col offset
     */
    protected int colOffset;

    /**
     * The context i
     */
    protected DecoderContext contextI = new DecoderContext(0);

    /**
     * The context j
     */
    protected DecoderContext contextJ = new DecoderContext(0);

    /**
     * The table r
     */
    protected ArrayRecord tableR = new ArrayRecord(2);

    /**
     * The context k
     */
    protected DecoderContext contextK = new DecoderContext(0);

    /**
     * The context l
     */
    protected DecoderContext contextL = new DecoderContext(0);

    /**
     * The width
     */
    protected int width;

    /**
     * The height
     */
    protected int height;

    /**
     * The x pos
     */
    protected int xPos;

    /**
     * The y pos
     */
    protected int yPos;

    /**
     * The depth y
     */
    protected int depthY;

    /**
     * The flag z
     */
    protected boolean flagZ;

    /**
     * The level aa
     */
    protected int levelAa;

    /**
     * Gets the max value
     *
     * @return The max value
     */
    protected static int getMaxValue()
    {
        // 262142 is one below 2^18 - 1, so the decoded range is one wider on the negative side.
        return MAX_VALUE;
    }

    /**
     * Gets the min value
     *
     * @return The min value
     */
    protected static int getMinValue()
    {
        return MIN_VALUE;
    }

    /**
     * Gets the zero state
     *
     * @return The zero state
     */
    protected static byte getZeroState()
    {
        // Starting value for the state loops and the lower bound in decodeInt.
        return STATE_ZERO;
    }

    /**
     * Gets the eleven state
     *
     * @return The eleven state
     */
    protected static byte getElevenState()
    {
        // A state loop ends only when it sees this value. It is also the upper bound in decodeInt.
        return STATE_ELEVEN;
    }

    /**
     * Gets the context a
     *
     * @return The context a
     */
    protected DecoderContext getContextA()
    {
        return this.contextA;
    }

    /**
     * Sets the context a
     *
     * @param value The context context value
     */
    protected void setContextA(DecoderContext value)
    {
        // Replaces the context object itself. Code still holding the previous instance keeps its
        // own adaptive state.
        this.contextA = value;
    }

    /**
     * Gets the context b
     *
     * @return The context b
     */
    protected DecoderContext getContextB()
    {
        return this.contextB;
    }

    /**
     * Sets the context b
     *
     * @param value The context context value
     */
    protected void setContextB(DecoderContext value)
    {
        this.contextB = value;
    }

    /**
     * Gets the context c
     *
     * @return The context c
     */
    protected DecoderContext getContextC()
    {
        return this.contextC;
    }

    /**
     * Sets the context c
     *
     * @param value The context context value
     */
    protected void setContextC(DecoderContext value)
    {
        this.contextC = value;
    }

    /**
     * Gets the context d
     *
     * @return The context d
     */
    protected DecoderContext getContextD()
    {
        return this.contextD;
    }

    /**
     * Sets the context d
     *
     * @param value The context context value
     */
    protected void setContextD(DecoderContext value)
    {
        this.contextD = value;
    }

    /**
     * Gets the buffer a
     *
     * @return The buffer a
     */
    protected byte[] getBufferA()
    {
        return this.bufferA;
    }

    /**
     * Sets the buffer a
     *
     * @param value The buffer buffer value
     */
    protected void setBufferA(byte[] value)
    {
        // decodeBlock reads this buffer once per pixel. A replacement needs an entry for every
        // context value buildContextRow and buildContextSimple can produce.
        this.bufferA = value;
    }

    /**
     * Gets the buffer b
     *
     * @return The buffer b
     */
    protected byte[] getBufferB()
    {
        return this.bufferB;
    }

    /**
     * Sets the buffer b
     *
     * @param value The buffer buffer value
     */
    protected void setBufferB(byte[] value)
    {
        // decodeRows indexes this buffer by the contexts from buildContextRegion and buildContext,
        // so a replacement needs the same coverage.
        this.bufferB = value;
    }

    /**
     * Gets the context e
     *
     * @return The context e
     */
    protected DecoderContext getContextE()
    {
        return this.contextE;
    }

    /**
     * Sets the context e
     *
     * @param value The context context value
     */
    protected void setContextE(DecoderContext value)
    {
        this.contextE = value;
    }

    /**
     * Gets the context f
     *
     * @return The context f
     */
    protected DecoderContext getContextF()
    {
        return this.contextF;
    }

    /**
     * Sets the context f
     *
     * @param value The context context value
     */
    protected void setContextF(DecoderContext value)
    {
        this.contextF = value;
    }

    /**
     * Gets the context g
     *
     * @return The context g
     */
    protected DecoderContext getContextG()
    {
        return this.contextG;
    }

    /**
     * Sets the context g
     *
     * @param value The context context value
     */
    protected void setContextG(DecoderContext value)
    {
        this.contextG = value;
    }

    /**
     * Gets the context h
     *
     * @return The context h
     */
    protected DecoderContext getContextH()
    {
        return this.contextH;
    }

    /**
     * Sets the context h
     *
     * @param value The context context value
     */
    protected void setContextH(DecoderContext value)
    {
        this.contextH = value;
    }

    /**
     * Gets the ready
     *
     * @return The ready
     */
    protected boolean isReady()
    {
        return this.ready;
    }

    /**
     * Sets the ready
     *
     * @param value The ready value
     */
    protected void setReady(boolean value)
    {
        this.ready = value;
    }

    /**
     * Gets the row offset
     *
     * @return The row offset
     */
    protected int getRowOffset()
    {
        return this.rowOffset;
    }

    /**
     * Sets the row offset
     *
     * @param value The row offset value
     */
    protected void setRowOffset(int value)
    {
        this.rowOffset = value;
    }

    /**
     * Gets the col offset
     *
     * @return The col offset
     */
    protected int getColOffset()
    {
        return this.colOffset;
    }

    /**
     * Sets the col offset
     *
     * @param value The col offset value
     */
    protected void setColOffset(int value)
    {
        this.colOffset = value;
    }

    /**
     * Gets the context i
     *
     * @return The context i
     */
    protected DecoderContext getContextI()
    {
        return this.contextI;
    }

    /**
     * Sets the context i
     *
     * @param value The context context value
     */
    protected void setContextI(DecoderContext value)
    {
        this.contextI = value;
    }

    /**
     * Gets the context j
     *
     * @return The context j
     */
    protected DecoderContext getContextJ()
    {
        return this.contextJ;
    }

    /**
     * Sets the context j
     *
     * @param value The context context value
     */
    protected void setContextJ(DecoderContext value)
    {
        this.contextJ = value;
    }

    /**
     * Gets the table r
     *
     * @return The table r
     */
    protected ArrayRecord getTableR()
    {
        return this.tableR;
    }

    /**
     * Sets the table r
     *
     * @param value The array record value
     */
    protected void setTableR(ArrayRecord value)
    {
        this.tableR = value;
    }

    /**
     * Gets the context k
     *
     * @return The context k
     */
    protected DecoderContext getContextK()
    {
        return this.contextK;
    }

    /**
     * Sets the context k
     *
     * @param value The context context value
     */
    protected void setContextK(DecoderContext value)
    {
        this.contextK = value;
    }

    /**
     * Gets the context l
     *
     * @return The context l
     */
    protected DecoderContext getContextL()
    {
        return this.contextL;
    }

    /**
     * Sets the context l
     *
     * @param value The context context value
     */
    protected void setContextL(DecoderContext value)
    {
        this.contextL = value;
    }

    /**
     * Gets the field strict
     *
     * @return The field strict
     */
    public boolean strict()
    {
        // Chooses between the two bit-selection paths in ArithmeticDecodeHelper.
        // GenericRegionDecoder always passes false.
        return this.strict;
    }

    /**
     * Gets the bit contexts
     *
     * @return The bit contexts
     */
    public ObjectList<BitContext> getBitContexts()
    {
        // Returns the live list. decodeNewContext appends to it.
        return this.bitContexts;
    }

    /**
     * The depth
     */
    private int depth;

    /**
     * Gets the depth
     *
     * @return The depth
     */
    public final int getDepth()
    {
        // The constructor and decodeNewContext keep this equal to the size of each of the three
        // context lists. Setting it on its own breaks that pairing, and with it the indexes stored
        // by decodeNewContext.
        return this.depth;
    }

    /**
     * Sets the depth
     *
     * @param value The depth value
     */
    public final void setDepth(int value)
    {
        // Changing depth without adding matching list entries makes later stored indexes point
        // past the lists.
        this.depth = value;
    }

    /**
     * Gets the delta contexts
     *
     * @return The delta contexts
     */
    public ObjectList<DecoderContext> getDeltaContexts()
    {
        return this.deltaContexts;
    }

    /**
     * Gets the sig contexts
     *
     * @return The sig contexts
     */
    public ObjectList<DecoderContext> getSigContexts()
    {
        return this.sigContexts;
    }

    /**
     * Initializes a new instance of the GenericRegionDecoderBase class
     *
     * @param strict The strict
     */
    protected GenericRegionDecoderBase(boolean strict)
    {
        // Seeds index 0 of each list and sets depth to 1, matching the one entry in each list.
        this.strict = strict;
        this.bitContexts.addItem(new BitContext((byte)0));
        this.sigContexts.addItem(new DecoderContext(0));
        this.deltaContexts.addItem(new DecoderContext(0));
        this.depth = 1;
    }

    /**
     * Decodes bit with the specified context
     *
     * @param p0   The  flag
     * @param iCtx The i ctx context value
     * @return The flag
     */
    public abstract boolean decodeBit(boolean p0, BitContext iCtx);

    /**
     * Runs the decode
     *
     * @param run The run
     * @param i   The i number value
     * @param w   The w number value
     */
    protected abstract void decodeRun(ContextState run, int i, int w);

    /**
     * Decodes rows with the specified image
     *
     * @param pixels   The pixels resampler
     * @param line     The line resampler
     * @param rect     The rect
     * @param newRect  The new rect
     * @param rowWidth The rowWidth number value
     */
    protected abstract void decodeRows(AdaptiveResampler pixels, AdaptiveResampler line, Rectangle2 rect, Rectangle2 newRect, int rowWidth);

    /**
     * Decodes block with the specified pixels
     *
     * @param pixels         The pixels resampler
     * @param lineNumber     The @lineNumber number value
     * @param scan           The @scan number value
     * @param prevLineNumber The  @prevLineNumber number value
     * @param prevScan       The  @prevScan number value
     * @param prevPrevScan   The @prevPrevScan number value
     */
    protected abstract void decodeBlock(AdaptiveResampler pixels, int lineNumber, int scan, int prevLineNumber, int prevScan, int prevPrevScan);

    /**
     * Checks the dictionary with the specified frame
     *
     * @param frame The frame
     */
    protected abstract void checkDictionary(ContentFactory frame);

    /**
     * Writes the line with the specified image
     *
     * @param image      The image resampler
     * @param scanNumber The @scanNumber number value
     */
    protected abstract void writeLine(AdaptiveResampler image, int scanNumber);

    /**
     * Writes the rect with the specified dest
     *
     * @param dest    The dest resampler
     * @param destX   The @destX number value
     * @param destY   The @destY number value
     * @param scanNum The @scanNum number value
     */
    protected abstract void writeRect(AdaptiveResampler dest, int destX, int destY, int scanNum);

    /**
     * Decodes value with the specified index
     *
     * @param i       The i number value
     * @param context The context
     * @return The number value
     */
    protected abstract int decodeValue(int i, DecoderContext context);

    /**
     * Decodes bytes with the specified odd
     *
     * @param odd  The @odd flag
     * @param data The data
     * @param i    The i number value
     * @return The number value
     */
    protected abstract int decodeBytes(boolean odd, byte[] data, int i);

    /**
     * Decodes string with the specified @s
     *
     * @param s The s text
     * @return The text
     */
    protected abstract String decodeString(String s);

    /**
     * Decodes with context with the specified i
     *
     * @param i     The i number value
     * @param frame The frame
     * @return The number value
     */
    protected abstract int decodeWithContext(int i, ContentFactory frame);

    /**
     * Decodes int with the specified i
     *
     * @param i The i number value
     * @return The number value
     */
    protected abstract int decodeInt(int i);

    /**
     * Builds context with the specified line
     *
     * @param line      The line resampler
     * @param prevLine  The  prevLine resampler
     * @param prevLine2 The  prevLine2 rectangle
     * @param width     The width number value
     * @param height    The height number value
     * @param dX        The @dX number value
     * @return The number value
     */
    protected static int buildContext(AdaptiveResampler line, AdaptiveResampler prevLine, Rectangle2 prevLine2, int width, int height, int dX)
    {
        // The mask 0x636 keeps bits 1, 2, 4, 5, 9 and 10 of the shifted previous context. Fresh
        // pixels fill bits 8, 6, 3 and 0, and getY() is ORed in at bit 7.
        return prevLine2.getX() << 1 & 0x636 | line.getBit(prevLine2.getWidth() + dX + 1) << 8 | prevLine.getBit(prevLine2.getHeight() + dX) << 6 | prevLine.getBit(width + dX + 1) << 3 | prevLine.getBit(height + dX + 1) | prevLine2.getY() << 7;
    }

    /**
     * Builds context simple with the specified line
     *
     * @param line      The line resampler
     * @param input     The @input number value
     * @param height    The @height number value
     * @param offsetX   The @offsetX number value
     * @param offsetY   The @offsetY number value
     * @param dX        The @dX number value
     * @param rowNumber The @rowNumber number value
     * @return The number value
     */
    protected static int buildContextSimple(AdaptiveResampler line, int input, int height, int offsetX, int offsetY, int dX, int rowNumber)
    {
        // The mask 0x37a keeps bits 1, 3, 4, 5, 6, 8 and 9 of the shifted context. New pixels fill
        // bits 2 and 7, and height is ORed in unshifted as bit 0. decodeBlock passes the bit it
        // just decoded there. For single-bit inputs the result stays below 1024.
        return input << 1 & 0x37a | line.getBit(offsetY + rowNumber + 2) << 2 | line.getBit(offsetX + rowNumber + 1) << 7 | height;
    }

    /**
     * Builds context region with the specified line
     *
     * @param line              The line resampler
     * @param prevLine          The  prevLine resampler
     * @param firstLine         The  firstLine point
     * @param startRowNumber    The @startRowNumber number value
     * @param endRowNumber      The @endRowNumber number value
     * @param rowNumber         The @rowNumber number value
     * @param regionInformation The @regionInformation number value
     * @return The number value
     */
    protected static int buildContextRegion(AdaptiveResampler line, AdaptiveResampler prevLine, Point2 firstLine, int startRowNumber, int endRowNumber, int rowNumber, int regionInformation)
    {
        // Eleven reads fill bits 10 down to 0, so for single-bit reads the result stays below
        // 2048, the initial size of bufferB. Three reads come from the firstLine.getX() row at
        // offsets -1, 0 and +1, and one from the firstLine.getY() row at -1.
        return line.getBit(firstLine.getX() + regionInformation - 1) << 10 | line.getBit(firstLine.getX() + regionInformation) << 9 | line.getBit(firstLine.getX() + regionInformation + 1) << 8 | line.getBit(firstLine.getY() + regionInformation - 1) << 7 | prevLine.getBit(startRowNumber + regionInformation) << 6 | prevLine.getBit(endRowNumber + regionInformation - 1) << 5 | prevLine.getBit(endRowNumber + regionInformation) << 4 | prevLine.getBit(endRowNumber + regionInformation + 1) << 3 | prevLine.getBit(rowNumber + regionInformation - 1) << 2 | prevLine.getBit(rowNumber + regionInformation) << 1 | prevLine.getBit(rowNumber + regionInformation + 1);
    }

    /**
     * Builds context row with the specified line
     *
     * @param line           The line resampler
     * @param prevLine       The  prevLine row offset
     * @param prevLine2      The  prevLine2 row offset
     * @param prevLineNumber The  @prevLineNumber row offset
     * @param rowNumber      The @rowNumber number value
     * @return The number value
     */
    protected static int buildContextRow(AdaptiveResampler line, int prevLine, int prevLine2, int prevLineNumber, int rowNumber)
    {
        // All ten reads come from line; the int arguments are row offsets into it. The first row
        // gives 3 bits at -1..+1, the second 5 bits at -2..+2 and the third 2 bits at -2 and -1.
        // For single-bit reads the result stays below 1024, the initial size of bufferA.
        return line.getBit(prevLine + rowNumber - 1) << 9 | line.getBit(prevLine + rowNumber) << 8 | line.getBit(prevLine + rowNumber + 1) << 7 | line.getBit(prevLine2 + rowNumber - 2) << 6 | line.getBit(prevLine2 + rowNumber - 1) << 5 | line.getBit(prevLine2 + rowNumber) << 4 | line.getBit(prevLine2 + rowNumber + 1) << 3 | line.getBit(prevLine2 + rowNumber + 2) << 2 | line.getBit(prevLineNumber + rowNumber - 2) << 1 | line.getBit(prevLineNumber + rowNumber - 1);
    }
}
