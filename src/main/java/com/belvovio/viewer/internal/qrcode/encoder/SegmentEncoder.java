/*
 * Builds the QR segment list for one input text. encodeSegments picks a builder by encoding type,
 * and each builder wraps the text in header, data and marker segments. splitByMode then turns ECI
 * data into byte-valued text and cuts unsplit data into runs of one QR mode. Extended code text is
 * first parsed for ECI and FNC1 escapes, after which resolveFnc1 rewrites percent signs if an FNC1
 * marker exists. Lists are changed in place and returned.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import com.belvovio.viewer.internal.barcode.settings.EncodingType;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.shaded.vendor.barcode.impl.platform.encoding.codec.ConnectionState;

import java.util.ArrayList;
import java.util.List;

class SegmentEncoder {
    public static SegmentList encodeSegments(EncodingType encoding, ConnectionState charset, int eci, String data) {
        SegmentList segments;
        switch (encoding) {
            case ECI_ENCODING:
                segments = encodeEci(eci, data);
                break;
            case UTF_8_BOM:
                segments = encodeUtfBom(ConnectionState.utf8(), data);
                break;
            case UTF_16_BEBOM:
                segments = encodeUtfBom(ConnectionState.bigEndianUnicode(), data);
                break;
            case BYTES:
                segments = encodeBytes(data);
                break;
            case EXTENDED_CODETEXT:
                segments = encodeExtended(charset, data);
                break;
            default:
                segments = encodeDefault(charset, data);
                break;
        }
        // Runs for every encoding type; builders that preset Mode.Bytes keep their data whole, and
        // the rest are split.
        return splitByMode(segments);
    }

    protected static SegmentList encodeExtended(ConnectionState charset, String data) {
        return encodeEciSegments(charset, data);
    }

    protected static SegmentList encodeEciSegments(ConnectionState charset, String data) {
        SegmentList segments = new SegmentList();
        ArrayList2<TokenState> parsed = InputParser.parseEciSegments(data);
        for (int i = 0; i < parsed.size(); i++) {
            TokenState token = parsed.get(i);
            String content = token.text;
            // Tokens numbered 3 or more become an ECI header, data and terminator; lower numbers
            // go through FNC1 splitting.
            if (3 <= token.index) {
                // ECI data
                segments.getSegments().add(new QrSegment(token.index));
                // A doubled backslash stands for one literal backslash, since parseEciSegments
                // left escaped pairs in the token text.
                String contentChunk = content.replace("\\\\", "\\");
                segments.getSegments().add(new QrSegment(
                        SegmentType.EciData, contentChunk, new EciEncoder(token.index)));
                segments.getSegments().add(new QrSegment(SegmentType.EciTerminator));
            } else {
                // FNC1 or DEFAULT data
                ArrayList2<DataChunk2> fnc1Chunks = InputParser.splitFnc1(content);
                for (int j = 0; j < fnc1Chunks.size(); j++) {
                    DataChunk2 chunk2 = fnc1Chunks.get(j);
                    // Empty FNC1 text marks first position; text such as "5" becomes a
                    // second-position segment encoded with DefaultEncoder.
                    if (chunk2.fnc1) {
                        if (StringUtils.isNullOrEmpty(chunk2.text)) {
                            segments.getSegments().add(
                                    new QrSegment(SegmentType.FNC1_FirstPos));
                        } else {
                            segments.getSegments().add(new QrSegment(
                                    SegmentType.FNC1_SecondPos, chunk2.text,
                                    new DefaultEncoder()));
                        }
                    } else {
                        // Undoes the escapes: "<\FNC1>", which splitFnc1 did not treat as a
                        // marker, becomes a literal "<FNC1>", and doubled backslashes become one.
                        chunk2.text = chunk2.text.replace("<\\FNC1>", "<FNC1>").replace(
                                "\\\\", "\\");
                        // Each plain chunk is split now so that resolveFnc1 below can find its
                        // AlphaNumeric segments.
                        segments.getSegments().addAll(
                                splitByMode(encodeDefault(charset, chunk2.text)).getSegments());
                    }
                }
            }
        }
        resolveFnc1(segments);
        return segments;
    }

    protected static void resolveFnc1(SegmentList segments) {
        boolean fnc1Exists = false;
        for (int i = 0; i < segments.getSegments().size(); i++) {
            if ((segments.getSegments().get(i).getMode() == SegmentType.FNC1_FirstPos)
                    || (segments.getSegments().get(i).getMode() == SegmentType.FNC1_SecondPos)) {
                fnc1Exists = true;
                break;
            }
        }
        if (!fnc1Exists) {
            return;
        }
        for (int i = 0; i < segments.getSegments().size(); i++) {
            QrSegment seg = segments.getSegments().get(i);
            // Once FNC1 is present, each '%' in an AlphaNumeric segment becomes "%%".
            if (seg.getDataMode() == Mode.AlphaNumeric) {
                seg.setData(seg.getData().replace("%", "%%"));
            }
        }
        for (int i = 0; i < segments.getSegments().size(); i++) {
            QrSegment seg = segments.getSegments().get(i);
            // A segment whose whole text is the single character 29 is replaced at the same index
            // by an AlphaNumeric "%" segment. This loop runs after the doubling, so that "%" stays
            // single.
            if ((seg.getData() != null) && (seg.getData().length() == 1)
                    && (seg.getData().charAt(0) == 29)) {
                segments.getSegments().remove(i);
                segments.getSegments().add(
                        i,
                        new QrSegment(SegmentType.Data, "%", new DefaultEncoder(),
                                Mode.AlphaNumeric));
            }
        }
    }

    protected static SegmentList encodeBytes(String data) {
        SegmentList segmentList = new SegmentList();
        // Presetting Mode.Bytes keeps the whole text in one WideCharEncoder segment through
        // splitByMode.
        QrSegment seg = new QrSegment(SegmentType.Data, data,
                new WideCharEncoder(), Mode.Bytes);
        segmentList.getSegments().add(seg);
        return segmentList;
    }

    protected static SegmentList encodeUtfBom(ConnectionState charset, String data) {
        SegmentList segmentList = new SegmentList();
        // The header carries the charset, and the following Bytes segment's BomEncoder uses that
        // same charset.
        segmentList.getSegments().add(new QrSegment(charset));
        segmentList.getSegments().add(
                new QrSegment(SegmentType.Data, data, new BomEncoder(charset),
                        Mode.Bytes));
        return segmentList;
    }

    protected static SegmentList encodeEci(int eci, String data) {
        SegmentList segmentList = new SegmentList();
        // The header keeps its ECI number, but the EciData segment does not last: splitByMode
        // first replaces it with byte-valued Data text.
        segmentList.getSegments().add(new QrSegment(eci));
        segmentList.getSegments().add(
                new QrSegment(SegmentType.EciData, data, new EciEncoder(eci)));
        return segmentList;
    }

    protected static SegmentList encodeDefault(ConnectionState charset, String data) {
        SegmentList segmentList = new SegmentList();
        segmentList.getSegments().add(
                new QrSegment(SegmentType.Data, data, new CharsetEncoder2(charset)));
        return segmentList;
    }

    protected static SegmentList replaceEciWithData(SegmentList segments) {
        // Each EciData segment is encoded now with its EciEncoder and replaced by a Data segment
        // holding one char per byte, 0 to 255; e.g. byte -23 becomes char 233. Its Mode.None lets
        // splitByMode split it afterwards.
        for (int i = segments.getSegments().size() - 1; i >= 0; i--) {
            QrSegment item = segments.getSegments().get(i);
            if (item.getMode() == SegmentType.EciData) {
                List<Byte> encodedBytes = item.getEncodedBytes();
                StringBuilder data = new StringBuilder();
                for (Byte b : encodedBytes) {
                    data.append((char) (b.byteValue() & 0xFF));
                }
                QrSegment dataItem = new QrSegment(SegmentType.Data, data.toString(),
                        new DefaultEncoder());
                segments.getSegments().remove(i);
                segments.getSegments().add(i, dataItem);
            }
        }
        return segments;
    }

    protected static SegmentList splitByMode(SegmentList segments) {
        // EciData is converted first so that the loop below, which only touches Data segments,
        // splits its byte text too.
        segments = replaceEciWithData(segments);
        // Walking backward means runs inserted at i are not revisited and earlier indexes stay
        // valid.
        for (int i = segments.getSegments().size() - 1; i >= 0; i--) {
            QrSegment qrSegment = segments.getSegments().get(i);
            if (qrSegment.getMode() == SegmentType.Data
                    && qrSegment.getDataMode() == Mode.None) {
                String data = qrSegment.getData();
                List<QrSegment> newSegments = new ArrayList<>();
                Mode prevCharMode = Mode.None;
                StringBuilder bufData = new StringBuilder();
                for (char c : data.toCharArray()) {
                    Mode newCharMode = InputParser.modeOf(c);
                    // A run ends whenever the char mode changes, so "12" followed by a Bytes char
                    // gives a two-char Numeric segment and a one-char Bytes segment. Kanji runs
                    // get a ShiftJisEncoder; others keep the original encoder.
                    if ((prevCharMode != Mode.None) && (prevCharMode != newCharMode)) {
                        // create segment
                        newSegments.add(new QrSegment(SegmentType.Data, bufData.toString(),
                                prevCharMode == Mode.Kanji ? new ShiftJisEncoder()
                                        : qrSegment.encoder, prevCharMode));
                        bufData = new StringBuilder();
                    }
                    prevCharMode = newCharMode;
                    bufData.append(c);
                }
                // last one
                newSegments.add(new QrSegment(SegmentType.Data, bufData.toString(),
                        prevCharMode == Mode.Kanji ? new ShiftJisEncoder()
                                : qrSegment.encoder, prevCharMode));
                segments.getSegments().remove(i);
                segments.getSegments().addAll(i, newSegments);
            }
        }
        return segments;
    }

}
