/*
 * Holds the text, font, size, fill color and stroke color of a text stamp;
 * StampOptions.createStamp reads the colors, font and size from it. Every constructor first runs
 * initDefaults and then overrides with its arguments. One family picks a font from the
 * StandardFont enum, and the other resolves a font by name from a file or the system. The int
 * flags argument goes to applyFlags, whose body is empty, and measureWidth measures only the first
 * text.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.FormattedText;
import com.belvovio.viewer.internal.pdf.structure.FontNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TextFontSettings {
	private static final Logger logger = Diagnostics.createLogger(TextFontSettings.class.getName());
    
    /**
     * Package-visible and returned live by getTexts; each constructor that takes text adds exactly
     * one item.
     */
    GenericList<String> texts = new GenericList<String>();
    
    final Dictionary3<Integer, Float> widths = new Dictionary3<Integer, Float>();
    private final Object lock = new Object();
    /**
     * Kept as a copy because initDefaults and the named-font constructor write into this object
     * with copyTo, which would otherwise change the shared default color.
     */
    private Color2 fontSpec = Color2.getDefault().copy();
    /**
     * Copied for the same reason, since strokeColor is copied into it.
     */
    private Color2 secondaryFontSpec = Color2.black.copy();
    private Font2 font;
    private float fontSize;
    private StandardFont fontType;

    public GenericList<String> getTexts() {
        return this.texts;
    }

    private void initDefaults(){
        Color2.getDefault().copyTo(this.fontSpec);

        this.font = FormattedText.getDefaultFont();
        this.fontSize = FormattedText.getDefaultFontSize();
        this.fontType = StandardFont.TimesRoman;
    }

    /**
     * Maps the enum to a standard font name and loads it as a system font; for example,
     * HelveticaBold gives "Helvetica-Bold" and Unknown falls back to "Times-Roman". The standard
     * flag sets both bold and italic.
     */
    private void applyStandardFont(StandardFont value, boolean standard) {
        String fontName = "Times-Roman";
        // A null value throws NullPointerException here.
        switch (value) {
            case Courier:
                fontName = "Courier";
                break;
            case CourierBold:
                fontName = "Courier-Bold";
                break;
            case CourierBoldOblique:
                fontName = "Courier-BoldOblique";
                break;
            case CourierOblique:
                fontName = "Courier-Oblique";
                break;
            case Helvetica:
                fontName = "Helvetica";
                break;
            case HelveticaBold:
                fontName = "Helvetica-Bold";
                break;
            case HelveticaBoldOblique:
                fontName = "Helvetica-BoldOblique";
                break;
            case HelveticaOblique:
                fontName = "Helvetica-Oblique";
                break;
            case Symbol:
                fontName = "Symbol";
                break;
            case TimesBold:
                fontName = "Times-Bold";
                break;
            case TimesBoldItalic:
                fontName = "Times-BoldItalic";
                break;
            case TimesItalic:
                fontName = "Times-Italic";
                break;
            case TimesRoman:
                fontName = "Times-Roman";
                break;
            case ZapfDingbats:
                fontName = "ZapfDingbats";
                break;
            case Unknown:
                fontName = "Times-Roman";
                break;
            case CjkFont:
                fontName = "MS-Gothic";
                break;
			// All sixteen StandardFont constants are listed above, so this branch is not taken for
			// any of them.
			default:
				break; //never happens
        }

        // FontNotFoundException is not caught here, unlike in the named-font constructor, so it
        // reaches the caller.
        this.font = FontFactory.getSystemFont(fontName);
        this.font.setBold(standard);
        this.font.setItalic(standard);
        this.fontType = value;
    }

    private void applyFlags(int value){
        //PDF flags are ignored
    }

    /// <summary>
    /// Gets the font color.
    /// </summary>
    public Color2 getSpec() {
        return this.fontSpec;
    }

    /// <summary>
    /// Gets the font border.
    /// </summary>
    public Color2 getSecondarySpec() {
        return this.secondaryFontSpec;
    }

    /// <summary>
    /// Gets the font.
    /// </summary>
    public Font2 getFont() {
        return this.font;
    }

    /// <summary>
    /// Gets the font size.
    /// </summary>
    public float getFontSize() {
        return this.fontSize;
    }

    /// <summary>
    /// Gets the font size.
    /// </summary>
    public float getSize() {
        return fontSize;
    }

    /// <summary>
    /// Measures the width (in points) of the first text.
    /// </summary>
    public float measureWidth(){
        // Returns 0 when the font has no metrics or there is no text; with texts "A" and "B", only
        // "A" is measured at fontSize.
        if (this.font.getMetrics() != null && this.texts.size() > 0){
            return (float)this.font.getMetrics().getWidths().measure(texts.get_Item(0), fontSize);
        }

        return 0;
    }

    /// <summary>
    /// ctor
    /// </summary>
    public TextFontSettings() {
        this.initDefaults();
    }

    /**
     * Parameters act by position, not by name: size goes to applyFlags, bold sets both bold and
     * italic, and italic becomes fontSize. The color object is stored as it is, not copied.
     */
    TextFontSettings(String text, Color2 color, StandardFont font, int size, boolean bold, float italic) {
        this.initDefaults();

        this.texts.addItem(text);
        this.fontSpec = color;
        this.applyStandardFont(font, bold);
        this.fontSize = italic;
        this.applyFlags(size);
    }

    public TextFontSettings(String text, Color color, StandardFont font, int size, boolean bold, float italicAngle) {
        this(text, Color2.fromAwtColor(color), font, size, bold, italicAngle);
    }

    TextFontSettings(String text, Color2 fontColor, Color2 strokeColor, String name, int flags, boolean fontBold, float fontItalic) {
        this.initDefaults();

        this.texts.addItem(text);
        fontColor.copyTo(this.fontSpec);
        strokeColor.copyTo(this.secondaryFontSpec);

        // A separator must come after the first character for the name to count as a path.
        // "fonts/a.ttf" loads from file at once, while "/a.ttf" (separator at index 0) first tries
        // the system lookup.
        if (StringHelper.indexOf(name, '/') > 0 || StringHelper.indexOf(name, '\\') > 0){
            this.font = FontFactory.fromFile(name);
        }else{
            // Only FontNotFoundException triggers the file fallback with the same name; other
            // exceptions propagate.
            try {
                this.font = FontFactory.getSystemFont(name);
            } catch (FontNotFoundException ex) {
				logger.log(Level.INFO, "Exception occur", ex);
                this.font = FontFactory.fromFile(name);
            }
        }

        this.fontSize = fontItalic;

        // fontBold drives both bold and italic.
        this.font.setBold(fontBold);
        this.font.setItalic(fontBold);
        applyFlags(flags);
    }


    TextFontSettings(String text, Color2 fontColor, String name, int flags, boolean fontBold, float fontItalic) {
        // The caller's color is copied, and the stroke defaults to a copy of black, before the
        // fuller constructor copies both into its own fields.
        this(text, fontColor.copy(), Color2.black.copy(), name, flags, fontBold, fontItalic);
    }

    public TextFontSettings(String text, Color fontColor, String name, int flags, boolean fontBold, float fontItalic) {
        this(text, Color2.fromAwtColor(fontColor), name, flags, fontBold, fontItalic);
    }
}
