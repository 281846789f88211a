package com.belvovio.viewer.internal.c.a.i.internal.codec;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.core.api.imaging.internal.coder.ArithmeticDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.coder.BitContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.coder.DecoderContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.pixels.AdaptiveResampler;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

/**
 * Arithmetic-coded decoder. initialize must run before any decode call, because every read goes
 * through decoderState, which is only created there.
 */
public class GenericRegionDecoder extends BitmapDecoderBase
{
    private ContentFactory dictionary;
    private ArithmeticDecoder decoderState;
    private final BitContext bitBuffer = new BitContext((byte) 0);

    public GenericRegionDecoder()
    {
        super(false);
    }

    /**
     * Runs processMode from STATE_ZERO until it returns STATE_ELEVEN. After that, ready must be
     * set or an exception is thrown.
     */
    public void processPassStart(Content2 frame)
    {
        int state = getZeroState();
        do
        {
            state = processMode(state, frame, null, null);
        }
        while (state != getElevenState());
        checkStarted();
    }

    public void handleEmptyFrame(ContentFactory frame)
    {
        int state = getZeroState();
        do
        {
            state = decodeAndApplyMode(state, frame, null);
        }
        while (state != getElevenState());
        checkStarted();
    }

    /**
     * Initializes the reader
     *
     * @param reader  The reader
     * @param dictionary The content factory
     */
    public void initialize(BinaryReader reader, ContentFactory dictionary)
    {
        // Kept as the fallback dictionary for checkDictionary.
        this.dictionary = dictionary;
        decoderState = new ArithmeticDecoder(reader.getBaseStream());
    }

    /**
     * Decodes bit with the specified context
     *
     * @param strict The @strict flag
     * @param ctx    The context
     * @return The flag
     */
    @Override
    public boolean decodeBit(boolean strict, BitContext ctx)
    {
        // The first argument does not affect the result here. Only the adaptive state in ctx and
        // the stream position matter.
        return decoderState.decode(ctx) != 0;
    }

    @Override
    protected int decodeBytes(boolean flag, byte[] data, int index)
    {
        // data[index] holds the adaptive state for one context value. It is loaded, updated by the
        // decode and written back, so bufferA and bufferB must have an entry for every context
        // value their callers build.
        bitBuffer.setValue(data[index]);
        int value = decoderState.decode(bitBuffer);
        data[index] = bitBuffer.getValue();
        return value;
    }

    /**
     * Decodes a value in the given range with the specified context
     *
     * @param min     The minimum value
     * @param max     The maximum value
     * @param context The context
     * @return The value
     */
    protected int decodeIntWithContext(int min, int max, DecoderContext context)
    {
        return decodeRuns(min, max, context, 0);
    }

    /**
     * Runs the decode
     *
     * @param contextState The current context state
     * @param minX         The value subtracted from the decoded position
     * @param maxY         The maxY number value
     */
    @Override
    protected void decodeRun(ContextState contextState, int minX, int maxY)
    {
        checkStarted();
        // The length is read before the position. Both consume the stream, so swapping the two
        // calls changes the decoded values.
        int length = decodeIntWithContext(1, getRowOffset(), getContextA());
        contextState.setPosition(decodeIntWithContext(1, getColOffset(), getContextB()) - minX);
        // The stored length is one less than the decoded value, so a decoded 5 is stored as 4.
        contextState.setLength(length - 1);
    }

    @Override
    protected void writeLine(AdaptiveResampler image, int row)
    {
        int width = decodeIntWithContext(0, getMaxValue(), getContextC());
        int height = decodeIntWithContext(0, getMaxValue(), getContextD());
        // MAX_VALUE is 262142, so a decoded value can exceed 16 bits. Only values in 0..65535 are
        // accepted, and initialize takes height before width.
        if (width == (width & 0xffff) && height == (height & 0xffff))
        {
            image.initialize(height, width, row);
        }
        else
        {
            throw new SystemException("Image bad number");
        }
    }

    /**
     * Decodes rows of pixels with the specified image
     *
     * @param image    The image resampler
     * @param line     The line resampler
     * @param rect     The rectangle
     * @param newRect  The new rectangle
     * @param rowWidth The row width
     */
    @Override
    protected void decodeRows(AdaptiveResampler image,
                              AdaptiveResampler line,
                              Rectangle2 rect,
                              Rectangle2 newRect,
                              int rowWidth)
    {
        // The loop runs rect.getWidth() + 1 times, counting that field down to -1. The rectangles
        // are used here as counters and row offsets, not as geometry.
        while (rect.getWidth() >= 0)
        {

            int context = buildContextRegion(image, line,
                new Point2(newRect.getX(), newRect.getY()),
                newRect.getWidth(), newRect.getHeight(), rowWidth, 0);
            // Each pixel is decoded with bufferB indexed by the current context, then folded into
            // the context for the next column.
            for (int y = 0; y < rect.getY(); y++)
            {
                int bit = decodeBytes(false, getBufferB(), context);
                image.setBit(newRect.getY() + y, bit);

                context = buildContext(image, line, new Rectangle2(context, bit, newRect.getX(), newRect.getWidth()),
                    newRect.getHeight(), rowWidth, y + 1);
            }
            // Shift the row offsets by one row. Y moves to X, Height moves to Width and rowWidth
            // moves to Height, and fresh starts are read for Y and rowWidth.
            newRect.setX(newRect.getY());
            rect.setWidth(rect.getWidth() - 1);
            newRect.setY(image.getRowStart(rect.getWidth()));
            newRect.setWidth(newRect.getHeight());
            newRect.setHeight(rowWidth);
            rect.setHeight(rect.getHeight() - 1);
            rowWidth = line.getRowStart(rect.getHeight() - 1) + rect.getX();
        }
    }

    /**
     * Decodes block with the specified image
     *
     * @param image             The image resampler
     * @param height            The number of pixels per row
     * @param top               The top row
     * @param secondPreviousRow The offset of the row two above the current one
     * @param previousRow       The offset of the row above the current one
     * @param currentRow        The offset of the current row
     */
    @Override
    protected void decodeBlock(AdaptiveResampler image, int height, int top, int secondPreviousRow, int previousRow, int currentRow)
    {
        int row = top;
        // Rows are decoded from top down to 0, so top + 1 rows in all.
        while (row >= 0)
        {
            int context = buildContextRow(image, secondPreviousRow, previousRow, currentRow, 0);
            for (int column = 0; column < height; column++)
            {
                int bit = decodeBytes(false, getBufferA(), context);
                image.setBit(currentRow + column, bit);
                context = buildContextSimple(image, context, bit, secondPreviousRow, previousRow, currentRow, column + 1);
            }
            // Rotate the three row offsets so the row just written becomes the previous row.
            secondPreviousRow = previousRow;
            previousRow = currentRow;
            row--;
            currentRow = image.getRowStart(row);
        }
    }

    /**
     * Decodes string with the specified s
     *
     * @param value The value
     * @return The s
     */
    @Override
    protected String decodeString(String value)
    {
        // The length can be up to 262142. Each byte is decoded in 0..255 and converted with the
        // default encoding of Encoding2.
        byte[] buffer = new byte[decodeIntWithContext(0, getMaxValue(), getContextF())];
        for (int i = 0; i < buffer.length; ++i)
        {
            buffer[i] = (byte) decodeIntWithContext(0, 255, getContextE());
        }

        return Encoding2.getDefault().getString(buffer, 0, buffer.length);
    }

    /**
     * Processes the dictionary with the specified frame
     *
     * @param frame The frame
     */
    @Override
    protected void processDictionary(ContentFactory frame)
    {
        int imageWidth = decodeIntWithContext(0, getMaxValue(), getContextI());
        int imageHeight = decodeIntWithContext(0, getMaxValue(), getContextI());
        // Both values come from contextI, the same context processRowStart uses. Anything other
        // than two zeros throws.
        if (imageWidth == 0 && imageHeight == 0)
        {
            super.processDictionary(frame);
        }
        else
        {
            throw new SystemException("Image has bad dict 2.");
        }
    }

    @Override
    protected void processRowStart(Content2 frame)
    {
        setRowOffset(decodeIntWithContext(0, getMaxValue(), getContextI()));
        setColOffset(decodeIntWithContext(0, getMaxValue(), getContextI()));

        // A zero in either dimension throws before the frame is changed.
        if (getRowOffset() == 0 || getColOffset() == 0)
        {
            throw new SystemException("Image is zero size");
        }

        frame.setRowCount(getRowOffset());
        frame.setColumnCount(getColOffset());
        super.processRowStart(frame);
    }

    /**
     * Checks the dictionary with the specified frame
     *
     * @param frame The content frame
     */
    @Override
    protected void checkDictionary(ContentFactory frame)
    {
        int value = decodeIntWithContext(0, getMaxValue(), getContextJ());
        ContentFactory dict = frame.getDictionary();
        // A positive count with no dictionary on the frame falls back to the one passed to
        // initialize. A count of 0 with no dictionary passes unchecked.
        if (dict == null && value > 0)
        {
            if (this.dictionary != null)
            {
                dict = this.dictionary;
                frame.setDictionary(dict);
            }
            else
            {
                throw new SystemException("Image dictionary is not provided");
            }
        }
        // Any dictionary in use must have exactly the decoded size. A count of 0 with a non-empty
        // dictionary throws.
        if (dict != null && value != dict.getSize())
        {
            throw new SystemException("Image dictionary is invalid");
        }
    }

    @Override
    protected int decodeWithContext(int i, ContentFactory frame)
    {
        // The upper bound is the last index of tableR.
        return decodeIntWithContext(0, getTableR().getCount() - 1, getContextG());
    }

    @Override
    protected int decodeInt(int i)
    {
        // The two state constants serve as the range 0..11.
        return decodeIntWithContext(getZeroState(), getElevenState(), getContextH());
    }

    /**
     * Writes the rect with the specified dest
     *
     * @param dest    The dest resampler
     * @param destX   The @destX number value
     * @param destY   The @destY number value
     * @param scanNum The @scanNum number value
     */
    @Override
    protected void writeRect(AdaptiveResampler dest, int destX, int destY, int scanNum)
    {
        int width = decodeIntWithContext(getMinValue(), getMaxValue(), getContextK());
        // Both values are signed offsets from destX and destY, and each sum must fit in 0..65535.
        // For example, destX 100 plus a decoded -30 gives 70 and is accepted, while 100 plus -120
        // gives -20 and throws.
        int height = decodeIntWithContext(getMinValue(), getMaxValue(), getContextL());
        width += destX;
        height += destY;
        if (width == (width & 0xffff) && height == (height & 0xffff))
        {
            dest.initialize(height, width, scanNum);
        }
        else
        {
            throw new SystemException("Image decoder value");
        }
    }

    /**
     * Decodes value with the specified index
     *
     * @param cx       The cx number value
     * @param iCxNCODE The iCxNCODE context
     * @return The number value
     */
    @Override
    protected int decodeValue(int cx, DecoderContext iCxNCODE)
    {
        return decodeIntWithContext(getMinValue(), getMaxValue(), iCxNCODE);
    }

    /**
     * Called after each state loop and at the start of decodeRun, so decoding cannot proceed until
     * ready has been set.
     */
    private void checkStarted()
    {
        if (!isReady())
        {
            throw new SystemException("Image start is undefined.");
        }
    }
}
