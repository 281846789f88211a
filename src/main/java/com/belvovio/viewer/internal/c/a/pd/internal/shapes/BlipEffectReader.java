/*
 * Turns one image-effect element into an effect object, chosen by matching the current element
 * name against a fixed name list. readEffect stores the reader in a field so the private helpers
 * can read from it, and each call overwrites that field. Threshold, grayscale and luminance
 * effects come from attributes only. The color-change effect walks its child elements and hands
 * its two colors to a color parser created on first use. Names with no handler are skipped and
 * give null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;
import com.belvovio.viewer.internal.c.a.pd.internal.effects.BrightnessContrastEffect;
import com.belvovio.viewer.internal.c.a.pd.internal.imageeffects.GradientColors;
import com.belvovio.viewer.internal.c.a.pd.internal.effects.GrayscaleEffect;
import com.belvovio.viewer.internal.c.a.pd.internal.imageeffects.PathItem;
import com.belvovio.viewer.internal.c.a.pd.internal.effects.ThresholdEffect;
import com.belvovio.viewer.internal.c.a.pd.internal.lookup.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlTextReader;

public class BlipEffectReader implements EffectParser {
    private XmlTextReader reader;
    private ColorElementParser effects;

    /**
     * Positions matter: readEffect switches on indices 0 to 16 and readAlphaEffect on 17 and 18,
     * so inserting or reordering names changes which branch runs.
     */
    private static final NameIndex effectIndex = new NameIndex(
            "biLevel", "clrChange", "grayscl", "lum", "alphaBiLevel",
            "alphaCeiling", "alphaFloor", "alphaInv", "alphaMod", "alphaModFix",
            "alphaRepl", "blur", "clrRepl", "duotone", "fillOverlay",
            "hsl", "tint", "clrFrom", "clrTo");

    public PathItem readEffect(XmlTextReader reader) {
        this.reader = reader;
        switch (effectIndex.indexOf(reader.getCurrentName())) {
            case 0: {
                return readThresholdEffect();
            }
            case 1: {
                return readAlphaEffect();
            }
            case 2: {
                return BlipEffectReader.readGrayscaleEffect();
            }
            case 3: {
                return this.readLuminanceEffect();
            }
            // Names at indices 4 to 16, and names not in the index, land here. The element is
            // skipped so the reader moves past it, and the caller gets null. Top-level clrFrom and
            // clrTo also end up here.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            default: {
                this.reader.skipElement();
                return null;
            }
        }
    }

    private ThresholdEffect readThresholdEffect() {
        ThresholdEffect te = new ThresholdEffect();
        // The thresh attribute, or 0.0 when it is absent, is wrapped in a Distance.
        double value = this.reader.getDoubleAttribute("thresh", 0.0);
        te.setThreshold(new Distance(value));
        return te;
    }

    private GradientColors readAlphaEffect() {
        GradientColors effect = new GradientColors();
        // useA defaults to true when the attribute is absent.
        effect.setUseGradient(this.reader.getBooleanAttribute("useA", true));
        // The element's own name is captured so the loop stops at its end. clrFrom becomes the
        // start color and clrTo the end color, and a repeated one replaces the earlier value.
        String name = this.reader.getCurrentName();
        while (this.reader.findElement(name)) {
            switch (BlipEffectReader.effectIndex.indexOf(this.reader.getCurrentName())) {
                case 17: {
                    effect.setStartColor(this.getEffects().parseColor(this.reader));
                    break;
                }
                case 18: {
                    effect.setEndColor(this.getEffects().parseColor(this.reader));
                    break;
                }
                default:
                    this.reader.skipElement();
            }
        }
        return effect;
    }

    private static GrayscaleEffect readGrayscaleEffect() {
        return new GrayscaleEffect();
    }

    private BrightnessContrastEffect readLuminanceEffect() {
        BrightnessContrastEffect effect = new BrightnessContrastEffect();
        effect.setBrightness(new Distance(this.reader.getDoubleAttribute("bright", 0.0)));
        effect.setContrast(new Distance(this.reader.getDoubleAttribute("contrast", 0.0)));
        return effect;
    }

    /**
     * Creates a ColorParser on first use unless setEffects supplied another parser before that.
     */
    public ColorElementParser getEffects() {
        if (this.effects == null) {
            this.effects = new ColorParser();
        }
        return this.effects;
    }

    public void setEffects(ColorElementParser value) {
        this.effects = value;
    }
}
