/*
 * Parses a combined command that can carry spacing, indent and copies in one sequence, each number
 * ended by its letter. Each given value is applied to the composer under the same range checks as
 * the single-value commands. Fields hold -1 until parsed, and both compose and toString skip them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Text parameters command.
 * Stores a number of text parameters: spacing, indent and copies.
 */
public class TextParametersCommand extends TextCommand {
    /**
     * The command's code
     */
    public static final String CODE = "&p";
    private int copies = -1;
    private int indent = -1;
    private int spacing = -1;

    @Override
    public int measureString(String text) {
        text = text.substring(2);

        StringBuilder sb = new StringBuilder();

        // Digits and dots collect the current number and a letter ends it. A minus sign is
        // skipped, so "-5s" sets spacing 5, and "1.5s" throws NumberFormatException. For
        // "&p12s3I", the remaining "12s3I" sets spacing 12 and indent 3.
        for (char c : text.toCharArray()) {
            if (Character.isLetter(c)) {
                parseToken(c, sb);
                sb = new StringBuilder();
            } else if (Character.isDigit(c) || c == '.') {
                sb.append(c);
            }
        }

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Spacing and indent are each applied only from 0 to 32767, since 0x8000 is excluded.
        if (spacing > -1 && spacing < 0x8000) {
            composer.setSpacing(spacing);
        }

        if (indent > -1 && indent < 0x8000) {
            composer.setIndent(indent);
        }

        // && binds tighter than ||, so only copies from 0 to 2, or exactly 6, are applied.
        if (copies > -1 && copies < 3 || copies == 6) {
            composer.setCopies(copies);
        }
    }

    private void parseToken(char c, StringBuilder sb) {
        // A letter with no digits before it, or any letter other than s, i or c, changes nothing.
        if (sb.length() == 0)
            return;

        switch (c) {
            case 'S':
            case 's':
                spacing = Integer.parseInt(sb.toString());
                break;
            case 'I':
            case 'i':
                indent = Integer.parseInt(sb.toString());
                break;
            case 'C':
            case 'c':
                copies = Integer.parseInt(sb.toString());
                break;
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(escapeTag);
        sb.append(CODE);

        if (spacing != -1) {
            sb.append(spacing).append("s");
        }
        if (indent != -1) {
            sb.append(indent).append("i");
        }
        if (copies != -1) {
            sb.append(copies).append("c");
        }

        // The last letter is uppercased to close the command: spacing 2 and copies 1 end in
        // "&p2s1C", and with nothing set the p of the code gives "&P".
        char ch = sb.charAt(sb.length() - 1);
        sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(ch)));

        return sb.toString();
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
