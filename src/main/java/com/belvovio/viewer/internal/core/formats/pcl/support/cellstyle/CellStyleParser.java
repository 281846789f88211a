/*
 * Parses a combined *c command into optional alignment, font-size and data-length numbers and
 * applies the valid ones to a ContentHost's style. matchLength fills the fields and must run
 * before applyTo and toString; -1 in a field means its letter was not seen with digits.
 * matchLength returns the w number as the length of the data that follows the command, and applyTo
 * reads that data through getData as the font name. toString rebuilds the command, e.g. alignment
 * 1 and font size 12 give "*c1q12G".
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

/**
 * Handles a combined {@code *c} command with the parameters q, g and w.
 */
public class CellStyleParser extends AbstractToken {
    /**
     * Selects alignment or bold: 0 left, 1 centre, 2 right, 4 bold on, 5 bold off; 3 and other
     * values do nothing.
     */
    private int alignment = -1;
    private int fontSize = -1;
    private int dataLength = -1;

    @Override
    public String getText() {
        return "*c";
    }

    @Override
    public int matchLength(String str) {
        String substringFrom = Strings.substringFrom(str, 2);
        StringBuilderWrapper stringBuilderWrapper = new StringBuilderWrapper();
        for (char c : Strings.toCharArray(substringFrom)) {
            if (CharHelper.isLetter(c)) {
                assignValue(c, stringBuilderWrapper);
                // Resetting the buffer after each letter ties every number to the letter right
                // after it; trailing digits with no letter are dropped.
                stringBuilderWrapper = new StringBuilderWrapper();
            } else if (CharHelper.isDecimalDigit(c) || c == '.') {
                stringBuilderWrapper.append(c);
            }
        }
        // Returns -1 when the command had no w parameter with digits.
        return this.dataLength;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        if (this.alignment > -1) {
            switch (this.alignment) {
                case 0:
                    contentHost.getStyle().alignLeft();
                    break;
                case 1:
                    contentHost.getStyle().alignCenter();
                    break;
                case 2:
                    contentHost.getStyle().alignRight();
                    break;
                case 4:
                    contentHost.getStyle().setBold(true);
                    break;
                case 5:
                    contentHost.getStyle().setBold(false);
                    break;
            }
        }
        // Unlike the single *c#G command, a font size of 0 is accepted here.
        if (this.fontSize >= 0 && this.fontSize <= Short.MAX_VALUE) {
            contentHost.getStyle().setFontSize(this.fontSize);
        }
        // The font name is only taken from the attached data when the w length is in 1..32767.
        if (this.dataLength > 0 && this.dataLength <= Short.MAX_VALUE) {
            contentHost.getStyle().setFontName(getData());
        }
    }

    /**
     * Stores the collected number under the parameter named by the letter; empty numbers are ignored.
     */
    private void assignValue(char c, StringBuilderWrapper stringBuilderWrapper) {
        // A letter without digits is skipped, so "*cq5g" sets only the font size, to 5.
        if (stringBuilderWrapper.length() == 0) {
            return;
        }
        if (c == 'Q' || c == 'q') {
            this.alignment = IntFormatter.parse(stringBuilderWrapper.toString());
        } else if (c == 'G' || c == 'g') {
            this.fontSize = IntFormatter.parse(stringBuilderWrapper.toString());
        } else if (c == 'W' || c == 'w') {
            this.dataLength = IntFormatter.parse(stringBuilderWrapper.toString());
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper stringBuilderWrapper = new StringBuilderWrapper(emptyText);
        stringBuilderWrapper.appendString("*c");
        if (this.alignment != -1) {
            stringBuilderWrapper.append(this.alignment);
            stringBuilderWrapper.appendString("q");
        }
        if (this.fontSize != -1) {
            stringBuilderWrapper.append(this.fontSize);
            stringBuilderWrapper.appendString("g");
        }
        if (this.dataLength != -1) {
            stringBuilderWrapper.append(this.dataLength);
            stringBuilderWrapper.appendString("w");
        }
        // The final parameter letter is written in upper case.
        char charAt = stringBuilderWrapper.charAt(stringBuilderWrapper.length() - 1);
        stringBuilderWrapper.replaceChars(charAt, CharHelper.toUpperCurrent(charAt), stringBuilderWrapper.length() - 1, 1);
        return stringBuilderWrapper.toString();
    }
}
