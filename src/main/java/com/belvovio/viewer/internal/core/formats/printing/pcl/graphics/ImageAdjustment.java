/*
 * Reads a compound command made of several number-and-letter pairs, where m sets mode, y sets
 * yShift, w sets width and v sets height. parse walks the characters and collects digits until a
 * letter arrives. applyTag then stores those digits in the field named by the letter. applyTo
 * forwards each field that lies in its allowed range, and toString rebuilds the command from the
 * fields that were set.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * Command for setting image adjustment properties.
 */
public class ImageAdjustment extends AbstractToken {

    /**
     * Each field keeps its sentinel (-10 or -1) until its letter appears with digits. Both applyTo
     * and toString use that sentinel to skip the field.
     */
    private int mode;
    private int width;
    private int height;
    private int yShift;

    public ImageAdjustment() {
        mode = -10;
        width = -1;
        height = -1;
        yShift = -10;
    }

    @Override
    public String getPrefix() {
        return "*b";
    }

    @Override
    public int parse(String token) {
        // Every character after the two-character prefix is scanned. Letters close a pair, digits
        // add to the pending number, and other characters such as '-' or '.' are skipped.
        String tagsString = Strings.substringFrom(token, 2);
        StringBuilderWrapper tagBuf = new StringBuilderWrapper();
        for (char chr : Strings.toCharArray(tagsString)) {
            if (CharHelper.isLetter(chr)) {
                applyTag(chr, tagBuf);
                // A fresh buffer after each letter makes sure digits never carry over into the
                // next pair.
                tagBuf = new StringBuilderWrapper();
            } else if(CharHelper.isDecimalDigit(chr)) {
                tagBuf.append(chr);
            }
        }
        // Returns width when it was set, otherwise height, otherwise 0. For example, "*b5w7V" sets
        // width 5 and height 7 and returns 5.
        if (width > -1) {
            return width;
        }
        if (height > -1) {
            return height;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Each field is applied on its own, and only within its range: mode 0..5, the others
        // 0..32767. Width and height both go to setValue with the same flag, so when both are set
        // the host gets two calls, width first.
        if (mode >= 0 && mode <= 5) {
            host.getState().setLevel(mode);
        }
        if (yShift >= 0 && yShift <= 32767) {
            host.getState().setYShift(yShift);
        }
        if (width >= 0 && width <= 32767) {
            host.setValue(getData(), width, true);
        }
        if (height >= 0 && height <= 32767) {
            host.setValue(getData(), height, true);
        }
    }

    @Override
    public String toString() {
        // Pairs are written in the fixed order m, y, w, v, whatever order they were read in. For
        // example, width 5 and mode 2 give "*b2m5W".
        StringBuilderWrapper tokenBuf = new StringBuilderWrapper(emptyText);
        tokenBuf.append("*b");
        if (mode != -10) {
            tokenBuf.append(mode);
            tokenBuf.append("m");
        }
        if (yShift != -10) {
            tokenBuf.append(yShift);
            tokenBuf.append("y");
        }
        if (width != -1) {
            tokenBuf.append(width);
            tokenBuf.append("w");
        }
        if (height != -1) {
            tokenBuf.append(height);
            tokenBuf.append("v");
        }
        // the final parameter letter is written in upper case
        char lastChar = tokenBuf.charAt(tokenBuf.length() - 1);
        if (CharHelper.isLowercase(lastChar)) {
            tokenBuf.replaceChars(lastChar, CharHelper.toUpperCurrent(lastChar), tokenBuf.length() - 1, 1);
        }
        return tokenBuf.toString();
    }

    private void applyTag(char tag, StringBuilderWrapper tagBuf) {
        // A letter with no digits before it leaves its field unchanged.
        if (tagBuf.length() == 0) {
            return;
        }
        // Only m, y, w and v are recognised. Any other letter discards its digits.
        switch (tag) {
            case 'M':
            case 'm': {
                mode = IntFormatter.parseInt(tagBuf.toString());
                break;
            }
            case 'Y':
            case 'y': {
                yShift = IntFormatter.parseInt(tagBuf.toString());
                break;
            }
            case 'W':
            case 'w': {
                width = IntFormatter.parseInt(tagBuf.toString());
                break;
            }
            case 'V':
            case 'v': {
                height = IntFormatter.parseInt(tagBuf.toString());
                break;
            }
        }
    }
}
