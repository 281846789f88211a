/*
 * Builds a font resource from an XML element. read first takes the FontFile child text, then walks
 * the attributes for the id, font and family names, charset and four style flags. Numeric and
 * boolean values use try-parse calls with one-element arrays as out parameters, and a property is
 * set only when parsing succeeds. Charset names are mapped to small integer codes in readCharset.
 * Unrecognised children, attributes and charset names are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ResourceBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

public class Font2 extends ResourceBase {

    /**
     * Remains 0 when ID is absent or does not parse as a long.
     */
    private long fontId;

    final long getFontId() {
        return fontId;
    }

    final void setFontId(long value) {
        fontId = value;
    }

    /**
     * Child elements are read before attributes.
     */
    static Font2 read(XmlNode2 node) {
        Font2 font = new Font2();
        readFontFile(node, font);
        readAttributes(node, font);
        return font;
    }

    private static void readFontFile(XmlNode2 node, Font2 font) {
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 cn = (XmlNode2) iterator.next();
                if (StringHelper.equals(cn.getName(), "FontFile", (short) 5)) {
                    // Each FontFile child calls setFontFile with its raw inner text.
                    font.setFontFile(cn.getInnerText());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps a charset name to a code in the order checked: symbol 0, prc 1, big5 2, shift-jis 3,
     * wansung 4, johab 5, unicode 6. Any other value, such as "latin", sets nothing and keeps the
     * previous charset.
     */
    private static void readCharset(Font2 font, XmlAttribute2 attr) {
        if (StringHelper.equals(attr.getValue(), "symbol", (short) 5)) {
            font.setCharset(0);
        } else if (StringHelper.equals(attr.getValue(), "prc", (short) 5)) {
            font.setCharset(1);
        } else if (StringHelper.equals(attr.getValue(), "big5", (short) 5)) {
            font.setCharset(2);
        } else if (StringHelper.equals(attr.getValue(), "shift-jis", (short) 5)) {
            font.setCharset(3);
        } else if (StringHelper.equals(attr.getValue(), "wansung", (short) 5)) {
            font.setCharset(4);
        } else if (StringHelper.equals(attr.getValue(), "johab", (short) 5)) {
            font.setCharset(5);
        } else if (StringHelper.equals(attr.getValue(), "unicode", (short) 5)) {
            font.setCharset(6);
        }
    }

    private static void readAttributes(XmlNode2 node, Font2 font) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.equals(attr.getName(), "ID", (short) 5)) {
                    long value = 0L;
                    long[] holder = new long[]{value};
                    // tryParse stores the parsed number in holder[0]; its return value decides
                    // whether the id is applied.
                    boolean parsed = Int64Formatter.tryParse(attr.getValue(), holder);
                    value = holder[0];

                    if (parsed) {
                        font.setFontId(value);
                    }
                } else if (StringHelper.equals(attr.getName(), "FontName", (short) 5)) {
                    // Names are copied as given, without trimming or checks.
                    font.setFontName(attr.getValue());
                } else if (StringHelper.equals(attr.getName(), "FamilyName", (short) 5)) {
                    font.setFamilyName(attr.getValue());
                } else if (StringHelper.equals(attr.getName(), "Charset", (short) 5)) {
                    readCharset(font, attr);
                } else if (StringHelper.equals(attr.getName(), "Italic", (short) 5)) {
                    boolean value = false;
                    boolean[] holder = new boolean[]{value};
                    // A value that BooleanUtil cannot parse leaves italic unchanged instead of
                    // forcing it to false.
                    boolean parsed = BooleanUtil.tryParse(attr.getValue(), holder);
                    value = holder[0];
                    if (parsed) {
                        font.setItalic(value);
                    }
                } else if (StringHelper.equals(attr.getName(), "Bold", (short) 5)) {
                    boolean value = false;
                    boolean[] holder = new boolean[]{value};
                    boolean parsed = BooleanUtil.tryParse(attr.getValue(), holder);
                    value = holder[0];
                    if (parsed) {
                        font.setBold(value);
                    }
                } else if (StringHelper.equals(attr.getName(), "Serif", (short) 5)) {
                    boolean value = false;
                    boolean[] holder = new boolean[]{value};
                    boolean parsed = BooleanUtil.tryParse(attr.getValue(), holder);
                    value = holder[0];
                    if (parsed) {
                        font.setSerif(value);
                    }
                } else if (StringHelper.equals(attr.getName(), "FixedWidth", (short) 5)) {
                    boolean value = false;
                    boolean[] holder = new boolean[]{value};
                    boolean parsed = BooleanUtil.tryParse(attr.getValue(), holder);
                    value = holder[0];
                    if (parsed) {
                        font.setFixedWidth(value);
                    }
                }
            }
        } finally {
            // Disposal sits in finally so it runs even when a setter or parse throws partway
            // through the attributes.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
