/*
 * Turns DataBar Expanded data into element widths and module strings. encodeBinaryData splits a
 * bit string into 12-bit values and converts each value into eight widths through
 * buildSymbolPattern, which relies on SymbolTableRegistry, buildSubsetValues and binomial. It then
 * derives a check character from the DataBarTables weights and interleaves the check character,
 * the finder patterns and the data characters. encodeSegments flattens width lists into
 * alternating '0'/'1' runs, and encodeSegmentList and addEdgeMarkers wrap such strings with
 * two-character markers.
 */
package com.belvovio.viewer.internal.barcode.databar;

import com.belvovio.viewer.internal.bundled.barcode.engine.BarcodeException;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerCollection;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.collections.GroupSource;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataBarExpandedEncoder {

    /**
     * Frames a non-empty string so that the character next to the content differs from the
     * content's edge character. For "0110" the result is "01" + "0110" + "10" = "01011010". An
     * empty string makes charAt throw.
     */
    public static String addEdgeMarkers(String readyRows) {
        String edgedReadyRows = "";

        // left edge
        if ('0' == readyRows.charAt(0)) {
            edgedReadyRows += "01" + readyRows;
        } else {
            edgedReadyRows += "10" + readyRows;
        }

        // right edge
        if ('0' == readyRows.charAt(readyRows.length() - 1)) {
            edgedReadyRows += "10";
        } else {
            edgedReadyRows += "01";
        }

        return edgedReadyRows;
    }

    public static String encodeSegmentList(GroupSource<IntegerList> groups) {
        // The runs start with '0' and the prefix "01" ends in '1', so the first run always shows
        // as a colour change.
        String segments = "01" + encodeSegments(groups, '0');
        // drop a trailing '0' before appending the end marker
        if (segments.charAt(segments.length() - 1) == '0') {
            segments = StringUtils.remove(segments, segments.length() - 1, 1);
        }

        return segments + "10";
    }

    /**
     * Concatenates every group's integers in order, then writes each one as a run of that many
     * copies of the current colour, flipping colour after every entry. Widths 3,1,2 starting from
     * '0' give "000100". A zero width adds nothing but still flips the colour.
     */
    public static String encodeSegments(GroupSource<IntegerList> groups, char firstRunColour) {
        IntegerList rowsIntList = new IntegerList();
        Iterator groupIterator = groups.elements();
        while (groupIterator.hasNext()) {
            Iterator rowIterator = ((IntegerList) groupIterator.next()).getIterator();
            while (rowIterator.hasNext()) {
                int rowIntValue = (Integer) rowIterator.next();
                rowsIntList.add(Integer.valueOf(rowIntValue));
            }
        }

        // rows' width.
        int seqWidth = 0;
        for (int i = 0; i < rowsIntList.size(); i++) {
            seqWidth += (int) rowsIntList.get(i);
        }

        String runs = "";
        char runColour = firstRunColour;

        // each row's run.
        Iterator runIterator = rowsIntList.getIterator();
        while (runIterator.hasNext()) {
            int uValue = (Integer) runIterator.next();
            runs = StringUtils.padRight(runs, runs.length() + uValue, runColour);
            runColour = (runColour == '0') ? '1' : '0';
        }
        return runs;
    }

    /**
     * Accepts 36 to 252 bits in whole 12-bit blocks, which is 3 to 21 data characters, so the
     * count including the check character falls within 4..22, the span that getCountRange covers.
     * Any other length throws.
     */
    public static IntegerCollection encodeBinaryData(String binaryData) {
        if (binaryData.length() < 36 || 252 < binaryData.length() || 0 != binaryData.length() % 12) {
            throw new BarcodeException("Error in binary data encoding. binary data length:" + binaryData.length());
        }

        List<String> binaryBlocks = new ArrayList<>();

        // cut-off binary data into 12-bit blocs.
        while (binaryData.length() > 0) {
            binaryBlocks.add(binaryData.substring(0, 12));
            binaryData = StringUtils.remove(binaryData, 0, 12);
        }

        // translate into decimal values.
        IntegerList symbolCharacters = new IntegerList();
        for (String block : binaryBlocks) {
            // Each block parses to a value in 0..4095. The contiguous registry ranges cover
            // 0..4191, so buildSymbolPattern never returns null here.
            symbolCharacters.add(Integer.valueOf(BitStrings.toInt32(block, 2)));
        }

        IntegerCollection symbols = new IntegerCollection();

        Iterator characterIterator = symbolCharacters.getIterator();
        while (characterIterator.hasNext()) {
            int symbolCharacter = (Integer) characterIterator.next();
            symbols.add(buildSymbolPattern(symbolCharacter));
        }

        // calculate the check character value (checksum symbol value)
        IntegerList checksumSymbol = DataBarExpandedEncoder.computeChecksumSymbol(symbols);

        IntegerCollection characters = new IntegerCollection();

        // retrieve the finder patterns for the symbol count including the check char
        int[] count = DataBarTables.getInstance().getCountRange(symbols.size() + 1).groups;
        for (int aCount : count) {
            characters.add(DataBarTables.getInstance().getPattern(aCount).toList());
        }

        // Reverses in place the width lists at positions 0, 2, 4 and so on. The check character is
        // not in symbols, so it stays as built.
        for (int i = 0; i < symbols.size(); i += 2) {
            symbols.get(i).reverse();
        }

        // figure out symbol pattern.
        IntegerCollection pattern = new IntegerCollection();
        // Continuing the example, the order is check, finder 1, s0, s1, finder 4, s2, s3, finder
        // 3. The last finder can get fewer than two characters.
        pattern.add(checksumSymbol);
        int symbolIndex = 0;
        for (int m = 0; m < characters.size(); m++) {
            // this is a finder pattern
            pattern.add(characters.get(m));

            if (symbolIndex < symbols.size())
                pattern.add(symbols.get(symbolIndex++));

            if (symbolIndex < symbols.size())
                pattern.add(symbols.get(symbolIndex++));
        }

        return pattern;
    }

    /**
     * Adds up each data character's weighted sum modulo 211, then adds 211 times (count including
     * the check character minus 4). With 4 data characters the value is 211 + sum. With 21 data
     * characters the largest value is 211*18 + 210 = 4008, which is still inside the registry
     * ranges.
     */
    protected static IntegerList computeChecksumSymbol(IntegerCollection symbols) {
        IntegerList checksums = new IntegerList();

        Iterator symbolIterator = symbols.getIterator();
        while (symbolIterator.hasNext()) {
            IntegerList characters = (IntegerList) symbolIterator.next();
            checksums.add(DataBarTables.computeExpandedChecksum(characters, symbols));
        }

        int checksumValue = checksums.sum() % 211;
        int value = (211 * ((symbols.size() + 1) - 4)) + checksumValue;

        return buildSymbolPattern(value);
    }

    /**
     * Finds the range holding value and splits value into odd and even subset values through that
     * range. Each subset value expands to four widths, and the result interleaves them as odd,
     * even, odd, even. Returns null when no range matches.
     */
    protected static IntegerList buildSymbolPattern(int value) {
        IntegerList data = null;
        SymbolRange symbol = SymbolTableRegistry.getInstance().findRangeFor(value);

        if (symbol == null)
            return data;

        int v1 = symbol.oddValue(value);
        int v2 = symbol.evenValue(value);

        int k = 4;
        int nData = 4;
        IntegerList odd = buildSubsetValues(v1, symbol.oddModules, k, symbol.oddMaxWidth, 0);
        IntegerList even = buildSubsetValues(v2, symbol.evenModules, nData, symbol.evenMaxWidth, 1);

        IntegerList symbolPattern = new IntegerList();
        for (int j = 0; j < odd.size(); j++) {
            symbolPattern.add(odd.get(j));
            symbolPattern.add(even.get(j));
        }
        return symbolPattern;
    }

    /**
     * Ranks val into k widths that sum to n, none wider than gsum. For each of the first k - 1
     * elements it tries widths 1, 2, and so on, subtracting tval, the number of completions that
     * start with that width, until val would go negative. That width is then kept and n shrinks by
     * it.
     */
    protected static IntegerList buildSubsetValues(int val, int n, int k, int gsum, int evenIndex) {
        int elementcntr = 0;
        int elements[] = new int[100];
        int overKeyFlag = 0;
        for (int elementindex = 0; elementindex < k - 1; elementindex++) {
            int tval;
            int i;
            int v;
            int elementWidth = 1;
            // A bit stays set only if its element ended at width 1, so a zero value means no
            // element so far, the current one included, has width 1.
            overKeyFlag |= (1 << elementindex);
            do {
                // This counts the ways the remaining modules split into k - elementindex - 1
                // widths of at least 1.
                tval = binomial(n - elementWidth - 1, k - elementindex - 2);
                // When evenIndex is 0, this drops the completions whose remaining widths are all
                // at least 2.
                if (evenIndex == 0 && overKeyFlag == 0 && (n - elementWidth - (k - elementindex - 1) >= (k - elementindex - 1)))
                    tval -= binomial(n - elementWidth - (k - elementindex), k - elementindex - 2);
                // This removes the completions where a remaining element would be wider than gsum.
                // With one element left, that single completion is dropped when n - elementWidth
                // exceeds gsum.
                if ((k - elementindex - 1) > 1) {
                    v = 0;
                    for (i = n - elementWidth - (k - elementindex - 2); i > gsum; i--)
                        v += binomial(n - elementWidth - i - 1, k - elementindex - 3);
                    tval -= v * (k - 1 - elementindex);
                } else if (n - elementWidth > gsum)
                    tval--;
                val -= tval;
                // A negative val means the wanted pattern starts with this width, so the
                // subtraction is undone.
                if (val < 0) {
                    val += tval;
                    n -= elementWidth;
                    break;
                }
                elementWidth++;
                overKeyFlag &= ~(1 << elementindex);
            } while (true);
            elements[elementcntr++] = elementWidth;
        }
        // The last element takes every module the earlier widths left.
        elements[elementcntr++] = n;

        // reverse and remove the initial "block" of 0's, if any.
        IntegerList symbolValues = new IntegerList();

        // The array holds k widths and then zeros. Scanning from the end skips those zeros, and
        // reversing restores the order: [w0, w1, w2, n, 0, ...] becomes w0, w1, w2, n.
        for (int i = elements.length - 1; i >= 0; i--) {
            if (elements[i] != 0 || symbolValues.size() != 0)
                symbolValues.add(elements[i]);
        }
        symbolValues.reverse();
        return symbolValues;
    }

    /**
     * Multiplies n down to b + 1, where b is the larger of k and n - k, and divides by 1, 2, and
     * so on after each factor. The result stays exact because a product of j consecutive integers
     * is divisible by j!. For example, binomial(5, 2) computes 5/1 = 5, then 5*4/2 = 10.
     */
    protected static int binomial(int n, int k) {
        int a;
        int b;

        if ((n - k) > k) {
            a = k;
            b = n - k;
        } else {
            a = n - k;
            b = k;
        }

        int val = 1;
        int j = 1;

        for (int i = n; i > b; i--) {
            val *= i;

            if (j <= a) {
                val = val / j;
                j++;
            }
        }

        for (; j <= a; j++)
            val = val / j;

        return val;
    }
}
