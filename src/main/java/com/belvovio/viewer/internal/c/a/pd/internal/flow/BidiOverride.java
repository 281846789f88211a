/*
 * Models a bidi-override inline element. readProperties stores its unicode-bidi and direction
 * codes, and collectCodes uses them to wrap its children's codes in one opening and one closing
 * directional character. collectCodes reads both codes through the getters, so readProperties must
 * run before it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.pdf.internal.codes.CodeCollector;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.ObjectList;

public class BidiOverride extends InlineObject {
    private ComputedValue property;
    private int unicodeBidi;
    private int direction;

    public BidiOverride(CssValue parent) {
        super(parent);
    }

    @Override
    public void readProperties(StyleNode style) {
        super.readProperties(style);
        property = style.getComputedValue(206);
        unicodeBidi = style.getComputedValue(61).asInt();
        direction = style.getComputedValue(198).asInt();
    }

    /**
     * Returns the unicode-bidi code read from computed value 61; collectCodes compares it with 122
     * to choose the opening character.
     */
    public int flushHandler() {
        return unicodeBidi;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public String getElementName() {
        return "bidi-override";
    }

    @Override
    public int getElementType() {
        return 2;
    }

    @Override
    protected ObjectList<CodeCollector> collectCodes(ObjectList<CodeCollector> codes, CodeCollector listener) {
        // Unicode directional override characters wrapped around the children
        int openCode = 0;
        int closeCode = 0;
        int direction = getDirection();
        int unicodeBidi = flushHandler();
        // Only directions 15 and 38 produce marks, and both close with 8236, while unicodeBidi 122
        // picks the higher opening code of each pair. For example, direction 15 with 122 gives
        // 8238 before the children and 8236 after them, and any other direction leaves both codes
        // 0, so no mark is added.
        if (direction == 15) {
            closeCode = 8236;
            if (unicodeBidi == 122) {
                openCode = 8238;
            } else {
                openCode = 8237;
            }
        } else if (direction == 38) {
            closeCode = 8236;
            if (unicodeBidi == 122) {
                openCode = 8235;
            } else {
                openCode = 8234;
            }
        }
        if (listener != null) {
            if (openCode != 0) {
                listener.add((char) openCode, this);
            }
            // The children's codes are gathered between the two marks, and that order nests them
            // inside the override. With a null listener none of this runs and codes is returned as
            // passed in.
            CssValue.Cursor it = getChildIterator();
            while (it != null && it.hasNext()) {
                codes = ((CssValue) it.next()).gatherCodes(codes);
            }
            if (closeCode != 0) {
                listener.add((char) closeCode, this);
            }
        }
        return codes;
    }
}
