/*
 * Builds the codewords of a PDF417 Macro control block from the macro settings that the
 * constructor takes from the render options. isValid bounds the segment index and file id.
 * buildCodewords emits the fixed header, then adds each optional field only when its setting is
 * present or positive, and finally decides whether to append the last-segment marker. Numbers go
 * through encodeNumeric, text goes through encodeBytes, and the file id goes through
 * toBase900Codewords.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.lib.external.barcode.engine.barcode2.SegmentEncoder;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.qrcode.encoder.EciEncoders;
import com.belvovio.viewer.internal.lib.external.barcode.engine.encoding.codec.charset.ConnectionState;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.lib.external.barcode.engine.misc.Int32Extensions;
import com.belvovio.viewer.internal.lib.external.barcode.engine.misc.Int64Extensions;
import com.belvovio.viewer.internal.lib.external.barcode.engine.misc.StringExtensions;
import com.belvovio.viewer.internal.engine.core.render.common.options.AdvancedRenderOptions;
import com.belvovio.viewer.internal.lib.external.barcode.settings.EncodingMode;
import com.belvovio.viewer.internal.barcode.settings.FillMode;

public class Pdf417MacroEncoder extends Pdf417EncoderBase {
    public Pdf417MacroEncoder(AdvancedRenderOptions advancedRenderOptions) {
        super(advancedRenderOptions);
        // buildCodewords and encodeBytes read this field throughout; isValid treats a null value
        // as invalid.
        macroSettings = advancedRenderOptions.getMacroSettings();
    }

    @Override
    protected boolean isValid() {
        // Accepts segment indexes 0 to 99998, each of which fits the five-digit padding in
        // buildCodewords.
        return macroSettings != null && macroSettings.getFileId() >= 0 && macroSettings.getSegmentIndex() >= 0 && macroSettings.getSegmentIndex() <= 99998;
    }

    // Macro control block: 928, segment index, file id, then optional fields each introduced by 923 and a field designator
    @Override
    public IntegerList buildCodewords() {
        IntegerList integerList = new IntegerList();
        integerList.add(928);
        // Index 7 becomes "00007", so the segment index always enters numeric encoding as five
        // digits.
        String s = StringExtensions.padLeft(Int32Extensions.toString(macroSettings.getSegmentIndex()), 5, '0');
        ArrayList2<Integer> arrayList2 = encodeNumeric(s);
        integerList.addRange(arrayList2);
        // The file id goes in as raw base-900 digits, unlike the other numbers, which pass through
        // encodeNumeric.
        arrayList2 = toBase900Codewords(macroSettings.getFileId());
        integerList.addRange(arrayList2);
        if (macroSettings.getSegmentCount() > 0) {
            s = Integer.toString(macroSettings.getSegmentCount());
            arrayList2 = encodeNumeric(s);
            // Designator 1 is the segment count. Each optional field below uses the same layout of
            // 923, designator, payload, in this order: 0 file name, 3 sender, 4 addressee, 2
            // timestamp, 5 file size, 6 checksum.
            integerList.add(923);
            integerList.add(1);
            integerList.addRange(arrayList2);
        }

        if (!StringExtensions.isNullOrEmpty(macroSettings.getFileName())) {
            s = macroSettings.getFileName();
            arrayList2 = encodeBytes(s);
            integerList.add(923);
            integerList.add(0);
            integerList.addRange(arrayList2);
        }

        if (!StringExtensions.isNullOrEmpty(macroSettings.getSender())) {
            s = macroSettings.getSender();
            arrayList2 = encodeBytes(s);
            integerList.add(923);
            integerList.add(3);
            integerList.addRange(arrayList2);
        }

        if (!StringExtensions.isNullOrEmpty(macroSettings.getAddressee())) {
            s = macroSettings.getAddressee();
            arrayList2 = encodeBytes(s);
            integerList.add(923);
            integerList.add(4);
            integerList.addRange(arrayList2);
        }

        // A null timestamp, or one equal to a default-constructed DateTimeTicks, counts as unset
        // and is skipped.
        if (macroSettings.getTimeStamp() != null && !DateTimeTicks.fromDate(macroSettings.getTimeStamp()).equals(new DateTimeTicks()))
        {
            // The value written is the number of seconds between the timestamp and new
            // DateTimeTicks(1970L), converted with a long cast.
            s = Int64Extensions.toString((long) DateTimeTicks.fromDate(macroSettings.getTimeStamp()).subtract(new DateTimeTicks(1970L)).getTotalSeconds());
            arrayList2 = encodeNumeric(s);
            integerList.add(923);
            integerList.add(2);
            integerList.addRange(arrayList2);
        }

        if (macroSettings.getFileSize() > 0) {
            s = Int32Extensions.toString(macroSettings.getFileSize());
            arrayList2 = encodeNumeric(s);
            integerList.add(923);
            integerList.add(5);
            integerList.addRange(arrayList2);
        }

        if (macroSettings.getChecksum() > 0) {
            s = Int32Extensions.toString(macroSettings.getChecksum());
            arrayList2 = encodeNumeric(s);
            integerList.add(923);
            integerList.add(6);
            integerList.addRange(arrayList2);
        }

        // 922 marks the last segment
        if (macroSettings.getTerminator() == FillMode.AUTO && macroSettings.getSegmentIndex() >= 0 && macroSettings.getSegmentCount() >= 1 && macroSettings.getSegmentIndex() == macroSettings.getSegmentCount() - 1) {
            integerList.add(922);
        }

        if (macroSettings.getTerminator() == FillMode.SET) {
            integerList.add(922);
        }

        return integerList;
    }

    private ArrayList2<Integer> encodeNumeric(String text) {
        // Numeric-mode segment encoding uses the inherited encoder settings and encoding options;
        // an empty result passes through the check below unchanged.
        IntegerList list =  new SegmentEncoder(text, EncodingMode.NUMERIC, encoderSettings, encodingOptions).encode();
        // Drop the leading numeric latch codeword
        if (list.size() > 0 && list.get(0) == 902)
            list.removeAt(0);
        return list;
    }

    private ArrayList2<Integer> encodeBytes(String bytes) {
        // When an ECI encoding is set, the text is converted to bytes in that encoding. Each byte
        // is widened with & 0xFF to a char from 0 to 255 (byte -1 becomes char 255), byte-encoded,
        // and tagged by applyEci. With 0, the text goes straight to text-mode encoding.
        if (macroSettings.getEciEncoding() != 0) {
            String str = "";
            for (byte b : EciEncoders.getBytes(macroSettings.getEciEncoding(), bytes).toArray(new Byte[0])) {
                str = str + (char) (b & 0xFF);
            }
            IntegerList list = SegmentEncoder.ByteEncoder.encode(str, ConnectionState.getDefault());
            applyEci(list, macroSettings.getEciEncoding());
            return list;
        }
        return SegmentEncoder.TextEncoder.encode(bytes, encodingOptions);
    }

    // Base 900 digits, most significant first
    private static ArrayList2<Integer> toBase900Codewords(int value) {
        // Zero needs its own branch because the loop below would leave the list empty for it.
        if (value == 0) {
            ArrayList2 result = new ArrayList2<>();
            result.add(0);
            return result;
        }

        ArrayList2 result = new ArrayList2<>();
        // Example: for 1000, the first pass adds 1000 % 900 = 100 and leaves 1000 / 900 = 1; the
        // second pass adds 1. The list [100, 1] is then reversed to [1, 100].
        while (value != 0) {
            result.add(value % 900);
            value = value / 900;
        }
        result.reverse();
        return result;
    }
}
