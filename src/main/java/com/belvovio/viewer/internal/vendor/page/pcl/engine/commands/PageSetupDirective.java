/*
 * Collects several numeric parameters from one compound command, where each number is followed by
 * the letter that names it. parse walks the characters once and buffers digits and dots until a
 * letter arrives. applyToken then stores the buffered text in the field for that letter. execute
 * hands the whole object to the host, which can read the values through the getters, and toString
 * writes the set fields back in a fixed letter order.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class PageSetupDirective extends AbstractToken {
    /**
     * -32768 marks a parameter absent from the command. toString compares each field against it to
     * decide what to emit, and the getters return it as is for letters that never appeared.
     */
    private int ascent = -32768;
    private int height = -32768;
    private int offset = -32768;
    private float em = -32768.0F;
    private float ex = -32768.0F;
    private int length = -32768;
    private float cap = -32768.0F;
    private int depth = -32768;
    private int pageLength = -32768;
    /**
     * width, spacing and fontName have no marker value and are not assigned anywhere in this
     * class, so their getters return 0, 0 and null.
     */
    private float width;
    private float spacing;
    private String fontName;
    private float underline = -32768.0F;
    private float zoom = -32768.0F;

    @Override
    public String getCommand() {
        return "&l";
    }

    public int getAscent() {
        return ascent;
    }

    public int getHeight() {
        return height;
    }

    public int getOffset() {
        return offset;
    }

    public float getEm() {
        return em;
    }

    public float getEx() {
        return ex;
    }

    public int getLength() {
        return length;
    }

    public float getCap() {
        return cap;
    }

    public int getDepth() {
        return depth;
    }

    public int getPageLength() {
        return pageLength;
    }

    public float getUnderline() {
        return underline;
    }

    public float getZoom() {
        return zoom;
    }

    public final float getWidth() {
        return width;
    }

    public final float getSpacing() {
        return spacing;
    }

    public final String getFontName() {
        return fontName;
    }

    @Override
    public int parse(String data) {
        // Only the two-character prefix is dropped, so the closing letter stays in t and triggers
        // the last applyToken call. For example, "&l1o66P" gives "1o66P", which sets offset to 1
        // and pageLength to 66.
        String t = Strings.substringFrom(data, 2);
        StringBuilderWrapper value = new StringBuilderWrapper();
        for (char ch : Strings.toCharArray(t)) {
            // Each letter uses the buffer and then clears it. A letter with no digits before it
            // sets its field to 0, and a later repeat of the same letter overwrites the earlier
            // value.
            if (CharHelper.isLetter(ch)) {
                applyToken(ch, value);
                value = new StringBuilderWrapper();
            } else if (CharHelper.isDecimalDigit(ch) || ch == '.') {
                value.appendChar(ch);
            }
        }

        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        // The host receives this object itself and can read the parsed values through its getters.
        host.applyPageSetup(this);
    }

    @Override
    public String toString() {
        // Output order is always a, h, o, e, f, l, c, d, p, u, z, whatever the order of the input.
        // e, f and c are written in the four-digit style, and u and z in the two-digit style.
        StringBuilderWrapper s = new StringBuilderWrapper(AbstractToken.emptyText);
        s.append("&l");

        if (ascent != -32768) {
            s.appendInt(ascent);
            s.append("a");
        }

        if (height != -32768) {
            s.appendInt(height);
            s.append("h");
        }

        if (offset != -32768) {
            s.appendInt(offset);
            s.append("o");
        }

        if (em != -32768.0F) {
            s.append(formatNumber(em, fourDigitStyle));
            s.append("e");
        }

        if (ex != -32768.0F) {
            s.append(formatNumber(ex, fourDigitStyle));
            s.append("f");
        }

        if (length != -32768) {
            s.appendInt(length);
            s.append("l");
        }

        if (cap != -32768.0F) {
            s.append(formatNumber(cap, fourDigitStyle));
            s.append("c");
        }

        if (depth != -32768) {
            s.appendInt(depth);
            s.append("d");
        }

        if (pageLength != -32768) {
            s.appendInt(pageLength);
            s.append("p");
            // A set page length is also written as a line to the console output each time toString
            // runs.
            ConsoleHelper.getOut().writeLine(Strings.concat(new String[]{"PageLength: ", IntFormatter.format(pageLength)}));
        }

        if (underline != -32768.0F) {
            s.append(formatNumber(underline, twoDigitStyle));
            s.append("u");
        }

        if (zoom != -32768.0F) {
            s.append(formatNumber(zoom, twoDigitStyle));
            s.append("z");
        }

        // make last one uppercase
        char lastOne = s.charAt(s.length() - 1);
        // Only the final character is uppercased, so the last emitted letter closes the command:
        // offset 1 and page length 66 give "&l1o66P". With no fields set, the last character is
        // the l of the prefix, which gives "&L".
        s.replaceChar(lastOne, CharHelper.toUpperCurrent(lastOne), s.length() - 1, 1);

        return s.toString();
    }

    private void applyToken(char ch, StringBuilderWrapper value) {
        // Letters match in either case, and a letter outside this switch discards the digits
        // buffered before it.
        switch (ch) {
            case 'a':
            case 'A':
                if (value.length() == 0) {
                    ascent = 0;
                } else {
                    // Fields a, h, o, l, d and p go through the integer parser, while e, f, c, u
                    // and z are parsed as floats and keep any fraction.
                    ascent = IntFormatter.parse(value.toString());
                }
                break;
            case 'h':
            case 'H':
                if (value.length() == 0) {
                    height = 0;
                } else {
                    height = IntFormatter.parse(value.toString());
                }
                break;
            case 'o':
            case 'O':
                if (value.length() == 0) {
                    offset = 0;
                } else {
                    offset = IntFormatter.parse(value.toString());
                }
                break;
            case 'e':
            case 'E':
                if (value.length() == 0) {
                    em = 0;
                } else {
                    em = FloatUtils.parseFloat(value.toString(), plainStyle);
                }
                break;
            case 'f':
            case 'F':
                if (value.length() == 0) {
                    ex = 0;
                } else {
                    ex = FloatUtils.parseFloat(value.toString(), plainStyle);
                }
                break;
            case 'l':
            case 'L':
                if (value.length() == 0) {
                    length = 0;
                } else {
                    length = IntFormatter.parse(value.toString());
                }
                break;
            case 'c':
            case 'C':
                if (value.length() == 0) {
                    cap = 0;
                } else {
                    cap = FloatUtils.parseFloat(value.toString(), plainStyle);
                }
                break;
            case 'd':
            case 'D':
                if (value.length() == 0) {
                    depth = 0;
                } else {
                    depth = IntFormatter.parse(value.toString());
                }
                break;
            case 'p':
            case 'P':
                if (value.length() == 0) {
                    pageLength = 0;
                } else {
                    pageLength = IntFormatter.parse(value.toString());
                }
                break;
            case 'u':
            case 'U':
                if (value.length() == 0) {
                    underline = 0;
                } else {
                    underline = FloatUtils.parseFloat(value.toString(), plainStyle);
                }
                break;
            case 'z':
            case 'Z':
                if (value.length() == 0) {
                    zoom = 0;
                } else {
                    zoom = FloatUtils.parseFloat(value.toString(), plainStyle);
                }
                break;
        }
    }
}
