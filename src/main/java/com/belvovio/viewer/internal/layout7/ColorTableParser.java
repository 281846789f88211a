/*
 * Parses one colour-table group of an RTF document and sends each entry to the host writer. The
 * \red, \green, \blue, \ctint and \cshade control words set the pending components. Any other word
 * is looked up as a theme colour name. Each semicolon in the group's text ends one entry. When the
 * group ends, the collected values are written and then reset, so each group starts from zero.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class ColorTableParser extends ContextHandler {
    ColorTableParser(Registrar host) {
        super(host);
    }

    @Override
    final void beginGroup(TokenBuffer lexer) {
        // Until a control word arrives, the entry counts as automatic and will be written as
        // DrColor2.EMPTY.
        this.colorPending = true;
        this.hasThemeColor = false;
    }

    @Override
    final void readControl(TokenBuffer tokens) throws Exception {
        int colorIndex = 0;
        int controlIndex = this.controlWords.indexOf(tokens.readString());
        switch (controlIndex) {
            case 0:
                this.red = tokens.parseInt();
                break;
            case 1:
                this.green = tokens.parseInt();
                break;
            case 2:
                this.blue = tokens.parseInt();
                break;
            case 3:
                this.tint = tokens.parseInt();
                break;
            case 4:
                this.shade = tokens.parseInt();
                break;
            default:
                // Integer.MIN_VALUE means the word is not a theme colour name, so the word is
                // passed to finish.
                if ((colorIndex = ThemeNameTable.colorIndexOf(tokens.readString())) != Integer.MIN_VALUE) {
                    this.themeColor = colorIndex;
                    this.hasThemeColor = true;
                } else
                    finish(tokens);
                break;
        }
        // Any control word, even one handed to finish, marks the entry as carrying explicit
        // values.
        this.colorPending = false;
    }

    @Override
    final void endGroup(TokenBuffer lexer) {
        int count = 0;
        // Nothing is written when the text holds no semicolon. For example, ";;;" with no control
        // words gives one addColor(EMPTY, null) followed by two addNone(EMPTY) calls.
        if ((count = countColorEntries(lexer)) > 0) {
            DrColor2 rgba = this.colorPending ? DrColor2.EMPTY : new DrColor2(this.red, this.green,
                    this.blue);
            // The theme triple is attached only when a theme name was seen; tint and shade
            // otherwise stay unused.
            IntTriple2 data = this.hasThemeColor ?
                    new IntTriple2(this.themeColor, this.tint,
                            this.shade) : null;
            this.host.getWriter().addColor(rgba, data);
            for (int i = 1; i < count; i++)
                this.host.getWriter().addNone(DrColor2.EMPTY);
            // Resetting here clears the colour components, which beginGroup leaves untouched.
            reset();
        }
    }

    @Override
    final boolean isColorTable() {
        return true;
    }

    private static int countColorEntries(TokenBuffer lexer) {
        int count = 0;

        String text = lexer.getText();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == ';')
                count++;
        }
        return count;
    }

    private void reset() {
        this.colorPending = true;
        this.hasThemeColor = false;
        this.tint = 0;
        this.shade = 0;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }

    private int red;
    private int green;
    private int blue;
    private boolean hasThemeColor;
    private int themeColor;
    private int tint;
    private int shade;

    private boolean colorPending;

    private static final NameIndex controlWords = new NameIndex("\\red", "\\green", "\\blue", "\\ctint", "\\cshade");
}
