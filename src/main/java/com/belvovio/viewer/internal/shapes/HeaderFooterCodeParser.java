/*
 * Handles one formatting code at the start of code[0], where index 0 is the lead character and
 * index 1 chooses the action. Style letters toggle attributes on the handler's textBuffer. K reads
 * a color, a quote reads a font name up to the closing quote, and any other character starts a
 * font size read from its digits. Afterwards code[0] is cut to the text following the consumed
 * code, the handler's current state is set back to its parse state, and the result is always 1.
 */
package com.belvovio.viewer.internal.shapes;

class HeaderFooterCodeParser extends ExecutableCommand {
    public HeaderFooterCodeParser(PageRenderer handler) {
        this.handler = handler;
    }

    @Override
    public int execute(String[] code) {
        int i = 1;
        switch (code[0].charAt(i)) {
            // style codes toggle the matching font attribute
            case 'U':
                // U and E share the underline field with values 1 and 2. Choosing one while the
                // other is active switches to it rather than turning it off, and choosing the
                // active one again sets the field to 0.
                if (handler.textBuffer.getUnderline() == 1) handler.textBuffer.setUnderline(0);
                else handler.textBuffer.setUnderline(1);
                break;
            case 'E':
                if (handler.textBuffer.getUnderline() == 2) handler.textBuffer.setUnderline(0);
                else handler.textBuffer.setUnderline(2);
                break;
            case 'S':
                if (handler.textBuffer.isStrikeout())
                    handler.textBuffer.setStrikeout(false);
                else
                    handler.textBuffer.setStrikeout(true);
                break;
            case 'B':
                if (handler.textBuffer.isBold())
                    handler.textBuffer.setBold(false);
                else
                    handler.textBuffer.setBold(true);
                break;
            case 'I':
                if (handler.textBuffer.isItalic())
                    handler.textBuffer.setItalic(false);
                else
                    handler.textBuffer.setItalic(true);
                break;
            case 'X':
                if (handler.textBuffer.isSuperscript())
                    handler.textBuffer.setSuperscript(false);
                else
                    handler.textBuffer.setSuperscript(true);
                break;
            case 'Y':
                if (handler.textBuffer.isSubscript())
                    handler.textBuffer.setSubscript(false);
                else
                    handler.textBuffer.setSubscript(true);
                break;
            case 'K':
                // K needs six characters after the letter, so index i+6 must exist; a code of
                // length 8 passes, since 7 < 8, while length 7 throws FormatException2.
                if (i + 6 >= code[0].length()) {
                    throw new FormatException2(6, "Invalid font color of the page header/footer");
                }
                try {
                    // When the character at i+3 is neither + nor -, the six characters are three
                    // two-character parts for r, g and b. Otherwise they hold a two-digit op and a
                    // four-character signed lightness divided by 100; if parseInt reads "-025" as
                    // -25, the lightness is -0.25.
                    if (code[0].charAt(i + 3) != '+' && code[0].charAt(i + 3) != '-') {
                        int r = com.belvovio.viewer.internal.shapes.system.common.ValueConverter
                                .parse(code[0].substring(i + 1, i + 1 + 2), 515);
                        int g = com.belvovio.viewer.internal.shapes.system.common.ValueConverter
                                .parse(code[0].substring(i + 3, i + 3 + 2), 515);
                        int b = com.belvovio.viewer.internal.shapes.system.common.ValueConverter
                                .parse(code[0].substring(i + 5, i + 5 + 2), 515);
                        handler.textBuffer.setColor(ArgbColor.fromRgb(r, g, b));
                    } else {
                        int op = com.belvovio.viewer.internal.shapes.system.common.ValueConverter
                                .parseInt(code[0].substring(i + 1, i + 1 + 2));
                        double lightness = com.belvovio.viewer.internal.shapes.system.common.ValueConverter
                                .parseInt(code[0].substring(i + 3, i + 3 + 4)) / 100f;

                        // A theme-style color is stored as flags, op at index 4 plus the tint,
                        // through setColorFlags instead of setColor.
                        BitFlags cf = new BitFlags(false);
                        cf.set(4, op);
                        cf.setTint(lightness);

                        handler.textBuffer.setColorFlags(cf);
                    }
                } catch (Exception e) {
                    // Any failure while parsing the color falls back to black rather than
                    // propagating, and the six characters are still consumed.
                    handler.textBuffer.setColor(ArgbColor.fromRgb(0, 0, 0));
                }
                // Both color forms use exactly six characters after K, so i advances by six and
                // only the text after them is kept.
                i += 6;
                break;
            case '"':
                // The font name runs from just after the opening quote up to the closing quote,
                // without the quotes. Without a closing quote, i reaches the end of the string and
                // the rest of the string becomes the name.
                i++;
                int begin_index = i;
                while (i < code[0].length()) {
                    if (code[0].charAt(i) == '"') {
                        break;
                    }
                    ++i;
                }
                if (i - begin_index >= 0) {
                    String font_name = code[0].substring(begin_index, begin_index + (i - begin_index));
                    handler.applyCommand(font_name);
                }
                break;
            default:
                // Digits from index 1 form the size. For "x12rest", the digits at 1 and 2 give
                // size 12, and i steps back to 2 so "rest" is kept. With no digits, i stays 1 and
                // only the first two characters are dropped.
                begin_index = i;
                while (i < code[0].length() && Character.isDigit(code[0].charAt(i))) {
                    ++i;
                }
                if (i > begin_index) {
                    String font_size = code[0].substring(begin_index, begin_index + (i - begin_index));
                    handler.textBuffer.setSize(
                            com.belvovio.viewer.internal.shapes.system.common.ValueConverter.parseInt(font_size));
                    --i;
                }
                break;
        }
        // Math.min keeps the substring start within bounds when the code ran to the end of the
        // string, giving an empty remainder.
        code[0] = code[0].substring(Math.min(i + 1, code[0].length()));
        handler.currentState = handler.parseState;
        return 1;
    }
}
