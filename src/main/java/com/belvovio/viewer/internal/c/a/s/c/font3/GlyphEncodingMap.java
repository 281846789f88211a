package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.b.FontFormatException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class GlyphEncodingMap implements CharMapper2 {
    private NamedIntMap reverseMap;
    private OpenTypeFont font;
    private StandardEncodingTable glyphNames;
    private CharMapper encoding;
    private Object encodingLock = new Object();
    private Object reverseMapLock = new Object();


    public GlyphEncodingMap(OpenTypeFont font) {
        this.glyphNames = new StandardEncodingTable();
        this.font = font;
    }

    public final StandardEncodingTable getGlyphNames() {
        return this.glyphNames;
    }

    public final CharMapper getEncoding() {
        if (this.encoding == null) {
            synchronized (this.encodingLock) {
                if (this.encoding == null) {
                    this.encoding = Encodings.DEFAULT;
                }
            }
        }

        return this.encoding;
    }

    public final void setEncoding(CharMapper encoding) {
        this.encoding = encoding;
    }

    @Override
    public final FontObject getSecondMap(int code) {
        String glyphName = this.getGlyphNames().findGlyphName((char) (code & '\uffff'));
        return new GlyphName(glyphName);
    }

    @Override
    public final void setChar(int code, char value) {
        throw new FontFormatException2();
    }

    @Override
    public final char charAt(FontObject value) {
        GlyphName glyphName = TypeUtil.cast(value, GlyphName.class);
        if (glyphName != null) {
            return this.getEncoding().toChar(glyphName.getName());
        } else {
            return '\u0000';
        }
    }

    @Override
    public final FontObject getFirstMap(int code) {
        int count = this.getEncoding().toCode((char) (code & '\uffff'));

        // Returns the first name for the code that maps to a non-zero entry.
        for (int i = 0; i < count; ++i) {
            String name = this.getEncoding().lookupName((char) (code & '\uffff'), i);
            if (this.getReverseMap().containsKey(name) && this.getReverseMap().getInt(name) != 0) {
                return new GlyphName(name);
            }
        }

        return GlyphName.NOTDEF;
    }

    public final NamedIntMap getReverseMap() {
        if (this.reverseMap == null) {
            synchronized (this.reverseMapLock) {
                if (this.reverseMap == null) {
                    this.reverseMap = new NamedIntMap();

                    for (int i = 0; i < 256; ++i) {
                        if (this.getGlyphNames().findGlyphName(i) == null) {
                            continue;
                        }
                        boolean wasAdded = reverseMap.containsKey(getGlyphNames().findGlyphName(i));
                        if (!wasAdded) {
                            reverseMap.addInt(getGlyphNames().findGlyphName(i), i);
                        }
                    }
                }
            }
        }

        return this.reverseMap;
    }

}
