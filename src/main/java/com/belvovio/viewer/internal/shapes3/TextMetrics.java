/*
 * Computes visible text heights from a paragraph's height and offset, with a clamp at zero, and
 * converts text case on request.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class TextMetrics {
    public static float visibleHeight(ParagraphProperties paragraphFormat) {
        if (paragraphFormat.getOffset() >= 0f) return paragraphFormat.getHeight();

        // A negative offset shortens the height: height 10, offset -4 gives 6; offset -12 gives 0.
        float result = paragraphFormat.getHeight() + paragraphFormat.getOffset();
        return result >= 0 ? result : 0;
    }

    public static String convertCase(String text, boolean modelTextCase) {
        if (modelTextCase) {
            String[] text_ref = {text};
            CharClass.applyTextCase(text_ref);
            text = text_ref[0];
        }
        return text;
    }

    public static float clampedOffset(TextBox textBox, float estimatedYPaddingValue) {
        // Largest of zero, the padded paragraph height and the text box height.
        return MathUtils.maxFloat(0, MathUtils.maxFloat(visibleHeight(textBox.paragraphFormat) + estimatedYPaddingValue, visibleHeight(textBox)));
    }

    public static float visibleHeight(TextBox textBox) {
        ParagraphProperties paraFormat = textBox.paragraphFormat;
        float result;
        if (CellValueFormatter.hasVisibleContent(textBox)) {
            result = paraFormat.getHeight() + paraFormat.getOffset();
            // With visible content, a negative offset yields the height when height plus offset
            // stays non-negative, and the offset's magnitude otherwise: height 3, offset -5 gives
            // 5.
            if (paraFormat.getOffset() >= 0f)
                result = result;
            else if (result >= 0f)
                result = paraFormat.getHeight();
            else
                result = -paraFormat.getOffset();
        }
        else result = paraFormat.getHeight() + paraFormat.getOffset();
        // Positive results with visible content gain 0.05.
        if (result > 0f)
            return CellValueFormatter.hasVisibleContent(textBox) ? result + 0.05f : result;
        else
            return 0;
    }
}
