/*
 * Turns template content into display text: TextSegmenter splits the content into plain runs and
 * tokens. Each plain run is escaped by putting encodedPrefix before every character. Tokens become
 * their name, or else their resolved fallback (escaped), or else their style name. The joined
 * result is passed through the DateValue's formatText.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

class TemplateTextRenderer {
    private static final String encodedPrefix = StringDecoder.decode(new byte[]{-81});

    /**
     * Each character, the first included, gets the prefix, so a three-character input gives three
     * prefix-and-character pairs and an empty input gives an empty string.
     */
    private static String escapeText(String text) {
        TextBuilder output = new TextBuilder();
        for (int i = 0; i < text.length(); i++) {
            output.appendString(encodedPrefix).appendChar(text.charAt(i));
        }
        return output.toString();
    }

    static String renderText(DateValue date, String content, int x, int y) {
        TextBuilder text = new TextBuilder();
        new TextSegmenter(2,
                new TextSegmenter.TextHandler() {
                    @Override
                    public void handleText(String text0) {
                        text.appendString(escapeText(text0));
                    }
                },
                new TextSegmenter.TokenHandler() {
                    @Override
                    public boolean handleToken(ShapeTarget token) {
                        // Names and style names are appended unescaped; only resolved fallback
                        // text is escaped. The handler returns true for every token.
                        if (token.getName() != null)
                            text.appendString(token.getName());
                        else if (token.getFallback() != null) {
                            // The fallback's offset is set to the caller's x and y before resolve
                            // runs with the date's encoding.
                            token.getFallback().setOffset(x, y);
                            text.appendString(escapeText(token.getFallback().resolve(date.getEncoding())));
                        } else text.appendString(token.getStyleName());
                        return true;
                    }
                })
                .processText(content);

        return date.formatText(text.toString());
    }
}
