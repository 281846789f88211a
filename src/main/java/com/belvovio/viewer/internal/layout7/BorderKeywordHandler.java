/*
 * Handles border control words by applying each value to every BorderInfo in the current parse
 * context. matchesNode handles keywords that carry a value or act as a flag. matchesChildren
 * handles \brdrnone and the line-style keywords. Both return false without reading a token when
 * the context has no borders.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.ArrayList;

final class BorderKeywordHandler extends NodeMatcher2 {
    // - Fields

    private static final NameIndex borderKeywords = new NameIndex("\\brdrw",
            "\\brdrcf",
            "\\brsp",
            "\\brdrframe",
            "\\brdrsh",
            "\\brdrart"
    );

    // - Constructors

    BorderKeywordHandler(Registrar registrar) {
        super(registrar);
    }

    // - Methods

    @Override
    protected final boolean matchesNode(TokenBuffer tokenBuffer) throws Exception {
        ArrayList<BorderInfo> borders = getContext().getBorders();
        if (borders.size() == 0) {
            return false;
        }

        // The keyword is read once and then applied to every current border.
        String kw = tokenBuffer.readString();
        for (BorderInfo border : borders) {
            switch (borderKeywords.indexOf(kw)) {
                case 0:
                    // An existing width is kept. Twips borders convert through
                    // BorderValueConverter, and others divide by 20, so a value of 30 becomes 1.5.
                    if (!border.hasWidth()) {
                        double width;
                        int value = tokenBuffer.parseInt();
                        if (border.isTwips()) {
                            width = BorderValueConverter.convertWidth(value);
                        } else {
                            width = value / 20.0d;
                        }

                        border.setWidth(width);
                    }

                    break;
                case 1:
                    border.setColor(getContext().getStyles().resolveStyle(tokenBuffer.parseInt()));
                    break;
                case 2:
                    border.setSpacing(tokenBuffer.parseInt() / 20.0d);
                    break;
                case 3:
                    border.setFrame(true);
                    break;
                case 4:
                    border.setShadow(true);
                    break;
                case 5:
                    border.setStyle(BorderValueConverter.convertStyle(tokenBuffer.parseInt()));
                    break;
                default:
                    // An unknown keyword returns false on the first border, before any border is
                    // changed.
                    return false;
            }
        }

        return true;
    }

    @Override
    protected final boolean matchesChildren(TokenBuffer tokenBuffer) throws Exception {
        if (getContext().getBorders().size() == 0) {
            return false;
        }

        String s = tokenBuffer.readString();
        for (BorderInfo border : getContext().getBorders()) {
            if ("\\brdrnone".equals(s)) {
                border.setNone(true);
                continue;
            }

            int lineStyle;
            // Integer.MIN_VALUE means the keyword is not a line style. A mapped style of 2 is
            // stored as 1.
            if ((lineStyle = BorderStyleKeywords.toLineStyle(s)) != Integer.MIN_VALUE) {
                if (lineStyle == 2) {
                    lineStyle = 1;
                }

                border.setStyle(lineStyle);
                continue;
            }

            return false;
        }

        return true;
    }
}
