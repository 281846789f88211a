/*
 * Draws a message as two centred text lines inside a container. The text is decoded from
 * sharedData when it is non-empty, or else from a default message followed by
 * PageConstants.SEPARATOR. Both lines use a 40-point fallback font, sit 40 units above and below
 * the vertical centre, and are each wrapped in their own StyledGroup before being added.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.font.table2.FontTableRegistry;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextRun;

final class TextPageDrawer {
    private static final byte[] defaultMessage = new byte[] {};

    public final void drawTexts(ElementBase container, byte[] sharedData) {
        String text = sharedData != null && sharedData.length > 0 ? TextDecoder.decode(sharedData) : StringHelper.concatStrings(new String[]{TextDecoder.decode(defaultMessage), PageConstants.SEPARATOR});
        // Split at the first space from the middle on; without one the whole text goes to the first line.
        int splitIndex = StringHelper.indexOfCharFrom(text, ' ', text.length() / 2);
        if (splitIndex < 0) {
            splitIndex = text.length();
        }
        String line1 = StringHelper.substring(text, 0, splitIndex);
        String line2 = StringHelper.trim(StringHelper.substringFrom(text, splitIndex));
        FontRequest font = FontTableRegistry.getInstance().createRequest(FontResolver.getFallbackName(), 40.0F, 1);
        // Line boxes are 80 high and as wide as the container minus two pen thicknesses.
        FloatSize size1 = new FloatSize(container.getWidth() - container.getPen().getThickness() * 2, 80.0F);
        // Horizontal position centres the measured line width in the container width.
        FloatPoint position1 = new FloatPoint((container.getWidth() - font.measureText(line1)) / 2.0F, container.getHeight() / 2.0F - 40.0F);
        TextRun text1 = new TextRun(font, OperandFlags.FILL, OperandFlags.OUTLINE, position1.copy(), line1, size1.copy(), 0.0F);
        FloatSize size2 = new FloatSize(container.getWidth() - container.getPen().getThickness() * 2, 80.0F);
        FloatPoint position2 = new FloatPoint((container.getWidth() - font.measureText(line2)) / 2.0F, container.getHeight() / 2.0F + 40.0F);
        TextRun text2 = new TextRun(font, OperandFlags.FILL, OperandFlags.OUTLINE, position2.copy(), line2, size2.copy(), 0.0F);
        StyledGroup wrapper1 = new StyledGroup();
        wrapper1.add(text1);
        StyledGroup wrapper2 = new StyledGroup();
        wrapper2.add(text2);
        container.add(wrapper1);
        container.add(wrapper2);
    }

    private static class TextDecoder {
        private static final byte[] KEY = new byte[] {};

        // XORs the data with the key and decodes the result as text.
        static String decode(byte[] data) {
            byte[] result = new byte[data.length];

            for(int i = 0; i < data.length; ++i) {
                // Both bytes are masked to 0..255 before the XOR, and the key repeats through i %
                // KEY.length.
                result[i] = (byte)(data[i] & 255 ^ KEY[i % KEY.length] & 255);
            }

            return CryptoProvider.getProvider().toText(result);
        }
    }
}
