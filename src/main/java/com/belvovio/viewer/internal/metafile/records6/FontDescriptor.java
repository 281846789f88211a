package com.belvovio.viewer.internal.metafile.records6;

import com.belvovio.viewer.internal.core.vendor.imaging.formats.fonts.structures.DefaultState;
import com.belvovio.viewer.internal.core.vendor.imaging.formats.metafile.DrawingResource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents font descriptor.
 */
public class FontDescriptor extends ParseException2 {
	/**
	 * The height starts at 12, and setHeight maps 0 to 12, so getHeight never returns 0.
	 */
	private static final int DEFAULT_HEIGHT = 12;
	private int height = DEFAULT_HEIGHT;
	private int width;
	private int escapement;
	private int orientation;
	private int weight;
	private byte italic;
	private byte underline;
	private byte strikeOut;
	private byte charSet;
	private byte outPrecision;
	private byte clipPrecision;
	private byte quality;
	/**
	 * The PANOSE object is final and never replaced. copyPanoseTo writes into it, and getPanose
	 * returns the live instance.
	 */
	private final DefaultState panose = new DefaultState();
	/**
	 * The face name is stored as given, and setFaceName also accepts null.
	 */
	private String faceName = StringHelper.EMPTY;

	/**
	 * Specifies the line spacing in logical units. If the height is set to zero the default height = 12 is used.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Specifies the line spacing in logical units. If the height is set to zero the default height = 12 is used.
	 */
	public void setHeight(int value) {
		// Zero is replaced rather than stored: setHeight(0) leaves 12, while setHeight(-16) keeps
		// -16.
		height = (value != 0) ? value : DEFAULT_HEIGHT;
	}

	/**
	 * Specifies the average character width in logical units. If width is zero the font mapper chooses the closest matching value.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Specifies the average character width in logical units. If width is zero the font mapper chooses the closest matching value.
	 */
	public void setWidth(int value) {
		width = value;
	}

	/**
	 * Specifies the angle in tenths of degrees between text baseline and escapement vector.
	 */
	public int getEscapement() {
		return escapement;
	}

	/**
	 * Specifies the angle in tenths of degrees between text baseline and escapement vector.
	 */
	public void setEscapement(int value) {
		// The angle is in tenths of a degree, so 900 means 90 degrees. Any int is accepted.
		escapement = value;
	}

	/**
	 * Specifies the angle in tenths of degrees between text baseline and character baseline.
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Specifies the angle in tenths of degrees between text baseline and character baseline.
	 */
	public void setOrientation(int value) {
		orientation = value;
	}

	/**
	 * Specifies the font weight. 400 = normal, 700 = bold and 100 = thin.
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * Specifies the font weight. 400 = normal, 700 = bold and 100 = thin.
	 */
	public void setWeight(int value) {
		// Any int is stored, including 0 (FontWeight.DONTCARE) and values outside the FontWeight
		// constants.
		weight = value;
	}

	/**
	 * 	If not zero then font is italic.
	 */
	public byte getItalic() {
		return italic;
	}

	/**
	 * 	If not zero then font is italic.
	 */
	public void setItalic(byte value) {
		// Italic, underline and strike-out are byte flags, and any nonzero value, including a
		// negative byte, means set.
		italic = value;
	}

	/**
	 * The field contains not zero value if the font is underlined.
	 */
	public byte getUnderline() {
		return underline;
	}

	/**
	 * The field contains not zero value if the font is underlined.
	 */
	public void setUnderline(byte value) {
		underline = value;
	}

	/**
	 * The field contains not zero value if the font is striked out.
	 */
	public byte getStrikeOut() {
		return strikeOut;
	}

	/**
	 * The field contains not zero value if the font is striked out.
	 */
	public void setStrikeOut(byte value) {
		strikeOut = value;
	}

	/**
	 * Specifies the required character set. Some values defined (E.g. ANSI_CHARSET, GREEK_CHARSET, etc.). 
	 * DEFAULT_CHARSET tells to the font-mapper to produce the closest match for the other font attributes.
	 */
	public byte getCharSet() {
		return charSet;
	}

	/**
	 * Specifies the required character set. Some values defined (E.g. ANSI_CHARSET, GREEK_CHARSET, etc.). 
	 * DEFAULT_CHARSET tells to the font-mapper to produce the closest match for the other font attributes.
	 */
	public void setCharSet(byte value) {
		charSet = value;
	}

	/**
	 * The font mapper matches output precision. The only recommended settings are: OUT_DEFAULT_PRECIS and OUT_STROKE_PRECIS.
	 */
	public byte getOutPrecision() {
		return outPrecision;
	}

	/**
	 * The font mapper matches output precision. The only recommended settings are: OUT_DEFAULT_PRECIS and OUT_STROKE_PRECIS.
	 */
	public void setOutPrecision(byte value) {
		outPrecision = value;
	}

	/**
	 * The field specifies how the clipping region must be clipped.
	 * By the application that uses its value it is: { CLIP_DEFAULT_PRECIS, CLIP_CHARACTER_PRECIS, CLIP_STROKE_PRECIS, CLIP_LH_ANGLES, CLIP_EMBEDDED }
	 */
	public byte getClipPrecision() {
		return clipPrecision;
	}

	/**
	 * The field specifies how the clipping region must be clipped.
	 * By the application that uses its value it is: { CLIP_DEFAULT_PRECIS, CLIP_CHARACTER_PRECIS, CLIP_STROKE_PRECIS, CLIP_LH_ANGLES, CLIP_EMBEDDED }
	 */
	public void setClipPrecision(byte value) {
		clipPrecision = value;
	}

	/**
	 * The field specifies the output quality.
	 * By the application that uses its value it is: { DEFAULT_QUALITY, DRAFT_QUALITY, PROOF_QUALITY, NONANTIALIASED_QUALITY, ANTIALIASED_QUALITY }
	 */
	public byte getQuality() {
		return quality;
	}

	/**
	 * The field specifies the output quality.
	 * By the application that uses its value it is: { DEFAULT_QUALITY, DRAFT_QUALITY, PROOF_QUALITY, NONANTIALIASED_QUALITY, ANTIALIASED_QUALITY }
	 */
	public void setQuality(byte value) {
		quality = value;
	}

	/**
	 * A structure that describes the PANOSE data
	 */
	public DefaultState getPanose() {
		return panose;
	}

	/**
	 * A structure that describes the PANOSE data
	 */
	public void copyPanoseTo(DefaultState value) {
		value.copyTo(panose);
	}

	/**
	 * The typeface name. Maximum 32 symbols.
	 */
	public String getFaceName() {
		return faceName;
	}

	/**
	 * The typeface name. Maximum 32 symbols.
	 */
	public void setFaceName(String value) {
		faceName = value;
	}

	@Override
	public DrawingResource deepClone() {
		// Adds no copying of its own; the panose object is not copied here.
		return super.deepClone();
	}
}
