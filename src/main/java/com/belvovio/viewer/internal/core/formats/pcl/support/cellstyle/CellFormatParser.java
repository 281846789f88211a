/*
 * Parses a combined *v command string into up to three optional numeric settings and later pushes
 * the valid ones onto a ContentHost's style and wrap flag. matchLength must run before applyTo or
 * toString, since it fills the fields that both of them read. A field left at -1 means its
 * parameter was absent. applyTo only acts on values inside each parameter's accepted range, so
 * out-of-range numbers are silently dropped. toString rebuilds the command text from whichever
 * fields were set.
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

/**
 * Handles a combined {@code *v} command with the parameters o, n and t.
 */
public class CellFormatParser extends AbstractToken {
    /**
     * -1 marks the o parameter as absent; applyTo treats 0 as enable and 1 as disable.
     */
    private int enabledValue = -1;
    private int noWrapValue = -1;
    private int modeValue = -1;

    @Override
    public String getText() {
        return "*v";
    }

    @Override
    public int matchLength(String str) {
        // Skips the two-character "*v" prefix and walks the rest, collecting digits and dots until
        // a letter closes the parameter; any other character is ignored. Digits with no letter
        // after them are never stored, so "*v1o2" sets only the o value.
        String substringFrom = Strings.substringFrom(str, 2);
        StringBuilderWrapper stringBuilderWrapper = new StringBuilderWrapper();
        for (char c : Strings.toCharArray(substringFrom)) {
            if (CharHelper.isLetter(c)) {
                assignValue(c, stringBuilderWrapper);
                // A fresh buffer per letter keeps each number bound to the letter that follows it,
                // e.g. "*v0o1n" gives o=0 and n=1.
                stringBuilderWrapper = new StringBuilderWrapper();
            } else if (CharHelper.isDecimalDigit(c) || c == '.') {
                stringBuilderWrapper.append(c);
            }
        }
        // Returns 0, so no trailing data is claimed for this command.
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Only 0 and 1 change anything here: 0 turns the style on and 1 turns it off, while -1 or
        // any other number leaves it untouched.
        if (this.enabledValue == 1 || this.enabledValue == 0) {
            if (this.enabledValue == 0) {
                contentHost.getStyle().setEnabled(true);
            } else {
                contentHost.getStyle().setEnabled(false);
            }
        }
        if (this.noWrapValue == 1 || this.noWrapValue == 0) {
            if (this.noWrapValue == 0) {
                contentHost.setNoWrap(true);
            } else {
                contentHost.setNoWrap(false);
            }
        }
        if (this.modeValue >= 0 && this.modeValue <= 4) {
            contentHost.getStyle().setMode(this.modeValue);
        }
    }

    /**
     * Stores the collected number under the parameter named by the letter; a bare 't' sets the mode to 0.
     */
    private void assignValue(char c, StringBuilderWrapper stringBuilderWrapper) {
        if (stringBuilderWrapper.length() == 0) {
            if (c == 'T' || c == 't') {
                this.modeValue = 0;
            }
        } else if (c == 'O' || c == 'o') {
            this.enabledValue = IntFormatter.parse(stringBuilderWrapper.toString());
        } else if (c == 'N' || c == 'n') {
            this.noWrapValue = IntFormatter.parse(stringBuilderWrapper.toString());
        } else if (c == 'T' || c == 't') {
            this.modeValue = IntFormatter.parse(stringBuilderWrapper.toString());
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper stringBuilderWrapper = new StringBuilderWrapper(emptyText);
        stringBuilderWrapper.appendString("*v");
        if (this.enabledValue != -1) {
            stringBuilderWrapper.append(this.enabledValue);
            stringBuilderWrapper.appendString("o");
        }
        if (this.noWrapValue != -1) {
            stringBuilderWrapper.append(this.noWrapValue);
            stringBuilderWrapper.appendString("n");
        }
        if (this.modeValue != -1) {
            stringBuilderWrapper.append(this.modeValue);
            stringBuilderWrapper.appendString("t");
        }
        // The final parameter letter is written in upper case.
        char charAt = stringBuilderWrapper.charAt(stringBuilderWrapper.length() - 1);
        stringBuilderWrapper.replaceChars(charAt, CharHelper.toUpperCurrent(charAt), stringBuilderWrapper.length() - 1, 1);
        return stringBuilderWrapper.toString();
    }
}
