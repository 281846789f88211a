/*
 * Turns a string into a sequence of relative bar and gap widths in the form that
 * BarcodeRenderer.drawBarcode reads. The constructor fills a character-to-pattern table once.
 * encode wraps the text in asterisks and looks up each character's nine-element pattern. It turns
 * narrow codes into 1.0 and wide codes into the ratio, and joins the characters with narrow gaps.
 * The returned NumericBuffer also carries the wrapped text, the checksum count and a number that
 * the renderer reads back when it sizes the bars.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class Code39Encoder {
    /**
     * Keyed by character and filled only by the constructor, so each encoder holds its own table
     * of 44 entries.
     */
    private final Dictionary3<Character, byte[]> charPatterns = new Dictionary3<Character, byte[]>();

    Code39Encoder() {
        initPatterns();
    }

    /**
     * Each entry lists nine width codes in draw order, starting with a bar, and encode reads a
     * code of 1 as narrow and any other value as wide.
     */
    private void initPatterns() {
        // Fill barcode pattern.
        charPatterns.addItem('0', new byte[] { 1, 1, 1, 2, 2, 1, 2, 1, 1 });
        charPatterns.addItem('1', new byte[] { 2, 1, 1, 2, 1, 1, 1, 1, 2 });
        charPatterns.addItem('2', new byte[] { 1, 1, 2, 2, 1, 1, 1, 1, 2 });
        charPatterns.addItem('3', new byte[] { 2, 1, 2, 2, 1, 1, 1, 1, 1 });
        charPatterns.addItem('4', new byte[] { 1, 1, 1, 2, 2, 1, 1, 1, 2 });
        charPatterns.addItem('5', new byte[] { 2, 1, 1, 2, 2, 1, 1, 1, 1 });
        charPatterns.addItem('6', new byte[] { 1, 1, 2, 2, 2, 1, 1, 1, 1 });
        charPatterns.addItem('7', new byte[] { 1, 1, 1, 2, 1, 1, 2, 1, 2 });
        charPatterns.addItem('8', new byte[] { 2, 1, 1, 2, 1, 1, 2, 1, 1 });
        charPatterns.addItem('9', new byte[] { 1, 1, 2, 2, 1, 1, 2, 1, 1 });
        charPatterns.addItem('A', new byte[] { 2, 1, 1, 1, 1, 2, 1, 1, 2 });
        charPatterns.addItem('B', new byte[] { 1, 1, 2, 1, 1, 2, 1, 1, 2 });
        charPatterns.addItem('C', new byte[] { 2, 1, 2, 1, 1, 2, 1, 1, 1 });
        charPatterns.addItem('D', new byte[] { 1, 1, 1, 1, 2, 2, 1, 1, 2 });
        charPatterns.addItem('E', new byte[] { 2, 1, 1, 1, 2, 2, 1, 1, 1 });
        charPatterns.addItem('F', new byte[] { 1, 1, 2, 1, 2, 2, 1, 1, 1 });
        charPatterns.addItem('G', new byte[] { 1, 1, 1, 1, 1, 2, 2, 1, 2 });
        charPatterns.addItem('H', new byte[] { 2, 1, 1, 1, 1, 2, 2, 1, 1 });
        charPatterns.addItem('I', new byte[] { 1, 1, 2, 1, 1, 2, 2, 1, 1 });
        charPatterns.addItem('J', new byte[] { 1, 1, 1, 1, 2, 2, 2, 1, 1 });
        charPatterns.addItem('K', new byte[] { 2, 1, 1, 1, 1, 1, 1, 2, 2 });
        charPatterns.addItem('L', new byte[] { 1, 1, 2, 1, 1, 1, 1, 2, 2 });
        charPatterns.addItem('M', new byte[] { 2, 1, 2, 1, 1, 1, 1, 2, 1 });
        charPatterns.addItem('N', new byte[] { 1, 1, 1, 1, 2, 1, 1, 2, 2 });
        charPatterns.addItem('O', new byte[] { 2, 1, 1, 1, 2, 1, 1, 2, 1 });
        charPatterns.addItem('P', new byte[] { 1, 1, 2, 1, 2, 1, 1, 2, 1 });
        charPatterns.addItem('Q', new byte[] { 1, 1, 1, 1, 1, 1, 2, 2, 2 });
        charPatterns.addItem('R', new byte[] { 2, 1, 1, 1, 1, 1, 2, 2, 1 });
        charPatterns.addItem('S', new byte[] { 1, 1, 2, 1, 1, 1, 2, 2, 1 });
        charPatterns.addItem('T', new byte[] { 1, 1, 1, 1, 2, 1, 2, 2, 1 });
        charPatterns.addItem('U', new byte[] { 2, 2, 1, 1, 1, 1, 1, 1, 2 });
        charPatterns.addItem('V', new byte[] { 1, 2, 2, 1, 1, 1, 1, 1, 2 });
        charPatterns.addItem('W', new byte[] { 2, 2, 2, 1, 1, 1, 1, 1, 1 });
        charPatterns.addItem('X', new byte[] { 1, 2, 1, 1, 2, 1, 1, 1, 2 });
        charPatterns.addItem('Y', new byte[] { 2, 2, 1, 1, 2, 1, 1, 1, 1 });
        charPatterns.addItem('Z', new byte[] { 1, 2, 2, 1, 2, 1, 1, 1, 1 });
        charPatterns.addItem('-', new byte[] { 1, 2, 1, 1, 1, 1, 2, 1, 2 });
        charPatterns.addItem('.', new byte[] { 2, 2, 1, 1, 1, 1, 2, 1, 1 });
        charPatterns.addItem(' ', new byte[] { 1, 2, 2, 1, 1, 1, 2, 1, 1 });
        charPatterns.addItem('$', new byte[] { 1, 2, 1, 2, 1, 2, 1, 1, 1 });
        charPatterns.addItem('/', new byte[] { 1, 2, 1, 2, 1, 1, 1, 2, 1 });
        charPatterns.addItem('+', new byte[] { 1, 2, 1, 1, 1, 2, 1, 2, 1 });
        charPatterns.addItem('%', new byte[] { 1, 1, 1, 2, 1, 2, 1, 2, 1 });
        charPatterns.addItem('*', new byte[] { 1, 2, 1, 1, 2, 1, 2, 1, 1 });
    }

    final NumericBuffer encode(String barcodeText, double ratio, int checksum) {
        // Asterisks are added only where they are missing, so "AB" and "*AB*" both become "*AB*".
        // An empty string becomes a single "*", because after the first step it already ends with
        // one.
        if (!StringHelper.startsWith(barcodeText, "*")) {
            barcodeText = StringHelper.concat(new String[] { "*", barcodeText });
        }
        if (!StringHelper.endsWith(barcodeText, "*")) {
            barcodeText = StringHelper.concat(new String[] { barcodeText, "*" });
        }

        // Each character needs nine elements plus one separating gap, less the gap after the last
        // character, so "*AB*" gives 4 × 10 − 1 = 39 widths.
        NumericBuffer numericBuffer = new NumericBuffer(barcodeText.length() * (9 + 1) - 1);
        numericBuffer.setNumber(MathHelper.max(ratio, 2.2));
        numericBuffer.setNumber(MathHelper.min(ratio, 3.0));
        numericBuffer.setText(barcodeText);
        // The checksum is not used in the encoding and is stored only for computeBarWidth, which
        // reads it back through getCount.
        numericBuffer.setCount(checksum);
        for (int i = 0; i < barcodeText.length(); i++) {
            byte[] byteSequence = charPatterns.get_Item(barcodeText.charAt(i));
            double[] doubleSequence = new double[9];
            for (int d = 0; d < byteSequence.length; d++) {
                boolean narrow = ((int) byteSequence[d] & 0xff) == 1;
                doubleSequence[d] = narrow ? 1.0 : ratio;
            }
            numericBuffer.addAll(doubleSequence);
            // Only characters before the last are followed by a narrow gap, so every character
            // starts at an even index as a bar and the sequence ends with a bar.
            if (i < barcodeText.length() - 1) {
                numericBuffer.add(1.0);
            }
        }
        return numericBuffer;
    }
}
