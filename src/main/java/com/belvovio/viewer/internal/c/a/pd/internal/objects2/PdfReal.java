package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Char;
import com.belvovio.viewer.internal.pdf.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Real object
 */
public final class PdfReal extends AbstractPdfObject implements PdfDocumentContext, PdfNumber {

    private static final Logger logger = Diagnostics.createLogger(PdfReal.class.getName());

    private double value;
    static Object lock = new Object();

    /**
     * Creates a PDF real object
     *
     * @param value value of the object
     */
    public PdfReal(double value) {
        this.value = value;
    }

    /**
     * Creates a PDF real object
     */
    public PdfReal() {
        this(0.0);
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public void setValue(double value) {
        this.value = value;
        notifyChanged(true);
    }

    @Override
    public int getTypeCode() {
        return 10;
    }

    @Override
    protected PdfObject createContainer() {
        return new PdfReal();
    }

    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public PdfNumber asNumber() {
        return this;
    }

    @Override
    protected PdfObject createCopy() {
        return PdfObjectFactory.createReal(value);
    }

    @Override
    public String toString() {
        return DoubleHelper.format(value, "0.##########", CultureInfo2.getInvariantCulture());
    }

    /**
     * Clears the per-thread digit buffer of the serializer.
     */
    public static void reset() {
        RealSerializer.buffer.remove();
    }

    /**
     * Checks if the reader on the position of this type
     *
     * @param reader
     * @return true if and real object is identified
     */
    @Override
    public boolean matches(TokenReader reader) {
        return matches(new byte[]{reader.readByteOrMax()});
    }

    @Override
    public boolean matches(byte[] bytes) {
        char b = (char) ((int) bytes[0] & 0xff);
        return ((b >= '0') && (b <= '9')) || (b == '.') || (b == '-') || (b == '+');
    }

    /**
     * Checks if i can start a number
     *
     * @param i
     * @return true for a digit, point or sign
     */
    private boolean matchesByte(byte i) {
        char b = (char) (i & 0xff);
        return ((b >= '0') && (b <= '9')) || (b == '.') || (b == '-') || (b == '+');
    }

    /**
     * Any stream writer is accepted.
     *
     * @param streamWriter
     * @return always true
     */
    @Override
    public boolean matches(PdfStreamWriter streamWriter) {
        return true;
    }

    @Override
    public boolean parse(byte[] buffer, TokenReader streamReader, PdfObject[] value) {

        PdfObject primitive;

        value[0] = null;

        double[] parsedValue = {0.0};
        int[] parsedLength = {0};
        boolean parsed = RealSerializer.INSTANCE.tryParse(buffer, parsedValue, parsedLength);
        double d = parsedValue[0];
        int len = parsedLength[0];
        if (parsed) {
            primitive = new PdfReal(d);
            PdfObject tempVar = primitive;
            value[0] = tempVar;
            streamReader.skip(len, 1);
            return true;
        }
        if (matches(buffer)) {
            primitive = createContainer();
            value[0] = primitive;

            CachingSerializer tempVar3 = CachingSerializer.getInstance();

            tempVar3.deserialize(streamReader, value);
            return true;
        }
        return false;
    }

    @Override
    public int getTypeId2() {
        return 10;
    }

    /**
     * Get the double value of a PDF real object
     */
    public static double doubleValue(PdfReal obj) {
        return obj.value;
    }

    /**
     * Get the integer value of a PDF real object
     */
    public static int intValue(PdfReal obj) {
        return (int) obj.value;
    }

    /**
     * Get the long data type value of a PDF real object
     */
    public static long longValue(PdfReal obj) {
        return (int) obj.value;
    }

    /**
     * Creates a PDF real object from an integer
     */
    public static PdfReal of(int obj) {
        return new PdfReal(obj);
    }

    /**
     * Creates a PDF real object from a double
     */
    public static PdfReal of(double obj) {
        return new PdfReal(obj);
    }

    /**
     * Creates a PDF real object from a long
     */
    public static PdfReal of(long obj) {
        return new PdfReal(obj);
    }

    @Override
    public int toInt() {
        return (int) value;
    }

    @Override
    public long toLong() {
        return (long) value;
    }

    @Override
    public double toDouble() {
        return value;
    }

    @Override
    public long toLongValue() {
        return (long) value;
    }

    @Override
    public float toFloat() {
        return (float) value;
    }

    @Override
    public Serializer getSerializer() {
        return RealSerializer.INSTANCE;
    }

    /**
     * Serializer for real objects
     */
    private static class RealSerializer implements Serializer {
        public static RealSerializer INSTANCE = new RealSerializer();

        private static final ThreadLocal<byte[]> buffer = new ThreadLocal<>();

        @Override
        public final long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive) {
            return serializeInternal(streamWriter, pdfPrimitive, true);
        }

        public long serializeInternal(PdfStreamWriter streamWriter, PdfObject pdfPrimitive, boolean position) {
            long result = 0;
            if (position) {
                result = streamWriter.getPosition();
            }

            PdfNumber pdfReal = pdfPrimitive.asNumber();

            double value = pdfReal.toDouble();
            String tempVar;
            if (ByteStreamHelper.isInteger(value)) {
                long tempVar2 = pdfReal.toLongValue();
                tempVar = LongHelper.format(tempVar2, "D", CultureInfo2.getInvariantCulture().getNumberFormat());
            } else {
                String tempVar3 = StringHelper.EMPTY;
                String formatted = DoubleHelper.format(value, "F17", CultureInfo2.getInvariantCulture().getNumberFormat());
                tempVar = StringHelper.trimEnd(formatted, new char[]{'0'});
            }
            streamWriter.write(tempVar);

            return result;
        }

        private String formatReal(double value) {

            String tempVar = StringHelper.EMPTY;
            String formatted = DoubleHelper.format(value, "F17", CultureInfo2.getInvariantCulture().getNumberFormat());
            return StringHelper.trimEnd(formatted, new char[]{'0'});
        }

        // Writes the sign and fills the digits from the end of the buffer; returns the first used index
        private int writeLong(long value, PdfStreamWriter streamWriter) {
            if (value < 0) {
                streamWriter.write((byte) 45);
                value = -value;
            }
            int streamWriterBufferLength = 10;
            if (buffer.get() == null) {
                buffer.set(new byte[streamWriterBufferLength]);
            }

            int currentIndex = streamWriterBufferLength;

            while (value > 0) {
                long next = value / 10;
                buffer.get()[--currentIndex] = (byte) (48 + value - next * 10);
                value = next;
            }
            return currentIndex;
        }

        private boolean isSpace(char value) {
            char tempVar = TypeHelper.toChar(Integer.valueOf(160), 9);
            return value == tempVar;
        }

        // Parses "Infinity" or a plain decimal number; result and len are out parameters
        public boolean tryParse(byte[] bytes, double[] result, int[] len) {
            result[0] = 0.0;
            boolean positive = true;
            boolean hasPoint = false;
            double order = 1.0;
            len[0] = 0;

            String infinity = "Infinity";

            boolean compareResult = true;
            for (int j = 0; j < infinity.length(); ++j) {
                char tempVar = infinity.charAt(j);
                char tempVar2 = TypeHelper.castToChar(Byte.valueOf(bytes[j]), 6);
                if (tempVar != tempVar2) {
                    compareResult = false;
                    break;
                }
            }

            if (compareResult) {
                len[0] = infinity.length();
                double tempVar3 = TypeHelper.toDouble(0, 9);
                result[0] = tempVar3;
                return true;
            }

            int tempLength = bytes.length;
            for (; len[0] < tempLength; ++len[0]) {
                char ch = (char) ((int) bytes[len[0]] & 0xff);

                if ((ch >= '0') && (ch <= '9')) {
                    result[0] = (result[0] * 10 + ch - '0');
                    if (hasPoint) {
                        order *= 10;
                    }
                } else if (ch == '.') {
                    hasPoint = true;
                } else if (ch == '-') {
                    positive = false;
                } else if (ch == '+') {
                    positive = true;
                } else if (!isSpace(ch)) {
                    break;
                }
            }

            if (!positive) {
                result[0] = -result[0];
            }
            if (hasPoint) {
                result[0] = result[0] / order;
            }
            return ((len[0] > 0) && (len[0] < tempLength));
        }

        @Override
        public void deserialize(TokenReader streamReader, PdfObject[] pdfPrimitive) {
            double result = 0.0;
            boolean positive = true;
            boolean hasPoint = false;
            double order = 1.0;

            try {
                char ch;
                do {
                    ch = streamReader.readChar();
                } while (Char.isWhiteSpace(ch) || ch == '\u0000');
                while (true) {
                    if ((ch >= '0') && (ch <= '9')) {
                        result = result * 10 + (ch) - 48;
                        if (hasPoint) {
                            order *= 10;
                        }
                    } else if (ch == '.') {
                        hasPoint = true;
                    } else if (ch == '-') {
                        positive = false;
                    } else if (ch == '+') {
                        positive = true;
                    } else if (!isSpace(ch)) {
                        streamReader.skip(-1, 1); // step back over the character that ended the number
                        break;
                    }
                    ch = streamReader.readChar();
                }
            } catch (IOException2 e) {
                logger.log(Level.INFO, "Exception occur", e);
                if (MathHelper.abs(result) < 1e-8) {
                    return;
                }
            }

            if (!positive) {
                result = -result;
            }
            if (hasPoint) {
                result = result / order;
            }

            ((PdfReal) pdfPrimitive[0]).value = result;
        }
    }

}
