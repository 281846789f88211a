/*
 * Picks CharMetrics for text through the owner document's font selector, either for one character
 * or as runs over a range of a text node. A run list pairs each CharMetrics with the exclusive end
 * index of the run it covers. When a whole range resolves to one font, that result is recorded on
 * the node so later calls reuse it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metrics;

import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.documents.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.CharNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TextRunFactory {

    public static CharMetrics forNode(CharNode node, DocumentSource context) {
        return forChar(node.getCharacter(), node, node.getCharStyle());
    }

    /**
     * Uses the node's body style. The call resolves to the private forChar because getBodyStyle
     * returns a BorderStyle.
     */
    public static CharMetrics forChar(char c, TextNode node, DocumentSource context) {
        return forChar(c, node, node.getBodyStyle());
    }

    public static GenericList<KeyValuePair2<CharMetrics, Integer>> splitRuns(int startIndex, int endIndex, TextNode node, DocumentSource context) {
        GenericList<KeyValuePair2<CharMetrics, Integer>> runs = new GenericList<KeyValuePair2<CharMetrics, Integer>>();
        CharMetrics[] charMetrics = new CharMetrics[]{null};
        // A range style already stored on the node answers the whole range as one run.
        boolean result = node.tryGetRangeStyle(startIndex, endIndex, charMetrics);
        CharMetrics metrics = charMetrics[0];

        if (result) {
            runs.addItem(new KeyValuePair2<CharMetrics, Integer>(metrics, endIndex));
        } else {
            FontSelector fs = node.getOwnerDocument().getRenderer().getFontSelector();
            BorderStyle boxStyle = node.getBodyStyle();
            CharMetrics lastTextMeasure = fs.selectFont(boxStyle, node.charAt(startIndex));
            CharMetrics textMeasure = lastTextMeasure;
            // A new run starts each time the selector returns a different CharMetrics instance.
            // For example, over 0..5 with characters 0-2 in font A and 3-4 in font B, the loop
            // adds (A,3) and the step after it adds (B,5).
            for (int i = startIndex + 1; i < endIndex; i++) {
                textMeasure = fs.selectFont(boxStyle, node.charAt(i));

                if (lastTextMeasure != textMeasure) {
                    runs.addItem(new KeyValuePair2<CharMetrics, Integer>(lastTextMeasure, i));
                    lastTextMeasure = textMeasure;
                }
            }

            // Only a range measured as a single run is cached on the node.
            if (runs.size() == 0)
                node.addRangeStyle(startIndex, endIndex, textMeasure);

            // Every boundary added in the loop is below endIndex, so this step closes the final
            // run at endIndex.
            if (runs.size() == 0 || runs.get_Item(runs.size() - 1).getValue() != endIndex)
                runs.addItem(new KeyValuePair2<CharMetrics, Integer>(textMeasure, endIndex));
        }

        return runs;
    }

    private static CharMetrics forChar(char c, CssValue cssValue, BorderStyle boxStyle) {
        FontSelector fs = cssValue.getOwnerDocument().getRenderer().getFontSelector();
        return fs.selectFont(boxStyle, c);
    }
}
