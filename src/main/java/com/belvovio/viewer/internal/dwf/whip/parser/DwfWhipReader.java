package com.belvovio.viewer.internal.dwf.whip.parser;

import com.belvovio.viewer.internal.core.drawing.cad.Color;
import com.belvovio.viewer.internal.core.drawing.cad.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.viewer.internal.core.drawing.cad.fileformats.dwf.whip.objects.DwfWhipLayer;
import com.belvovio.viewer.internal.core.drawing.cad.fileformats.dwf.whip.objects.DwfWhipLogicalBox;
import com.belvovio.viewer.internal.core.drawing.cad.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.core.drawing.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.core.drawing.cad.fileformats.dwf.whip.objects.DwfWhipTransform;
import com.belvovio.viewer.internal.core.drawing.cad.fileformats.dwf.whip.objects.DwfWhipViewPort;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipContourSet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text.DwfWhipText;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.DwfWhipFont;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.dwf.whip.attributes.BooleanFlagAttribute;
import com.belvovio.viewer.internal.dwf.whip.attributes.ColorAttribute;
import com.belvovio.viewer.internal.core.drawing.cad.engine.attributes.DwfWhipTransformableObject;
import com.belvovio.viewer.internal.dwf.whip.attributes.StyleContainer;
import com.belvovio.viewer.internal.dwf.whip.attributes.VersionObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.drawing.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.IntegerDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.ByteClassifier;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.decompression.ZlibCallback;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf.DwfDataReader;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf.DwfStreamReader;

import java.util.Iterator;

/**
 * Reads WHIP objects from a DWF data stream.
 *
 */
public class DwfWhipReader implements DwfWhipStreamReader {
    private DwfWhipViewPort currentViewPort = null;
    private ItemList<DwfWhipDrawable> drawables = new ItemList<>();
    private static boolean sharedFlag;
    private DwfWhipObject currentObject;
    private ItemList<Character> objectBuffer = new ItemList<>();
    private DwfWhipRecordReader elementFactory;
    private DwfDataReader stream;
    private ZlibCallback bridge;
    private boolean escaped;
    private boolean quoted;
    private int depth;
    private int counter;
    private byte quoteDelimiter;
    private DwfWhipLogicalPoint currentPoint = new DwfWhipLogicalPoint();
    private int currentPenColor = Color.getDefaultColor().toArgb();
    private boolean currentVisibility = true;
    private DwfWhipFont dwfWhipFont;
    private int layerNumber;
    private boolean resetPainters = false;
    private Dictionary2<String, DwfWhipViewPort> viewPortDictionary = new Dictionary2<>();
    private boolean useMatrix = false;
    public ItemList<DwfWhipLayer> layers = new ItemList<>();
    private Stack2<DwfFileHeuristics> fileHeuristicsStack;
    private Stack2<Matrix4> matrixStack;
    private StyleContainer headerInfo;
    private Stack2<DwfWhipContourSet> contourStack;

    /**
     * Sets the offset.
     *
     * @param offset the offset
     */
    @Override
    public final void setOffset(int offset) {
        bridge.setOffset(offset);
    }

    /**
     * Gets the file heuristics stack.
     *
     * @return the file heuristics
     */
    @Override
    public final Stack2<DwfFileHeuristics> getFileHeuristics() {
        return fileHeuristicsStack;

    }

    /**
     * This replaces the stack that the constructor filled. Drawables read afterwards take their
     * transform from the new stack's top entry.
     */
    public final void setHeuristicsStack(Stack2<DwfFileHeuristics> value) {

        fileHeuristicsStack = value;
    }


    /**
     * Gets the matrix stack.
     *
     * @return The matrix stack.
     */
    public final Stack2<Matrix4> getMatrixStack() {
        return matrixStack;

    }

    /**
     * Sets the matrix stack.
     *
     * @param value The matrix stack.
     */
    final void setMatrixStack(Stack2<Matrix4> value) {

        matrixStack = value;
    }


    /**
     * Gets the stream flag shared by all readers.
     *
     * @return the shared stream flag.
     */
    @Override
    public final boolean isBinary() {
        return sharedFlag;
    }


    /**
     * Sets the stream flag shared by all readers.
     *
     * @param value the shared stream flag.
     */
    @Override
    public final void setStreamFlag(boolean value) {
        sharedFlag = value;
    }

    /**
     * Gets the current nesting depth.
     *
     * @return the nesting depth.
     */
    @Override
    public final int readInt() {
        return depth;

    }

    /**
     * Gets the current object context.
     *
     * @return The object context.
     */
    @Override
    public final StyleContainer getObjectContext() {

        return headerInfo;

    }

    /**
     * Sets the object context.
     *
     * @param value The object context.
     */
    private void setHeaderInfo(StyleContainer value) {
        headerInfo = value;
    }


    /**
     * Gets the contour stack.
     *
     * @return The contour stack.
     */
    public final Stack2<DwfWhipContourSet> getContourStack() {

        return contourStack;

    }

    /**
     * Sets the contour stack.
     *
     * @param value The contour stack.
     */
    private void setContourStack(Stack2<DwfWhipContourSet> value) {

        contourStack = value;
    }


    /**
     * Initializes a new instance of the {@link DwfWhipReader} class.
     *
     * @param stream     The {@link OutputSink} containing DWF source code.
     * @param matrixData The string containing transformation values.
     * @param scaleOnly  The value indicating whether the transformations of transformable objects are applied.
     */
    public DwfWhipReader(OutputSink stream, String matrixData, boolean scaleOnly) {

        // The stacks must exist before initialize runs, because it pushes the base heuristics
        // entry.
        setMatrixStack(new Stack2<Matrix4>());
        setHeuristicsStack(new Stack2<DwfFileHeuristics>());
        setContourStack(new Stack2<DwfWhipContourSet>());
        initialize(stream);

        useMatrix = scaleOnly;
        if (matrixData != null) {
            Matrix4 newMatrix = new Matrix4(matrixData);

            getMatrixStack().push(newMatrix);
            DwfFileHeuristics newHeuristics = null;
            // initialize has already pushed a base entry, so the cloning branch is the one taken
            // here.
            if (getFileHeuristics().size() > 0) {
                newHeuristics = getFileHeuristics().peek().deepClone();
            } else {
                newHeuristics = new DwfFileHeuristics();
            }
            // Only the diagonal scale factors [0][0] and [1][1] are carried into the transform.
            // The origin stays at (0,0), so translation and rotation in the matrix are not applied
            // to drawables.
            newHeuristics
                .setTransform(new DwfWhipTransform(new DwfWhipLogicalPoint(0.0, 0.0), newMatrix.getElements()[0][0], newMatrix.getElements()[1][1], 0L));
            getFileHeuristics().push(newHeuristics);
        }
    }

    /**
     * Collects the visible drawable objects.
     *
     * @return The list containing drawable objects.
     */
    public final ItemList<DwfWhipDrawable> collectDrawables() {

        // Reading consumes the stream up to the end-of-DWF object. Results are appended to the
        // drawables field, so a second call returns the earlier items as well.
        Iterator enumerator = readAllObjects().iterator();
        try {
            while (enumerator.hasNext()) {
                DwfWhipDrawable drawable = TypeHelper.castAs((DwfWhipObject) enumerator.next(), DwfWhipDrawable.class);
                // Visibility is the value stamped on each drawable while it was read. Hidden
                // drawables are dropped here.
                if (drawable != null && drawable.isVisible()) {
                    drawables.addItem(drawable);
                }
            }
        } finally {
            if (TypeHelper.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return drawables;
    }


    /**
     * Reads 4 bytes from the stream and decodes a color from them.
     *
     * @return Returns the color in ARGB format.
     */
    @Override
    public final int readWord() {
        // Four bytes become one ARGB color, and the byte order depends on the revision read from
        // the stream. The fourth byte always goes in the first argument. Below revision 33 the
        // other three are passed in reverse order; from 33 on they are passed in stream order. For
        // example, bytes 10 20 30 FF give FF,30,20,10 below 33 and FF,10,20,30 from 33.
        byte[] wavelengthBytes = readBytes(4);
        // The revision is updated by applyPenAttributes as version objects are read, so the same
        // bytes can decode differently before and after such an object.
        if (getObjectContext().getRevision().getVersion() < 33) {
            return Color.makeArgb(wavelengthBytes[3] & 0xFF, wavelengthBytes[2] & 0xFF, wavelengthBytes[1] & 0xFF,
                wavelengthBytes[0] & 0xFF);
        } else {
            return Color.makeArgb(wavelengthBytes[3] & 0xFF, wavelengthBytes[0] & 0xFF, wavelengthBytes[1] & 0xFF,
                wavelengthBytes[2] & 0xFF);
        }
    }


    /**
     * Reads an element index from the stream if the element is defined as an index value,
     * otherwise a color from RGBA values.
     *
     * @param isIndex whether an index value is accepted.
     * @return The value representing the element index or color in A R G B format.
     */
    public final int readColorOrIndex(boolean isIndex) {
        // The first decimal number decides the form. If a comma follows, it is the first of four
        // components. Otherwise it is an index into the line-type value table.
        int firstCoord = readUnsignedShort();
        byte[] firstByte = readBytes(1);
        if (HandleConverter.toChar(firstByte[0]) == ',') {
            // Each component must lie in 0..255. Because of this check, the later byte cast
            // followed by masking leaves the value unchanged. A negative number from the signed
            // reader is also rejected here.
            if (!(firstCoord >= 0 && firstCoord <= 255)) {
                throw new BaseException("Corrupted file");
            }
            int secondCoord = readUnsignedShort();
            if (!(secondCoord >= 0 && secondCoord <= 255)) {
                throw new BaseException("Corrupted file");
            }
            byte[] secondByte = readBytes(1);
            if (HandleConverter.toChar(secondByte[0]) != ',') {
                throw new BaseException("Corrupted file");
            }
            int thirdCoord = readUnsignedShort();
            if (!(thirdCoord >= 0 && thirdCoord <= 255)) {
                throw new BaseException("Corrupted file");
            }
            byte[] thirdByte = readBytes(1);
            if (HandleConverter.toChar(thirdByte[0]) != ',') {
                throw new BaseException("Corrupted file");
            }

            int fourthCoord = readUnsignedShort();
            if (!(fourthCoord >= 0 && fourthCoord <= 255)) {
                throw new BaseException("Corrupted file");
            }
            // The fourth component is passed first, so "255,0,0,128" is passed as 128,255,0,0. No
            // separator is consumed after the fourth component.
            return Color.makeArgb(((byte) fourthCoord) & 0xFF, ((byte) firstCoord) & 0xFF, ((byte) secondCoord) & 0xFF,
                ((byte) thirdCoord) & 0xFF);
        } else {
            // The index form is only allowed when the caller permits it. Color arrays always
            // forbid it.
            if (!isIndex) {
                throw new BaseException("Corrupted file");
            }

            if (!(firstCoord >= 0 && firstCoord < getObjectContext().getLineType().getValues().length)) {
                throw new BaseException("Corrupted file");
            }
            int element = getObjectContext().getLineType().getValues()[firstCoord];
            // The byte after the index was only examined, not consumed, so it is returned for the
            // next reader.
            pushBack(firstByte);
            return element;
        }
    }


    /**
     * Reads an array of color values from the stream.
     *
     * @param length The expected array length.
     * @return Returns an array of color values.
     */
    @Override
    public final int[] readIntArray(int length) {
        // A negative length is rejected before the array is allocated. A length of zero returns an
        // empty array without reading.
        if (length < 0) {
            throw new BaseException("Corrupted file");
        }
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = readColorOrIndex(false);
        }
        return result;
    }

    /**
     * Reads an integer value.
     *
     * @return Returns an integer value.
     */
    @Override
    public final int readUnsignedByte() {
        byte[] readFirstByte = readBytes(1);
        // A non-zero first byte is the value itself (1..255). A zero byte means two more bytes
        // follow, and their decoded value is offset by 256. For example, a zero followed by bytes
        // decoding to 10 gives 266.
        if ((readFirstByte[0] & 0xFF) != 0) {
            return readFirstByte[0] & 0xFF;
        } else {
            byte[] readSecondByte = readBytes(2);
            int single = IntegerDecoder.readValue(readSecondByte, true);
            return 256 + single;
        }
    }


    /**
     * Reads bytes from the provided stream.
     *
     * @param len The number of bytes to read.
     * @return Returns an array filled with stream data, or null if there is no stream.
     */
    @Override
    public final byte[] readBytes(int len) {
        // Without a stream this returns null. Callers index the result directly, so every reader
        // here needs a stream.
        if (stream != null) {
            return stream.readBytes(len);
        }

        return null;
    }


    /**
     * Reads hexadecimal-encoded bytes from the stream.
     *
     * @param length The number of bytes to produce.
     * @return Returns byte array filled with stream data.
     */
    @Override
    public final byte[] peekBytes(int length) {
        if (length < 0) {
            throw new BaseException("Corrupted file");
        }
        // Each output byte comes from two hex digits, high digit first. Whitespace may appear
        // before each pair but not inside one. For example, "3F" gives 0x30 after the shift and
        // 0x3F after the second digit.
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            skipPrefix();
            byte[] firstHexByte = readBytes(2);
            byte current = result[i];
            byte[] cArray = new byte[]{current};
            addHexDigit(cArray, firstHexByte[0]);
            result[i] = cArray[0];

            // The high digit is shifted into the upper half. Masking keeps the value within one
            // byte before the low digit is added.
            result[i] = (byte) (((result[i] & 0xFF) << 4) & 0xFF);

            current = result[i];
            cArray[0] = current;
            addHexDigit(cArray, firstHexByte[1]);
            result[i] = cArray[0];
        }

        return result;
    }

    /**
     * The one-element array carries the value in and out. The digit is added to what is already
     * there, which is why the caller shifts between the two calls. Any byte outside 0-9, A-F and
     * a-f throws.
     */
    private static void addHexDigit(byte[] result, byte b) {
        if ((b & 0xFF) >= '0' && (b & 0xFF) <= '9') {
            result[0] = (byte) ((result[0] & 0xFF) + ((byte) ((b & 0xFF) - '0') & 0xFF));

        } else if ((b & 0xFF) >= 'A' && (b & 0xFF) <= 'F') {
            result[0] = (byte) ((result[0] & 0xFF) + ((byte) ((b & 0xFF) - 'A' + 10) & 0xFF));

        } else if ((b & 0xFF) >= 'a' && (b & 0xFF) <= 'f') {
            result[0] = (byte) ((result[0] & 0xFF) + ((byte) ((b & 0xFF) - 'a' + 10) & 0xFF));

        } else {
            throw new BaseException("Corrupted file");
        }
    }

    /**
     * Reads a string value from the stream.
     *
     * @param minimumLength The maximum number of characters the string may take in the stream.
     * @return Returns a string built from stream data.
     */
    @Override
    public final String readString(int minimumLength) {
        return readTerminatedString(minimumLength, false);
    }

    /**
     * Reads a terminated string from the stream.
     *
     * @param maxBufferExtend The maximum number of characters the string may take in the stream.
     * @param terminalOnly    Whether an opening bracket is accepted as the first character.
     * @return Returns a terminated string.
     */
    @Override
    public final String readTerminatedString(int maxBufferExtend, boolean terminalOnly) {
        byte b;
        char c;
        // The buffer is replaced on every call, so the size test below is always true. Leading
        // whitespace is skipped unless a quoted string is still open from an earlier call, because
        // quoted is instance state.
        objectBuffer = new ItemList<Character>();
        if (objectBuffer.size() == 0 && !quoted) {
            skipPrefix();
        }

        while (true) {
            byte[] next = readBytes(1);
            b = next[0];
            c = HandleConverter.toChar(b);
            objectBuffer.addItem(c);
            // The limit counts every buffered character, including a backslash before it is
            // removed. An opening quote does not count, because the buffer is cleared when it is
            // seen.
            if (objectBuffer.size() > maxBufferExtend) {
                throw new BaseException("Corrupted file");
            }

            // The escaped flag is instance state. A backslash at the very end of one read escapes
            // the first byte of the next read or skip.
            if (escaped) {
                escaped = false;
                continue;
            }
            switch (c) {
                case '"':
                case '\'':
                    // A closing quote counts only if it matches the delimiter that opened the
                    // string. The delimiter is reset to zero so the next string can choose its
                    // own.
                    if (c == (quoteDelimiter & 0XFF) && quoted) {
                        objectBuffer.removeAt(objectBuffer.size() - 1);
                        quoted = false;
                        quoteDelimiter = 0;

                        return Strings.fromChars(ArrayUtils.toCharArray(objectBuffer));
                    } else if (objectBuffer.size() == 1) {
                        // Only a quote in the first position can open a string. The first such
                        // quote sets the delimiter if none is set yet.
                        if ((quoteDelimiter & 0XFF) == 0) {
                            quoteDelimiter = b;
                        }

                        if (b == quoteDelimiter) {
                            objectBuffer.clear();
                            quoted = true;
                        }
                    }
                    // While a delimiter is set, an unescaped single quote after the first
                    // character is rejected, even inside a double-quoted string.
                    if ((quoteDelimiter & 0xFF) != 0) {
                        if (c == '\'' && objectBuffer.size() > 1) {
                            throw new BaseException("Corrupted file");
                        }
                    }

                    break;
                // Braces are accepted only inside quotes.
                case '{':
                    if (!quoted) {
                        throw new BaseException("Corrupted file");
                    }
                    break;
                case '(':
                    // An opening parenthesis outside quotes is accepted only as the first
                    // character, and only when the caller allows it.
                    if (!quoted && !(terminalOnly && objectBuffer.size() == 1)) {
                        throw new BaseException("Corrupted file");
                    }
                    break;
                case ')':
                case ' ':
                case '\t':
                case '\n':
                case '\r':
                    // Unquoted, a closing parenthesis or whitespace ends the string. It is
                    // returned to the stream and kept out of the result, so the enclosing parser
                    // still sees it.
                    if (!quoted) {
                        pushBack(next);
                        objectBuffer.removeAt(objectBuffer.size() - 1);
                        return Strings.fromChars(ArrayUtils.toCharArray(objectBuffer));
                    }
                    break;
                case '\\':
                    objectBuffer.removeAt(objectBuffer.size() - 1);
                    escaped = true;
                    break;
            }
        }
    }


    /**
     * Reads a signed decimal integer value.
     *
     * @return Returns the integer value.
     */
    @Override
    public final int readUnsignedShort() {
        // Despite the name, this reads a signed decimal number. An optional sign may be followed
        // by whitespace before the digits. For example, "- 42" gives -42.
        int unsignedShort = 0;
        int sign = 0;
        skipPrefix();

        byte[] readSign = readBytes(1);
        char digit = HandleConverter.toChar(readSign[0]);

        if (digit == '-') {
            sign = -1;
        } else if (digit == '+') {
            sign = 1;
        } else {
            pushBack(readSign);
            sign = 1;
        }

        skipPrefix();
        byte[] firstReadByte = readBytes(1);
        if (!ByteClassifier.isDigit(firstReadByte[0])) {
            throw new BaseException("Corrupted file");
        }

        // Digits are accumulated in int arithmetic, so a number with more digits than an int holds
        // wraps around.
        unsignedShort = (firstReadByte[0] & 0xFF) - (ByteClassifier.zeroDigit & 0xFF);
        byte[] nextByte;
        while (true) {
            nextByte = readBytes(1);
            if (ByteClassifier.isDigit(nextByte[0])) {
                unsignedShort = unsignedShort * 10 + ((nextByte[0] & 0xFF) - (ByteClassifier.zeroDigit & 0xFF));
            } else {
                break;
            }
        }

        // The first non-digit byte is returned to the stream, so it remains available as a
        // separator or terminator.
        pushBack(nextByte);

        return unsignedShort * sign;
    }


    /**
     * Reads a double value from the stream.
     * Read digits are separated into sign, integral part and fractional part.
     *
     * @return Returns a double value.
     */
    @Override
    public final double readDouble() {
        // An optional sign is followed by integer digits, an optional '.' or ',' fraction, and an
        // optional exponent. For example, "-12.5" gives -12.5, "3e2" gives 300 and "1.5e-1" gives
        // 0.15.
        double d;
        skipPrefix();
        byte[] firstReadByte = readBytes(1);
        char firstChar = HandleConverter.toChar(firstReadByte[0]);

        int sign = 0;
        if (firstChar == '-') {
            sign = -1;
        } else if (firstChar == '+') {
            sign = 1;
        } else {
            sign = 1;
            pushBack(firstReadByte);
        }

        skipPrefix();

        byte[] secondReadByte = readBytes(1);
        char secondChar = HandleConverter.toChar(secondReadByte[0]);
        if (secondChar == '.' || secondChar == ',') {
            pushBack(secondReadByte);
        }

        if (!ByteClassifier.isDigit(secondReadByte[0])) {
            throw new BaseException("Corrupted file");
        }

        double power = 0.1;
        d = (secondReadByte[0] & 0xFF) - (ByteClassifier.zeroDigit & 0xFF);

        char nextDelimeter;
        byte[] nextByte;
        while (true) {
            nextByte = readBytes(1);
            nextDelimeter = HandleConverter.toChar(nextByte[0]);
            if (ByteClassifier.isDigit(nextByte[0])) {
                d = d * 10 + ((nextByte[0] & 0xFF) - (ByteClassifier.zeroDigit & 0xFF));
            } else {
                break;
            }
        }

        // A decimal comma is treated like a point.
        if (nextDelimeter == '.' || nextDelimeter == ',') {
            power = 0.1;
        } else if (nextDelimeter == 'e' || nextDelimeter == 'E') {
            // An 'e' right after the integer part is returned so that the fraction loop reads it
            // and applies the exponent.
            pushBack(nextByte);
            power = 0.1;
        } else {
            pushBack(nextByte);
            d *= sign;
            return d;
        }
        byte[] readDigit;
        while (true) {
            readDigit = readBytes(1);
            char c = HandleConverter.toChar(readDigit[0]);
            if (ByteClassifier.isDigit(readDigit[0])) {
                // Each fraction digit is weighted by a power that drops tenfold per digit: 0.1,
                // 0.01, and so on.
                d += ((readDigit[0] & 0xFF) - (ByteClassifier.zeroDigit & 0xFF)) * power;
                power *= 1e-1;
            } else if (c == 'e' || c == 'E') {
                // The exponent is read with the signed integer reader, so a negative exponent
                // scales down.
                d *= MathOps.pow(10.0, readUnsignedShort());
                d *= sign;
                return d;
            } else {
                pushBack(readDigit);
                d *= sign;
                return d;
            }
        }
    }


    /**
     * Reads the coordinates of points and combines them to one.
     *
     * @return A {@link DwfWhipLogicalBox} value.
     */
    @Override
    public final DwfWhipLogicalBox readBox() {
        // A box is two points, optionally separated by whitespace.
        DwfWhipLogicalPoint point = readPoint();
        skipPrefix();
        DwfWhipLogicalPoint point2 = readPoint();
        DwfWhipLogicalBox box = new DwfWhipLogicalBox(point, point2);

        return box;
    }


    /**
     * Reads a point value from the stream.
     *
     * @return Returns a read point value.
     */
    @Override
    public final DwfWhipLogicalPoint readPoint() {
        // A point is written as "x,y". The comma must directly follow the digits of x, while
        // whitespace is allowed before y.
        int x = readUnsignedShort();

        byte[] readBytes = readBytes(1);
        char readChar = HandleConverter.toChar(readBytes[0]);

        if (readChar != ',') {
            throw new BaseException("Corrupted file");
        }
        int y = readUnsignedShort();
        DwfWhipLogicalPoint point = new DwfWhipLogicalPoint(x, y);

        return point;
    }


    /**
     * Adds the delta to the current drawing point and makes the result the current point.
     *
     * @param delta The delta point.
     * @return The new current drawing point.
     */
    @Override
    public final DwfWhipLogicalPoint readPointDelta(DwfWhipLogicalPoint delta) {

        // This is the inverse of readPointAbsolute. From (10,20), a delta of (5,-3) gives (15,17),
        // which becomes the current point.
        DwfWhipLogicalPoint point = new DwfWhipLogicalPoint();
        point.setX(currentPoint.getX() + delta.getX());
        point.setY(currentPoint.getY() + delta.getY());

        currentPoint = point;

        return point;
    }


    /**
     * Calculates the delta from the current drawing point to the passed point and makes the passed point current.
     *
     * @param absolute The absolute point
     * @return The delta point.
     */
    @Override
    public final DwfWhipLogicalPoint readPointAbsolute(DwfWhipLogicalPoint absolute) {

        // From (10,20), an absolute point (15,17) gives a delta of (5,-3). The passed object
        // itself becomes the current point.
        DwfWhipLogicalPoint delta = new DwfWhipLogicalPoint(absolute.getX() - currentPoint.getX(),
            absolute.getY() - currentPoint.getY());

        currentPoint = absolute;

        return delta;
    }


    /**
     * Reads an array of points from the stream.
     *
     * @param count Number of the points read from stream.
     * @param fixed Stands for length of a point coordinate value in bits.
     *              The value of the fixed parameter is used to calculate a length of the byte array being read.
     * @return An array of points read from the stream, or null if count is zero.
     */
    @Override
    public final DwfWhipLogicalPoint[] readPoints(int count, int fixed) {
        // Each coordinate takes fixed/8 bytes, so 16 gives 2 bytes and 32 gives 4. A count of zero
        // returns null rather than an empty array.
        if (count < 0 || fixed < 0) {
            throw new BaseException("Corrupted file");
        }
        int length = fixed / 8;

        if (count == 0) {
            return null;
        }
        ItemList<DwfWhipLogicalPoint> points = new ItemList<>();
        int i;
        // Points are read four at a time in one block of 8*length bytes (four points with two
        // coordinates each). Any remainder is read one coordinate at a time. For example, count 6
        // with fixed 32 reads one 32-byte block, then two points of 8 bytes each.
        for (i = 0; i <= count - 4; i += 4) {
            byte[] readPointsBuffer = readBytes(8 * length);
            int index = 0;
            // This buffer is reused for every coordinate and holds exactly one coordinate's bytes.
            byte[] heightArray = new byte[length];
            for (int j = 0; j < 4; j++) {
                ArrayUtils2.copy(readPointsBuffer, index, heightArray, 0, length);
                index += length;
                int x = IntegerDecoder.readInt(heightArray);

                ArrayUtils2.copy(readPointsBuffer, index, heightArray, 0, length);
                index += length;
                int y = IntegerDecoder.readInt(heightArray);

                DwfWhipLogicalPoint point = new DwfWhipLogicalPoint(x, y);
                points.addItem(point);
            }
        }

        for (; i < count; i++) {
            byte[] xData = readBytes(length);

            int x = IntegerDecoder.readInt(xData);

            byte[] yData = readBytes(length);
            int y = IntegerDecoder.readInt(yData);
            DwfWhipLogicalPoint point = new DwfWhipLogicalPoint(x, y);

            points.addItem(point);
        }

        return toPointArray(points);
    }

    /**
     * The list order is kept, so points appear in stream order.
     */
    private static DwfWhipLogicalPoint[] toPointArray(ItemList<DwfWhipLogicalPoint> points) {
        DwfWhipLogicalPoint[] result = new DwfWhipLogicalPoint[points.size()];
        Iterator enumerator = points.iterator();
        for (int i = 0; enumerator.hasNext(); i++) {
            result[i] = (DwfWhipLogicalPoint) enumerator.next();
        }
        return result;
    }


    /**
     * Skips the white-space bytes at the current stream position.
     */
    @Override
    public final void skipPrefix() {
        // At least one byte is read, and the first non-whitespace byte is always returned to the
        // stream.
        byte[] prefix;
        do {
            prefix = readBytes(1);
        } while (ByteClassifier.isWhitespace(prefix[0]));

        pushBack(prefix);
    }

    /**
     * The byte data read from the stream is pushed back to the stream.
     *
     * @param bytes The bytes to push back.
     */
    @Override
    public final void pushBack(byte[] bytes) {
        if (stream == null) {
            return;
        }
        stream.unread(bytes);
    }

    /**
     * Adds 1 to the depth counter.
     *
     * @return The counter value.
     */
    @Override
    public final int skipToken() {
        depth += 1;
        return depth;
    }

    /**
     * Subtracts 1 from the depth counter.
     *
     * @return The counter value.
     */
    public final int decrementDepth() {
        depth -= 1;
        return depth;
    }

    /**
     * Returns the counter value and then increments it.
     *
     * @return The counter value before the increment.
     */
    @Override
    public final int available() {
        // The value is returned first and incremented afterwards, so the first call returns zero.
        return counter++;
    }

    /**
     * Skips the data bounded by current context.
     *
     * @param stopOn The value of the depth counter at which skipping stops.
     */
    @Override
    public final void skip(int stopOn) {
        // Parenthesis nesting is tracked through the same depth counter used by skipToken.
        // Skipping ends when an unquoted ')' brings the depth to stopOn or below.
        while (true) {
            byte[] readBytes = readBytes(1);
            char c = HandleConverter.toChar(readBytes[0]);
            if (escaped) {
                escaped = false;
                continue;
            }
            switch (c) {
                case '\\':
                    escaped = true;
                    break;
                // Only single quotes toggle quoting here. Parentheses inside quotes do not change
                // the depth.
                case '\'':
                    quoted = !quoted;
                    break;
                case '{':
                    if (!quoted) {
                    }
                    break;
                case '(':
                    if (!quoted) {
                        skipToken();
                    }
                    break;
                case ')':
                    if (!quoted && (decrementDepth() <= stopOn)) {
                        return;
                    }
                    break;
            }
        }

    }

    /**
     * Gets the next object on the stream.
     *
     * @return The {@link DwfWhipObject} that has been read from the stream or null at the end of the data.
     */
    private DwfWhipObject readNextObject() {

        // Drop the previous object.
        if (currentObject != null) {
            if (!currentObject.isMaterialized()) {
            }

            currentObject = null;
        }

        // Each object reads its own data from this reader. It is then transformed by the matrix on
        // top of the stack before any scale transform from this object is pushed.
        elementFactory.readElement(this, false);
        currentObject = elementFactory.createObject(getObjectContext());

        if (currentObject == null) {
            ConsoleHelper.writeText("null object");
        } else {
            currentObject.read(elementFactory, this);

            currentObject.applyMatrix(this, getMatrixStack().size() > 0 ? getMatrixStack().peek() : null);
        }
        // Each state object updates reader state for the objects that follow. Version objects
        // change the revision used by readWord; visibility, color, font and layer objects change
        // what is stamped on later drawables and texts.
        registerViewPort(currentObject);
        if (useMatrix) {
            applyScaleTransform(currentObject);
        }
        applyPenAttributes(currentObject);
        applyVisibility(currentObject);
        applyPenColor(currentObject);
        applyDrawableAttributes(currentObject);
        applyFont(currentObject);
        applyText(currentObject);
        applyLayer(currentObject);

        // The end marker passes through the attribute steps and is then reported as null, which
        // ends readAllObjects.
        DwfWhipEndOfDwf endOfDwfObject = TypeHelper.castAs(currentObject, DwfWhipEndOfDwf.class);
        if (endOfDwfObject != null) {
            currentObject = null;
        }
        return currentObject;
    }

    private void registerViewPort(DwfWhipObject obj) {
        DwfWhipViewPort viewPort = TypeHelper.castAs(obj, DwfWhipViewPort.class);
        DwfWhipViewPort retPort = null;
        if (viewPort != null) {
            retPort = viewPort;
            // A viewport without contours refers to a previously registered viewport of the same
            // name and is linked to it.
            if (viewPort.getContourSet().getContourNumber() == 0) {
                if (!(Strings.isNullOrEmpty(viewPort.getName().getAsciiString()))) {
                    retPort = viewPortDictionary.get_Item(viewPort.getName().getAsciiString());
                    viewPort.link(retPort);
                } else {
                    retPort = null;
                }
            } else {
                // A named viewport with contours is registered under its name. It replaces any
                // earlier viewport of the same name.
                if (!(Strings.isNullOrEmpty(viewPort.getName().getAsciiString()))) {
                    DwfWhipViewPort[] port = new DwfWhipViewPort[]{retPort};
                    boolean exists = viewPortDictionary.tryGetValue(viewPort.getName().getAsciiString(), port);
                    retPort = port[0];
                    if (exists) {
                        viewPortDictionary.set_Item(viewPort.getName().getAsciiString(), viewPort);
                    } else {
                        viewPortDictionary.addItem(viewPort.getName().getAsciiString(), viewPort);
                    }
                    retPort = viewPort;
                }
            }
            if (resetPainters) {
                getFileHeuristics().pop();
                getMatrixStack().pop();
                resetPainters = false;
            }
            if (retPort != null && retPort.getLinked() == null) {
                resetPainters = useMatrix && TypeHelper.isInstance(obj, DwfWhipTransformableObject.class);
            }
        }
    }

    final void applyScaleTransform(DwfWhipObject obj) {
        DwfWhipTransformableObject transfObj = TypeHelper.castAs(obj, DwfWhipTransformableObject.class);
        if (transfObj != null) {
            // The inverse of the object's matrix is pushed. The heuristics transform uses
            // reciprocal diagonal scales, so a scale of 2 becomes 0.5.
            getMatrixStack().push(new Matrix4(transfObj.getDetails().inverse().getElements()));
            DwfFileHeuristics newHeuristics = null;
            if (getFileHeuristics().size() > 0) {
                newHeuristics = getFileHeuristics().peek().deepClone();
            } else {
                newHeuristics = new DwfFileHeuristics();
            }
            newHeuristics
                .setTransform(new DwfWhipTransform(new DwfWhipLogicalPoint(0.0, 0.0), 1.0 / transfObj.getDetails().getElements()[0][0],
                    1.0 / transfObj.getDetails().getElements()[1][1], 0L));
            getFileHeuristics().push(newHeuristics);
        }
    }

    private void applyPenAttributes(DwfWhipObject obj) {
        VersionObject versionObj = TypeHelper.castAs(obj, VersionObject.class);
        if (versionObj != null) {
            // The revision is shared through the object context, so it affects how later colors
            // are decoded.
            getObjectContext().getRevision().setMajor(versionObj.getMajor());
            getObjectContext().getRevision().setMinor(versionObj.getMinor());
            getObjectContext().getRevision().setVersion(versionObj.getVersion());
        }
    }

    private void applyVisibility(DwfWhipObject obj) {
        BooleanFlagAttribute flagObj = TypeHelper.castAs(obj, BooleanFlagAttribute.class);
        if (flagObj != null) {
            currentVisibility = flagObj.isVisible();
        }
    }

    private void applyPenColor(DwfWhipObject obj) {
        ColorAttribute colorObj = TypeHelper.castAs(obj, ColorAttribute.class);
        if (colorObj != null) {
            currentPenColor = colorObj.getColor();
        }
    }

    private void applyLayer(DwfWhipObject obj) {
        // A drawable receives the layer number from the most recent layer object.
        if (TypeHelper.isInstance(obj, DwfWhipDrawable.class)) {
            TypeHelper.castAs(obj, DwfWhipDrawable.class).setLayerIndex(layerNumber);
            return;
        }
        DwfWhipLayer castedObj = TypeHelper.castAs(obj, DwfWhipLayer.class);
        if (castedObj == null) {
            return;
        }

        // The current number changes for every layer object, but only named layers are added to
        // the layers list.
        layerNumber = castedObj.getNumber();
        if (!(Strings.isNullOrEmpty(castedObj.getName().getAsciiString()))) {
            layers.addItem(castedObj);
        }
    }

    private void applyDrawableAttributes(DwfWhipObject obj) {
        DwfWhipDrawable drawable = TypeHelper.castAs(obj, DwfWhipDrawable.class);
        if (drawable != null) {
            drawable.setPenColor(currentPenColor);
            drawable.setVisible(currentVisibility);
            drawable.setLineWeight(getObjectContext().getLineWeight());
            drawable.setLineStyle(getObjectContext().getLineStyle());
            // The drawable receives the transform from the top of the heuristics stack at the
            // moment it is read.
            drawable
                .setTransformMatrix(getFileHeuristics().peek().getTransform());
        }
    }

    private void applyFont(DwfWhipObject obj) {
        DwfWhipFont fontObj = TypeHelper.castAs(obj, DwfWhipFont.class);
        if (fontObj != null) {
            // Missing rotation, height and name are inherited from the previous font. The merged
            // font then becomes current for later text.
            if (dwfWhipFont != null) {
                if (fontObj.getRotation() == null) {
                    fontObj.setRotation(dwfWhipFont.getRotation());
                }
                if (fontObj.getHeight() == null) {
                    fontObj.setHeight(dwfWhipFont.getHeight());
                }
            }
            if (fontObj.getName() == null && dwfWhipFont != null && dwfWhipFont.getName() != null) {
                fontObj.setName(dwfWhipFont.getName());
            }
            dwfWhipFont = fontObj;
        }
    }

    private void applyText(DwfWhipObject obj) {
        DwfWhipText textObject = TypeHelper.castAs(obj, DwfWhipText.class);
        // Text receives the current font only if a font has been read earlier in the stream.
        if (textObject != null && dwfWhipFont != null) {
            textObject.setFont(dwfWhipFont);
        }
    }


    /**
     * Reads objects from the stream.
     *
     * @return Returns a list with objects read from the stream.
     */
    private ItemList<DwfWhipObject> readAllObjects() {
        ItemList<DwfWhipObject> result = new ItemList<>();

        DwfWhipObject obj;
        while ((obj = readNextObject()) != null) {
            result.addItem(obj);
        }

        return result;
    }


    /**
     * Sets stream and data source; pushes a DwfFileHeuristics object to file heuristics.
     *
     * @param stream The data source.
     */
    private void initialize(OutputSink stream) {
        // The stream flag is static, so setting it here also resets it for every other reader
        // instance.
        this.setStreamFlag(false);
        // A base heuristics entry is pushed here. This keeps getFileHeuristics().peek() in
        // applyDrawableAttributes from finding an empty stack.
        getFileHeuristics().push(new DwfFileHeuristics());
        DwfStreamReader newStream = new DwfStreamReader(stream);
        this.stream = newStream;
        // The same stream object also serves as the offset target for setOffset.
        bridge = newStream;
        elementFactory = new DwfWhipRecordReader();
        this.setHeaderInfo(new StyleContainer(38));
    }
}
