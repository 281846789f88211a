/*
 * Reads a compound command with number-and-letter pairs for page (k), horizontal margin (h),
 * vertical margin (v) and zoom (r). parse builds each number from digits until a letter arrives,
 * and applyTag stores it. applyTo converts each margin with mmToCm before storing it in the host's
 * state, and accepts only a fixed set of zoom values. toString rebuilds the command from the
 * fields that were set.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ViewSettings extends AbstractToken {

    private int page;
    private float horizontalMargin;
    private float verticalMargin;
    private int zoom;

    public ViewSettings() {
        // -10 marks each field as "not given". applyTo and toString use it to skip the field.
        page = -10;
        horizontalMargin = -10f;
        verticalMargin = -10f;
        zoom = -10;
    }

    @Override
    public String getPrefix() {
        return "*t";
    }

    @Override
    public int parse(String token) {
        // Only letters and decimal digits are acted on, and every other character is skipped. For
        // example, "*t12h5R" sets horizontalMargin 12 and zoom 5.
        String tagsString = Strings.substringFrom(token, 2);
        StringBuilderWrapper tagBuf = new StringBuilderWrapper();
        for (char chr : Strings.toCharArray(tagsString)) {
            if (CharHelper.isLetter(chr)) {
                applyTag(chr, tagBuf);
                tagBuf = new StringBuilderWrapper();
            } else if(CharHelper.isDecimalDigit(chr)) {
                tagBuf.append(chr);
            }
        }
        // Always returns 0, whatever was read.
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Each margin is applied only when it was given, and the host gets the mmToCm result
        // rather than the raw value.
        if (horizontalMargin > -10f) {
            host.getState().setHorizontalMargin(PageLayoutUtils.mmToCm(horizontalMargin));
        }
        if (verticalMargin > -10f) {
            host.getState().setVerticalMargin(PageLayoutUtils.mmToCm(verticalMargin));
        }
        // Any zoom outside 75, 100, 150, 200, 300 and 600 is ignored. For example, 5 from "*t5R"
        // leaves the host's zoom unchanged.
        if (zoom == 75 || zoom == 100 || zoom == 150 || zoom == 200 ||
                zoom == 300 || zoom == 600) {
            host.getState().setZoom(zoom);
        }
    }

    @Override
    public String toString() {
        // Pairs are written in the fixed order k, h, v, r. The margins are appended as floats
        // rather than through fourDigitStyle.
        StringBuilderWrapper tokenBuf = new StringBuilderWrapper(emptyText);
        tokenBuf.append("*t");
        if (page != -10) {
            tokenBuf.append(page);
            tokenBuf.append("k");
        }
        if (horizontalMargin != -10f) {
            tokenBuf.append(horizontalMargin);
            tokenBuf.append("h");
        }
        if (verticalMargin != -10f) {
            tokenBuf.append(verticalMargin);
            tokenBuf.append("v");
        }
        if (zoom != -10) {
            tokenBuf.append(zoom);
            tokenBuf.append("r");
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
        switch (tag) {
            case 'K':
            case 'k': {
                page = IntFormatter.parseInt(tagBuf.toString());
                break;
            }
            case 'H':
            case 'h': {
                // The buffer holds only digits because parse skips every other character.
                horizontalMargin = FloatUtils.parseFloat(tagBuf.toString());
                break;
            }
            case 'V':
            case 'v': {
                verticalMargin = FloatUtils.parseFloat(tagBuf.toString());
                break;
            }
            case 'R':
            case 'r': {
                zoom = IntFormatter.parseInt(tagBuf.toString());
                break;
            }
        }
    }
}
