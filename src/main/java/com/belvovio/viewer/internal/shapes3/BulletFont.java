/*
 * Holds a bullet character and a font name, and when either one changes it asks the owner to
 * resolve if the owner is a LazyValueNode. Both setters compare first, so assigning an equal value
 * sends no notification.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class BulletFont extends LayoutBase {
    /**
     * -1 marks that no bullet character has been set yet.
     */
    private short bulletChar = -1;
    private String fontName = StringUtil.DEFAULT_FONT;

    private ContextLookup owner;

    public BulletFont(ContextLookup owner) {
        this.owner = owner;
    }

    public final short getBulletChar() {
        return bulletChar;
    }

    /**
     * A new character also overwrites fontName with a one-character string built from it, so a
     * separate font must be set after the character.
     */
    public final void setBulletChar(short bulletChar) {
        if (!CommonUtil.floatEquals(this.bulletChar, bulletChar)) {
            this.bulletChar = bulletChar;
            this.fontName = StringUtil.fromChars(new char[]{(char) this.bulletChar});
            notifyChanged();
        }
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        if (!CommonUtil.objectEquals(this.fontName, fontName)) {
            this.fontName = fontName;
            notifyChanged();
        }
    }

    private void notifyChanged() {
        if (TypeUtil.isInstance(owner, LazyValueNode.class))
            ((LazyValueNode) owner).resolve();
    }
}
