/*
 * Holds one color in one of several forms, chosen by colorType: 0 keeps RGB on a 0–255 scale, 1
 * keeps RGB fractions from 0 to 1, 2 keeps hue, saturation and lightness, 3, 4 and 5 keep an index
 * into theme, system or preset colors, and -1 means undefined. Reads resolve the stored form to a
 * Color2 through resolveRgb or resolveRgbFromDoc, and most of them then run that Color2 through
 * the fills transform list before converting it to ArgbColor. Each typed setter first calls
 * setColorType, which rewrites the three shared components into the new form, and then overwrites
 * one value. Theme colors come from a Chart ancestor's palette when it is custom or grouped, and
 * otherwise from the theme's scheme node. Every change bumps a revision counter, which getShapeId
 * combines with the fills version.
 */
package com.belvovio.viewer.internal.shapes3;

import java.awt.Color;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.impl.shapes.common.units.NamedColors;
import com.belvovio.viewer.internal.core.impl.shapes.errors.UnsupportedFormatException;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * The three component fields are shared by the numeric forms, so their meaning depends on
 * colorType, and index is shared by the three indexed forms.
 */
final class SolidColor implements ShapeInfo, Color4 {
    /**
     * -1 undefined, 0 byte RGB, 1 fractional RGB, 2 HSL, 3 theme index, 4 system index, 5 preset
     * index; resolveRgb and equals switch on it.
     */
    private int colorType;
    /**
     * Meaningful only when colorType is 3, 4 or 5; switching into any of those forms resets it to
     * 0 before the caller stores the real index.
     */
    private int index;
    /**
     * Red from 0 to 255 in form 0, red from 0 to 1 in form 1, hue in degrees in form 2; set to NaN
     * when an empty color is applied.
     */
    private float component1;
    private float component2;
    private float component3;
    /**
     * Ordered transforms applied to each resolved color by getColorValue and the other
     * resolve-and-apply methods; their version also feeds getShapeId.
     */
    private final EffectList fills;
    /**
     * Model holding an ArgbColor; it is reset to a new ArgbColor on entering an indexed form,
     * filled by setSystemColor, duplicated by copyState and compared by equals for indexed forms.
     */
    private ObservableModel colorTable;
    /**
     * Cached by getTheme on first successful lookup; setParent clears it so the next call searches
     * the new ancestors.
     */
    private ObjectItem theme;
    private Copyable parent;
    /**
     * Cached by getStyle after its first non-null ancestor lookup.
     */
    private ColorSchemeInfo themeSource;
    /**
     * Bumped by markChanged on every mutation; only read through getShapeId.
     */
    private long revision;
    /**
     * Colors for form 4, read with index & 127, which keeps the low seven bits (for example 130 &
     * 127 = 2); each entry is built from a duplicate, so the shared named color is never held
     * directly.
     */
    private static final Color2[] systemColors = {new Color2(NamedColors.namedColor39().duplicate()), new Color2(NamedColors.namedColor27().duplicate()), new Color2(NamedColors.namedColorA().duplicate()), new Color2(NamedColors.namedColor33().duplicate()), new Color2(NamedColors.namedColor37().duplicate()), new Color2(NamedColors.namedColor40().duplicate()), new Color2(NamedColors.namedColor41().duplicate()), new Color2(NamedColors.namedColor38().duplicate()), new Color2(NamedColors.namedColor42().duplicate()), new Color2(NamedColors.namedColorB().duplicate()), new Color2(NamedColors.namedColorC().duplicate()), new Color2(NamedColors.namedColor32().duplicate()), new Color2(NamedColors.namedColorD().duplicate()), new Color2(NamedColors.namedColor29().duplicate()), new Color2(NamedColors.namedColor30().duplicate()), new Color2(NamedColors.namedColorE().duplicate()), new Color2(NamedColors.namedColorF().duplicate()), new Color2(NamedColors.namedColor28().duplicate()), new Color2(NamedColors.namedColorG().duplicate()), new Color2(NamedColors.namedColor34().duplicate()), new Color2(NamedColors.namedColorH().duplicate()), new Color2(NamedColors.namedColorF().duplicate()), new Color2(NamedColors.namedColorH().duplicate()), new Color2(NamedColors.namedColor36().duplicate()), new Color2(NamedColors.namedColor35().duplicate()), new Color2(NamedColors.namedColor31().duplicate()), new Color2(NamedColors.namedColorA().duplicate()), new Color2(NamedColors.namedColor33().duplicate()), new Color2(NamedColors.namedColor29().duplicate()), new Color2(NamedColors.namedColor37().duplicate())};
    /**
     * Colors for form 5, read with index used directly, so valid preset indexes run from 0 to 139;
     * formatCss turns sixteen of these indexes into CSS color names.
     */
    private static final Color2[] presetColors = {new Color2(ArgbColor.namedColor28().duplicate()), new Color2(ArgbColor.namedColor29().duplicate()), new Color2(ArgbColor.namedColor30().duplicate()), new Color2(ArgbColor.namedColor31().duplicate()), new Color2(ArgbColor.namedColor32().duplicate()), new Color2(ArgbColor.namedColor33().duplicate()), new Color2(ArgbColor.namedColor34().duplicate()), new Color2(ArgbColor.namedColor35().duplicate()), new Color2(ArgbColor.namedColor36().duplicate()), new Color2(ArgbColor.namedColor37().duplicate()), new Color2(ArgbColor.namedColor38().duplicate()), new Color2(ArgbColor.namedColor39().duplicate()), new Color2(ArgbColor.namedColor40().duplicate()), new Color2(ArgbColor.namedColor41().duplicate()), new Color2(ArgbColor.namedColor42().duplicate()), new Color2(ArgbColor.namedColor43().duplicate()), new Color2(ArgbColor.namedColor44().duplicate()), new Color2(ArgbColor.namedColor45().duplicate()), new Color2(ArgbColor.namedColor46().duplicate()), new Color2(ArgbColor.namedColor47().duplicate()), new Color2(ArgbColor.namedColor48().duplicate()), new Color2(ArgbColor.namedColor49().duplicate()), new Color2(ArgbColor.namedColor50().duplicate()), new Color2(ArgbColor.namedColor51().duplicate()), new Color2(ArgbColor.namedColor52().duplicate()), new Color2(ArgbColor.namedColor53().duplicate()), new Color2(ArgbColor.namedColor54().duplicate()), new Color2(ArgbColor.namedColor55().duplicate()), new Color2(ArgbColor.namedColor56().duplicate()), new Color2(ArgbColor.namedColor57().duplicate()), new Color2(ArgbColor.namedColor58().duplicate()), new Color2(ArgbColor.namedColor59().duplicate()), new Color2(ArgbColor.namedColor60().duplicate()), new Color2(ArgbColor.namedColor61().duplicate()), new Color2(ArgbColor.namedColor62().duplicate()), new Color2(ArgbColor.namedColor63().duplicate()), new Color2(ArgbColor.namedColor64().duplicate()), new Color2(ArgbColor.namedColor65().duplicate()), new Color2(ArgbColor.namedColor66().duplicate()), new Color2(ArgbColor.namedColor67().duplicate()), new Color2(ArgbColor.namedColor68().duplicate()), new Color2(ArgbColor.namedColor69().duplicate()), new Color2(ArgbColor.namedColor70().duplicate()), new Color2(ArgbColor.namedColor71().duplicate()), new Color2(ArgbColor.namedColor72().duplicate()), new Color2(ArgbColor.namedColor73().duplicate()), new Color2(ArgbColor.namedColor74().duplicate()), new Color2(ArgbColor.namedColor75().duplicate()), new Color2(ArgbColor.namedColor76().duplicate()), new Color2(ArgbColor.namedColor77().duplicate()), new Color2(ArgbColor.namedColor78().duplicate()), new Color2(ArgbColor.namedColor79().duplicate()), new Color2(ArgbColor.namedColor80().duplicate()), new Color2(ArgbColor.namedColor81().duplicate()), new Color2(ArgbColor.namedColor82().duplicate()), new Color2(ArgbColor.namedColor83().duplicate()), new Color2(ArgbColor.namedColor84().duplicate()), new Color2(ArgbColor.namedColor85().duplicate()), new Color2(ArgbColor.namedColor86().duplicate()), new Color2(ArgbColor.namedColor87().duplicate()), new Color2(ArgbColor.namedColor88().duplicate()), new Color2(ArgbColor.namedColor89().duplicate()), new Color2(ArgbColor.namedColor90().duplicate()), new Color2(ArgbColor.namedColor91().duplicate()), new Color2(ArgbColor.namedColor92().duplicate()), new Color2(ArgbColor.namedColor93().duplicate()), new Color2(ArgbColor.namedColor94().duplicate()), new Color2(ArgbColor.namedColor95().duplicate()), new Color2(ArgbColor.namedColor96().duplicate()), new Color2(ArgbColor.namedColor97().duplicate()), new Color2(ArgbColor.namedColor98().duplicate()), new Color2(ArgbColor.namedColor99().duplicate()), new Color2(ArgbColor.namedColor100().duplicate()), new Color2(ArgbColor.namedColor101().duplicate()), new Color2(ArgbColor.namedColor102().duplicate()), new Color2(ArgbColor.namedColor103().duplicate()), new Color2(ArgbColor.namedColor104().duplicate()), new Color2(ArgbColor.namedColor105().duplicate()), new Color2(ArgbColor.namedColor106().duplicate()), new Color2(ArgbColor.namedColor107().duplicate()), new Color2(ArgbColor.namedColor108().duplicate()), new Color2(ArgbColor.namedColor109().duplicate()), new Color2(ArgbColor.namedColor110().duplicate()), new Color2(ArgbColor.namedColor111().duplicate()), new Color2(ArgbColor.namedColor112().duplicate()), new Color2(ArgbColor.namedColor113().duplicate()), new Color2(ArgbColor.namedColor114().duplicate()), new Color2(ArgbColor.namedColor115().duplicate()), new Color2(ArgbColor.namedColor116().duplicate()), new Color2(ArgbColor.namedColor117().duplicate()), new Color2(ArgbColor.namedColor118().duplicate()), new Color2(ArgbColor.namedColor119().duplicate()), new Color2(ArgbColor.namedColor120().duplicate()), new Color2(ArgbColor.namedColor121().duplicate()), new Color2(ArgbColor.namedColor122().duplicate()), new Color2(ArgbColor.namedColor123().duplicate()), new Color2(ArgbColor.namedColor124().duplicate()), new Color2(ArgbColor.namedColor125().duplicate()), new Color2(ArgbColor.namedColor126().duplicate()), new Color2(ArgbColor.namedColor127().duplicate()), new Color2(ArgbColor.namedColor128().duplicate()), new Color2(ArgbColor.namedColor129().duplicate()), new Color2(ArgbColor.namedColor130().duplicate()), new Color2(ArgbColor.namedColor131().duplicate()), new Color2(ArgbColor.namedColor132().duplicate()), new Color2(ArgbColor.namedColor133().duplicate()), new Color2(ArgbColor.namedColor134().duplicate()), new Color2(ArgbColor.namedColor135().duplicate()), new Color2(ArgbColor.namedColor136().duplicate()), new Color2(ArgbColor.namedColor137().duplicate()), new Color2(ArgbColor.namedColor138().duplicate()), new Color2(ArgbColor.namedColor139().duplicate()), new Color2(ArgbColor.namedColor140().duplicate()), new Color2(ArgbColor.namedColor141().duplicate()), new Color2(ArgbColor.namedColor142().duplicate()), new Color2(ArgbColor.namedColor143().duplicate()), new Color2(ArgbColor.namedColor144().duplicate()), new Color2(ArgbColor.namedColor145().duplicate()), new Color2(ArgbColor.namedColor146().duplicate()), new Color2(ArgbColor.namedColor147().duplicate()), new Color2(ArgbColor.namedColor148().duplicate()), new Color2(ArgbColor.namedColor149().duplicate()), new Color2(ArgbColor.namedColor150().duplicate()), new Color2(ArgbColor.namedColor151().duplicate()), new Color2(ArgbColor.namedColor152().duplicate()), new Color2(ArgbColor.namedColor153().duplicate()), new Color2(ArgbColor.namedColor154().duplicate()), new Color2(ArgbColor.namedColor155().duplicate()), new Color2(ArgbColor.namedColor156().duplicate()), new Color2(ArgbColor.namedColor157().duplicate()), new Color2(ArgbColor.namedColor158().duplicate()), new Color2(ArgbColor.namedColor159().duplicate()), new Color2(ArgbColor.namedColor160().duplicate()), new Color2(ArgbColor.namedColor161().duplicate()), new Color2(ArgbColor.namedColor162().duplicate()), new Color2(ArgbColor.namedColor163().duplicate()), new Color2(ArgbColor.namedColor164().duplicate()), new Color2(ArgbColor.namedColor165().duplicate()), new Color2(ArgbColor.namedColor166().duplicate()), new Color2(ArgbColor.namedColor167().duplicate())};

    /**
     * Starts undefined; setColorType(-1) runs before fills is assigned and works only because -1
     * matches no switch case, so the path through resolveAndStore, which reads fills, is never
     * reached.
     */
    SolidColor(Copyable parent, ObservableModel observableModel) {
        this.parent = parent;
        setColorType(-1);
        this.fills = new EffectList();
        ObservableModel[] modelHolder = {observableModel};
        // A null model makes this color create and own a new ObservableModel; a non-null one is
        // used as given, so it may be shared with the caller.
        observableModel = modelHolder[0] == null ? new ObservableModel(this) : modelHolder[0];
        this.colorTable = observableModel;
        if (modelHolder[0] != null) {
            modelHolder = new ObservableModel[1];
            modelHolder[0] = this.colorTable;
            this.colorTable = modelHolder[0];
        }
    }

    /**
     * Builds the color in preset form with index i.
     */
    SolidColor(Copyable parent, int i, ObservableModel observableModel) {
        this(parent, observableModel);
        setPresetColor(i);
    }

    /**
     * Builds the color in theme form with index i.
     */
    SolidColor(Copyable parent, int i, ObservableModel observableModel, boolean isScheme) {
        this(parent, observableModel);
        setThemeColor(i);
    }

    /**
     * Stores a duplicate, so later changes to the caller's color do not reach this one.
     */
    SolidColor(Copyable parent, ArgbColor color, ObservableModel observableModel) {
        this(parent, observableModel);
        applyColor(color.duplicate());
    }

    @Override
    public final Color getColor() {
        // Goes through getColorValue, so the fills transforms are included in the returned color.
        return ArgbColor.toColor(getColorValue());
    }

    /**
     * Resolves the stored form without a template, applies every fills transform in place, then
     * converts to ArgbColor.
     */
    ArgbColor getColorValue() {
        Color2 rgba = resolveColor();
        this.fills.applyAll(rgba);
        return rgba.toArgb();
    }

    @Override
    public final void setColor(Color value) {
        applyColor(ArgbColor.fromColor(value));
    }

    /**
     * An empty color keeps the current colorType but blanks the components; any other color
     * switches to form 0 and rebuilds the fills list from the alpha channel.
     */
    void applyColor(ArgbColor color) {
        if (color.isEmpty()) {
            this.component3 = Float.NaN;
            this.component2 = Float.NaN;
            this.component1 = Float.NaN;
            // Appends a code-5 transform with value 0 without clearing the existing fills.
            getFillFormat().add(5, 0.0f);
        } else {
            this.colorType = 0;
            // The & 255 mask turns a signed byte into 0..255, so byte -1 is stored as 255.
            this.component1 = color.getRed() & 255;
            this.component2 = color.getGreen() & 255;
            this.component3 = color.getBlue() & 255;
            // Clearing first means an opaque color leaves no transforms behind.
            getFillFormat().clear();
            // Only non-opaque alpha adds a transform, e.g. alpha 128 gives 128 / 255 ≈ 0.502.
            if ((color.getAlpha() & 255) != 255) {
                getFillFormat().add(5, (color.getAlpha() & 255) / 255.0f);
            }
        }
        markChanged();
    }

    @Override
    public final int getColorType() {
        return this.colorType;
    }

    /**
     * Does nothing when the form is already value; otherwise converts the current color into the
     * new form's components so the color survives the switch.
     */
    @Override
    public final void setColorType(int value) {
        Color2 tag;
        if (this.colorType != value) {
            switch (value) {
                case 0:
                    // The resolved color has the fills transforms applied, so the new components
                    // hold the color after those transforms.
                    tag = resolveAndStore();
                    // Fractions scale to bytes with half-even rounding, e.g. 0.5 * 255 = 127.5
                    // rounds to 128.
                    this.component1 = (float) MathUtils.roundHalfEven(tag.red * 255.0f);
                    this.component2 = (float) MathUtils.roundHalfEven(tag.green * 255.0f);
                    this.component3 = (float) MathUtils.roundHalfEven(tag.blue * 255.0f);
                    break;
                case 1:
                    tag = resolveAndStore();
                    this.component1 = tag.red;
                    this.component2 = tag.green;
                    this.component3 = tag.blue;
                    break;
                case 2:
                    tag = resolveAndStore();
                    // One-element arrays serve as out parameters for rgbToHsl; they are seeded
                    // with the old components, which the call replaces.
                    float[] hue = new float[1];
                    hue[0] = this.component1;
                    float[] saturation = new float[1];
                    saturation[0] = this.component2;
                    float[] lightness = new float[1];
                    lightness[0] = this.component3;
                    ColorFormat.rgbToHsl(tag.red, tag.green, tag.blue, hue, saturation, lightness);
                    this.component1 = hue[0];
                    this.component2 = saturation[0];
                    this.component3 = lightness[0];
                    break;
                case 3:
                case 4:
                case 5:
                    // Indexed forms start at index 0 with a new ArgbColor in the table; setters
                    // such as setPresetColor store the real index right after this.
                    this.index = 0;
                    getColorTable().setModel(new ArgbColor());
                    break;
            }
            // Assigned only after the conversion, since resolveAndStore must still read the old
            // form.
            this.colorType = value;
            markChanged();
        }
    }

    /**
     * Returns -1 whenever the color is not in preset form.
     */
    @Override
    public final int getPresetColor() {
        if (this.colorType != 5) {
            return -1;
        }
        return this.index;
    }

    /**
     * A real index switches to form 5 and stores it; -1 in form 5 converts to byte RGB; -1 in any
     * other form applies a fixed named color instead.
     */
    @Override
    public final void setPresetColor(int value) {
        if (value != -1) {
            if (this.colorType != 5) {
                setColorType(5);
            }
            this.index = value;
            markChanged();
        } else if (this.colorType == 5) {
            setColorType(0);
        } else {
            applyColor(ArgbColor.namedColor35().duplicate());
        }
    }

    /**
     * Returns the system-color index (form 4), or -1 in any other form.
     */
    @Override
    public final int getSchemeColor() {
        if (this.colorType != 4) {
            return -1;
        }
        return this.index;
    }

    /**
     * Stores a system-color index in form 4; -1 reverts to byte RGB only when already in form 4,
     * and in any other form even -1 is stored as the index.
     */
    @Override
    public final void setSchemeColor(int value) {
        if (value != -1 || this.colorType != 4) {
            if (this.colorType != 4) {
                setColorType(4);
            }
            this.index = value;
            markChanged();
        } else {
            setColorType(0);
        }
    }

    /**
     * Returns -1 whenever the color is not in theme form.
     */
    @Override
    public final int getThemeColor() {
        if (this.colorType != 3) {
            return -1;
        }
        return this.index;
    }

    /**
     * Same rule as setSchemeColor but for theme form 3: -1 reverts to byte RGB only when already
     * in form 3.
     */
    @Override
    public final void setThemeColor(int value) {
        if (value != -1 || this.colorType != 3) {
            if (this.colorType != 3) {
                setColorType(3);
            }
            this.index = value;
            markChanged();
        } else {
            setColorType(0);
        }
    }

    /**
     * Form 0 converts the stored component directly; every other form resolves the color and
     * quantizes it through toColorConstant, which ignores fills.
     */
    @Override
    public final byte getR() {
        if (this.colorType == 0) {
            return TypeUtil.toByte(this.component1, 13);
        }
        return toColorConstant().getRed();
    }

    /**
     * Switching to form 0 first keeps green and blue as the converted current color; the mask maps
     * a signed byte, e.g. (byte)-56 becomes 200.
     */
    @Override
    public final void setRed(byte value) {
        if (this.colorType != 0) {
            setColorType(0);
        }
        this.component1 = Color2.clamp(value & 255, 0.0f, 255.0f);
        markChanged();
    }

    /**
     * Same rule as getR, applied to the green component.
     */
    @Override
    public final byte getG() {
        if (this.colorType == 0) {
            return TypeUtil.toByte(this.component2, 13);
        }
        return toColorConstant().getGreen();
    }

    /**
     * Same rule as setRed, applied to the green component.
     */
    @Override
    public final void setGreen(byte value) {
        if (this.colorType != 0) {
            setColorType(0);
        }
        this.component2 = Color2.clamp(value & 255, 0.0f, 255.0f);
        markChanged();
    }

    /**
     * Same rule as getR, applied to the blue component.
     */
    @Override
    public final byte getB() {
        if (this.colorType == 0) {
            return TypeUtil.toByte(this.component3, 13);
        }
        return toColorConstant().getBlue();
    }

    /**
     * Same rule as setRed, applied to the blue component.
     */
    @Override
    public final void setBlue(byte value) {
        if (this.colorType != 0) {
            setColorType(0);
        }
        this.component3 = Color2.clamp(value & 255, 0.0f, 255.0f);
        markChanged();
    }

    /**
     * Form 1 returns the stored red fraction; other forms return the resolved red without the
     * fills transforms.
     */
    @Override
    public final float getBrightnessA() {
        if (this.colorType == 1) {
            return this.component1;
        }
        return resolveColor().red;
    }

    /**
     * Switches to fractional RGB, then clamps the new red fraction to 0..1, so 1.3 is stored as
     * 1.0.
     */
    @Override
    public final void setBrightnessA(float value) {
        if (this.colorType != 1) {
            setColorType(1);
        }
        this.component1 = Color2.clamp(value, 0.0f, 1.0f);
        markChanged();
    }

    /**
     * Same rule as getBrightnessA, applied to the green fraction.
     */
    @Override
    public final float getBrightnessB() {
        if (this.colorType == 1) {
            return this.component2;
        }
        return resolveColor().green;
    }

    /**
     * Same rule as setBrightnessA, applied to the green fraction.
     */
    @Override
    public final void setBrightnessB(float value) {
        if (this.colorType != 1) {
            setColorType(1);
        }
        this.component2 = Color2.clamp(value, 0.0f, 1.0f);
        markChanged();
    }

    /**
     * Same rule as getBrightnessA, applied to the blue fraction.
     */
    @Override
    public final float getBrightnessC() {
        if (this.colorType == 1) {
            return this.component3;
        }
        return resolveColor().blue;
    }

    /**
     * Same rule as setBrightnessA, applied to the blue fraction.
     */
    @Override
    public final void setBrightnessC(float value) {
        if (this.colorType != 1) {
            setColorType(1);
        }
        this.component3 = Color2.clamp(value, 0.0f, 1.0f);
        markChanged();
    }

    /**
     * Form 2 returns the stored hue; other forms compute it from the resolved RGB, without fills.
     */
    @Override
    public final float getHue() {
        if (this.colorType == 2) {
            return this.component1;
        }
        Color2 rgba = resolveColor();
        return ColorFormat.hueFromRgb(rgba.red, rgba.green, rgba.blue);
    }

    public final void setHue(float value) {
        if (this.colorType != 2) {
            setColorType(2);
        }
        // Wraps any angle into 0..360: 725 becomes 5, and -30 keeps its sign under % and so
        // becomes 330.
        float hue = value % 360.0f;
        if (hue < 0.0f) {
            hue += 360.0f;
        }
        this.component1 = hue;
        markChanged();
    }

    /**
     * Form 2 returns the stored value; other forms compute it from the resolved RGB, without
     * fills.
     */
    @Override
    public final float getSaturation() {
        if (this.colorType == 2) {
            return this.component2;
        }
        Color2 rgba = resolveColor();
        return ColorFormat.lightnessFromRgb(rgba.red, rgba.green, rgba.blue);
    }

    public final void setSaturation(float value) {
        if (this.colorType != 2) {
            setColorType(2);
        }
        // Switches to HSL, then clamps the new saturation to 0..1, so 1.3 is stored as 1.0.
        this.component2 = Color2.clamp(value, 0.0f, 1.0f);
        markChanged();
    }

    /**
     * Form 2 returns the stored lightness; other forms compute it from the resolved RGB, without
     * fills.
     */
    @Override
    public final float getLuminance() {
        if (this.colorType == 2) {
            return this.component3;
        }
        Color2 rgba = resolveColor();
        return ColorFormat.averageFromRgb(rgba.red, rgba.green, rgba.blue);
    }

    public final void setLightness(float value) {
        if (this.colorType != 2) {
            setColorType(2);
        }
        // Switches to HSL, then clamps the new lightness to 0..1, so -0.2 is stored as 0.0.
        this.component3 = Color2.clamp(value, 0.0f, 1.0f);
        markChanged();
    }

    /**
     * Returns the field itself, so edits by the caller change this color's transforms and the
     * fills version.
     */
    @Override
    public final ColorStopCollection getFillFormat() {
        return this.fills;
    }

    /**
     * Only format 0 is supported, giving the CSS-like text of formatCss; any other value throws
     * UnsupportedFormatException.
     */
    @Override
    public final String toString(int format) {
        switch (format) {
            case 0:
                return formatCss();
            default:
                throw new UnsupportedFormatException();
        }
    }

    /**
     * Delegates to copyFrom, so the source must be a SolidColor.
     */
    @Override
    public final void assignFormat(Color4 source) {
        copyFrom(source);
    }

    /**
     * Searches the parent's ancestors once and caches the theme it finds; a null result is
     * searched again on the next call.
     */
    final ObjectItem getTheme() {
        if (this.theme == null) {
            ObjectItem[] themeHolder = new ObjectItem[1];
            themeHolder[0] = this.theme;
            Marker2[] markerHolder = new Marker2[1];
            markerHolder[0] = null;
            AncestorLookup.findObjectAndMarkerAncestors(this.parent, themeHolder, markerHolder);
            this.theme = themeHolder[0];
            Marker2 marker = markerHolder[0];
        }
        return this.theme;
    }

    /**
     * Returns the parent node of the theme, or null when there is no theme.
     */
    final LayoutNode getScheme() {
        return (LayoutNode) (getTheme() != null ? getTheme().getParentNode() : null);
    }

    final ObservableModel getColorTable() {
        return this.colorTable;
    }

    /**
     * Passes no template, so theme index 12 never falls back to a template color on this path.
     */
    final Color2 resolveColor() {
        return resolveRgb(null);
    }

    /**
     * NaN channels become 0, then each is scaled by 255, clamped and rounded half even: 0.5 gives
     * 128, 1.2 gives 255; fills are not applied.
     */
    final ArgbColor toColorConstant() {
        Color2 rgba = resolveColor();
        return ArgbColor.fromRgb(TypeUtil.toInt(MathUtils.roundHalfEven(Color2.clamp((!FloatUtil.isNaN(rgba.red) ? rgba.red : 0.0f) * 255.0f, 0.0f, 255.0f)), 14), TypeUtil.toInt(MathUtils.roundHalfEven(Color2.clamp((!FloatUtil.isNaN(rgba.green) ? rgba.green : 0.0f) * 255.0f, 0.0f, 255.0f)), 14), TypeUtil.toInt(MathUtils.roundHalfEven(Color2.clamp((!FloatUtil.isNaN(rgba.blue) ? rgba.blue : 0.0f) * 255.0f, 0.0f, 255.0f)), 14));
    }

    /**
     * Resolves the stored form and applies the fills transforms to the result; no field of this
     * color is changed.
     */
    final Color2 resolveAndStore() {
        Color2 rgba = resolveColor();
        this.fills.applyAll(rgba);
        return rgba;
    }

    /**
     * copyState plus a revision bump, so getShapeId changes after a copy.
     */
    final void copyFrom(Color4 source) {
        copyState(source);
        markChanged();
    }

    final void copyState(Color4 source) {
        // The cast means any Color4 that is not a SolidColor throws ClassCastException.
        SolidColor src = (SolidColor) source;
        this.component1 = src.component1;
        this.component2 = src.component2;
        this.component3 = src.component3;
        this.colorType = src.getColorType();
        this.index = src.index;
        // Stores a duplicate of the source's table color, so the two tables do not share that
        // color.
        getColorTable().setModel(src.getColorTable().getModel().duplicate());
        this.fills.assign((EffectList) source.getFillFormat(), true);
    }

    /**
     * Bumps revision twice, once inside applyColor and once here.
     */
    final void setColorValue(ArgbColor color) {
        applyColor(color.duplicate());
        markChanged();
    }

    /**
     * Returns to the undefined form with zeroed components and no transforms; index and the table
     * model are left as they were.
     */
    final void reset() {
        this.colorType = -1;
        this.component3 = 0.0f;
        this.component2 = 0.0f;
        this.component1 = 0.0f;
        this.fills.clear();
        markChanged();
    }

    /**
     * Turns the stored form into a new Color2 with fractional channels; template is used only for
     * theme index 12 when no Chart ancestor supplies the palette.
     */
    final Color2 resolveRgb(Color2 template) {
        switch (this.colorType) {
            case 0:
                // Byte components scale back to fractions, e.g. 255 gives 1.0.
                return new Color2(this.component1 / 255.0f, this.component2 / 255.0f, this.component3 / 255.0f);
            case 1:
                return new Color2(this.component1, this.component2, this.component3);
            case 2:
                return ColorFormat.createHsb(this.component1, this.component2, this.component3);
            case 3:
                int i = getThemeColor();
                Copyable chart = this.parent;
                // Steps up the ancestors through copy(), which in this class returns the parent,
                // until it reaches a Chart or runs out.
                while (chart != null && !TypeUtil.isInstance(chart, Chart.class)) {
                    chart = chart.copy();
                }
                if (!TypeUtil.isInstance(chart, Chart.class) || (!((Chart) chart).getPalette().isCustom() && !((Chart) chart).getContext2().isGrouped())) {
                    ColorSchemeInfo owner;
                    // Theme index 12 takes a copy of the caller's template when one is given.
                    if (i == 12 && template != null) {
                        return new Color2(template);
                    }
                    LayoutNode node = getScheme();
                    if (node != null) {
                        owner = node.getOwnerView();
                    } else {
                        owner = null;
                    }
                    // An owner that is itself a LayoutNode is replaced by its own owner before the
                    // null check.
                    if (TypeUtil.isInstance(owner, LayoutNode.class)) {
                        owner = ((LayoutNode) owner).getOwnerView();
                    }
                    if (owner != null) {
                        return node.getGlyphAt(getThemeColor()).getDefaultColorData();
                    }
                    // Falls back to black when no scheme or owner can be found.
                    return new Color2(0.0f, 0.0f, 0.0f);
                } else {
                    // A custom or grouped chart palette maps the theme index to a palette slot and
                    // supplies that color.
                    return new Color2(((Chart) chart).resolveFontForIndex(((Chart) chart).getPalette().mapIndex(getThemeColor())).duplicate());
                }
            case 4:
                // Masking with 127 keeps the lookup within the low seven bits of the index.
                return new Color2(systemColors[this.index & 127]);
            case 5:
                return new Color2(presetColors[this.index]);
            default:
                // Undefined form yields NaN channels; toColorConstant later reads these as 0.
                return new Color2(Float.NaN, Float.NaN, Float.NaN);
        }
    }

    /**
     * Same as resolveRgb except that the scheme comes from doc instead of getScheme, and the chart
     * palette is checked before the index-12 template fallback.
     */
    final Color2 resolveRgbFromDoc(SlideNode doc, Color2 defaultColor) {
        switch (this.colorType) {
            case 0:
                return new Color2(this.component1 / 255.0f, this.component2 / 255.0f, this.component3 / 255.0f);
            case 1:
                return new Color2(this.component1, this.component2, this.component3);
            case 2:
                return ColorFormat.createHsb(this.component1, this.component2, this.component3);
            case 3:
                int n = getThemeColor();
                Copyable g = this.parent;
                while ((g != null) && !TypeUtil.isInstance(g, Chart.class)) {
                    g = g.copy();
                }
                if (TypeUtil.isInstance(g, Chart.class) && ((((Chart) g).getPalette().isCustom()) || (((Chart) g).getContext2().isGrouped()))) {
                    return new Color2(((Chart) g).resolveFontForIndex(((Chart) g).getPalette().mapIndex(getThemeColor())).duplicate());
                }
                if (n == 12 && defaultColor != null) {
                    return new Color2(defaultColor);
                }
                // doc is cast to LayoutNode, so a SlideNode of another type throws
                // ClassCastException here.
                ColorSchemeInfo owner = doc != null ? ((LayoutNode) doc).getOwnerView() : null;
                if (TypeUtil.isInstance(owner, LayoutNode.class)) {
                    owner = ((LayoutNode) owner).getOwnerView();
                }
                if (owner != null) {
                    return ((LayoutNode) doc).getGlyphAt(getThemeColor()).getDefaultColorData();
                }
                return new Color2(0.0f, 0.0f, 0.0f);
            case 4:
                return new Color2(systemColors[this.index & 127]);
            case 5:
                return new Color2(presetColors[this.index]);
            default:
                return new Color2(Float.NaN, Float.NaN, Float.NaN);
        }
    }

    /**
     * resolveRgbFromDoc without a template, then fills applied; returns the transformed Color2.
     */
    final Color2 resolveAndStoreRgb(SlideNode hier) {
        Color2 rgba = resolveRgbFromDoc(hier, null);
        this.fills.applyAll(rgba);
        return rgba;
    }

    /**
     * Like resolveAndStoreRgb but passes defaultColor for theme index 12.
     */
    final Color2 resolveRgbAndStore(SlideNode hier, Color2 defaultColor) {
        Color2 rgb = resolveRgbFromDoc(hier, defaultColor);
        this.fills.applyAll(rgb);
        return rgb;
    }

    /**
     * Same steps as resolveRgbAndStore, then converted to ArgbColor.
     */
    final ArgbColor resolveColorValue(SlideNode hier, Color2 defaultColor) {
        Color2 rgba = resolveRgbFromDoc(hier, defaultColor);
        this.fills.applyAll(rgba);
        return rgba.toArgb();
    }

    /**
     * Template-aware form of getColorValue, using the parent's scheme rather than a given
     * document.
     */
    final ArgbColor toColorValue(Color2 defaultColor) {
        Color2 rgba = resolveRgb(defaultColor);
        this.fills.applyAll(rgba);
        return rgba.toArgb();
    }

    /**
     * No clamping or conversion: the caller must pass components that match type, e.g. 0–255
     * values for type 0.
     */
    final void setRaw(float component1, float component2, float component3, int type) {
        this.component1 = component1;
        this.component2 = component2;
        this.component3 = component3;
        this.colorType = type;
        markChanged();
    }

    /**
     * Like setSchemeColor but also stores a duplicate of color in the table; -1 reverts to byte
     * RGB only when already in form 4.
     */
    final void setSystemColor(int index, ArgbColor color) {
        if (index != -1 || this.colorType != 4) {
            if (this.colorType != 4) {
                setColorType(4);
            }
            this.index = index;
            getColorTable().setModel(color.duplicate());
            markChanged();
            return;
        }
        setColorType(0);
    }

    /**
     * Clearing the cached theme makes the next getTheme search the new ancestors.
     */
    final void setParent(Copyable parent) {
        this.parent = parent;
        this.theme = null;
        markChanged();
    }

    /**
     * Changes whenever this color or its fills change, e.g. revision 0xFFFFFFFF plus version 2
     * gives 0x100000001, masked to 1.
     */
    @Override
    public final long getShapeId() {
        // Sum of both counters, wrapped to 32 bits.
        return (this.revision & 4294967295L) + (this.fills.getVersion() & 4294967295L) & 4294967295L;
    }

    /**
     * Every mutating method ends here so getShapeId moves.
     */
    private void markChanged() {
        this.revision++;
    }

    /**
     * Builds a CSS-like string: a color name for sixteen preset indexes, otherwise #rrggbb,
     * followed by " [n]" for theme index n.
     */
    private String formatCss() {
        String colorName;
        MutableString str = new MutableString();
        Color4 fmt = this;
        String preset = null;
        int schemeIndex = -1;
        // A theme color is described through the scheme glyph it points at, or through a fixed
        // named color when there is no scheme or owner view.
        if (fmt.getColorType() == 3) {
            schemeIndex = fmt.getThemeColor();
            LayoutNode scheme = getScheme();
            if (scheme == null || scheme.getOwnerView() == null) {
                // Null parent and null model, so this temporary color creates its own table.
                fmt = new SolidColor(null, ArgbColor.namedColor35().duplicate(), null);
            } else {
                fmt = scheme.getGlyphAt(fmt.getThemeColor());
            }
        }
        // Only the listed preset indexes have names; any other preset falls through to hex.
        if (fmt.getColorType() == 5) {
            switch (fmt.getPresetColor()) {
                case 2:
                    preset = "aqua";
                    break;
                case 7:
                    preset = "black";
                    break;
                case 9:
                    preset = "blue";
                    break;
                case 45:
                    preset = "fuchsia";
                    break;
                case 50:
                    preset = "gray";
                    break;
                case 51:
                    preset = "green";
                    break;
                case 76:
                    preset = "lime";
                    break;
                case 80:
                    preset = "maroon";
                    break;
                case 95:
                    preset = "navy";
                    break;
                case 97:
                    preset = "olive";
                    break;
                case 112:
                    preset = "purple";
                    break;
                case 113:
                    preset = "red";
                    break;
                case 122:
                    preset = "silver";
                    break;
                case 130:
                    preset = "teal";
                    break;
                case 136:
                    preset = "white";
                    break;
                case 138:
                    preset = "yellow";
                    break;
            }
        }
        // A transform that is not in alpha mode changes the visible color, so the name and theme
        // index are dropped and hex is written instead.
        if (preset != null || schemeIndex >= 0) {
            boolean hasVisualEffects = false;
            // Alpha-mode transforms alone keep the name, e.g. preset 113 with only an alpha
            // transform still gives "red".
            for (int i = 0; i < getFillFormat().size(); i++) {
                if (!((ColorTransform) getFillFormat().getItem(i)).isAlphaMode()) {
                    hasVisualEffects = true;
                    break;
                }
            }
            // When a glyph stood in for this color, its transforms are checked too.
            if (!hasVisualEffects && fmt != this) {
                for (int i2 = 0; i2 < fmt.getFillFormat().size(); i2++) {
                    if (!((ColorTransform) fmt.getFillFormat().getItem(i2)).isAlphaMode()) {
                        hasVisualEffects = true;
                        break;
                    }
                }
            }
            if (hasVisualEffects) {
                preset = null;
                schemeIndex = -1;
            }
        }
        // The value comes from this color, not the substitute, with black as the template for
        // theme index 12.
        ArgbColor colorValue = toColorValue(Color2.black).duplicate();
        if (preset != null) {
            colorName = preset;
            str.appendString(colorName);
        } else {
            colorName = "#{0:x2}{1:x2}{2:x2}";
            // Channels are passed as bytes to the {n:x2} placeholders.
            str.appendFormat(colorName, Byte.valueOf(colorValue.getRed()), Byte.valueOf(colorValue.getGreen()), Byte.valueOf(colorValue.getBlue()));
        }
        // Theme colors keep their index after the color, e.g. " [4]" for theme index 4.
        if (schemeIndex >= 0) {
            str.appendFormat(" [{0}]", Integer.valueOf(schemeIndex));
        }
        return str.toString();
    }

    /**
     * Returns the parent; resolveRgb uses this as the step to the next ancestor.
     */
    @Override
    public final Copyable copy() {
        return this.parent;
    }

    /**
     * Searches the parent's ancestors for a ColorSchemeInfo once and caches it; a null result is
     * searched again next call.
     */
    @Override
    public final ColorSchemeInfo getStyle() {
        if (this.themeSource == null) {
            ColorSchemeInfo[] styleHolder = new ColorSchemeInfo[1];
            styleHolder[0] = this.themeSource;
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.parent, styleHolder);
            this.themeSource = styleHolder[0];
        }
        return this.themeSource;
    }

    /**
     * Same reference is equal; otherwise the other object must be a SolidColor of the same form,
     * then the form's data and the fills list must match.
     */
    @Override
    public boolean equals(Object that) {
        if (ObjectUtils.referenceEquals(this, that)) {
            return true;
        }
        SolidColor tag = TypeUtil.cast(that, SolidColor.class);
        if (tag == null || this.colorType != tag.getColorType()) {
            return false;
        }
        switch (this.colorType) {
            case 0:
            case 1:
            case 2:
                // Compared with !=, so a NaN component never equals another, and two colors
                // blanked by an empty applyColor differ unless they are the same object.
                if (this.component1 != tag.component1 || this.component2 != tag.component2 || this.component3 != tag.component3) {
                    return false;
                }
                break;
            case 3:
            case 4:
            case 5:
                // Indexed forms compare index and table color; their components are ignored.
                if (this.index != tag.index || ArgbColor.isNotEqual(getColorTable().getModel(), tag.getColorTable().getModel())) {
                    return false;
                }
                break;
        }
        ColorStopCollection tag2 = getFillFormat();
        ColorStopCollection tag3 = tag.getFillFormat();
        // Undefined colors reach here directly, so they compare on fills alone.
        if (tag2.size() != tag3.size()) {
            return false;
        }
        // Transforms must match in the same order.
        for (int i = 0; i < getFillFormat().size(); i++) {
            if (!tag2.getItem(i).equals(tag3.getItem(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for an undefined form with no transforms; undefined with a transform is not empty.
     */
    final boolean isEmpty() {
        if (this.colorType == -1) {
            if (getFillFormat().size() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Indexed forms hash as type plus index, e.g. preset 9 gives 5 + 9 = 14.
        if (this.colorType >= 3 && this.colorType <= 5) {
            return this.colorType + this.index;
        }
        // Numeric forms add 100 times the component sum, converted by TypeUtil.toInt.
        return ((this.colorType + this.index) + TypeUtil.toInt(100.0f * (this.component1 + this.component2 + this.component3), 13));
    }

    /**
     * Describes the stored form in readable text; numeric forms read through the getters, and
     * undefined gives "Undefined color".
     */
    @Override
    public String toString() {
        String e;
        Object[] args;
        switch (this.colorType) {
            case 0:
                e = "RGB color: {0}, {1}, {2}";
                args = new Object[3];
                args[0] = Byte.valueOf(getR());
                args[1] = Byte.valueOf(getG());
                args[2] = Byte.valueOf(getB());
                return StringUtil.format(e, args);
            case 1:
                e = "RGB percentage: {0}, {1}, {2}";
                args = new Object[3];
                args[0] = Float.valueOf(getBrightnessA());
                args[1] = Float.valueOf(getBrightnessB());
                args[2] = Float.valueOf(getBrightnessC());
                return StringUtil.format(e, args);
            case 2:
                e = "HSL color: {0}, {1}, {2}";
                args = new Object[3];
                args[0] = Float.valueOf(getHue());
                args[1] = Float.valueOf(getSaturation());
                args[2] = Float.valueOf(getLuminance());
                return StringUtil.format(e, args);
            case 3:
                // Names the theme slot and appends the resolved value, which includes the fills
                // transforms.
                return StringUtil.concat(StringUtil.format("Scheme color: {0}", EnumConverter.nameOf(ThemeColor.class, getThemeColor())), " = ", getColorValue().toString());
            case 4:
                e = "System color: {0}";
                args = new Object[1];
                args[0] = EnumConverter.nameOf(SystemColor2.class, getSchemeColor());
                return StringUtil.format(e, args);
            case 5:
                e = "Preset color: {0}";
                args = new Object[1];
                args[0] = EnumConverter.nameOf(PresetColor.class, getPresetColor());
                return StringUtil.format(e, args);
            default:
                return "Undefined color";
        }
    }
}
