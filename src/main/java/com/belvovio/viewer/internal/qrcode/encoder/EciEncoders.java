/*
 * Turns text into bytes according to an ECI number. encodeByEci maps the number to a code page and
 * calls the matching helper; each helper encodes the whole string in one pass and copies the bytes
 * into a new ArrayList2. Two values, 25 and 26, pick the big-endian UTF-16 and UTF-8 helpers. Any
 * number without a case falls through to a mixed one- or two-byte scheme that needs no charset.
 * All methods are static and keep no state.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.shaded.vendor.barcode.impl.platform.encoding.codec.ConnectionState;

/**
 * Class that encodes data text to ISO-8859-X byte mode.
 */
public class EciEncoders {

    /**
     * Encodes data text by using appropriate charset encoder.
     *
     * @param eci        Value of ECI.
     * @param dataText   Text to encode.
     * @return Encoded bytes chars.
     */
    public static ArrayList2<Byte> encodeByEci(int eci, String dataText) {
        ArrayList2<Byte> result = null;

        // Several ECI values share one code page: 0 and 2 both use 437; 1, 3 and 16 use 28591; 4
        // and 12 use 28594; 5 and 18 use 28593; 27 and 170 use 20127.
        switch (eci) {
            case 0:
                result = encodeWithCharset(437, "IBM437 ", dataText);
                break;
            case 1:
                result = encodeWithCharset(28591, "iso-8859-1", dataText);
                break;
            case 2:
                result = encodeWithCharset(437, "IBM437 ", dataText);
                break;
            case 3:
                result = encodeWithCharset(28591, "iso-8859-1", dataText);
                break;
            case 4:
                result = encodeWithCharset(28592, "iso-8859-2", dataText);
                break;
            case 5:
                result = encodeWithCharset(28593, "iso-8859-3", dataText);
                break;
            case 6:
                result = encodeWithCharset(28594, "iso-8859-4", dataText);
                break;
            case 7:
                result = encodeWithCharset(28595, "iso-8859-5", dataText);
                break;
            case 8:
                result = encodeWithCharset(28596, "iso-8859-6", dataText);
                break;
            case 9:
                result = encodeWithCharset(28597, "iso-8859-7", dataText);
                break;
            case 10:
                result = encodeWithCharset(28598, "iso-8859-8", dataText);
                break;
            case 11:
                result = encodeWithCharset(28599, "iso-8859-9", dataText);
                break;
            case 12:
                result = encodeWithCharset(28594, "iso-8859-4", dataText);
                break;
            case 13:
                result = encodeWithCharset(28601, "iso-8859-11", dataText);
                break;
            case 15:
                result = encodeWithCharset(28603, "iso-8859-13", dataText);
                break;
            case 16:
                result = encodeWithCharset(28591, "iso-8859-1", dataText);
                break;
            case 17:
                result = encodeWithCharset(28605, "iso-8859-15", dataText);
                break;
            case 18:
                result = encodeWithCharset(28593, "iso-8859-3", dataText);
                break;
            case 20:
                result = encodeWithCharset(932, "shift_jis", dataText);
                break;
            case 21:
                result = encodeWithCharset(1250, "windows-1250", dataText);
                break;
            case 22:
                result = encodeWithCharset(1251, "windows-1251", dataText);
                break;
            case 23:
                result = encodeWithCharset(1252, "windows-1252", dataText);
                break;
            case 24:
                result = encodeWithCharset(1256, "windows-1256", dataText);
                break;
            // Values 25 and 26 go to the Unicode helpers rather than to a code page lookup.
            case 25:
                result = encodeUtf16Bom(dataText);
                break;
            case 26:
                result = encodeUtf8Bom(dataText);
                break;
            case 27:
            case 170:
                result = encodeWithCharset(20127, "us-ascii", dataText);
                break;
            case 28:
                result = encodeWithCharset(950, "big5", dataText);
                break;
            case 29:
                result = encodeWithCharset(54936, "GB18030", dataText);
                break;
            case 30:
                result = encodeWithCharset(51949, "euc-kr", dataText);
                break;
            // Numbers with no case, such as 14, 19, 31 or any negative value, are not rejected;
            // they get the charset-free mixed encoding.
            default:
                result = encodeMixed(dataText);
                break;
        }
        // Every branch, default included, assigns a freshly built list, so the method does not
        // return null.
        return result;
    }

    /**
     * Encode data text in a mixed mode.
     *
     * @param dataText   Text to encode.
     * @return Encoded bytes chars.
     */
    protected static ArrayList2<Byte> encodeMixed(String dataText) {
        ArrayList2<Byte> result = new ArrayList2<>();
        for (int i = 0; i < dataText.length(); i++) {
            char c = dataText.charAt(i);
            // Each char up to 255 becomes one byte with its value, and a wider char becomes two
            // bytes, low byte first and then high byte. For "A" followed by U+0416 the output is
            // 0x41, 0x16, 0x04. Chars from 128 to 255 become negative Java bytes, e.g. 233 becomes
            // -23, but keep their bit pattern.
            if (c <= 255) {
                result.append((byte) c);
            } else {
                result.append((byte) c);
                result.append((byte) (c >> 8));
            }
        }
        return result;
    }

    /**
     * Encode data text using the encoding of the specified code page.
     *
     * @param codePage   Code page of the encoding.
     * @param encoding   Name of the encoding.
     * @param dataText   Text to encode.
     * @return Encoded bytes chars.
     */
    protected static ArrayList2<Byte> encodeWithCharset(int codePage, String encoding, String dataText) {
        ArrayList2<Byte> result = new ArrayList2<>();
        // ConnectionState.forCodePage resolves the charset from the numeric code page, and its
        // getBytes output is copied into the list byte for byte in the same order.
        byte[] bytes = ConnectionState.forCodePage(codePage).getBytes(dataText);
        for (byte b : bytes) {
            result.append(b);
        }
        return result;
    }

    /**
     * Encode data text using big-endian UTF-16 encoding.
     *
     * @param dataText  Text to encode.
     * @return Encoded bytes chars.
     */
    protected static ArrayList2<Byte> encodeUtf16Bom(String dataText) {
        ArrayList2<Byte> result = new ArrayList2<>();
        // Unlike BomEncoder, this adds no U+FEFF character of its own; the bytes are exactly what
        // the big-endian Unicode charset produces for the text.
        byte[] bytes = ConnectionState.bigEndianUnicode().getBytes(dataText);
        for (byte b : bytes) {
            result.append(b);
        }
        return result;
    }

    /**
     * Encode data text using UTF-8 encoding.
     *
     * @param dataText  Text to encode.
     * @return Encoded bytes chars.
     */
    protected static ArrayList2<Byte> encodeUtf8Bom(String dataText) {
        ArrayList2<Byte> result = new ArrayList2<>();
        // Likewise, only the UTF-8 bytes of the text are copied, with no mark character prepended
        // here.
        byte[] bytes = ConnectionState.utf8().getBytes(dataText);
        for (byte b : bytes) {
            result.append(b);
        }
        return result;
    }
}
