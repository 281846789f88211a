/*
 * Writes the GlowColor, GlowColorTrans and GlowSize cells of a style's glow effect, in that order,
 * into whatever element the caller has open; it starts no element of its own.
 */
package com.belvovio.viewer.internal.visio;

class GlowEffectWriter {
    private ExtraStyle style;
    private XmlWriter writer;

    GlowEffectWriter(ExtraStyle style, XmlWriter writer) {
        this.style = style;
        this.writer = writer;
    }

    void writeGlow() throws Exception {
        this.writeGlowColor();
        this.writeGlowColorTrans();
        this.writeGlowSize();
    }

    void writeGlowColor() throws Exception {
        this.writer.writeValue("GlowColor", this.style.getGlowEffect().getGlowColor());
    }

    void writeGlowColorTrans() throws Exception {
        this.writer.writeValue("GlowColorTrans", this.style.getGlowEffect().getGlowColorTrans());
    }

    void writeGlowSize() throws Exception {
        this.writer.writeValue("GlowSize", this.style.getGlowEffect().getGlowSize());
    }
}
