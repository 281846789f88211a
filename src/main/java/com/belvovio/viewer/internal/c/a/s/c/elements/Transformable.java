package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.shared.system.errors.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Paragraph properties element. Every attribute starts at an "unset" marker (NaN, -1, or 0 for
 * alignment), and writeTo emits only attributes that differ from it, so a parse-then-write round
 * trip reproduces only what was present.
 */
public class Transformable extends XmlElementBase {
    // <summary>
    // Margin Left
    // </summary>
    private double marginLeft;
    // <summary>
    // Margin Right
    // </summary>
    private double marginRight;
    // <summary>
    // Level
    // </summary>
    private int level;
    // <summary>
    // Indentation
    // </summary>
    private double indent;
    // <summary>
    // Text Alignment
    // </summary>
    private int alignment;
    // <summary>
    // Default Tab Size
    // </summary>
    private double defaultTabSize;
    // <summary>
    // Right to Left
    // </summary>
    private byte rtl;
    // <summary>
    // East Asian Line Break
    // </summary>
    private byte eastAsianLineBreak;
    // <summary>
    //       /// Font Align
    //       /// Set up vertical text alignment for paragraph
    //       /// </summary>
    private int fontAlign;
    // <summary>
    // Latin Line-Break
    // </summary>
    private byte latinLineBreak;
    // <summary>
    // Hanging punctuation
    // </summary>
    private byte hangingPunctuation;
    // <summary>
    // Line Spacing
    // </summary>
    private TextSpacingElement lineSpacing;
    // <summary>
    // Space before
    // </summary>
    private TextSpacingElement spaceBefore;
    // <summary>
    // Space after
    // </summary>
    private TextSpacingElement spaceAfter;
    // <summary>
    // Bullet color element holder.
    // </summary>
    private ElementHolder bulletColor;
    // <summary>
    // Bullet size element holder.
    // </summary>
    private ElementHolder bulletSize;
    // <summary>
    // Bullet font element holder.
    // </summary>
    private ElementHolder bulletFont;
    // <summary>
    // Bullet element holder.
    // </summary>
    private ElementHolder bullet;
    // <summary>
    // Tab list
    // </summary>
    private TabList tabList;
    // <summary>
    // Default run properties
    // </summary>
    private RunProperties3 defaultRunProperties;
    // <summary>
    // Extension list
    // </summary>
    private ExtensionList6 extensionList;

    /**
     * The switches in this class match on the positions in this list: 0-10 are attributes, 11-27
     * are child elements. Inserting or reordering a name shifts every case number in parsing,
     * writing and the create methods.
     */
    private static final StringIndexMap knownNames = new StringIndexMap("marL", "marR", "lvl", "indent", "algn", "defTabSz", "rtl", "eaLnBrk", "fontAlgn", "latinLnBrk", "hangingPunct", "lnSpc", "spcBef", "spcAft", "buClrTx", "buClr", "buSzTx", "buSzPct", "buSzPts", "buFontTx", "buFont", "buNone", "buAutoNum", "buChar", "buBlip", "tabLst", "defRPr", "extLst");

    public Transformable(XmlReader reader) {
        // Sentinels must be in place before parsing, so attributes absent from the XML stay unset
        // and are skipped on write.
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (knownNames.indexOf(name)) {
                    case 0:
			    // marL
                        marginLeft = ValueConverter.parseDouble(value) / 12700.0;
                        return true;
                    case 1:
			    // marR
                        marginRight = ValueConverter.parseDouble(value) / 12700.0;
                        return true;
                    case 2:
			    // lvl
                        level = ValueConverter.parseInt(value);
                        return true;
                    case 3:
			    // indent
                        indent = ValueConverter.parseDouble(value) / 12700.0;
                        return true;
                    case 4:
			    // algn
                        alignment = TextAlignment4.indexOf(value);
                        return true;
                    case 5:
			    // defTabSz
                        defaultTabSize = ValueConverter.parseLong(value) / 12700.0;
                        return true;
                    case 6:
			    // rtl
                        rtl = parseBooleanByte(value);
                        return true;
                    case 7:
			    // eaLnBrk
                        eastAsianLineBreak = parseBooleanByte(value);
                        return true;
                    case 8:
			    // fontAlgn
                        fontAlign = VerticalAlign.indexOfAlign(value);
                        return true;
                    case 9:
			    // latinLnBrk
                        latinLineBreak = parseBooleanByte(value);
                        return true;
                    case 10:
			    // hangingPunct
                        hangingPunctuation = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }

        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Repeated elements replace earlier ones. Within each bullet group (colour, size,
                // font, bullet) the last choice read wins and the holder records which one it was.
                switch (knownNames.indexOf(reader.getName())) {
                    case 11:
			    // lnSpc
                        lineSpacing = new TextSpacingElement(reader);
                        break;
                    case 12:
			    // spcBef
                        spaceBefore = new TextSpacingElement(reader);
                        break;
                    case 13:
			    // spcAft
                        spaceAfter = new TextSpacingElement(reader);
                        break;
                    case 14:
			    // buClrTx
                        bulletColor = new ElementHolder("buClrTx", new PenShapeEntry(reader));
                        break;
                    case 15:
			    // buClr
                        bulletColor = new ElementHolder("buClr", new ColorChoice5(reader));
                        break;
                    case 16:
			    // buSzTx
                        bulletSize = new ElementHolder("buSzTx", new BlankElement(reader));
                        break;
                    case 17:
			    // buSzPct
                        bulletSize = new ElementHolder("buSzPct", new PercentValue6(reader));
                        break;
                    case 18:
			    // buSzPts
                        bulletSize = new ElementHolder("buSzPts", new PercentValueElement2(reader));
                        break;
                    case 19:
			    // buFontTx
                        bulletFont = new ElementHolder("buFontTx", new EmptyElement2(reader));
                        break;
                    case 20:
			    // buFont
                        bulletFont = new ElementHolder("buFont", new FontFace2(reader));
                        break;
                    case 21:
			    // buNone
                        bullet = new ElementHolder("buNone", new EmptyElement10(reader));
                        break;
                    case 22:
			    // buAutoNum
                        bullet = new ElementHolder("buAutoNum", new NumberingElement(reader));
                        break;
                    case 23:
			    // buChar
                        bullet = new ElementHolder("buChar", new CharacterElement(reader));
                        break;
                    case 24:
			    // buBlip
                        bullet = new ElementHolder("buBlip", new BlipContainerElement(reader));
                        break;
                    case 25:
			    // tabLst
                        tabList = new TabList(reader);
                        break;
                    case 26:
			    // defRPr
                        defaultRunProperties = new RunProperties3(reader);
                        break;
                    case 27:
			    // extLst
                        extensionList = new ExtensionList6(reader);
                        break;
                    default:
                        // Names outside positions 11-27 are reported as not handled.
                        return false;
                }
                return true;
            }

        });

    }

    public Transformable() {
        resetDefaults();

    }

    private void resetDefaults() {
        // NaN marks an unset double. The -1 values mark unset ints and flags.
        marginLeft = Double.NaN;
        marginRight = Double.NaN;
        level = -1;
        indent = Double.NaN;
        alignment = 0;
        defaultTabSize = Double.NaN;
        rtl = -1;
        eastAsianLineBreak = -1;
        fontAlign = -1;
        latinLineBreak = -1;
        hangingPunctuation = -1;
    }


    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        // All attributes are set before any child is written, because attributes cannot follow
        // child content in XML.
        writer.addRelationship(ns, name, null);

        if (!DoubleHelper.isNaN(marginLeft)) {
            // Points back to EMU with half-to-even rounding, e.g. 36.0 becomes 457200, and 0.00002
            // pt (0.254 EMU) rounds to 0.
            writer.setAttribute("marL", ValueConverter.formatLong(TypeUtil.toLong(MathUtils.roundHalfEven(marginLeft * 12700), 14)));
        }
        if (!DoubleHelper.isNaN(marginRight)) {
            writer.setAttribute("marR", ValueConverter.formatLong(TypeUtil.toLong(MathUtils.roundHalfEven(marginRight * 12700), 14)));
        }
        if (level != -1) {
            writer.setAttribute("lvl", ValueConverter.intToString(level));
        }
        if (!DoubleHelper.isNaN(indent)) {
            writer.setAttribute("indent", ValueConverter.formatLong(TypeUtil.toLong(MathUtils.roundHalfEven(indent * 12700), 14)));
        }
        if (alignment != 0) {
            writer.setAttribute("algn", TextAlignment4.nameOf(alignment));
        }
        if (!DoubleHelper.isNaN(defaultTabSize)) {
            writer.setAttribute("defTabSz", ValueConverter.formatLong(TypeUtil.toLong(MathUtils.roundHalfEven(defaultTabSize * 12700), 14)));
        }
        if (rtl != -1) {
            writer.setAttribute("rtl", (rtl == 1) ? "1" : "0");
        }
        if (eastAsianLineBreak != -1) {
            writer.setAttribute("eaLnBrk", (eastAsianLineBreak == 1) ? "1" : "0");
        }
        if (fontAlign != -1) {
            writer.setAttribute("fontAlgn", VerticalAlign.alignName(fontAlign));
        }
        if (latinLineBreak != -1) {
            writer.setAttribute("latinLnBrk", (latinLineBreak == 1) ? "1" : "0");
        }
        if (hangingPunctuation != -1) {
            writer.setAttribute("hangingPunct", (hangingPunctuation == 1) ? "1" : "0");
        }

        // The write order is lnSpc, spcBef, spcAft, bullet colour, size, font, bullet, tabLst,
        // defRPr, extLst. Parsing accepts any order, but the output follows this fixed sequence,
        // so keep it.
        if (lineSpacing != null) {
            lineSpacing.writeTo("a", writer, "lnSpc");
        }
        if (spaceBefore != null) {
            spaceBefore.writeTo("a", writer, "spcBef");
        }
	if (spaceAfter != null)
	{
           spaceAfter.writeTo("a", writer, "spcAft");
	}

        // The holder's element name selects the concrete type to write.
	if (bulletColor != null)
	{
            // tx or color.
            switch (knownNames.indexOf(bulletColor.getName())) {
                // With no default branch, a holder whose name is outside this group writes
                // nothing.
                case 14:
		   ((PenShapeEntry)bulletColor.getTarget()).writeTo("a", writer, bulletColor.getName());
                    break;
                case 15:
		   ((ColorChoice5)bulletColor.getTarget()).writeTo("a", writer, bulletColor.getName());
                    break;
            }
        }
        if (bulletSize != null) {
            // tx, percent, points.
            switch (knownNames.indexOf(bulletSize.getName())) {
                case 16:
		   ((BlankElement)bulletSize.getTarget()).writeTo("a", writer, bulletSize.getName());
                    break;
                case 17:
		   ((PercentValue6)bulletSize.getTarget()).writeTo("a", writer, bulletSize.getName());
                    break;
                case 18:
		   ((PercentValueElement2)bulletSize.getTarget()).writeTo("a", writer, bulletSize.getName());
                    break;
            }
        }
        if (bulletFont != null) {
            // tx, font
            switch (knownNames.indexOf(bulletFont.getName())) {
                case 19:
		   ((EmptyElement2)bulletFont.getTarget()).writeTo("a", writer, bulletFont.getName());
                    break;
                case 20:
		   ((FontFace2)bulletFont.getTarget()).writeTo("a", writer, bulletFont.getName());
                    break;
            }
        }
        if (bullet != null) {
            // none, autoNum, char, blip
            switch (knownNames.indexOf(bullet.getName())) {
                case 21:
		   ((EmptyElement10)bullet.getTarget()).writeTo("a", writer, bullet.getName());
                    break;
                case 22:
                    ((NumberingElement)bullet.getTarget()).writeTo("a", writer, bullet.getName());
                    break;
                case 23:
		   ((CharacterElement)bullet.getTarget()).writeTo("a", writer, bullet.getName());
                    break;
                case 24:
		   ((BlipContainerElement)bullet.getTarget()).writeTo("a", writer, bullet.getName());
                    break;
            }
        }
        if (tabList != null) {
            tabList.writeTo("a", writer, "tabLst");
        }
        if (defaultRunProperties != null) {
            defaultRunProperties.writeTo("a", writer, "defRPr");
        }
        if (extensionList != null) {
            extensionList.writeTo("a", writer, "extLst");
        }

        writer.endElement();
    }

    // <summary>
    // Creates and adds line spacing setup.
    // </summary>
    // <returns> New line spacing setup.</returns>
    public final TextSpacingElement createLineSpacing() {
        // Throws whether the existing value came from parsing or from an earlier call. No method
        // here replaces or clears it.
        if (lineSpacing != null) {
            throw new  InvalidStateException("Only one <lnSpc> element can be added.");
        }
        lineSpacing = new TextSpacingElement();
        return lineSpacing;
    }
    // <summary>
    // Creates and adds spacing before paragraph.
    // </summary>
    // <returns> New spacing before paragraph.</returns>
    public final TextSpacingElement createSpaceBefore() {
        if (spaceBefore != null) {
            throw new  InvalidStateException("Only one <spcBef> element can be added.");
        }
        spaceBefore = new TextSpacingElement();
        return spaceBefore;
    }
    // <summary>
    // Creates and adds spacing after paragraph.
    // </summary>
    // <returns> New spacing after paragraph.</returns>
    public final TextSpacingElement createSpaceAfter() {
        if (spaceAfter != null) {
            throw new  InvalidStateException("Only one <spcAft> element can be added.");
        }
        spaceAfter = new TextSpacingElement();
        return spaceAfter;
    }
    // <summary>
    // Creates and adds tab list.
    // </summary>
    // <returns> New tab list.</returns>
    public final TabList createTabList() {
        if (tabList != null) {
            throw new  InvalidStateException("Only one <tabLst> element can be added.");
        }
        tabList = new TabList();
        return tabList;
    }

    // <summary>
    // Creates and adds default run properties.
    // </summary>
    // <returns> New default run properties.</returns>
    public final RunProperties3 createDefaultRunProperties() {
        if (defaultRunProperties != null) {
            throw new  InvalidStateException("Only one <defRPr> element can be added.");
        }
        defaultRunProperties = new RunProperties3();
        return defaultRunProperties;
    }

    // <summary>
    // Creates and adds bullet properties.
    // </summary>
    // <param name="choice"> Choice element name to create holder for.</param>
    // <returns> Element holder with bullet properties.</returns>
    public final ElementHolder createBullet(String choice) {
        // Only the names at positions 21-24 are accepted. Other known names such as "buClr" fall
        // to the default and throw.
        if (bullet != null) {
            throw new  InvalidStateException("TextBullet already is initialized.");
        }
        switch (knownNames.indexOf(choice)) {
            case 21:
                bullet = new ElementHolder("buNone", new EmptyElement10());
                break;
            case 22:
                bullet = new ElementHolder("buAutoNum", new NumberingElement());
                break;
            case 23:
                bullet = new ElementHolder("buChar", new CharacterElement());
                break;
            case 24:
                bullet = new ElementHolder("buBlip", new BlipContainerElement());
                break;
	    default:
                throw new  InvalidStateException(StringUtil.concat("Wrong element: ", choice));
        }
        return bullet;
    }

    // <summary>
    // Creates and adds bullet color properties.
    // </summary>
    // <param name="choice"> Choice element name to create holder for.</param>
    // <returns> Element holder with bullet color properties.</returns>
    public final ElementHolder createBulletColor(String choice) {
        if (bulletColor != null) {
            throw new  InvalidStateException("TextBulletColor already is initialized.");
        }
        // Only "buClrTx" and "buClr" are accepted. A holder that is already set, even one parsed
        // from XML, makes the call throw first.
        switch (knownNames.indexOf(choice)) {
            // tx or color.
            case 14:
                bulletColor = new ElementHolder("buClrTx", new PenShapeEntry());
                break;
            case 15:
                bulletColor = new ElementHolder("buClr", new ColorChoice5());
                break;
            default:
                throw new  InvalidStateException(StringUtil.concat("Wrong element: ", choice));
        }
        return bulletColor;
    }

    // <summary>
    // Creates and adds bullet size properties.
    // </summary>
    // <param name="choice"> Choice element name to create holder for.</param>
    // <returns> Element holder with bullet size properties.</returns>
    public final ElementHolder createBulletSize(String choice) {
        if (bulletSize != null) {
            throw new  InvalidStateException("TextBulletSize already is initialized.");
        }
        // Only "buSzTx", "buSzPct" and "buSzPts" are accepted.
        switch (knownNames.indexOf(choice)) {
            case 16:
                bulletSize = new ElementHolder("buSzTx", new BlankElement());
                break;
            case 17:
                bulletSize = new ElementHolder("buSzPct", new PercentValue6());
                break;
            case 18:
                bulletSize = new ElementHolder("buSzPts", new PercentValueElement2());
                break;
            default:
                throw new  InvalidStateException(StringUtil.concat("Wrong element: ", choice));
        }
        return bulletSize;
    }

    // <summary>
    // Creates and adds bullet font properties.
    // </summary>
    // <param name="choice"> Choice element name to create holder for.</param>
    // <returns> Element holder with bullet font properties.</returns>
    public final ElementHolder createBulletFont(String choice) {
        if (bulletFont != null) {
            throw new  InvalidStateException("TextBulletTypeface already is initialized.");
        }
        // Only "buFontTx" and "buFont" are accepted.
        switch (knownNames.indexOf(choice)) {
            // tx, font
            case 19:
                bulletFont = new ElementHolder("buFontTx", new EmptyElement2());
                break;
            case 20:
                bulletFont = new ElementHolder("buFont", new FontFace2());
                break;
            default:
                throw new  InvalidStateException(StringUtil.concat("Wrong element: ", choice));
        }
        return bulletFont;
    }

    /**
     * Gets the left margin for all lines of text in this paragraph (in points).
     */
    public final double getMarginLeft() {
        // Returns NaN when the attribute was absent.
        return marginLeft;
    }

    public final void setMarginLeft(double value) {
        // Passing NaN clears the value so "marL" is not written.
        marginLeft = value;
    }

    /**
     * Gets the right margin for all lines of text in this paragraph (in points).
     */
    public final double getMarginRight() {
        return marginRight;
    }

    public final void setMarginRight(double value) {
        marginRight = value;
    }

    /**
     * The level of text within this paragraph.
     * This attribute is used to determine which list level properties are to be used for this paragraph.
     */
    public final int getLevel() {
        // Returns -1 when unset.
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    /**
     * Gets the indent that is applied to the first line of text in this paragraph (in points).
     */
    public final double getIndent() {
        return indent;
    }

    public final void setIndent(double value) {
        indent = value;
    }

    /**
     * Gets the Typographical Alignment which is to be applied to all text within this paragraph.
     */
    public final int getAlignment() {
        return alignment;
    }

    /**
     * Setting 0 suppresses the "algn" attribute on write.
     */
    public final void setAlignment(int value) {
        alignment = value;
    }

    /**
     * The default tab size to be applied for this paragraph of text (in points).
     * The tab size is the size of the indent which should be used when a tab character is encountered
     * in the main body of the text.
     */
    public final double getDefaultTabSize() {
        return defaultTabSize;
    }

    public final void setDefaultTabSize(double value) {
        // Value is in points and is written as EMU rounded half to even. NaN clears it.
        defaultTabSize = value;
    }

    /**
     * Gets a value indicating whether the paragraph is right-to-left.
     */
    public final byte getRtl() {
        // Returns -1 when unset, 1 for true, otherwise false.
        return rtl;
    }

    public final void setRtl(byte value) {
        // -1 clears the flag. Any value other than -1 or 1 is written as "0".
        rtl = value;
    }

    /**
     * Gets a value indicating whether East Asian break rules are to be utilized when determining line breaks.
     */
    public final byte getEastAsianLineBreak() {
        return eastAsianLineBreak;
    }

    public final void setEastAsianLineBreak(byte value) {
        eastAsianLineBreak = value;
    }

    public final int getFontAlign() {
        // Returns -1 when unset.
        return fontAlign;
    }

    public final void setFontAlign(int value) {
        fontAlign = value;
    }

    /**
     * Gets a value indicating whether to break Latin text non-hyphenated words in the middle of a word.
     */
    public final byte getLatinLineBreak() {
        return latinLineBreak;
    }

    public final void setLatinLineBreak(byte value) {
        latinLineBreak = value;
    }

    /**
     * Gets a value indicating whether punctuation can be placed
     * just outside of the extents of a line of text or not on a line of text by itself.
     */
    public final byte getHangingPunctuation() {
        return hangingPunctuation;
    }

    public final void setHangingPunctuation(byte value) {
        hangingPunctuation = value;
    }

    /**
     * Gets a value for line spacing.
     */
    public final TextSpacingElement getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Gets the amount of spacing to be applied before this paragraph of text.
     */
    public final TextSpacingElement getSpaceBefore() {
        return spaceBefore;
    }

    /**
     * Gets the amount of spacing to be applied after this paragraph of text.
     */
    public final TextSpacingElement getSpaceAfter() {
        return spaceAfter;
    }

    public final ElementHolder getBulletColor() {
        return bulletColor;
    }

    public final ElementHolder getBulletSize() {
        return bulletSize;
    }

    public final ElementHolder getBulletFont() {
        return bulletFont;
    }

    public final ElementHolder getBullet() {
        return bullet;
    }

    public final TabList getTabList() {
        return tabList;
    }

    public final RunProperties3 getDefaultRunProperties() {
        return defaultRunProperties;
    }

}
