/*
 * Turns text into a MaxiCode symbol and returns it as a string map of modules. encode picks one of
 * two paths by mode. Modes 4 to 6 put the mode codeword, any structured-append codewords and the
 * encoded text in one list. Other modes first build a 60-bit primary message from the postal code,
 * country and service fields, then append the remaining text after it. Both paths pad to 94
 * codewords (78 in mode 5), add Reed-Solomon check codewords in two parts to reach 144 codewords,
 * pack these at 6 bits each and render the bits through CodewordTable.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.thirdparty.imaging.barcode.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.MaxiCodeEncodeMode;
import com.belvovio.viewer.internal.c.a.a.c.codec.BitUnpacker;
import com.belvovio.viewer.internal.thirdparty.imaging.barcode.core.collections.GenericList;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.qrcode.encoder.EciEncoders;
import com.belvovio.viewer.internal.qrcode.encoder.TokenState;
import com.belvovio.viewer.internal.thirdparty.imaging.barcode.core.maxicode.CodeSetEncoder;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.ExportOptions;
import com.belvovio.viewer.internal.c.a.a.c.reedsolomon.GaloisField;
import com.belvovio.viewer.internal.c.a.a.c.reedsolomon.ReedSolomonEncoder;
import com.belvovio.viewer.internal.c.a.a.c.regex.Match2;
import com.belvovio.viewer.internal.thirdparty.imaging.barcode.core.regex.RegexUtil;
import com.belvovio.viewer.internal.thirdparty.imaging.barcode.core.tables.CodewordTable;
import com.belvovio.viewer.internal.barcode2.CharUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public class MaxiCodeEncoder extends BarcodeSymbology {

    /**
     * Symbol mode: 4 to 6 take the single-list path in encode, 5 also shrinks the data area, and 2
     * and 3 choose how buildPrimaryMessage packs the postal code.
     */
    private final int mode;
    private final int messageNumber;
    /**
     * A value of -1 turns structured append off; any other value must be 2 to 8.
     */
    private final int messageCount;
    private final MaxiCodeEncodeMode encodeMode;
    private final int eci;

    public MaxiCodeEncoder(ExportOptions settings) {
        super(settings);
        // The option getters are reused as carriers: compression level gives the mode, DPI Y the
        // message number, JPEG quality the message count, output format the encode mode and DPI X
        // the ECI number.
        mode = settings.getCompressionLevel();
        messageNumber = settings.getDpiY();
        messageCount = settings.getJpegQuality();
        encodeMode = settings.getOutputFormat();
        eci = settings.getDpiX();
    }

    @Override
    public String encode(String code) {
        List<Integer> data = new ArrayList<>();

        if (mode >= 4 && mode <= 6) {
            data.add(mode);
            if (messageCount != -1) {
                data.addAll(structuredAppendCodewords());
            }

            // The returned code set is needed by padCodewords, which closes a shifted set with ':'
            // before the padding.
            int lastMode = encodeByMode(code, data);
            padCodewords(data, lastMode);
        } else {
            data = encodeStructuredMessage(code);
        }

        // The first 10 codewords get 10 check codewords (20 in all), and the following data gets
        // check codewords up to 124, so the symbol always holds 144 codewords.
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GaloisField.getDefaultField());
        Integer[] primary = addPrimaryErrorCorrection(data, encoder); // first 10 codewords, length -> 20
        Integer[] secondary = addSecondaryErrorCorrection(data, encoder); // codewords from 10 on, length -> 124

        List<Integer> codewords = new ArrayList<>(Arrays.asList(primary));
        codewords.addAll(Arrays.asList(secondary));

        // 144 codewords at 6 bits each give 864 bits, indexed 1-based by CodewordTable.
        byte[] codewordBits = packCodewords(codewords);

        return formatCodewordMap(codewordBits);
    }

    private List<Integer> structuredAppendCodewords() {
        if (messageCount > 8 || messageCount < 2) {
            throw new BarcodeException("Incorrect messages count. MaxiCode messages count must be from 2 to 8 or -1 (if structered append mode is not used).");
        }
        if (messageNumber < 1 || messageNumber > messageCount) {
            throw new BarcodeException("Incorrect message ID. MaxiCode message ID must be from 1 to MaxiCodeMessagesCount if structered append mode is used.");
        }

        int x = 33;
        // The second codeword packs the message number into the high bits and the count into the
        // low 3 bits. For example, message 2 of 3 gives (1 << 3) + 2 = 10.
        int y = ((messageNumber - 1) << 3) + (messageCount - 1);
        return Arrays.asList(x, y);
    }

    private List<Integer> encodeStructuredMessage(String code) {
        // The header is 7 characters long; when present, the two characters after it are also held
        // back as part of the priority prefix.
        String header = "[)>\u001e01\u001d";

        String priority = "";

        char[] chars = code.toCharArray();
        int start1 = 0;
        if (code.startsWith(header)) {
            start1 = 9; // header plus the two characters after it
            // These 9 characters are not dropped: they are put back in front of the secondary text
            // so they are still encoded.
            priority = StringUtils.newString(chars, 0, start1);
        }

        // Postal code, country and service are each ended by a GS character (29); if any separator
        // is missing, the input is rejected.
        int separatorIndex = StringUtils.indexOf(code, (char) 29, start1);
        if (separatorIndex < 0) {
            throw new BarcodeException("Incorrect encoded text for this MaxiCode encode mode.");
        }

        String postalCode = StringUtils.newString(chars, start1, separatorIndex - start1);
        int start2 = separatorIndex + 1;

        separatorIndex = StringUtils.indexOf(code, (char) 29, start2);
        if (separatorIndex < 0) {
            throw new BarcodeException("Incorrect encoded text for this MaxiCode encode mode.");
        }

        String country = StringUtils.newString(chars, start2, separatorIndex - start2);
        int start3 = separatorIndex + 1;

        separatorIndex = StringUtils.indexOf(code, (char) 29, start3);
        if (separatorIndex < 0) {
            throw new BarcodeException("Incorrect encoded text for this MaxiCode encode mode.");
        }

        String service = StringUtils.newString(chars, start3, separatorIndex - start3);
        int start4 = separatorIndex + 1;

        byte[] primaryMessage = buildPrimaryMessage(postalCode, country, service);

        // Everything after the third separator, led by the held-back prefix, becomes the secondary
        // message.
        String encodeText = priority
                + new String(chars, start4, chars.length - start4);
        List<Integer> data = new ArrayList<>();
        if (messageCount != -1) {
            data.addAll(structuredAppendCodewords());
        }

        int lastMode = encodeByMode(encodeText, data);
        // The primary bits come first and the secondary codewords are appended after them, so the
        // first 10 codewords fed to the primary error correction are the postal, country, service
        // and mode data.
        GenericList codewords = BitUnpacker.unpackBits(primaryMessage, 6);
        data.forEach((Consumer<Integer>) codewords::add);
        padCodewords(codewords, lastMode);

        return codewords;
    }

    /**
     * AUTO adds ECI codewords unless the ECI is 3, converts the text to that ECI's bytes and
     * starts in code set 0. BYTES and EXTENDED_CODETEXT take their own routes. Each path returns
     * the last code set used.
     */
    private int encodeByMode(String code, List<Integer> data) {
        switch (encodeMode) {
            case AUTO:
                // ECI 3 is the default, so it needs no ECI codewords
                if (eci != 3) {
                    addEciCodewords(eci, data);
                }
                code = encodeCharset(eci, code);
                break;
            case BYTES:
                return encodeBytes(code, data);
            case EXTENDED_CODETEXT:
                return encodeExtendedText(code, data);
            default:
                throw new BarcodeException("Unknown MaxiCode encode mode.");
        }

        return encodeText(code, data);
    }

    /**
     * Characters above 0xFF become two characters, low byte first. For example, U+0141 becomes
     * 0x41 then 0x01, so the result holds only values 0 to 255.
     */
    public int encodeBytes(String text, List<Integer> data) {
        StringBuilder str = new StringBuilder();
        // encode bytes as is
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c <= 0xFF) {
                // single-byte symbol
                str.append((char) c);
            } else {
                // double-byte symbol - add low byte, then high byte.
                str.append((char) (c & 0xFF));
                str.append((char) (c >> 8));
            }
        }

        return encodeText(str.toString(), data);
    }

    /**
     * Each ECI segment is converted to its own charset's bytes. The code set left by one segment
     * is where the next one starts, and the final set is returned for padding.
     */
    private int encodeExtendedText(String code, List<Integer> data) {
        int lastSet = 0;
        List<TokenState> tokens = splitEciSegments(code);
        for (int i = 0; i < tokens.size(); i++) {
            // extract ECI index related to the segment
            if (tokens.get(i).index == -1) {
                tokens.get(i).index = 3; // no prefix - ECI default: Latin 1
            } else {
                addEciCodewords(tokens.get(i).index, data);
            }

            // convert the segment to the bytes of its ECI charset and encode them
            String token = encodeCharset(tokens.get(i).index, tokens.get(i).text);
            lastSet = encodeCodeSets(token, data, lastSet);
        }

        return lastSet;
    }

    private String encodeCharset(int eci, String code) {
        // The bytes are turned back into a string of chars 0 to 255, so code-set encoding works on
        // byte values.
        return bytesToString(EciEncoders.encodeByEci(eci, code).toArray(new Byte[0]));
    }

    private int encodeText(String code, List<Integer> data) {
        return encodeCodeSets(code, data, 0);
    }

    /**
     * This is a state machine. Set 0 runs encodeUpper, set 1 runs encodeLower and sets 2 to 4 run
     * encodeShift, and each call returns the set to continue in.
     */
    private int encodeCodeSets(String code, List<Integer> data, int lastSet) {
        int idx = 0;
        // The one-element array lets CodeSetEncoder move the read position forward between calls.
        int[] index = new int[]{idx};
        while (index[0] < code.length()) {
            if (lastSet == 0) {
                lastSet = CodeSetEncoder.encodeUpper(code, data, index);
            }

            if (lastSet == 1) {
                lastSet = CodeSetEncoder.encodeLower(code, data, index);
                // Restarting the loop sends whatever set encodeLower returned back through the
                // checks, including a switch back to set 0.
                continue;
            }

            if (lastSet == 2 || lastSet == 3 || lastSet == 4) {
                int[] outIndex = new int[]{0};
                // When encodeShift reports false, encoding stops even if characters remain.
                if (!CodeSetEncoder.encodeShift(code, lastSet, data, index, outIndex)) {
                    break;
                }

                lastSet = outIndex[0];
            }
        }

        return lastSet;
    }

    private static String bytesToString(Byte[] bytes) {
        StringBuilder encodedCode = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            // Masking turns signed bytes back into 0 to 255, so 0xE9 stays 233 and does not become
            // a negative value.
            encodedCode.append((char) ((bytes[i]) & 0xFF));
        }

        return encodedCode.toString();
    }

    /**
     * Writes codeword 27, then the value in 6-bit groups, most significant first, with leading
     * 1-bits in the first group marking how many groups follow. For example, 100 gives 27, 33, 36.
     * A value of 0 adds only 27, and negative values add nothing.
     */
    private void addEciCodewords(int value, List<Integer> data) {
        if (value < 0) {
            return;
        }

        data.add(27);
        List<Integer> eci = new ArrayList<>();
        int fe10b = 0;
        while (value > 0) {
            eci.add(value & 0x3f);
            value = value >> 6;
            // The flag records whether the newest high group has bits in the part reserved for
            // length marks, that is, outside its low 6 - size bits. Only the last iteration's
            // result counts.
            fe10b = (eci.get(eci.size() - 1) >> (6 - eci.size())) != 0 ? 1 : 0;
        }

        // If the high group collides with the marks, an extra zero group is added to carry them.
        // For 100, the group 1 leaves room, so no extra group is added.
        if (fe10b == 1) {
            eci.add(0);
        }

        // Each group after the first sets one more high bit in the most significant group: 1
        // becomes 1 | 32 = 33 for a two-group value.
        for (int k = 0; k < eci.size() - 1; k++) {
            eci.set(eci.size() - 1, eci.get(eci.size() - 1) | (1 << (5 - k)));
        }

        // Groups were collected least significant first, so they are reversed before output.
        Collections.reverse(eci);
        data.addAll(eci);
    }

    private byte[] buildPrimaryMessage(String postal, String country, String service) {
        if (service.length() > 3) {
            throw new BarcodeException("Incorrect data for the primary message.");
        }

        // Service and country are parsed as numbers of at most 3 characters and stored in 10 bits
        // each.
        int service2 = Int32Utils.parseInt32(service);
        byte[] xService = BitUnpacker.toBitArray(service2, 10);

        if (country.length() > 3) {
            throw new BarcodeException("Incorrect data for the primary message.");
        }

        int country2 = Int32Utils.parseInt32(country);
        byte[] xCountry = BitUnpacker.toBitArray(country2, 10);

        byte[] xPostal = new byte[36];
        // Mode 2 stores the postal code as a 6-bit length followed by its numeric value in 30
        // bits. Any mode other than 2 or 3 leaves all 36 postal bits zero.
        if (mode == 2) {
            if (postal.length() > 9 || !CharUtil.isDigits(postal)) {
                throw new BarcodeException("Incorrect data for the primary message: postal code for mode 2 must be 9 digits.");
            }

            byte[] xNumbers = BitUnpacker.toBitArray(Int32Utils.parseInt32(postal), 30);
            byte[] xPostalSize = BitUnpacker.toBitArray(postal.length(), 6);
            System.arraycopy(xPostalSize, 0, xPostal, 0, 6); // First 6 bits are postal code size, zero bit offset.
            System.arraycopy(xNumbers, 0, xPostal, 6, 30); // 30 bits of the postal code number
        } else if (mode == 3) {
            if (postal.length() > 6 || !CodeSetEncoder.isCodeSetA(postal)) {
                throw new BarcodeException("Incorrect data for the primary message: postal code for mode 3 must be up to 6 symbols A..Z, 1..9 and punctuation (from codeset A).");
            }

            // Short mode 3 postal codes are padded with spaces to 6 characters, so 6 codewords
            // give the 36 postal bits.
            if (postal.length() < 6) {
                postal = StringUtils.concat(postal, StringUtils.repeat(' ', 6 - postal.length()));
            }

            List<Integer> data = new ArrayList<>();
            int i = 0;
            int[] index = new int[]{i};
            CodeSetEncoder.encodeUpper(postal, data, index);
            xPostal = packCodewords(data); //6 bits per symbol, zero bit offset
        }

        byte[] xMode = BitUnpacker.toBitArray(mode, 6); // 4 bits only(big-endian)
        // Across the copies below, every one of the 60 bit positions is written exactly once: 4
        // mode bits, 10 service bits, 10 country bits and 36 postal bits.
        byte[] bits = new byte[60];

        // scatter mode, service, country and postal code bits over the 60-bit primary message
        System.arraycopy(xMode, 2, bits, 2, 4);
        System.arraycopy(xService, 0, bits, 54, 6);
        System.arraycopy(xService, 6, bits, 48, 4);
        System.arraycopy(xCountry, 0, bits, 52, 2);
        System.arraycopy(xCountry, 2, bits, 42, 6);
        System.arraycopy(xCountry, 8, bits, 36, 2);
        System.arraycopy(xPostal, 0, bits, 38, 4);

        //30
        System.arraycopy(xPostal, 4, bits, 30, 6);

        //24
        System.arraycopy(xPostal, 10, bits, 24, 6);

        //18
        System.arraycopy(xPostal, 16, bits, 18, 6);

        //12
        System.arraycopy(xPostal, 22, bits, 12, 6);

        //6
        System.arraycopy(xPostal, 28, bits, 6, 6);

        //0
        System.arraycopy(xPostal, 34, bits, 0, 2);

        return bits;
    }

    /**
     * Each table row becomes one text row ending in ';', and odd rows start with ':'. A positive
     * table entry is a 1-based bit index shown as '^' when the bit is 1 and ',' otherwise. The
     * shift constants give fixed marks, any other entry yields char 0xFFFF, and cell 16,14 is
     * forced to '@'.
     */
    private static String formatCodewordMap(byte[] bits) {
        int[][] mapArray = CodewordTable.table;
        StringBuilder map = new StringBuilder(mapArray.length * (mapArray[0].length + 1));
        for (int r = 0; r < mapArray.length; r++) {
            if (r % 2 == 1) {
                map.append(":");
            }

            for (int c = 0; c < mapArray[0].length; c++) {
                int ch = 0xffff;

                if (mapArray[r][c] > 0) {
                    ch = (bits[mapArray[r][c] - 1] & 0xff) == 1 ? '^' : ',';
                } else if (mapArray[r][c] == CodewordTable.UPPER_SHIFT) {
                    ch = '^';
                } else if (mapArray[r][c] == CodewordTable.LOWER_SHIFT) {
                    ch = ',';
                }

                if (r == 16 && c == 14) {
                    ch = (byte) '@'; // marker at the center of the symbol
                }

                map.append((char) ch);
            }
            map.append(";");
        }

        return map.toString();
    }

    /**
     * Concatenates a 6-bit array for each codeword in list order. Here it packs the 144 final
     * codewords and also the 6 mode-3 postal codewords into 36 bits.
     */
    public static byte[] packCodewords(List<Integer> codewords) {
        List<Byte> bits = new ArrayList<>(codewords.size() * 6);

        for (int i = 0; i < codewords.size(); i++) {
            byte[] codewordBits = BitUnpacker.toBitArray(codewords.get(i), 6);

            for (byte bit : codewordBits) {
                bits.add((byte) bit);
            }
        }

        byte[] bitArray = new byte[bits.size()];

        for (int i = 0; i < bitArray.length; i++) {
            bitArray[i] = bits.get(i);
        }

        return bitArray;
    }

    private static Integer[] addPrimaryErrorCorrection(List<Integer> data, ReedSolomonEncoder encoder) {
        Integer[] ecc = new Integer[20];
        System.arraycopy(data.toArray(new Integer[0]), 0, ecc, 0, 10);

        // The encoder works in place: the 10 data codewords stay in slots 0 to 9 and the check
        // codewords fill slots 10 to 19.
        encoder.encode(ecc, 10);
        return ecc;
    }

    private Integer[] addSecondaryErrorCorrection(List<Integer> data, ReedSolomonEncoder encoder) {
        Integer[] ecc = new Integer[124];
        Integer[] dataML = new Integer[62];
        Integer[] dataMR = new Integer[62];

        // Mode 5 uses 68 data and 56 check codewords, and other modes use 84 and 40. This matches
        // the padding to 78 or 94 codewords, since both include the 10 primary codewords.
        int maxDsize = mode == 5 ? 68 : 84;
        int maxEsize = 124 - maxDsize;

        System.arraycopy(data.toArray(new Integer[0]), 10, ecc, 0, maxDsize);

        // Even and odd slots form two interleaved halves of 62, each with half of the data and
        // half of the check codewords. In mode 4, that is 42 data and 20 check codewords per half.
        for (int i = 0; i < ecc.length / 2; i++) {
            dataML[i] = ecc[2 * i];
            dataMR[i] = ecc[2 * i + 1];
        }

        encoder.encode(dataML, maxEsize / 2);

        encoder.encode(dataMR, maxEsize / 2);

        for (int i = 0; i < maxEsize / 2; i++) {
            // Check codewords sit after the data in each half and are interleaved back in the same
            // even/odd order. The byte cast and mask keep each value from 0 to 255.
            ecc[maxDsize + 2 * i] = (byte) dataML[maxDsize / 2 + i].intValue() & 0xFF;
            ecc[maxDsize + 2 * i + 1] = (byte) dataMR[maxDsize / 2 + i].intValue() & 0xFF;
        }

        return ecc;
    }

    private void padCodewords(List<Integer> data, int lastCodeSet) {
        // Fill the data up to 78 codewords for mode 5, else up to 94.
        // After code sets 2..4 a ':' codeword is added before the pad codewords.
        int maxDataLength = (mode == 5) ? 78 : 94;
        // The ':' codeword is added only while there is room for it, so a full list is not pushed
        // over the limit by it.
        if (data.size() < maxDataLength && (lastCodeSet == 2 || lastCodeSet == 3 || lastCodeSet == 4)) {
            data.add(CharFactory.toCodeword((byte) ':', 6));
        }

        int padChar = 33; // pad codeword
        while (data.size() < maxDataLength) {
            data.add(padChar);
        }

        // Input that was already longer than the limit is rejected here. Padding alone never
        // overflows.
        if (data.size() > maxDataLength) {
            throw new BarcodeException("The input string is too long. Maximum data size is 93 alphabetic or 138 numeric characters");
        }
    }

    /**
     * Splits the text at ECI escapes: backslashes followed by 6 digits. It returns segments with
     * their ECI numbers, and the leading segment has no number of its own.
     */
    private static List<TokenState> splitEciSegments(String code) {
        List<TokenState> tokens = new ArrayList<>();
        tokens.add(new TokenState());

        for (Match2 prefix : RegexUtil.findAll(code, "\\\\+\\d{6}")) {

            String segment = prefix.text();

            int p = 0;
            // p ends as the position of the last leading backslash, so p + 1 is the number of
            // backslashes in the match.
            for (int i = 0; i < segment.length(); i++) {
                if (segment.charAt(i) == '\\') {
                    p = i;
                } else {
                    break;
                }
            }

            // check number of escape characters before ECI notation. If this is odd - then segment is ECI, else - not an ECI (i.e. \\000004\000004 is not an ECI)
            if ((p + 1) % 2 == 1) {
                TokenState token = new TokenState();
                // Here count marks where this segment's text begins, just after the 6 digits.
                token.count = prefix.start() + segment.length();
                token.text = "";
                // The 6 characters after the last backslash are parsed as the ECI number.
                token.index = BitStrings.toInt(StringUtils.substring(segment, p + 1, 6));

                TokenState last = tokens.get(tokens.size() - 1);
                // The previous segment ends just before the escape's last backslash. For example,
                // "ab\000026cd" gives "ab", then "cd" with ECI 26.
                last.text = StringUtils.substring(code, last.count, prefix.start() + p - last.count);

                tokens.add(token);
            }
        }

        TokenState last = tokens.get(tokens.size() - 1);
        last.text = StringUtils.substring(code, last.count, code.length() - last.count);

        // Segments with empty text are dropped, such as the leading one when the text starts with
        // an escape, or one left by two escapes in a row.
        for (int i = 0; i < tokens.size(); )
        {
            if (Objects.equals(tokens.get(i).text, ""))
            {
                tokens.remove(i);
            }
            else
            {
                i++;
            }
        }

        return tokens;
    }
}
