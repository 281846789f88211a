/*
 * Splits rich text runs into segments that do not overlap, and encodes the runs that carry
 * hyperlinks as a compact byte table. buildRunBytes registers each hyperlink with the render
 * context, records position-to-font boundaries in a PairList and writes them as four-byte entries.
 * mergeOverlaps cuts a list of TextRun2 objects at every start and end position, so each segment
 * is held by one run, whose font takes in the fonts of any other runs covering it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.vendor.spreadsheet.shapes.platform.runtime.ArrayUtils;
import com.belvovio.viewer.internal.vendor.spreadsheet.shapes.platform.runtime.ByteConverter2;
import com.belvovio.viewer.internal.vendor.spreadsheet.shapes.platform.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.vendor.spreadsheet.shapes.platform.runtime.collections.PairList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

class RangeMerger {
    static byte[] buildRunBytes(int styleId, String text, TextRun2[] links, RenderContext2 context) {
        PairList keyMap = new PairList();
        for (int i = 0; i < links.length; i++) {
            TextRun2 it = links[i];
            // Runs without a hyperlink add nothing, so text with no links yields an empty array.
            if (it.getHyperlink() != null) {
                context.getHyperlinks().register(it.getHyperlink());
                // A run reaching the end of the text needs no closing entry, and every key
                // recorded after its start is dropped.
                if (it.getStart() + it.getLength() >= text.length()) {
                    keyMap.put(Integer.valueOf(it.getStart()), Integer.valueOf(it.getFont().getId()));
                    int startPos = keyMap.indexOfKey(Integer.valueOf(it.getStart()));
                    while (keyMap.size() - 1 > startPos) {
                        keyMap.removeAt(keyMap.size() - 1);
                    }
                } else {
                    keyMap.put(Integer.valueOf(it.getStart()), Integer.valueOf(it.getFont().getId()));
                    int fontOnPosition = keyMap.indexOfKey(Integer.valueOf(it.getStart()));
                    // When the run's start is the last key, a closing entry at its end switches
                    // back to styleId; for text of length 10 and a run at 2 of length 3 with font
                    // 5, the map holds 2 with font 5 and 5 with styleId.
                    if (fontOnPosition == keyMap.size() - 1) {
                        keyMap.put(Integer.valueOf(it.getStart() + it.getLength()), Integer.valueOf(styleId));
                    } else {
                        // Later keys inside the run whose following key also lies within it are
                        // removed; when the following key lies past the run's end, an entry at the
                        // run's end is added with the run's font.
                        for (int j = fontOnPosition + 1; j < keyMap.size() - 1; j++) {
                            int key = ((Integer)keyMap.keyAt(j)).intValue();
                            if (key < it.getStart() + it.getLength()) {
                                int nextKey = ((Integer)keyMap.keyAt(j + 1)).intValue();
                                if (nextKey <= it.getStart() + it.getLength()) {
                                    keyMap.removeAt(j);
                                    j--;
                                } else {
                                    if (nextKey > it.getStart() + it.getLength()) {
                                        keyMap.put(Integer.valueOf(it.getStart() + it.getLength()), Integer.valueOf(it.getFont().getId()));
                                        break;
                                    }
                                }
                            } else if (key <= it.getStart() + it.getLength()) {
                                break;
                            } else {
                                keyMap.put(Integer.valueOf(it.getStart() + it.getLength()), Integer.valueOf(styleId));
                            }
                        }
                    }
                }
            }
        }
        int insertPosition = 0;
        // Starting at -10 lets the first entry be written unless its id is -10; later entries that
        // repeat the previous font are skipped unless they mark the end of the text, and the array
        // is then trimmed to the bytes written.
        int previousFontID = -10;
        byte[] runBytes = new byte[(keyMap.size() * 4)];
        for (int i2 = 0; i2 < keyMap.size(); i2++) {
            int key = ((Integer)keyMap.keyAt(i2)).intValue();
            int fontId = ((Integer)keyMap.valueAt(i2)).intValue();
            if (fontId != previousFontID || key == text.length()) {
                // Each entry is two bytes of position followed by two bytes of font id, so the
                // example above encodes to 8 bytes.
                System.arraycopy(ByteConverter2.toBytes(key), 0, runBytes, insertPosition, 2);
                System.arraycopy(ByteConverter2.toBytes(fontId), 0, runBytes, insertPosition + 2, 2);
                insertPosition += 4;
                previousFontID = fontId;
            }
        }
        if (insertPosition != runBytes.length) {
            byte[] runBytesToReturn = new byte[insertPosition];
            ArrayUtils.copy(runBytes, 0, runBytesToReturn, 0, insertPosition);
            return runBytesToReturn;
        }
        return runBytes;
    }

    static void mergeOverlaps(ArrayList text, int length, FontInfo3 style, boolean justCreated) {
        ArrayList boundaries = new ArrayList();
        ListUtils.add(boundaries, Integer.valueOf(0));
        // With zero length no end boundary is added, and run edges at or past length are never
        // added, so no segment ends past length.
        if (length != 0) {
            ListUtils.add(boundaries, Integer.valueOf(length));
        }
        for (int i = 0; i < text.size(); i++) {
            TextRun2 it = (TextRun2) text.get(i);
            if (!boundaries.contains(it.getStart()) && it.getStart() < length) {
                ListUtils.add(boundaries, Integer.valueOf(it.getStart()));
            }
            if (!boundaries.contains(it.getStart() + it.getLength()) && it.getStart() + it.getLength() < length) {
                ListUtils.add(boundaries, Integer.valueOf(it.getStart() + it.getLength()));
            }
        }
        Collections.sort(boundaries);
        HashMap<Integer, TextRun2> positionMap = new HashMap<>();
        ArrayList result = new ArrayList();
        // For length 10 with runs 0 to 4 and 2 to 6, the boundaries 0, 2, 4, 6 and 10 give
        // segments 0 to 2 and 2 to 4 cut from the first run, with the second run's font merged
        // into 2 to 4; 4 to 6 is cut from the second run, and 6 to 10 gets a default run.
        for (int i2 = 0; i2 < boundaries.size() - 1; i2++) {
            int lower = ((Integer)boundaries.get(i2)).intValue();
            int upper = ((Integer)boundaries.get(i2 + 1)).intValue();
            if (upper <= lower + length) {
                TextRun2 textPart = null;
                boolean isSet = false;
                for (int j = 0; j < text.size(); j++) {
                    TextRun2 it2 = (TextRun2) text.get(j);
                    if (lower >= it2.getStart() && upper <= it2.getStart() + it2.getLength()) {
                        if (positionMap.containsKey(Integer.valueOf(lower))) {
                            ((TextRun2) positionMap.get(Integer.valueOf(lower))).getFont().mergeFrom(it2.getFont());
                        } else if (lower == it2.getStart() && upper == it2.getStart() + it2.getLength()) {
                            ListUtils.add(result, it2);
                            positionMap.put(Integer.valueOf(lower), it2);
                        } else {
                            textPart = new TextRun2(lower, upper - lower, it2.style);
                            if (it2.overrideStyle != null) {
                                textPart.getFont().copyFrom(it2.getFont(), null);
                            }
                            ListUtils.add(result, textPart);
                            positionMap.put(Integer.valueOf(lower), textPart);
                        }
                        isSet = true;
                    }
                }
                if (!isSet) {
                    // Segments no run covers get a run with the default style and the given
                    // FontInfo3.
                    TextRun2 run = new TextRun2(lower, upper - lower, style.defaultStyle);
                    run.setFontInfo(style);
                    ListUtils.add(result, run);
                }
            }
        }
        // The input list is emptied and refilled, so the caller finds the result in the same list
        // object.
        text.clear();
        ListUtils.add(text, result);
    }
}
