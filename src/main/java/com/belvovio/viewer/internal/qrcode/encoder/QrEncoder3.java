/*
 * Turns a list of QR segments into the bit stream for a QR or Micro QR symbol and picks the symbol
 * size. encode first takes the lowest encoding level that the symbol type, error correction level
 * and segment kinds allow (chooseLevel). For an automatic version it then merges adjacent segments
 * for that level and climbs levels until the total bit count fits the largest version of the
 * level. The level sets every mode indicator and count field width, so merging, bit counting and
 * bit writing all take it as input. Each segment is then written by its per-mode encoder, and
 * makeOptions picks the concrete version from the capacity table.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.barcode.engine.core.CapacityException;
import com.belvovio.viewer.internal.c.a.a.c.codec.BitUnpacker;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.barcode.settings.ErrorCorrectionLevel;
import com.belvovio.viewer.internal.barcode.settings.QrVersion;
import com.belvovio.viewer.internal.barcode.settings.StructuredAppend;
import com.belvovio.viewer.internal.barcode.settings.SymbolType;

import java.util.List;

/**
 * QR and Micro QR segment encoding helpers.
 */
class QrEncoder3 {
    /// <summary>
    /// Performs encoding. Selects best version for given segments. Uses best possible encoding modes.
    /// </summary>
    /// <param name="items">Data items to be encoded into QR.</param>
    /// <param name="symbolType">Type of QR symbol to produce</param>
    /// <param name="version">QR version selector.</param>
    /// <param name="errorCorrectionLevel">Error correction level.</param>
    /// <returns>
    /// Options for the newly created QR: encoded data, version, full or micro QR
    /// and error correction level.
    /// </returns>
    public static QrEncoder.EncodeOptions encode
            (SegmentList items, SymbolType symbolType, QrVersion version, ErrorCorrectionLevel errorCorrectionLevel) {
        // The minimum level is computed on a copy of the segment list, so the caller's items are
        // not handed to chooseLevel directly. Merging happens later, on separate copies.
        EncodingLevel minimumEncoding = QrEncoder3.chooseLevel(new SegmentList(items), symbolType, errorCorrectionLevel);
        SegmentList mergedForcesetSegmentSegmentList;
        EncodingLevel encodingLevel;

        // Automatic sizing starts at the minimum level and moves up one level per pass. nextLevel
        // throws CapacityException once QR27_40 is passed, so the loop ends either with a fitting
        // level or with that exception.
        if (version == QrVersion.AUTO) {
            encodingLevel = minimumEncoding;
            while (true) {
                // The list is rebuilt from the unmerged items on every pass because merge choices
                // depend on the level's count field widths. A merge that pays off at one level may
                // not pay off at another, and merges from an earlier pass must not carry over.
                mergedForcesetSegmentSegmentList = new SegmentList(items);
                QrEncoder3.mergeSegments(mergedForcesetSegmentSegmentList, encodingLevel);
                // Capacity is that of the largest version of the level (micro version n, or full
                // version 9, 26 or 40). Fitting here only promises that some version in the level
                // is large enough; makeOptions later looks for the smallest one.
                int capacityBitsLevel = QrEncoder3.capacityBits(encodingLevel, errorCorrectionLevel);
                if (QrEncoder3.totalBits(mergedForcesetSegmentSegmentList, encodingLevel) <= capacityBitsLevel) {
                    break;
                }
                // Example: data that needs more bits than M4 holds moves on to QR1_9, then
                // QR10_26, then QR27_40.
                encodingLevel = QrEncoder3.nextLevel(encodingLevel);
            }
        } else {
            // With a fixed version the level follows from the version alone. Segments are merged
            // once and no capacity check is made here; whether the data fits shows up only as the
            // version found by makeOptions.
            encodingLevel = QrEncoder3.levelOf(version);
            mergedForcesetSegmentSegmentList = new SegmentList(items);
            QrEncoder3.mergeSegments(mergedForcesetSegmentSegmentList, encodingLevel);
        }

        // Segments are written in list order, each with its own mode indicator and count fields,
        // all sized for the chosen level.
        ArrayList2<Byte> bits = QrEncoder3.encodeItems(mergedForcesetSegmentSegmentList, encodingLevel);
        // bits.size() is compared with the capacity table's data bit counts, so each list entry
        // stands for one bit.
        QrEncoder.EncodeOptions encodeOptions = QrEncoder3.makeOptions(encodingLevel, version, errorCorrectionLevel, bits.size());
        encodeOptions.payload = bits;

        return encodeOptions;
    }

    /// <summary>
    /// Converts external representation of version into internal.
    /// </summary>
    protected static QrEncoder3.EncodingLevel levelOf(QrVersion version) {
        // Any version not matched below, AUTO included, maps to QR1_9.
        QrEncoder3.EncodingLevel result = EncodingLevel.QR1_9;

        // Full QR versions are grouped as 1–9, 10–26 and 27–40, the same groups that capacityBits
        // and makeOptions use.
        switch (version) {
            case VERSION_M1: {
                result = EncodingLevel.M1;
                break;
            }

            case VERSION_M2: {
                result = EncodingLevel.M2;
                break;
            }

            case VERSION_M3: {
                result = EncodingLevel.M3;
                break;
            }

            case VERSION_M4: {
                result = EncodingLevel.M4;
                break;
            }

            case VERSION_01:
            case VERSION_02:
            case VERSION_03:
            case VERSION_04:
            case VERSION_05:
            case VERSION_06:
            case VERSION_07:
            case VERSION_08:
            case VERSION_09: {
                result = EncodingLevel.QR1_9;
                break;
            }

            case VERSION_10:
            case VERSION_11:
            case VERSION_12:
            case VERSION_13:
            case VERSION_14:
            case VERSION_15:
            case VERSION_16:
            case VERSION_17:
            case VERSION_18:
            case VERSION_19:
            case VERSION_20:
            case VERSION_21:
            case VERSION_22:
            case VERSION_23:
            case VERSION_24:
            case VERSION_25:
            case VERSION_26: {
                result = EncodingLevel.QR10_26;
                break;
            }

            case VERSION_27:
            case VERSION_28:
            case VERSION_29:
            case VERSION_30:
            case VERSION_31:
            case VERSION_32:
            case VERSION_33:
            case VERSION_34:
            case VERSION_35:
            case VERSION_36:
            case VERSION_37:
            case VERSION_38:
            case VERSION_39:
            case VERSION_40: {
                result = EncodingLevel.QR27_40;
                break;
            }

            default:
                break;
        }

        return result;
    }

    /// <summary>
    /// Computes next higher level.
    /// </summary>
    /// <remarks>
    /// Exception is thrown on QR level.
    /// </remarks>
    /// <param name="current">Current processed level</param>
    /// <returns>Next higher level.</returns>
    protected static EncodingLevel nextLevel(EncodingLevel current) {
        EncodingLevel result;
        // Levels form a fixed chain M1, M2, M3, M4, QR1_9, QR10_26, QR27_40. There is nothing
        // above QR27_40, so asking for its successor means the data fits no symbol and raises
        // CapacityException.
        switch (current) {
            case M1: {
                result = EncodingLevel.M2;
                break;
            }

            case M2: {
                result = EncodingLevel.M3;
                break;
            }

            case M3: {
                result = EncodingLevel.M4;
                break;
            }

            case M4: {
                result = EncodingLevel.QR1_9;
                break;
            }

            case QR1_9: {
                result = EncodingLevel.QR10_26;
                break;
            }

            case QR10_26: {
                result = EncodingLevel.QR27_40;
                break;
            }

            case QR27_40: {
                throw new CapacityException("Impossible to encode current data to the QR 40");
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        return result;
    }

    /**
     * Builds the options for the chosen level or requested version, with size being the payload
     * length in bits. For a Micro QR level a single micro version is checked. For a full QR level
     * the smallest fitting version of its group is searched. When nothing fits, the version passed
     * on is -1. The auto flag stays true only for full QR results.
     */
    protected static QrEncoder.EncodeOptions makeOptions(EncodingLevel capability, QrVersion version, ErrorCorrectionLevel errorCorrectionLevel, int size) {
        QrTables.CapacityTable.getInstance();

        // resultVersion stays 0 only when an explicit version matches neither a full QR value nor
        // any micro case below.
        int resultVersion = 0;
        QrEncoder.EncodeOptions resultOptions;
        boolean auto = true;
        // In automatic mode the level picked by encode decides which versions are searched.
        if (version == QrVersion.AUTO) {
            switch (capability) {
                case M1: {
                    // Micro levels map to exactly one micro version, so min and max are equal and
                    // the result is either that version or -1. The auto flag is cleared for every
                    // micro outcome.
                    resultVersion = QrEncoder3.findSmallestFit(1, 1, false, errorCorrectionLevel, size);
                    auto = false;
                    break;
                }

                case M2: {
                    resultVersion = QrEncoder3.findSmallestFit(2, 2, false, errorCorrectionLevel, size);
                    auto = false;
                    break;
                }

                case M3: {
                    resultVersion = QrEncoder3.findSmallestFit(3, 3, false, errorCorrectionLevel, size);
                    auto = false;
                    break;
                }

                case M4: {
                    resultVersion = QrEncoder3.findSmallestFit(4, 4, false, errorCorrectionLevel, size);
                    auto = false;
                    break;
                }

                // Full QR groups search versions inside the group only. Example: level QR10_26
                // searches 26 down to 10.
                case QR1_9: {
                    resultVersion = QrEncoder3.findVersion(9, 1, errorCorrectionLevel, size);
                    break;
                }

                case QR10_26: {
                    resultVersion = QrEncoder3.findVersion(26, 10, errorCorrectionLevel, size);
                    break;
                }

                case QR27_40: {
                    resultVersion = QrEncoder3.findVersion(40, 27, errorCorrectionLevel, size);
                    break;
                }

                default: {
                    throw new BarcodeException("Unknown capability bits");
                }
            }
        } else {
            // Explicit full QR versions are told apart from micro versions because their
            // getValue() is below that of VERSION_M1. The value is then used directly as the
            // version number.
            if (version.getValue() < QrVersion.VERSION_M1.getValue()) {
                // With min and max both set to the requested version, the result is that version
                // if the bits fit and -1 otherwise.
                resultVersion = QrEncoder3.findVersion(version.getValue(), version.getValue(), errorCorrectionLevel,
                        size);
            } else {
                // Explicit micro versions are checked only against their own micro capacity.
                switch (version) {
                    case VERSION_M1: {
                        resultVersion = QrEncoder3.findSmallestFit(1, 1, false, errorCorrectionLevel, size);
                        break;
                    }

                    case VERSION_M2: {
                        resultVersion = QrEncoder3.findSmallestFit(2, 2, false, errorCorrectionLevel, size);
                        break;
                    }

                    case VERSION_M3: {
                        resultVersion = QrEncoder3.findSmallestFit(3, 3, false, errorCorrectionLevel, size);
                        break;
                    }

                    case VERSION_M4: {
                        resultVersion = QrEncoder3.findSmallestFit(4, 4, false, errorCorrectionLevel, size);
                        break;
                    }

                    default:
                        break;
                }

                // Every explicit micro request clears the auto flag, the same as a micro level
                // chosen automatically.
                auto = false;
            }
        }

        resultOptions = new QrEncoder.EncodeOptions(auto, resultVersion, errorCorrectionLevel);

        return resultOptions;
    }

    /**
     * Restricts the search to full QR symbols by passing full = true to findSmallestFit.
     */
    protected static int findVersion(int maxVersion, int minVersion, ErrorCorrectionLevel errorCorrectionLevel, int size) {
        return QrEncoder3.findSmallestFit(maxVersion, minVersion, true, errorCorrectionLevel, size);
    }

    /// <summary>
    /// Walks down from maxVersion while the data still fits and returns the last fitting version,
    /// or -1 if even maxVersion is too small.
    /// </summary>
    protected static int findSmallestFit(int maxVersion, int minVersion, boolean full, ErrorCorrectionLevel errorCorrectionLevel, int size) {
        // Walks down from maxVersion while each version still holds size bits and keeps the last
        // one that did. Example: with max 9 and min 1, if versions 9 to 5 fit and version 4 does
        // not, the loop stops at 4 and returns 5. If maxVersion itself is too small, the loop body
        // never runs and -1 comes back.
        QrTables.CapacityTable table = QrTables.CapacityTable.getInstance();
        int result = -1;
        // The loop stops at the first version that is too small, so it relies on capacity not
        // growing as the version number drops.
        for (int index = maxVersion; minVersion <= index
                && table.getCapacityInfo(full, index, errorCorrectionLevel).getDataBits() >= size; index--) {
            result = index;
        }

        return result;
    }

    /**
     * Returns the data bit capacity of the largest version of a level. encode compares this with
     * totalBits to decide whether to climb to the next level.
     */
    protected static int capacityBits(EncodingLevel capability, ErrorCorrectionLevel errorCorrectionLevel) {
        int length = 0;
        QrTables.CapacityTable table = QrTables.CapacityTable.getInstance();
        QrTables.CapacityInfo info = null;
        switch (capability) {
            case M1: {
                info = table.getCapacityInfo(false, 1, errorCorrectionLevel);
                break;
            }

            case M2: {
                info = table.getCapacityInfo(false, 2, errorCorrectionLevel);
                break;
            }

            case M3: {
                info = table.getCapacityInfo(false, 3, errorCorrectionLevel);
                break;
            }

            case M4: {
                info = table.getCapacityInfo(false, 4, errorCorrectionLevel);
                break;
            }

            case QR1_9: {
                info = table.getCapacityInfo(true, 9, errorCorrectionLevel);
                break;
            }

            case QR10_26: {
                info = table.getCapacityInfo(true, 26, errorCorrectionLevel);
                break;
            }

            case QR27_40: {
                info = table.getCapacityInfo(true, 40, errorCorrectionLevel);
                break;
            }

            default: {
                throw new BarcodeException("Unknown capability bits");
            }
        }

        // getDataBits is the count of payload bits the table lists for that version and error
        // correction level.
        length = info.getDataBits();

        return length;
    }

    /// <summary>
    /// Choose the minimal possible encoding level for given items.
    /// </summary>
    protected static EncodingLevel chooseLevel(SegmentList items, SymbolType symbolType, ErrorCorrectionLevel errorCorrectionLevel) {
        // The result starts at the smallest level and is only ever raised through maxLevel, so
        // each constraint below can only lift it. Example: LEVEL_M with a single byte segment
        // gives max(M1, M2, M3) = M3.
        QrEncoder3.EncodingLevel result = EncodingLevel.M1;
        // compute minimum given by symbol type
        if (symbolType == SymbolType.FORCE_QR) {
            // Forcing full QR skips all four Micro QR levels.
            result = QrEncoder3.maxLevel(result, EncodingLevel.QR1_9);
        }

        // compute minimum given by error correction:
        switch (errorCorrectionLevel) {
            // Error correction levels not listed here leave the minimum unchanged.
            case LEVEL_M: {
                result = QrEncoder3.maxLevel(result, EncodingLevel.M2);
                break;
            }

            // LEVEL_Q lifts the minimum to M4, the only Micro level this code allows for Q.
            case LEVEL_Q: {
                result = QrEncoder3.maxLevel(result, EncodingLevel.M4);
                break;
            }

            // LEVEL_H is allowed only in full QR.
            case LEVEL_H: {
                result = QrEncoder3.maxLevel(result, EncodingLevel.QR1_9);
                break;
            }

            default:
                break;
        }

        //compute minimum given by data in items
        for (int i = 0; i < items.getSegments().size(); i++) {
            // Each segment can only raise the minimum. ECI, FNC1 and structured append headers
            // need full QR because their encoders throw for every Micro level.
            QrSegment item = items.getSegments().get(i);

            switch (item.getMode()) {
                case EciHeader: {
                    result = QrEncoder3.maxLevel(result, EncodingLevel.QR1_9);
                    break;
                }

                case FNC1_FirstPos: {
                    result = QrEncoder3.maxLevel(result, EncodingLevel.QR1_9);
                    break;
                }

                case FNC1_SecondPos: {
                    result = QrEncoder3.maxLevel(result, EncodingLevel.QR1_9);
                    break;
                }

                // A UTF header with BOM needs at least M3. itemBits counts no bits for it and
                // encodeItem writes none.
                case UtfWithBomHeader: {
                    result = QrEncoder3.maxLevel(result, EncodingLevel.M3);
                    break;
                }

                case StructuredAppendHeader: {
                    result = QrEncoder3.maxLevel(result, EncodingLevel.QR1_9);
                    break;
                }

                // Numeric data adds no constraint because M1 handles numeric. Alphanumeric needs
                // M2, and bytes and Kanji need M3, matching the levels at which their length and
                // encode methods stop throwing.
                case Data: {
                    switch (item.getDataMode()) {
                        case AlphaNumeric: {
                            result = QrEncoder3.maxLevel(result, EncodingLevel.M2);
                            break;
                        }

                        case Bytes: {
                            result = QrEncoder3.maxLevel(result, EncodingLevel.M3);
                            break;
                        }

                        case Kanji: {
                            result = QrEncoder3.maxLevel(result, EncodingLevel.M3);
                            break;
                        }

                        default:
                            break;
                    }
                    break;
                }

                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Compares levels by their numeric codes. Both inputs carry existing codes, so fromCode always
     * finds a match. Example: max(M4 = 4, QR1_9 = 11) gives QR1_9.
     */
    protected static EncodingLevel maxLevel(EncodingLevel level1, EncodingLevel level2) {
        return EncodingLevel.fromCode(Math.max(level1.getCode(), level2.getCode()));
    }

    /**
     * Works in place on the list. It first merges neighbouring pairs whenever one merged segment
     * costs no more bits than the two apart. It then removes an ECI terminator that sits right
     * before a new ECI header, and finally runs mergeLongRuns to merge longer stretches. Bit costs
     * depend on the level, so the result is valid only for that level.
     */
    protected static void mergeSegments(SegmentList itemsAfterSegmentation, EncodingLevel capability) {
        // FNC1 presence is checked once for the whole list, and it rules out merging of byte
        // segments everywhere.
        boolean usesFNC1 = QrEncoder3.hasFnc1(itemsAfterSegmentation);
        int index = 0;
        // The index does not move after a merge, so the merged segment is compared with its new
        // neighbour next. The list shrinks by one on each merge, which keeps the loop finite.
        for (; index < itemsAfterSegmentation.getSegments().size() - 1; ) {
            QrSegment segment1 = itemsAfterSegmentation.getSegments().get(index);
            QrSegment segment2 = itemsAfterSegmentation.getSegments().get(index + 1);

            // Only Numeric, AlphaNumeric and Bytes segments with the same encoder are merge
            // candidates, so segmentBits never sees a Kanji or header segment here.
            if (QrEncoder3.isEncodable(segment1.getDataMode(), usesFNC1)
                    && QrEncoder3.isEncodable(segment2.getDataMode(), usesFNC1)
                    && segment1.isSameEncoder(segment2)) {
                // Cost of keeping the pair apart: two headers plus each segment's data bits at
                // this level.
                int separateBitsSize = QrEncoder3.encodedBitsLength(itemsAfterSegmentation, capability, index, 2);
                // Cost of one segment holding both payloads in the mode dominantMode picks. When
                // both segments share a mode and dominantMode keeps it, merging saves a whole
                // header, so the merge always wins.
                int mergedBitsSize = QrEncoder3.encodedBitsLengthWithMode(
                        itemsAfterSegmentation,
                        capability,
                        QrEncoder3.dominantMode(itemsAfterSegmentation, index, 2),
                        index,
                        2);

                // Ties merge too, which lowers the segment count for the same bit total.
                if (mergedBitsSize <= separateBitsSize) {
                    QrEncoder3.mergeRange(itemsAfterSegmentation, index, 2);
                    continue;
                }
            } else if (segment1.getMode() == SegmentType.EciTerminator
                    && segment2.getMode() == SegmentType.EciHeader) {
                // Removing the terminator shifts the following ECI header into this index, and the
                // index then moves past it.
                itemsAfterSegmentation.getSegments().remove(index);
            }

            index++;
        }

        // The pairwise pass misses runs where merging pays off only across three or more segments,
        // so a second pass follows.
        QrEncoder3.mergeLongRuns(itemsAfterSegmentation, capability);
    }

    /**
     * Starts from the first segment's mode and, for each further segment, takes the Mode at
     * position max(getBits) of the two in Mode.copyValues(). This relies on each mode's getBits
     * value matching its position in that array.
     */
    protected static Mode dominantMode(SegmentList segments, int index, int count) {
        Mode result = segments.getSegments().get(index).getDataMode();

        for (int cnt = 1; cnt < count; cnt++) {
            QrSegment item = segments.getSegments().get(index + cnt);
            result = Mode.copyValues()[Math.max(result.getBits(), item.getDataMode().getBits())];
        }

        return result;
    }

    /**
     * Sums segmentBits for count segments from index, so each segment is costed with its own
     * header and its own mode.
     */
    protected static int encodedBitsLength(SegmentList segments, EncodingLevel capability, int index, int count) {
        int length = 0;

        for (int cnt = 0; cnt < count; cnt++) {
            QrSegment item = segments.getSegments().get(index + cnt);
            length += QrEncoder3.segmentBits(capability, item.getDataMode(),
                    item.getEncodedBytes().size());
        }

        return length;
    }

    /**
     * Costs count segments as one: their encoded byte counts are added and a single header in the
     * given mode is charged. Example: two segments of 3 and 4 bytes costed in Bytes mode take one
     * header plus 7 × 8 = 56 data bits.
     */
    protected static int encodedBitsLengthWithMode
            (SegmentList segments, EncodingLevel capability, Mode mode, int index, int count) {
        int length = 0;

        for (int cnt = 0; cnt < count; cnt++) {
            length += segments.getSegments().get(index + cnt).getEncodedBytes().size();
        }

        return QrEncoder3.segmentBits(capability, mode, length);
    }

    /**
     * Replaces count segments starting at index with one segment built by concat, keeping its
     * position in the list.
     */
    protected static void mergeRange(SegmentList parts, int index, int count) {
        QrSegment first = parts.getSegments().get(index);
        for (int cnt = 1; cnt < count; cnt++) {
            QrSegment second = parts.getSegments().get(index + cnt);
            // Segments are joined left to right, so payload order is kept.
            first = first.concat(second);
        }

        // Removing at the same index count times deletes the whole run, because each removal
        // shifts the next segment down.
        for (int cnt = 0; cnt < count; cnt++) {
            parts.getSegments().remove(index);
        }

        parts.getSegments().add(index, first);
    }

    /**
     * For each start segment, scans forward through encodable segments with the same encoder. For
     * each run end it compares the cost of the run kept apart with the cost of the run merged in
     * its dominant mode. At the first end where merging costs no more, the whole run is merged and
     * the same start is tried again.
     */
    protected static void mergeLongRuns(SegmentList parts, EncodingLevel capability) {
        // Caps the scan: once the bytes of scanned segments after the start add up to more than
        // 20, the search from this start gives up. Example: following segments of 8, 8 and 8 bytes
        // stop the scan after the third (24 > 20).
        int bytesThreshold = 20;
        boolean useFnc1 = QrEncoder3.hasFnc1(parts);

        int segmentIndex = 0;

        // The last segment has nothing after it to merge with, so the loop stops one short of the
        // end.
        while (segmentIndex < parts.getSegments().size() - 1) {
            QrSegment firstSegment = parts.getSegments().get(segmentIndex);
            int longerCount = 0;
            int longer = -1;
            // A start segment that cannot be merged is skipped, which leaves longer at -1.
            if (QrEncoder3.isEncodable(firstSegment.getDataMode(), useFnc1)) {
                for (int i = segmentIndex + 1; i < parts.getSegments().size(); i++) {
                    QrSegment nextSegment = parts.getSegments().get(i);
                    // Number of segments in the candidate run, from the start to i inclusive.
                    // Example: start 2 and i = 4 give 3 segments.
                    int correspondingNotMergeEncodedBytesLengthMaxIndex = i - segmentIndex + 1;

                    if (!QrEncoder3.isEncodable(nextSegment.getDataMode(), useFnc1)
                            || !firstSegment.isSameEncoder(nextSegment)) {
                        break;
                    }

                    // Cost with every segment in the run keeping its own header and mode.
                    int notMergedBits = QrEncoder3.encodedBitsLength(parts, capability, segmentIndex, correspondingNotMergeEncodedBytesLengthMaxIndex);
                    int mergedBits = QrEncoder3.encodedBitsLengthWithMode(parts, capability,
                            QrEncoder3.dominantMode(parts, segmentIndex, correspondingNotMergeEncodedBytesLengthMaxIndex), segmentIndex,
                            correspondingNotMergeEncodedBytesLengthMaxIndex);

                    // The scan stops at the shortest run that pays off, not the longest.
                    if (mergedBits <= notMergedBits) {
                        longer = i;
                        break;
                    }

                    // The size is added only after the merge test for this segment fails, so the
                    // threshold counts segments that were tried without success.
                    longerCount += nextSegment.getEncodedBytes().size();

                    // Strictly more than 20 bytes is needed to stop; exactly 20 keeps scanning.
                    if (bytesThreshold < longerCount) {
                        break;
                    }
                }
            }

            // longer is always greater than the start index when set, so any value above 0 means a
            // run was found, while -1 means none.
            if (0 < longer) {
                QrEncoder3.mergeRange(parts, segmentIndex, longer - segmentIndex + 1);
                continue;
            }

            segmentIndex++;
        }
    }

    /**
     * Only Numeric, AlphaNumeric and Bytes segments take part in merging. Kanji and header
     * segments are never merged.
     */
    protected static boolean isEncodable(Mode itemMode, boolean usesFnc1) {
        boolean isEncodable = false;
        if (itemMode == Mode.Numeric || itemMode == Mode.AlphaNumeric || itemMode == Mode.Bytes) {
            isEncodable = true;
        }

        // When FNC1 is in use, byte segments are kept out of merges as well.
        if (itemMode == Mode.Bytes && usesFnc1) {
            isEncodable = false;
        }

        return isEncodable;
    }

    /**
     * Bit cost of one data segment with its header, for the three mergeable modes. The charCount
     * passed in is an encoded byte count.
     */
    protected static int segmentBits(EncodingLevel level, Mode itemMode, int charCount) {
        int bits = 0;

        switch (itemMode) {
            case AlphaNumeric: {
                bits = QrEncoder3.alphanumericLength(level, charCount);
                break;
            }

            case Bytes: {
                bits = QrEncoder3.byteLength(level, charCount);
                break;
            }

            case Numeric: {
                bits = QrEncoder3.numericLength(level, charCount);
                break;
            }

            // Kanji and any other mode throw here, and isEncodable keeps them out of the merge
            // paths that call this.
            default: {
                throw new BarcodeException("Size of appended items cannot be detected");
            }
        }

        return bits;
    }

    /**
     * Sums itemBits over every segment. encode compares this total with capacityBits to decide
     * whether a level is large enough.
     */
    protected static int totalBits(SegmentList items, EncodingLevel capability) {
        int total = 0;
        for (int i = 0; i < items.getSegments().size(); i++) {
            QrSegment item = items.getSegments().get(i);

            total += QrEncoder3.itemBits(capability, item);
        }

        return total;
    }

    /**
     * Concatenates each segment's bits in list order. The result's length matches totalBits for
     * the same list and level, since both use the same per-mode sizes.
     */
    protected static ArrayList2<Byte> encodeItems(SegmentList items, EncodingLevel encodingLevel) {
        ArrayList2<Byte> ret = new ArrayList2<Byte>();

        for (int i = 0; i < items.getSegments().size(); i++) {
            QrSegment item = items.getSegments().get(i);

            ret.addRange(QrEncoder3.encodeItem(encodingLevel, item));
        }

        return ret;
    }

    /**
     * Size in bits that encodeItem writes for a segment at this level, header included.
     */
    protected static int itemBits(EncodingLevel level, QrSegment item) {
        int bits = 0;

        switch (item.getMode()) {
            case EciHeader: {
                bits = QrEncoder3.eciHeaderLength(level, item.getEci());
                break;
            }

            case FNC1_FirstPos: {
                bits = QrEncoder3.fnc1FirstLength(level);
                break;
            }

            case FNC1_SecondPos: {
                bits = QrEncoder3.fnc1SecondLength(level);
                break;
            }

            // No bits are counted, and encodeItem writes none for this type either.
            case UtfWithBomHeader: {
                bits = 0;
                break;
            }

            // 20 = a 4-bit mode indicator + 4-bit count + 4-bit parity field + 8-bit index, the
            // same fields encodeStructuredAppend writes.
            case StructuredAppendHeader: {
                bits = 20;
                break;
            }

            case Data: {
                switch (item.getDataMode()) {
                    case AlphaNumeric: {
                        bits = QrEncoder3.alphanumericLength(level, item.getEncodedBytes().size());
                        break;
                    }

                    case Bytes: {
                        bits = QrEncoder3.byteLength(level, item.getEncodedBytes().size());
                        break;
                    }

                    case Kanji: {
                        // Kanji is sized by the character length of getData(), while encodeKanji
                        // takes half the encoded byte count, so the two agree only when each
                        // character occupies two encoded bytes.
                        bits = QrEncoder3.kanjiLength(level, item.getData().length());
                        break;
                    }

                    case Numeric: {
                        bits = QrEncoder3.numericLength(level, item.getEncodedBytes().size());
                        break;
                    }

                    // A data mode not listed leaves the size at 0.
                    default: {
                    }
                }

                break;
            }

            // An ECI terminator is sized as an ECI header for ID 0, which takes one ID byte.
            case EciTerminator: {
                bits = QrEncoder3.eciHeaderLength(level, 0);
                break;
            }

            // Any other segment type cannot be sized and stops the encoding.
            default: {
                throw new BarcodeException("Imposible to get item size");
            }
        }

        return bits;
    }

    /**
     * Writes one segment's bits for the given level, choosing the encoder by segment type and, for
     * data, by data mode.
     */
    protected static ArrayList2<Byte> encodeItem(EncodingLevel level, QrSegment item) {
        ArrayList2<Byte> bits = new ArrayList2<Byte>();

        switch (item.getMode()) {
            case EciHeader: {
                bits = QrEncoder3.encodeEciHeader(level, item.getEci());
                break;
            }

            case FNC1_FirstPos: {
                bits = QrEncoder3.encodeFnc1First(level);
                break;
            }

            case FNC1_SecondPos: {
                bits = QrEncoder3.encodeFnc1Second(level, item.getEncodedBytes());
                break;
            }

            case StructuredAppendHeader: {
                bits = QrEncoder3.encodeStructuredAppend(level, item.getStructuredAppend());
                break;
            }

            case Data: {
                switch (item.getDataMode()) {
                    case AlphaNumeric: {
                        bits = QrEncoder3.encodeAlphanumeric(level, item.getEncodedBytes());
                        break;
                    }

                    case Bytes: {
                        bits = QrEncoder3.encodeBytes(level, item.getEncodedBytes());
                        break;
                    }

                    case Kanji: {
                        bits = QrEncoder3.encodeKanji(level, item.getEncodedBytes());
                        break;
                    }

                    case Numeric: {
                        bits = QrEncoder3.encodeNumeric(level, item.getEncodedBytes());
                        break;
                    }

                    default:
                        break;
                }

                break;
            }

            case EciTerminator: {
                bits = QrEncoder3.encodeEciHeader(level, 0);
                break;
            }

            // Unmatched segment types, the UTF header with BOM among them, give an empty bit list.
            default: {
                break;
            }
        }

        return bits;
    }

    /// <summary>
    /// Checks if items contains item for FNC1 mode.
    /// </summary>
    protected static boolean hasFnc1(SegmentList items) {
        // Returns on the first FNC1 segment found, in first or second position. An empty list
        // gives false.
        for (QrSegment item : items.getSegments()) {
            SegmentType mode = item.getMode();

            if ((mode == SegmentType.FNC1_FirstPos) || (mode == SegmentType.FNC1_SecondPos)) {
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Length of the ECI identification in bytes.
    /// </summary>
    /// <param name="eci">ECI to be computed.</param>
    /// <returns>Number of bytes.</returns>
    protected static int eciLengthBytes(int eci) {
        // ECI IDs must lie in 0 to 999999. Anything outside throws BarcodeException before any
        // length is chosen.
        if ((eci < 0)) {
            throw new BarcodeException("Impossible ECI ID:" + eci);
        }

        if ((0xf4240 <= eci)) {
            throw new BarcodeException("Impossible ECI ID:" + eci);
        }

        // Example: ID 26 takes 1 byte, ID 200 takes 2 bytes (below 16384), and ID 20000 takes 3
        // bytes.
        if ((eci < 0x80)) {
            return 1;
        }

        if ((eci < 0x4000)) {
            return 2;
        }

        return 3;
    }

    /**
     * Header bits for numeric data are a mode indicator plus a count field, both read from tables
     * by level, with column 0 of the count table for numeric. Full QR levels use a fixed 4-bit
     * indicator.
     */
    protected static int numericLength(EncodingLevel capability, int charCount) {
        int bitsSize = 0;

        switch (capability) {
            case M1: {
                bitsSize += (QrTables.microModeIndicatorBits[0]
                        + QrTables.microCharCountBits[0][0]);
                break;
            }

            case M2: {
                bitsSize += (QrTables.microModeIndicatorBits[1]
                        + QrTables.microCharCountBits[1][0]);
                break;
            }

            case M3: {
                bitsSize += (QrTables.microModeIndicatorBits[2]
                        + QrTables.microCharCountBits[2][0]);
                break;
            }

            case M4: {
                bitsSize += (QrTables.microModeIndicatorBits[3]
                        + QrTables.microCharCountBits[3][0]);
                break;
            }

            // The three full QR groups differ only in which row of qrCharCountBits sizes the count
            // field.
            case QR1_9: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[0][0]);
                break;
            }

            case QR10_26: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[1][0]);
                break;
            }

            case QR27_40: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[2][0]);
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        // Digits are packed three to 10 bits, with 7 bits for a trailing pair and 4 for a single
        // trailing digit. Example: 5 digits take 10 + 7 = 17 data bits on top of the header.
        int fullBlocks = charCount / 3;
        int rest = charCount % 3;

        bitsSize += (fullBlocks * 10);
        if (rest == 1) {
            bitsSize += 4;
        }

        if (rest == 2) {
            bitsSize += 7;
        }

        return bitsSize;
    }

    /**
     * Writes a numeric segment: mode indicator, digit count, then the packed digit groups that
     * numericLength sizes.
     */
    protected static ArrayList2<Byte> encodeNumeric(EncodingLevel capability, List<Byte> part) {
        ArrayList2<Byte> bits = new ArrayList2<Byte>();

        switch (capability) {
            // For M1 only the count field is written, with no mode indicator before it.
            case M1: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.microCharCountBits[0][0])));
                break;
            }

            case M2: {
                // Micro levels above M1 write indicator value 0 in the level's indicator width.
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(0, QrTables.microModeIndicatorBits[1])));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.microCharCountBits[1][0])));
                break;
            }

            case M3: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(0, QrTables.microModeIndicatorBits[2])));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.microCharCountBits[2][0])));
                break;
            }

            case M4: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(0, QrTables.microModeIndicatorBits[3])));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.microCharCountBits[3][0])));
                break;
            }

            // Full QR writes indicator value 1 in 4 bits, then the digit count.
            case QR1_9: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(1, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.qrCharCountBits[0][0])));
                break;
            }

            case QR10_26: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(1, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.qrCharCountBits[1][0])));
                break;
            }

            case QR27_40: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(1, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.qrCharCountBits[2][0])));
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        int fullBlocks = part.size() / 3;
        int rest = part.size() % 3;

        // Each byte minus 0x30 gives a digit value, so three bytes become one number below 1000
        // written in 10 bits. Example: bytes for "123" give 1 × 100 + 2 × 10 + 3 = 123.
        for (int block = 0; block < fullBlocks; block++) {
            bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(((part.get(
                    (block * 3)).byteValue() & 0xff) - 0x30) * 100 + ((part.get(
                    (block * 3) + 1).byteValue() & 0xff) - 0x30) * 10
                    + ((part.get((block * 3) + 2).byteValue() & 0xff) - 0x30), 10)));
        }

        // A trailing pair becomes a number below 100 in 7 bits. Example: "45" gives 45.
        if (rest == 2) {
            bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(((part.get(
                    fullBlocks * 3).byteValue() & 0xff) - 0x30) * 10 + ((part.get(
                    (fullBlocks * 3) + 1).byteValue() & 0xff) - 0x30), 7)));
        }

        if (rest == 1) {
            bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(((part.get(
                    fullBlocks * 3).byteValue() & 0xff) - 0x30), 4)));
        }

        return bits;
    }

    /**
     * Header bits for alphanumeric data use column 1 of the count tables. M1 throws because it has
     * no alphanumeric mode here.
     */
    protected static int alphanumericLength(EncodingLevel capability, int charCount) {
        int bitsSize = 0;

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR1 as alphanumeric.");
            }

            case M2: {
                bitsSize += (QrTables.microModeIndicatorBits[1]
                        + QrTables.microCharCountBits[1][1]);
                break;
            }

            case M3: {
                bitsSize += (QrTables.microModeIndicatorBits[2]
                        + QrTables.microCharCountBits[2][1]);
                break;
            }

            case M4: {
                bitsSize += (QrTables.microModeIndicatorBits[3]
                        + QrTables.microCharCountBits[3][1]);
                break;
            }

            case QR1_9: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[0][1]);
                break;
            }

            case QR10_26: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[1][1]);
                break;
            }

            case QR27_40: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[2][1]);
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        // Characters are packed two to 11 bits, with 6 bits for an odd last one. Example: 5
        // characters take 2 × 11 + 6 = 28 data bits.
        int fullBlocks = charCount / 2;
        int rest = charCount % 2;

        bitsSize += (fullBlocks * 11);

        if (rest == 1) {
            bitsSize += 6;
        }

        return bitsSize;
    }

    /**
     * Writes an alphanumeric segment. Micro levels use indicator value 1 and full QR uses value 2
     * in 4 bits, followed by the character count.
     */
    protected static ArrayList2<Byte> encodeAlphanumeric(EncodingLevel capability, List<Byte> part) {
        ArrayList2<Byte> bits = new ArrayList2<Byte>();

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR1 as alphanumeric.");
            }

            case M2: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(1, QrTables.microModeIndicatorBits[1])));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.microCharCountBits[1][1])));
                break;
            }

            case M3: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(1, QrTables.microModeIndicatorBits[2])));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.microCharCountBits[2][1])));
                break;
            }

            case M4: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(1, QrTables.microModeIndicatorBits[3])));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.microCharCountBits[3][1])));
                break;
            }

            case QR1_9: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(2, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.qrCharCountBits[0][1])));
                break;
            }

            case QR10_26: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(2, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.qrCharCountBits[1][1])));
                break;
            }

            case QR27_40: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(2, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.qrCharCountBits[2][1])));
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        int fullBlocks = part.size() / 2;
        int rest = part.size() % 2;

        // Each byte is looked up in QrTables.alphanumericValues, and a pair is written as first ×
        // 45 + second in 11 bits.
        for (int block = 0; block < fullBlocks; block++) {
            bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(
                    (QrTables.alphanumericValues[part.get((block * 2)).byteValue()] * 45
                            + QrTables.alphanumericValues[part.get((block * 2) + 1).byteValue()]), 11)));
        }

        // An odd last character is written alone as its table value in 6 bits.
        if (rest == 1) {
            bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(QrTables.alphanumericValues[part.get(
                    (fullBlocks * 2)).byteValue()], 6)));
        }

        return bits;
    }

    /**
     * Header bits for byte data use column 2 of the count tables. M1 and M2 throw because bytes
     * need M3 or higher.
     */
    protected static int byteLength(EncodingLevel capability, int charCount) {
        int bitsSize = 0;

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR1 as bytes.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR2 as bytes.");
            }

            case M3: {
                bitsSize += (QrTables.microModeIndicatorBits[2]
                        + QrTables.microCharCountBits[2][2]);
                break;
            }

            case M4: {
                bitsSize += (QrTables.microModeIndicatorBits[3]
                        + QrTables.microCharCountBits[3][2]);
                break;
            }

            case QR1_9: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[0][2]);
                break;
            }

            case QR10_26: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[1][2]);
                break;
            }

            case QR27_40: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[2][2]);
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        // Each byte costs 8 data bits. Example: 7 bytes add 56 bits to the header.
        bitsSize += (charCount * 8);

        return bitsSize;
    }

    /**
     * Writes a byte segment. Micro levels use indicator value 2 and full QR uses value 4 in 4
     * bits, then the byte count and each byte in 8 bits.
     */
    protected static ArrayList2<Byte> encodeBytes(EncodingLevel capability, List<Byte> part) {
        // The list is presized for the data bits, since each byte adds 8 entries.
        ArrayList2<Byte> bits = new ArrayList2<Byte>(8 * part.size());

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR1 as bytes.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR2 as bytes.");
            }

            case M3: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(2, QrTables.microModeIndicatorBits[2])));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.microCharCountBits[2][2])));
                break;
            }

            case M4: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(2, QrTables.microModeIndicatorBits[3])));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.microCharCountBits[3][2])));
                break;
            }

            case QR1_9: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(4, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.qrCharCountBits[0][2])));
                break;
            }

            case QR10_26: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(4, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.qrCharCountBits[1][2])));
                break;
            }

            case QR27_40: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(4, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.size(), QrTables.qrCharCountBits[2][2])));
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        for (int i = 0; i < part.size(); i++) {
            bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(part.get(i).byteValue(), 8)));
        }

        return bits;
    }

    /**
     * Header bits for Kanji use column 3 of the count tables, plus 13 bits per character. Example:
     * 4 characters add 52 data bits.
     */
    protected static int kanjiLength(EncodingLevel capability, int charCount) {
        int bitsSize = 0;

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR1 as Kanji.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR2 as Kanji.");
            }

            case M3: {
                bitsSize += (QrTables.microModeIndicatorBits[2]
                        + QrTables.microCharCountBits[2][3]);
                break;
            }

            case M4: {
                bitsSize += (QrTables.microModeIndicatorBits[3]
                        + QrTables.microCharCountBits[3][3]);
                break;
            }

            case QR1_9: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[0][3]);
                break;
            }

            case QR10_26: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[1][3]);
                break;
            }

            case QR27_40: {
                bitsSize += (4
                        + QrTables.qrCharCountBits[2][3]);
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        bitsSize += (charCount * 13);

        return bitsSize;
    }

    /**
     * Writes a Kanji segment from byte pairs. The character count written is half the encoded byte
     * count. Micro levels use indicator value 3 and full QR uses value 8 in 4 bits.
     */
    protected static ArrayList2<Byte> encodeKanji(EncodingLevel capability, List<Byte> part) {
        // Two encoded bytes form one character, so the count field holds pairs, not bytes.
        int length = part.size() / 2;
        ArrayList2<Byte> bits = new ArrayList2<Byte>(length * 13);

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR2 as Kanji.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR2 as Kanji.");
            }

            case M3: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(3, QrTables.microModeIndicatorBits[2])));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(length, QrTables.microCharCountBits[2][3])));
                break;
            }

            case M4: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(3, QrTables.microModeIndicatorBits[3])));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(length, QrTables.microCharCountBits[3][3])));
                break;
            }

            case QR1_9: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(8, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(length, QrTables.qrCharCountBits[0][3])));
                break;
            }

            case QR10_26: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(8, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(length, QrTables.qrCharCountBits[1][3])));
                break;
            }

            case QR27_40: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(8, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(length, QrTables.qrCharCountBits[2][3])));
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        // Each step reads bytes i and i + 1 as a big-endian 16-bit value.
        for (int i = 0; i < part.size(); i += 2) {
            int pair = ((part.get(i).byteValue() & 0xff) << 8)
                    + (part.get(i + 1).byteValue() & 0xff);

            // Only pairs inside one of the two QrTables Kanji ranges are encodable. Any other pair
            // stops encoding with an exception.
            if ((QrTables.kanjiRange1[0] <= pair
                    && pair <= QrTables.kanjiRange1[1])
                    || (QrTables.kanjiRange2[0] <= pair
                    && pair <= QrTables.kanjiRange2[1])) {
                int part1;
                if ((QrTables.kanjiRange1[0] <= pair
                        && pair <= QrTables.kanjiRange1[1])) {
                    // Pairs in the first range are offset from 0x8140 and pairs in the second from
                    // 0xC140, before being compacted.
                    part1 = pair - 0x8140;
                } else {
                    part1 = pair - 0xc140;
                }

                // The high byte of the offset is multiplied by 0xC0 and the low byte added, giving
                // a 13-bit value. Example: pair 0x935F in the first range gives 0x121F, and 0x12 ×
                // 0xC0 + 0x1F = 3456 + 31 = 3487.
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(
                        (part1 >> 8 & 0xff) * 0xc0 + (part1 & 0xff), 13)));
            } else {
                throw new BarcodeException("Non Kanji Character");
            }
        }

        return bits;
    }

    /**
     * ECI designators cost a 4-bit indicator plus 1 to 3 ID bytes. Example: ID 26 takes 4 + 8 = 12
     * bits and ID 20000 takes 4 + 24 = 28 bits. All Micro levels throw.
     */
    protected static int eciDesignatorLength(EncodingLevel capability, int eci) {
        int bitsSize = 0;

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR as ECI designator.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR as ECI designator.");
            }

            case M3: {
                throw new BarcodeException("Impossible to Encode MicroQR as ECI designator.");
            }

            case M4: {
                throw new BarcodeException("Impossible to Encode MicroQR as ECI designator.");
            }

            case QR1_9: {
                bitsSize += 4;
                break;
            }

            case QR10_26: {
                bitsSize += 4;
                break;
            }

            case QR27_40: {
                bitsSize += 4;
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        // eciLengthBytes also rejects IDs outside 0 to 999999, so sizing fails on the same IDs
        // that encoding does.
        bitsSize += (QrEncoder3.eciLengthBytes(eci) * 8);

        return bitsSize;
    }

    /**
     * Writes indicator value 7 in 4 bits, then the ECI ID in 1, 2 or 3 bytes with a length prefix
     * in the top bits.
     */
    protected static ArrayList2<Byte> encodeEciDesignator(EncodingLevel capability, int eci) {
        ArrayList2<Byte> bits = new ArrayList2<Byte>();

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR as ECI designator.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR as ECI designator.");
            }

            case M3: {
                throw new BarcodeException("Impossible to Encode MicroQR as ECI designator.");
            }

            case M4: {
                throw new BarcodeException("Impossible to Encode MicroQR as ECI designator.");
            }

            case QR1_9: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(7, 4)));
                break;
            }

            case QR10_26: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(7, 4)));
                break;
            }

            case QR27_40: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(7, 4)));
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        // The byte count comes from eciLengthBytes, so IDs out of range throw here before any ID
        // bits are written, though the indicator has already been added to the local list.
        int bytesLength = QrEncoder3.eciLengthBytes(eci);

        int datumInt = eci;

        // The number of leading 1 bits tells a reader how many bytes follow: none for 1 byte, one
        // for 2 bytes, two for 3 bytes.
        switch (bytesLength) {
            case 1: {
                datumInt = (eci & 0x7f);
                break;
            }

            case 2: {
                // Example: ID 200 gives (200 & 0x3FFF) | 0x8000 = 0x80C8, written in 16 bits.
                datumInt = ((eci & 0x3fff) | 0x8000);
                break;
            }

            case 3: {
                // Example: ID 20000 = 0x4E20 gives 0xC04E20, written in 24 bits.
                datumInt = ((eci & 0x1fffff) | 0xc00000);
                break;
            }

            default: {
                throw new BarcodeException("Unknown ECI Size");
            }
        }

        bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(datumInt, bytesLength * 8)));

        return bits;
    }

    /**
     * An ECI header is just its designator, so this size and encodeEciHeader's output stay in
     * step.
     */
    protected static int eciHeaderLength(EncodingLevel capability, int eci) {
        return eciDesignatorLength(capability, eci);
    }

    /**
     * Copies the designator bits into a new list. encodeItem also uses this with ID 0 for an ECI
     * terminator.
     */
    protected static ArrayList2<Byte> encodeEciHeader(EncodingLevel level, int eci) {
        ArrayList2<Byte> bits = new ArrayList2<Byte>();
        bits.addRange(QrEncoder3.encodeEciDesignator(level, eci));

        return bits;
    }

    /**
     * FNC1 in first position is only a 4-bit mode indicator with no data, and exists only in full
     * QR.
     */
    protected static int fnc1FirstLength(EncodingLevel level) {
        int bitsSize = 0;

        switch (level) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR as FNC1 First Position.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR as FNC1 First Position.");
            }

            case M3: {
                throw new BarcodeException("Impossible to Encode MicroQR as FNC1 First Position.");
            }

            case M4: {
                throw new BarcodeException("Impossible to Encode MicroQR as FNC1 First Position.");
            }

            case QR1_9: {
                bitsSize += 4;
                break;
            }

            case QR10_26: {
                bitsSize += 4;
                break;
            }

            case QR27_40: {
                bitsSize += 4;
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        return bitsSize;
    }

    /**
     * Writes indicator value 5 in 4 bits for every full QR level. All Micro levels throw.
     */
    protected static ArrayList2<Byte> encodeFnc1First(EncodingLevel capability) {
        ArrayList2<Byte> bits = new ArrayList2<Byte>();

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR as as FNC1 First Position.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR as as FNC1 First Position.");
            }

            case M3: {
                throw new BarcodeException("Impossible to Encode MicroQR as as FNC1 First Position.");
            }

            case M4: {
                throw new BarcodeException("Impossible to Encode MicroQR as as FNC1 First Position.");
            }

            case QR1_9: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(5, 4)));
                break;
            }

            case QR10_26: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(5, 4)));
                break;
            }

            case QR27_40: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(5, 4)));
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        return bits;
    }

    /**
     * FNC1 in second position takes 12 bits: a 4-bit indicator and an 8-bit application indicator.
     */
    protected static int fnc1SecondLength(EncodingLevel capability) {
        int bitsSize = 0;

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR as FNC1 First Position.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR as FNC1 First Position.");
            }

            case M3: {
                throw new BarcodeException("Impossible to Encode MicroQR as FNC1 First Position.");
            }

            case M4: {
                throw new BarcodeException("Impossible to Encode MicroQR as FNC1 First Position.");
            }

            case QR1_9: {
                bitsSize += 12;
                break;
            }

            case QR10_26: {
                bitsSize += 12;
                break;
            }

            case QR27_40: {
                bitsSize += 12;
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        return bitsSize;
    }

    /**
     * Writes indicator value 9 in 4 bits, then an 8-bit application indicator derived from the
     * segment's bytes.
     */
    protected static ArrayList2<Byte> encodeFnc1Second(EncodingLevel capability, List<Byte> part) {
        ArrayList2<Byte> bits = new ArrayList2<Byte>();

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR as as FNC1 First Position.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR as as FNC1 First Position.");
            }

            case M3: {
                throw new BarcodeException("Impossible to Encode MicroQR as as FNC1 First Position.");
            }

            case M4: {
                throw new BarcodeException("Impossible to Encode MicroQR as as FNC1 First Position.");
            }

            case QR1_9: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(9, 4)));
                break;
            }

            case QR10_26: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(9, 4)));
                break;
            }

            case QR27_40: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(9, 4)));
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        // At least one byte is needed to form the application indicator. Without this check,
        // listToString would return null for an empty list.
        if (part.size() < 1) {
            throw new BarcodeException("FNC1 data must be at least one symbol.");
        }

        int appIndicator = 0;
        // A single ASCII letter is stored as its code plus 100. Example: 'a' (97) gives 197 and
        // 'A' (65) gives 165.
        if ((((part.get(0).byteValue() >= 0x61) && (part.get(0).byteValue() <= 0x7a))
                || ((part.get(0).byteValue() >= 0x41) && (part.get(0).byteValue() <= 0x5a)))
                && (part.size() == 1)) {
            appIndicator = part.get(0).byteValue() + 100;
        } else {
            // Anything else is turned into a string, one character per byte, and parsed by
            // BitStrings.parseInt. Results above 99 are rejected so the value stays below the
            // range used for letters.
            appIndicator = BitStrings.parseInt(QrEncoder3
                    .listToString(part));
            if (99 < appIndicator) {
                throw new BarcodeException("FNC1 numbers must be at less then 100.");
            }
        }

        // The indicator is written in 8 bits, which holds both 0–99 and the letter range 165–222.
        bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(appIndicator, 8)));

        return bits;
    }

    /**
     * Writes indicator value 3 in 4 bits, then the header's count in 4 bits, getParity() − 1 in 4
     * bits and the index in 8 bits, 20 bits in all as itemBits counts. All Micro levels throw.
     */
    protected static ArrayList2<Byte> encodeStructuredAppend(EncodingLevel capability, StructuredAppend saHeader) {
        ArrayList2<Byte> bits = new ArrayList2<Byte>();

        switch (capability) {
            case M1: {
                throw new BarcodeException("Impossible to Encode MicroQR with structured appned.");
            }

            case M2: {
                throw new BarcodeException("Impossible to Encode MicroQR with structured appned.");
            }

            case M3: {
                throw new BarcodeException("Impossible to Encode MicroQR with structured appned.");
            }

            case M4: {
                throw new BarcodeException("Impossible to Encode MicroQR with structured appned.");
            }

            case QR1_9: {
                // The three full QR groups write the same fields, since no field width depends on
                // the version.
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(3, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(saHeader.getCount(), 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(saHeader.getParity() - 1, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(saHeader.getIndex(), 8)));
                break;
            }

            case QR10_26: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(3, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(saHeader.getCount(), 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(saHeader.getParity() - 1, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(saHeader.getIndex(), 8)));
                break;
            }

            case QR27_40: {
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(3, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(saHeader.getCount(), 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(saHeader.getParity() - 1, 4)));
                bits.addRange(QrEncoder3.bytesToBits(BitUnpacker.toBitArray(saHeader.getIndex(), 8)));
                break;
            }

            default: {
                throw new BarcodeException("Unknown encoding level");
            }
        }

        return bits;
    }

    /**
     * Builds a string from the list, casting each byte to a char.
     */
    private static String listToString(List<Byte> appIndicator) {
        String s = "";
        // Null or empty input gives null, not an empty string.
        if (appIndicator == null || appIndicator.size() == 0) {
            return null;
        }

        for (int index = 0; index < appIndicator.size(); index++) {
            s = s + ((char) appIndicator.get(index).byteValue());
        }

        return s;
    }

    /**
     * Copies each array element into a new list as one entry. With BitUnpacker.toBitArray output,
     * each entry is one bit, which is how lengths are counted elsewhere.
     */
    private static ArrayList2<Byte> bytesToBits(byte[] bytes) {
        ArrayList2<Byte> bits = new ArrayList2<Byte>();
        for (int i = 0; i < bytes.length; i++) {
            bits.add(bytes[i]);
        }

        return bits;
    }

    /// <summary>
    /// Internal encoding levels of capability.
    /// </summary>
    enum EncodingLevel {
        /**
         * Levels are ordered by code for maxLevel. Micro levels take 1 to 4 and the full QR groups
         * take 11 to 13, so every Micro level ranks below every full QR group.
         */
        M1(1),
        M2(2),
        M3(3),
        M4(4),
        /**
         * Full QR versions are grouped into three levels, one per range of versions that share
         * count field widths: 1–9, 10–26 and 27–40.
         */
        QR1_9(11),
        QR10_26(12),
        QR27_40(13);

        /**
         * Returns a copy of the constants array, so callers cannot change the shared array.
         */
        public static EncodingLevel[] getValues() {
            return (EncodingLevel[]) EncodingLevel.values().clone();
        }

        EncodingLevel(int value) {
            code = value;
        }

        private int code;

        public int getCode() {
            return code;
        }

        /**
         * Linear search over all seven levels by code.
         */
        public static EncodingLevel fromCode(int code) {
            for (EncodingLevel g : getValues()) {
                if (g.getCode() == code) {
                    return g;
                }
            }

            // A code that belongs to no level is rejected with IllegalArgumentException.
            throw new IllegalArgumentException();
        }
    }
}
