/*
 * Converts colors in both directions between color elements such as srgbClr, hslClr or schemeClr
 * and a Color3 color format. On reading, applyColorElement picks the element by its name and
 * stores the base color on the ColorHolder. applyTransforms then replaces the format's fill-format
 * map with one entry per transform, keyed by the transform's position in TRANSFORM_NAMES. On
 * writing, applyColorValue casts the target element by the format's color type, writes the base
 * color, and adds one transform child per stored entry through a factory bound to that element.
 * The public apply methods skip a null format or a color type of -1, and values divided by 100 on
 * reading are multiplied by 100 on writing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.GammaCorrection;
import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice5;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice6;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FloatValueElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.HslColorModifiers;
import com.belvovio.viewer.internal.c.a.s.c.elements.MinuteValue;
import com.belvovio.viewer.internal.shapes3.core.elements.ScRgbColorData;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

import java.util.Iterator;

// ──────────────────────────────────────────────────────────────
// ColorTransforms: DrawingML color transform serialization
// ──────────────────────────────────────────────────────────────

class ColorTransforms
{
    /**
     * The position of each name is the transform kind code kept in the fill format.
     * applyTransforms stores indexOf(name), and applyColorValue turns a kind back into a name with
     * nameAt. Both methods switch on fixed positions: comp is 2, hue 8, hueOff 9, gamma 26 and
     * invGamma 27. Reordering or inserting names changes those codes and breaks both switches.
     */
    private static final StringIndex TRANSFORM_NAMES = new StringIndex(
        new String[]
        {
            "tint", "shade", "comp", "inv", "gray",
            "alpha", "alphaOff", "alphaMod",
            "hue", "hueOff", "hueMod",
            "sat", "satOff", "satMod",
            "lum", "lumOff", "lumMod",
            "red", "redOff", "redMod",
            "green", "greenOff", "greenMod",
            "blue", "blueOff", "blueMod",
            "gamma", "invGamma"
        }
    );

    /**
     * Index order here is the case order in applyColorElement, from 0 for scrgbClr to 5 for
     * prstClr. It differs from the color type codes in colorTypeName, where 3 is schemeClr and 4
     * is sysClr.
     */
    private static final StringIndexMap COLOR_ELEMENT_NAMES = new StringIndexMap(
        "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr"
    );

    /**
     * A null reference is ignored, so the format keeps what it held before; otherwise the chosen
     * child element is applied.
     */
    public static void applyColorReference(Color3 colorFormat, ColorChoice5 colorData)
    {
        if (colorData == null)
            return;

        applyColorElement(colorFormat, colorData.getColorChoice());
    }

    /**
     * Reads one color element into the format: it sets the base color according to the element
     * kind, then replaces the stored transforms with the element's own list. A null holder leaves
     * the format untouched.
     */
    public static void applyColorElement(Color3 colorFormat, ElementHolder elementHolder)
    {
        if (elementHolder == null)
            return;

        // The format must be a ColorHolder; its owner is used only by the sysClr case, which keeps
        // its last RGB there.
        ColorHolder colorContainer = (ColorHolder) colorFormat;
        NumberParser drawingColor = colorContainer.getOwner();
        ItemList element = null;

        switch (COLOR_ELEMENT_NAMES.indexOf(elementHolder.getName()))
        {
            // scrgbClr: each component is divided by 100 and gamma-encoded before it is stored.
            // The one-element arrays serve as in/out holders, since the results are read back from
            // index 0.
            case 0:
            {
                ScRgbColorData scRgbColor = (ScRgbColorData) elementHolder.getElement();
                float r = scRgbColor.getRed() / 100f;
                float g = scRgbColor.getGreen() / 100f;
                float b = scRgbColor.getBlue() / 100f;
                float[] rFloat = { r }; float[] gFloat = { g }; float[] bFloat = { b };
                GammaCorrection.encodeGamma(rFloat, gFloat, bFloat);
                colorContainer.setColorComponents(rFloat[0], gFloat[0], bFloat[0], 1);
                element = scRgbColor.getModifiers();
                break;
            }

            case 1:
            {
                ColorValue srgbColor = (ColorValue) elementHolder.getElement();
                long colorVal = srgbColor.getVal();
                // Each channel is the byte at its position in the low 32 bits of the value, so
                // 0x336699 gives r 51, g 102 and b 153. The extra masks and casts leave that
                // result unchanged.
                int rByte = (byte) (int) ((long)((colorVal & 0xFFFFFFFFL) >> 16) & (long)0xFF & 0xFF) & 0xFF;
                int gByte = (byte) (int) ((long)((colorVal & 0xFFFFFFFFL) >> 8) & (long)0xFF & 0xFF) & 0xFF;
                int bByte = (byte) (int) ((long)(colorVal & 0xFFFFFFFFL) & (long)0xFF & 0xFF) & 0xFF;
                colorContainer.setColorComponents(rByte, gByte, bByte, 0);
                element = srgbColor.getColorTransforms();
                break;
            }

            case 2:
            {
                HslColorModifiers hslColor = (HslColorModifiers) elementHolder.getElement();
                // Java's float remainder keeps the sign of the dividend, so a negative hue needs
                // 360 added: -30 becomes 330, and 370 becomes 10.
                float hue = hslColor.getHue() % 360f;
                if (hue < 0)
                    hue += 360f;
                // Saturation and luminance are divided by 100 like the other percentage values,
                // while the hue stays in degrees.
                colorContainer.setColorComponents(hue, hslColor.getSaturation() / 100f, hslColor.getLuminance() / 100f, 2);
                element = hslColor.getTransforms();
                break;
            }

            case 3:
            {
                ColorChoice6 sysClr = (ColorChoice6) elementHolder.getElement();
                // The system color name is kept together with its last known RGB. That RGB is
                // stored on the owner so applyColorValue can pack it back into lastColor.
                colorContainer.setSchemeColor(sysClr.getValue());
                int lastColor = (int) sysClr.getLastColor();
                // Unpacks 0xRRGGBB from the low 24 bits, so 0x123456 gives 18, 52 and 86.
                int lr = (byte)(lastColor >> 16) & 0xFF;
                int lg = (byte)((lastColor >> 8) & 0xFF) & 0xFF;
                int lb = (byte)(lastColor & 0xFF) & 0xFF;
                drawingColor.setModel(ArgbColor.fromRgb(lr, lg, lb).duplicate());
                element = sysClr.getTransforms();
                break;
            }

            case 4:
            {
                ColorChoice3 schemeClr = (ColorChoice3) elementHolder.getElement();
                // This case and the prstClr case only store the named value; no RGB is computed
                // for them here.
                colorContainer.setThemeColor(schemeClr.getValue());
                element = schemeClr.getTransforms();
                break;
            }

            case 5:
            {
                ColorElement2 prstClr = (ColorElement2) elementHolder.getElement();
                colorContainer.setPresetColor(prstClr.getVal());
                element = prstClr.getTransforms();
                break;
            }

            // Any other element name is rejected, and the message quotes that name.
            default:
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", elementHolder.getName(), "\""));
        }

        // Runs for every accepted kind, so the transform list of the element just read always
        // replaces the previous one.
        applyTransforms(colorContainer, element);
    }

    /**
     * Rebuilds the format's transform map from a list of transform elements. Each entry is keyed
     * by the name's index in TRANSFORM_NAMES and holds its value in the units that applyColorValue
     * scales back.
     */
    public static void applyTransforms(Color3 colorFormat, Enumerable<ElementHolder> colorTransforms)
    {
        // Clearing first makes the result depend only on this list; without it, earlier transforms
        // would remain.
        colorFormat.getFillFormat().clear();
        Iterator<ElementHolder> enumerator = colorTransforms.getEnumerator();
        try
        {
            while (enumerator.hasNext())
            {
                ElementHolder element = enumerator.next();
                int elementColorIndex = TRANSFORM_NAMES.indexOf(element.getName());
                float value;

                // A value is read in one of three ways. Transforms without a value store 0, and
                // hue and hueOff store their minutes unchanged. All others store the element's
                // value divided by 100, so 50 becomes 0.5. A value element of an unexpected type
                // throws InvalidStateException.
                switch (elementColorIndex)
                {
                    case 2: // comp
                    case 3: // inv
                    case 4: // gray
                    case 26: // gamma
                    case 27: // invGamma
                        value = 0f;
                        break;
                    case 8: // hue
                    case 9: // hueOff
                        if (TypeUtil.isInstance(element.getElement(), MinuteValue.class))
                            value = TypeUtil.cast(element.getElement(), MinuteValue.class).getMinutes();
                        else
                            throw new InvalidStateException();
                        break;
                    default:
                        if (TypeUtil.isInstance(element.getElement(), FloatValueElement.class))
                            value = TypeUtil.cast(element.getElement(), FloatValueElement.class).getValue() / 100f;
                        else
                            throw new InvalidStateException();
                        break;
                }

                // The index is the key, so the kind can be turned back into its name when the
                // color is written.
                colorFormat.getFillFormat().put(elementColorIndex, value);
            }
        }
        finally
        {
            // Runs in finally, so the enumerator is disposed even when a transform throws.
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    /**
     * The deferred supplier is invoked only after the null and -1 checks pass, so no color element
     * is obtained when nothing would be written.
     */
    public static void applyDeferredColor(Color3 colorFormat, NullaryFunction<ColorChoice5> deferred)
    {
        if (colorFormat == null)
            return;
        if (colorFormat.getColorType() == -1)
            return;
        applyColorOrDefault(colorFormat, deferred.invoke());
    }

    public static void applyColorOrDefault(Color3 colorFormat, ColorChoice5 container)
    {
        if (colorFormat == null)
            return;
        if (colorFormat.getColorType() == -1)
            return;
        XmlElementBase element;
        // With no existing choice, a new element is created under the name of the format's color
        // type. An existing element is reused as it is, but applyColorValue casts it by the color
        // type, so its kind must match that type.
        if (container.getColorChoice() == null)
            element = container.createColor(colorTypeName(colorFormat.getColorType())).getElement();
        else
            element = container.getColorChoice().getElement();
        applyColorValue(colorFormat, element);
    }

    /**
     * Uses the same checks as above, but the element always comes from the factory, created under
     * the name of the current color type.
     */
    public static void applyColorFactory(Color3 colorFormat, ElementHolder.Factory factory)
    {
        if (colorFormat == null)
            return;
        if (colorFormat.getColorType() == -1)
            return;
        applyColorValue(colorFormat, factory.create(colorTypeName(colorFormat.getColorType())).getElement());
    }

    /**
     * Maps a color type code to the element name it is written as; 0 and any code not listed fall
     * back to srgbClr.
     */
    private static String colorTypeName(int colorType)
    {
        switch (colorType)
        {
            case 1:
                return "scrgbClr";
            case 2:
                return "hslClr";
            case 3:
                return "schemeClr";
            case 4:
                return "sysClr";
            case 5:
                return "prstClr";
            default:
                return "srgbClr";
        }
    }

    /**
     * Writes the format into an element that already matches its color type. Each case casts the
     * element, builds a factory that adds transform children to it, and sets the base color. The
     * stored transforms are then added in one shared loop. The public methods above check for a
     * null format and for -1 before they call it.
     */
    public static void applyColorValue(Color3 colorFormat, XmlElementBase element)
    {
        ElementHolder.Factory factory = null;
        switch (colorFormat.getColorType())
        {
            case 1:
            {
                ScRgbColorData colorContainer = (ScRgbColorData) element;
                // The id joins the element's identity hash with fixed text, which ties the factory
                // to this one element. create adds a modifier child named by its argument.
                factory = new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(colorContainer) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ScRgbColorElementData.AddColorTransform(System.String)";
                    }
                    @Override
                    public ElementHolder create(String value)
                    {
                        return colorContainer.createModifier(value);
                    }
                };
                // The three brightness values are used as red, green and blue. They are
                // gamma-decoded and multiplied by 100, which reverses the divide-and-encode done
                // when scrgbClr is read.
                float[] rFloat = { colorFormat.getBrightnessA() };
                float[] gFloat = { colorFormat.getBrightnessB() };
                float[] bFloat = { colorFormat.getBrightnessC() };
                GammaCorrection.decodeGamma(rFloat, gFloat, bFloat);
                colorContainer.setRed(rFloat[0] * 100f);
                colorContainer.setGreen(gFloat[0] * 100f);
                colorContainer.setBlue(bFloat[0] * 100f);
                break;
            }

            case 2:
            {
                HslColorModifiers hslColor = (HslColorModifiers) element;
                factory = new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(hslColor) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_HslColorElementData.AddColorTransform(System.String)";
                    }
                    @Override
                    public ElementHolder create(String value)
                    {
                        return hslColor.addTransform(value);
                    }
                };
                // The hue is normalized as on reading, so 720 is written as 0 and -90 as 270.
                // Saturation and luminance are scaled back to percentages.
                float hue = colorFormat.getHue() % 360f;
                if (hue < 0)
                    hue += 360f;
                hslColor.setHue(hue);
                hslColor.setSaturation(colorFormat.getSaturation() * 100f);
                hslColor.setLuminance(colorFormat.getLuminance() * 100f);
                break;
            }

            case 3:
            {
                ColorChoice3 schemeClr = (ColorChoice3) element;
                factory = new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(schemeClr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SchemeColorElementData.AddColorTransform(System.String)";
                    }
                    @Override
                    public ElementHolder create(String value)
                    {
                        return schemeClr.getOrCreateTransform(value);
                    }
                };
                schemeClr.setValue(colorFormat.getThemeColor());
                break;
            }

            case 4:
            {
                ColorChoice6 sysClr = (ColorChoice6) element;
                factory = new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(sysClr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SystemColorElementData.AddColorTransform(System.String)";
                    }
                    @Override
                    public ElementHolder create(String value)
                    {
                        return sysClr.addTransform(value);
                    }
                };
                sysClr.setValue(colorFormat.getSchemeColor());
                // The owner's model holds the RGB saved when the system color was read. Each
                // channel is masked to its low 8 bits before packing, so red 0x12, green 0x34 and
                // blue 0x56 give 0x123456.
                ArgbColor fillColor = ((ColorHolder) colorFormat).getOwner().getModel().duplicate();
                // pack the current color as 0xRRGGBB
                sysClr.setLastColor((((fillColor.getRed() & 0xFF) << 16 & 0xFFFFFFFFL) + ((fillColor.getGreen() & 0xFF) << 8 & 0xFFFFFFFFL)
                    & 0xFFFFFFFFL) + (fillColor.getBlue() & 0xFF) & 0xFFFFFFFFL);
                break;
            }

            case 5:
            {
                ColorElement2 prstClr = (ColorElement2) element;
                factory = new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(prstClr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_PresetColorElementData.AddColorTransform(System.String)";
                    }
                    @Override
                    public ElementHolder create(String value)
                    {
                        return prstClr.createTransform(value);
                    }
                };
                prstClr.setVal(colorFormat.getPresetColor());
                break;
            }

            default:
            {
                ColorValue srgbClr = (ColorValue) element;
                factory = new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(srgbClr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SRgbColorElementData.AddColorTransform(System.String)";
                    }
                    @Override
                    public ElementHolder create(String value)
                    {
                        return srgbClr.createTransform(value);
                    }
                };
                // Packs R, G and B the same way as the system color's last color, each masked to 8
                // bits, so r 255, g 0 and b 128 give 0xFF0080.
                srgbClr.setVal((((colorFormat.getR() & 0xFF) << 16 & 0xFFFFFFFFL) + ((colorFormat.getG() & 0xFF) << 8 & 0xFFFFFFFFL)
                    & 0xFFFFFFFFL) + (colorFormat.getB() & 0xFF) & 0xFFFFFFFFL);
                break;
            }
        }

        // Entries are written in the fill format's enumeration order. Each kind becomes a
        // transform child named through nameAt, so only kinds taken from TRANSFORM_NAMES can be
        // written.
        Iterator<GroupRecord> enumerator = colorFormat.getFillFormat().getEnumerator();
        try
        {
            while (enumerator.hasNext())
            {
                GroupRecord record = enumerator.next();
                ElementHolder colorTransform = factory.create(TRANSFORM_NAMES.nameAt(record.getKind()));
                // Mirrors applyTransforms. Valueless transforms get no value, hue and hueOff take
                // their minutes as stored, and other amounts are multiplied by 100, so 0.5 is
                // written as 50. The cast fails if the created child does not hold the matching
                // value type.
                switch (record.getKind())
                {
                    case 2: // comp
                    case 3: // inv
                    case 4: // gray
                    case 26: // gamma
                    case 27: // invGamma
                        break;
                    case 8: // hue
                    case 9: // hueOff
                        ((MinuteValue) colorTransform.getElement()).setMinutes(record.getAmount());
                        break;
                    default:
                        ((FloatValueElement) colorTransform.getElement()).setValue(record.getAmount() * 100f);
                        break;
                }
            }
        }
        finally
        {
            // Disposes the enumerator in finally, as applyTransforms does.
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }
}
