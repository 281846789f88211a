package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.shaded.core.net.internal.fonts.DefaultFontResolver;
import com.belvovio.viewer.internal.shaded.core.net.internal.fonts.FontResolver;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.shaded.core.net.internal.units.UnitConverter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Font with resolved backend
 */
public final class PortableFont implements DeepCloneable, Disposable, Cloneable {

    // Fields
    private int graphicsUnit;
    private java.awt.Font font;
    private final FontFamily2 family;
    private String fontName = null;

    private char gdiCharSet = '\u0001';
    private boolean gdiVerticalFont = false;

    private final Map<TextAttribute, Object> attributes;

    private float emSize;

    public java.awt.Font getFont() {
        if (this.disposed) {
            throw new ArgumentException("Parameter is invalid");
        }
        return font;
    }

    public PortableFont(PortableFont prototype, int fontStyle) {
        this.graphicsUnit = 3;
        this.attributes = new HashMap<TextAttribute, Object>();

        java.util.Map styled = applyStyle(prototype.getFont().getAttributes(), fontStyle, true);
        this.font = prototype.getFont().deriveFont(styled);
        this.attributes.putAll(styled);
        this.graphicsUnit = prototype.graphicsUnit;
        this.family = prototype.family;
        this.gdiCharSet = prototype.gdiCharSet;
        this.fontName = prototype.getName();
        this.gdiVerticalFont = prototype.isGdiVerticalFont();
        this.emSize = prototype.emSize;
    }

    /**
     * Derives the PortableFont from font and target (size & unit)
     */
    @SuppressWarnings({"SuspiciousNameCombination", "SameReturnValue"})
    static PortableFont deriveWithSize(PortableFont font, int graphicsUnit, float size) {
        PortableFont clone = (PortableFont) font.deepClone();
        double pointSize = 0;
        if (UnitConverter.isDocumentUnit(graphicsUnit)) {
            clone.emSize = UnitConverter.convertSize(2, font.getUnit(), size, clone.font.getSize());
            pointSize = clone.emSize;
        } else if (graphicsUnit == 3) {
            if (UnitConverter.isDocumentUnit(font.getUnit())) {
                pointSize = UnitConverter.convertSize(2, graphicsUnit, size, clone.font.getSize());
                clone.emSize = (float) pointSize;
            } else {
                PortableFont fontWithSize = new PortableFont(clone.getName(), clone.getSize(), 0);
                pointSize = UnitConverter.convertSize(font.getUnit(), 2, size, fontWithSize.getLineHeight());
                clone.emSize = (float) pointSize;
            }
        } else if (graphicsUnit == 6) {
            if (UnitConverter.isDocumentUnit(font.getUnit())) {
                pointSize = UnitConverter.convertSize(2, graphicsUnit, size, clone.font.getSize());
                clone.emSize = (float) pointSize;
            } else if (font.getUnit() == 6) {
                pointSize = UnitConverter.convertSize(2, graphicsUnit, size, clone.getSize());
                clone.emSize = (float) pointSize;
            } else if (font.getUnit() == 3) {
                PortableFont fontWithSize = new PortableFont(clone.getName(), clone.getSize(), 0);
                pointSize = UnitConverter.convertSize(2, 3, UnitConverter.defaultDpi(), fontWithSize.getLineHeight());
                clone.emSize = (float) pointSize;
            }
        } else if (graphicsUnit == 5) {
            if (UnitConverter.isDocumentUnit(font.getUnit())) {
                pointSize = UnitConverter.convertSize(2, graphicsUnit, size, clone.font.getSize());
                clone.emSize = (float) pointSize;
            } else if (font.getUnit() == 3) {
                PortableFont fontWithSize = new PortableFont(clone.getName(), clone.getSize(), 0);
                pointSize = UnitConverter.convertSize(6, graphicsUnit, size, clone.getSize());
                clone.emSize = (float) pointSize;
            } else if (font.getUnit() == 6) {
                pointSize = UnitConverter.convertToUnit(2, 6, new PortableFont(clone.getName(), clone.getSize(), 0).getLineHeight() * UnitConverter.defaultDpi());
                clone.emSize = (float) pointSize;
            }
        } else {
            pointSize = UnitConverter.convertToUnit(2, graphicsUnit, clone.font.getSize());
            clone.emSize = UnitConverter.convertToUnit(2, font.getUnit(), (float) pointSize);
        }
        clone.attributes.put(TextAttribute.SIZE, new Float(pointSize));
        clone.font = clone.family.getBaseFont().deriveFont(clone.attributes);
        return clone;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    static PortableFont deriveForGraphics(Graphics2 graphics, PortableFont font) {
        return deriveForUnit(graphics, font, graphics.getHintMode());
    }

    static PortableFont deriveForUnit(Graphics2 graphics, PortableFont font, int unit) {
        PortableFont clone = (PortableFont) font.deepClone();

        float originalEmSize = clone.emSize;
        int originalGraphicsUnit = font.getUnit();
        int graphicsUnit = unit;

        double emSize = originalEmSize;
        emSize = UnitConverter.convertValue(
                originalGraphicsUnit,
                graphicsUnit,
                graphics.getMiterLimit(),
                originalEmSize);

        clone.attributes.put(TextAttribute.SIZE, new Float((float) emSize));
        clone.font = clone.family.getBaseFont().deriveFont(clone.attributes);
        clone.emSize = (float) emSize;
        clone.graphicsUnit = graphics.getHintMode();
        return clone;
    }

    public PortableFont(FontFamily2 family, float emSize) {
        this(family, emSize, 0, 3, '\u0001', false);
    }

    public PortableFont(FontFamily2 family, float emSize, int style, int graphicsUnit) {
        this(family, emSize, style, graphicsUnit, '\u0001', false);
    }

    public PortableFont(FontFamily2 family, float emSize, int style, int graphicsUnit, char gdiCharSet, boolean gdiVerticalFont) {
        this.graphicsUnit = 3;
        this.attributes = new HashMap<TextAttribute, Object>();

        if (family == null) {
            throw new ArgumentNullException("family");
        }
        this.family = family;
        initFont(this.family.getFamilyName(), this.family.getBaseFont(), emSize, style, graphicsUnit, gdiCharSet, gdiVerticalFont, false);
    }

    static java.awt.Font createFont(String gdiTypeFaceName, float emSize, FontResolver fontResolver) {
        String familyName = gdiTypeFaceName;
        java.awt.Font baseFont = fontResolver.findFont(familyName);
        if (baseFont == null) {
            String defaultFamilyName = FontFamily2.defaultFamilyName(1);
            baseFont = new DefaultFontResolver().findFont(defaultFamilyName);
            familyName = defaultFamilyName;
        }

        java.awt.Font[] font = new java.awt.Font[1];
        String[] fontName = new String[1];
        int[] portableGraphicsUnit = new int[1];
        char[] gdiCharSet = new char[1];
        boolean[] gdiVerticalFont = new boolean[1];
        Map<TextAttribute, Object>[] attributes = new Map[1];
        float[] portableEmSize = new float[1];

        try {
            initFont(familyName,
                    baseFont,
                    emSize,
                    0,
                    3,
                    '\u0001',
                    false,
                    portableGraphicsUnit,
                    gdiCharSet,
                    gdiVerticalFont,
                    attributes,
                    portableEmSize,
                    font,
                    fontName);
        } catch (ArgumentException argEx) {
            String defaultFamilyName = FontFamily2.defaultFamilyName(1);
            if (defaultFamilyName.equals(familyName)) {
                throw argEx;
            }
            return createFont(defaultFamilyName, emSize, fontResolver);
        }
        return font[0];

    }

    private static void initFont(final String familyName, final java.awt.Font baseFont, float emSize, int style, int graphicsUnit,
            char gdiCharSet, boolean gdiVerticalFont, int[] portableGraphicsUnit, char[] portableGdiCharSet,
            boolean[] portableGdiVerticalFont, Map<TextAttribute, Object>[] attributes, float[] portableEmSize,
            java.awt.Font[] font, String[] fontName) {
        if (!Float.isNaN(emSize) && !Float.isInfinite(emSize) && emSize > 0) {
            if (graphicsUnit == 1) {
                throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
            }

            if (!FontFamily2.supportsStyle(familyName, baseFont, style)) {
                throw new ArgumentException("Font '" + familyName + "' does not support style '" + EnumHelper.getName(FontStyles.class, style) + "'");
            }

            portableGraphicsUnit[0] = graphicsUnit;
            portableGdiCharSet[0] = gdiCharSet;
            portableGdiVerticalFont[0] = gdiVerticalFont;
            attributes[0] = new HashMap<TextAttribute, Object>();

            attributes[0].put(TextAttribute.FAMILY, familyName);
            attributes[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
            attributes[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
            portableEmSize[0] = emSize;
            double pointSize = portableEmSize[0];

            if (portableGraphicsUnit[0] != 2) {
                pointSize = UnitConverter.convertToUnit(portableGraphicsUnit[0], 2, portableEmSize[0]);
            }

            attributes[0].put(TextAttribute.SIZE, new Float(pointSize));
            applyStyle(attributes[0], style, false);

            font[0] = baseFont.deriveFont(attributes[0]);
            //No font has been found the resolver is not able to return the requested font family and style 
            //find default at last resort
            if (!(font[0].getFamily().matches(Pattern.quote(familyName)))) {
                attributes[0].remove(TextAttribute.FAMILY);
                font[0] = baseFont.deriveFont((float) pointSize).deriveFont(attributes[0]);
            }
            fontName[0] = font[0].getName();

        } else {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
    }

    private void initFont(final String familyName, final java.awt.Font baseFont, float emSize, int style, int graphicsUnit, char gdiCharSet, boolean gdiVerticalFont, @SuppressWarnings("unused") boolean requiresValidation) {
        if (!Float.isNaN(emSize) && !Float.isInfinite(emSize) && emSize > 0) {
            if (graphicsUnit == 1) {
                throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
            }

            if (!FontFamily2.supportsStyle(familyName, baseFont, style)) {
                throw new ArgumentException("Font '" + familyName + "' does not support style '" + EnumHelper.getName(FontStyles.class, style) + "'");
            }

            this.graphicsUnit = graphicsUnit;
            this.gdiCharSet = gdiCharSet;
            this.gdiVerticalFont = gdiVerticalFont;

            this.attributes.put(TextAttribute.FAMILY, familyName);
            this.attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
            this.attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

            this.emSize = emSize;
            double pointSize = this.emSize;

            if (this.graphicsUnit != 2) {
                pointSize = UnitConverter.convertToUnit(this.graphicsUnit, 2, this.emSize);
            }

            attributes.put(TextAttribute.SIZE, new Float(pointSize));
            applyStyle(attributes, style, false);

            font = baseFont.deriveFont(attributes);
            String s_familyName = Pattern.quote(family.getFamilyName());
            //No font has been found the resolver is not able to return the requested font family and style 
            //find default at last resort
            if (!(font.getFamily().matches(s_familyName))) {
                attributes.remove(TextAttribute.FAMILY);
                font = baseFont.deriveFont((float) pointSize).deriveFont(attributes);
            }
            fontName = font.getName();

        } else {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
    }

    public PortableFont(String familyName, float emSize) {
        this(familyName, emSize, 0, 3, '\u0001', false);
    }

    private PortableFont(String familyName, float emSize, int graphicsUnit) {
        this(familyName, emSize, 0, graphicsUnit, '\u0001', isAtFont(familyName));
    }

    public PortableFont(String familyName, float emSize, int style, int graphicsUnit) {
        this(familyName, emSize, style, graphicsUnit, '\u0001', false);
    }

    public PortableFont(String familyName, float emSize, int style, int graphicsUnit, char gdiCharSet, boolean gdiVerticalFont) {
        this(familyOrDefault(familyName), emSize, style, graphicsUnit, gdiCharSet, gdiVerticalFont);
    }

    public PortableFont(String familyName, float emSize, String tag) {
        this(familyName, emSize);
        this.tag = tag;
    }

    static FontFamily2 familyOrDefault(String familyName) {
        try {
            return new FontFamily2(familyName);
        } catch (Exception argEx) {
            return FontFamily2.defaultFamily();
        }
    }

    private static boolean isAtFont(String familyName) {
        return familyName != null && familyName.length() > 0 && familyName.charAt(0) == '@';
    }

    /**
     * Releases all resource used by the Font object.
     */
    @Override
    public void dispose() {
        font = null;
        disposed = true;
    }

    @Override
    public Object deepClone() {
        return this.cloneObject();
    }

    @Override
    public boolean equals(Object obj) {
        PortableFont font2 = obj instanceof PortableFont ? (PortableFont) obj : null;
        return font2 != null && this.getFont().equals(font2.getFont());
    }

    @Override
    public int hashCode() {
        return this.getFont().hashCode();
    }

    public boolean isBold() {

        return this.getFont().isBold();

    }

    public FontFamily2 getFamily() {

        return this.family;

    }

    public char getGdiCharSet() {

        return this.gdiCharSet;

    }

    public boolean isGdiVerticalFont() {

        return this.gdiVerticalFont;

    }

    public float getHeight() {
        return getHeightForDpi(UnitConverter.defaultDpi());
    }

    public float getHeightForDpi(float dpi) {
        return getEmHeightRatio() * UnitConverter.convertToUnit(this.graphicsUnit, 4, this.emSize) * dpi;
    }

    private float getEmHeightRatio() {
        return (float) ((double) ((double) getFamily().getCellAscent(getStyle())) / (double) getFamily().getEmHeight(getStyle()));
    }

    public float getHeightOf(Graphics2 graphics) {
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        float resolution = graphics.getMiterLimit();
        int pageUnit = graphics.getHintMode();

        if (pageUnit != 2
                && pageUnit != 1
                && graphicsUnit != 2
                && graphicsUnit != 0) {
            resolution = UnitConverter.convertToUnit(2, graphics.getHintMode(), graphics.getMiterLimit());
        }

        return getHeightForDpi(resolution);
    }

    public boolean isItalic() {

        return this.getFont().isItalic();

    }

    public String getName() {

        return this.fontName;

    }

    public float getSize() {

        return this.emSize;
    }

    public float getLineHeight() {
        if (this.graphicsUnit == 3) {
            return this.getSize();
        }
        float convertFactor = (float) UnitConverter.convertToUnit(3, 4, UnitConverter.defaultDpi());
        return (float) ((double) this.getHeightForDpi(UnitConverter.defaultDpi()) / getEmHeightRatio()) / convertFactor;
    }

    public boolean isStrikeout() {
        try {
            return !(((Boolean) this.getFont().getAttributes().get(TextAttribute.STRIKETHROUGH)) != TextAttribute.STRIKETHROUGH_ON);
        } catch (java.lang.Exception e1) {
            return false;
        }
    }

    public int getStyle() {
        int style = 0;
        if (isBold()) {
            style |= 1;
        }
        if (isItalic()) {
            style |= 2;
        }
        if (isUnderline()) {
            style |= 4;
        }
        if (isStrikeout()) {
            style |= 8;
        }
        return style;
    }

    public boolean isUnderline() {
        try {
            return !(((Integer) this.getFont().getAttributes().get(TextAttribute.UNDERLINE)) != TextAttribute.UNDERLINE_ON);
        } catch (java.lang.Exception e1) {
            return false;
        }
    }

    public int getUnit() {

        return this.graphicsUnit;
    }

    @Override
    public String toString() {
        return StringUtils.format(CultureInfo2.getFormatCulture(), "[{0}: Name={1}, Size={2}, Units={3}, GdiCharSet={4}, GdiVerticalFont={5}]", this.getClass().getSimpleName(), this.getFamily().getFamilyName(), getSize(), getUnit(), (int) getGdiCharSet(), isGdiVerticalFont());
    }

    public static java.util.Map applyStyle(java.util.Map attributes, int style, boolean cleanNulValues) {
        java.util.Map result = attributes;
        if (cleanNulValues) {
            java.util.Hashtable copy = new java.util.Hashtable(attributes.size());
            java.util.Iterator iterator = attributes.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object value = attributes.get(key);
                //only put the attributes with non null values in the copy       
                if (value != null) {
                    copy.put(key, value);
                }
            }
            result = copy;
        }
        if ((style & 1) == 1) {
            result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        } else {
            result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        }
        if ((style & 2) == 2) {
            result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if ((style & 4) == 4) {
            result.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        } else {
            result.remove(TextAttribute.UNDERLINE);
        }
        if ((style & 8) == 8) {
            result.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        } else {
            result.remove(TextAttribute.STRIKETHROUGH);
        }
        return result;
    }
    private boolean disposed = false;

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (java.lang.CloneNotSupportedException unexpected) {
            throw new java.lang.IllegalStateException(unexpected);
        }
    }

    public static java.awt.Font toFont(PortableFont obj) {
        return obj == null ? null : obj.getFont();
    }

    // Static constructor
    static {
        unitScales = new float[]{1.0f, 1.0f, 1.0f, UnitConverter.defaultSize(), UnitConverter.defaultSize(), UnitConverter.defaultSize(), UnitConverter.defaultSize()
        };
    }

    // Static fields 
    static float[] unitScales;

    // Instance fields 
    private String tag;
}
