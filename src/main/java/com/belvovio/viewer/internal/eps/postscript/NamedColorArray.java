/*
 * Colour space whose entries are named colours, each resolved once to an AWT colour when the
 * object is constructed.
 */
package com.belvovio.viewer.internal.eps.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

import java.awt.Color;

/**
 * Special colorspace which operates with custom named colors.
 * 
 */
class NamedColorArray extends ColorSpace2 {

    private String[] names;
    private Color[] colors;

    /**
     * 新しくNamedColorspaceクラスのインスタンスを初期化します。
     * 
     * @param names
     *            登録するcolorspaceの名前のコレクション。
     * @param cspRef
     *            colorspaceを定義する配列。
     */
    public NamedColorArray(PsEnvironment env, String[] names, PsArray cspRef) {
        super(env, cspRef);
        this.names = names;
        // With null names no colour table is built. Otherwise colors[i] is the RGB colour for
        // names[i], and any alpha from Color2 is dropped.
        if (names != null) {

            this.colors = new Color[this.names.length];
            for (int i = 0; i < names.length; i++) {
                Color2 c = Color2.fromName(names[i]);
                colors[i] = new Color(c.getRed(), c.getGreen(), c.getBlue());
            }
        }
    }

    private NamedColorArray(PsEnvironment env, String[] names, Color[] colors, PsArray cspRef) {
        super(env, cspRef);
        this.names = names;
        this.colors = colors;
    }

    @Override
    public Object clone() {
        // The clone shares the names and colors arrays instead of resolving the names again.
        return new NamedColorArray(m_ColorSpace, names, colors, m_CspRef);
    }

}
