/*
 * Holds the key and value pairs of an inline image's ID command as a flat list of alternating name
 * and value parameters, and turns them into a dictionary keyed by full key names on first use.
 * ensureParsed walks the pairs and expands abbreviated keys (W to Width) and abbreviated name
 * values (Fl to FlateDecode) through lazily built static lookup tables. It stores the result in
 * entries, and the typed getters read from that dictionary with fixed defaults. Running the
 * command adds the object to the renderer's annotations collection, where InlineImageData later
 * reads it with peek. reset discards the parsed dictionary so the next read parses the current
 * parameters again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.inlineimage;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.ImageDataOperator;

public class ImageDictionary extends Command2 {

	/**
	 * Set only after the whole parameter list has been copied into entries; volatile so the
	 * unlocked first check in ensureParsed sees a parse finished by another thread.
	 */
	private volatile boolean parsed = false;
	private final Object parseLock = new Object();
	/**
	 * Parsed dictionary with expanded keys; null until initHandlers creates it, and set back to
	 * null by reset.
	 */
	private LookupDictionary<String, PdfObject> entries = null;

	public ImageDictionary() {
		super("ID", false);
	}

	/**
	 * Builds the parameters in the same name, value order that ensureParsed reads in pairs, and
	 * always declares Flate filtering. The switch maps getLimit() values 1, 2 and 4 to the short
	 * color space names G, RGB and CMYK; any other value throws ArgumentOutOfRangeException2
	 * before anything else is added. For example width 100, height 50 and 8 bits add the pairs W
	 * 100, H 50 and BPC 8 after the CS and F pairs.
	 */
	public ImageDictionary(int width, int height, ColorConverter2 colorSpace, int bitsPerComponent) {
		this();

		switch (colorSpace.getLimit()) {
			case 1:
				addParameter(new NamedNode("CSName", PdfObjectFactory.createName2("CS")));
				addParameter(new NamedNode("CSValue", PdfObjectFactory.createName2("G")));
				break;
			case 2:
				addParameter(new NamedNode("CSName", PdfObjectFactory.createName2("CS")));
				addParameter(new NamedNode("CSValue", PdfObjectFactory.createName2("RGB")));
				break;
			case 4:
				addParameter(new NamedNode("CSName", PdfObjectFactory.createName2("CS")));
				addParameter(new NamedNode("CSValue", PdfObjectFactory.createName2("CMYK")));
				break;
			default:
				throw new ArgumentOutOfRangeException2();
		}

		addParameter(new NamedNode("FName", PdfObjectFactory.createName2("F")));
		addParameter(new NamedNode("FValue", PdfObjectFactory.createName2("Fl")));
		addParameter(new NamedNode("WName", PdfObjectFactory.createName2("W")));
		addParameter(new NamedNode("WValue", PdfObjectFactory.createInteger(width)));
		addParameter(new NamedNode("HName", PdfObjectFactory.createName2("H")));
		addParameter(new NamedNode("HValue", PdfObjectFactory.createInteger(height)));
		addParameter(new NamedNode("BPCName", PdfObjectFactory.createName2("BPC")));
		addParameter(new NamedNode("BPCValue", PdfObjectFactory.createInteger(bitsPerComponent)));
	}

	/**
	 * Lazily creates the backing dictionary and returns that same instance on later calls until
	 * reset or setEntries replaces it; it does not parse.
	 */
	public LookupDictionary<String, PdfObject> initHandlers() {
		if (entries == null) {
			entries = new LookupDictionary();
		}
		return entries;
	}

	/**
	 * Leaves parsed unchanged: if parsing has not happened yet, the next getter adds the parsed
	 * pairs into the supplied dictionary, and if it has, the getters read the supplied one as it
	 * is.
	 */
	public void setEntries(LookupDictionary<String, PdfObject> entries) {
		this.entries = entries;
	}

	@Override
	public void reset() {
		// Clearing both the flag and the dictionary forces a fresh parse of the current parameters
		// on the next read.
		super.reset();
		parsed = false;
		setEntries(null);
	}

	/**
	 * Holders for the four shared lookup tables, built on demand by the static getters and cleared
	 * by resetCaches.
	 */
	private static class AbbreviationTables {
		private static LookupDictionary<String, String> keyAbbreviations = null;
		private static LookupDictionary<String, String> keyExpansions = null;
		private static LookupDictionary<String, String> colorSpaceAbbreviations = null;
		private static LookupDictionary<String, String> colorSpaceExpansions = null;
	}

	/**
	 * Builds the long-to-short key table under the class lock, and rebuilds it whenever it is null
	 * or empty, so a cleared cache is refilled on the next call.
	 */
	static synchronized LookupDictionary<String, String> getKeyAbbreviations() {
		if ((ImageDictionary.AbbreviationTables.keyAbbreviations == null)
				|| (ImageDictionary.AbbreviationTables.keyAbbreviations.size() == 0)) {
			LookupDictionary keyAbbreviations = new LookupDictionary();

			keyAbbreviations.addItem("BitsPerComponent", "BPC");
			keyAbbreviations.addItem("ColorSpace", "CS");
			keyAbbreviations.addItem("Decode", "D");
			keyAbbreviations.addItem("DecodeParms", "DP");
			keyAbbreviations.addItem("Filter", "F");
			keyAbbreviations.addItem("Height", "H");
			keyAbbreviations.addItem("ImageMask", "IM");
			keyAbbreviations.addItem("Interpolate", "I");
			keyAbbreviations.addItem("Width", "W");
			keyAbbreviations.addItem("Length", "L");

			ImageDictionary.AbbreviationTables.keyAbbreviations = keyAbbreviations;
		}

		return ImageDictionary.AbbreviationTables.keyAbbreviations;
	}

	/**
	 * Inverts the abbreviation table so a short key maps back to its full name, for example W to
	 * Width and L to Length; ensureParsed uses it to normalise keys.
	 */
	static synchronized LookupDictionary<String, String> getKeyExpansions() {
		if ((ImageDictionary.AbbreviationTables.keyExpansions == null)
				|| (ImageDictionary.AbbreviationTables.keyExpansions.size() == 0)) {
			LookupDictionary keyExpansions = new LookupDictionary();

			for (DictionaryEntry2 entry : getKeyAbbreviations()) {
				keyExpansions.addItem(entry.getValue(), entry.getKey());
			}

			ImageDictionary.AbbreviationTables.keyExpansions = keyExpansions;
		}

		return ImageDictionary.AbbreviationTables.keyExpansions;
	}

	/**
	 * The table holds filter names as well as color space names, so one lookup expands both kinds
	 * of abbreviated value, for example Fl to FlateDecode and RGB to DeviceRGB.
	 */
	static synchronized LookupDictionary<String, String> getColorSpaceAbbreviations() {
		if ((ImageDictionary.AbbreviationTables.colorSpaceAbbreviations == null)
				|| (ImageDictionary.AbbreviationTables.colorSpaceAbbreviations.size() == 0)) {
			LookupDictionary abbreviations = new LookupDictionary();
			abbreviations.addItem("DeviceGray", "G");
			abbreviations.addItem("DeviceRGB", "RGB");
			abbreviations.addItem("DeviceCMYK", "CMYK");
			abbreviations.addItem("Indexed", "I");
			abbreviations.addItem("ASCIIHexDecode", "AHx");
			abbreviations.addItem("ASCII85Decode", "A85");
			abbreviations.addItem("LZWDecode", "LZW");
			abbreviations.addItem("FlateDecode", "Fl");
			abbreviations.addItem("RunLengthDecode", "RL");
			abbreviations.addItem("CCITTFaxDecode", "CCF");
			abbreviations.addItem("DCTDecode", "DCT");

			ImageDictionary.AbbreviationTables.colorSpaceAbbreviations = abbreviations;
		}

		return ImageDictionary.AbbreviationTables.colorSpaceAbbreviations;
	}

	static synchronized LookupDictionary<String, String> getColorSpaceExpansions() {
		if ((ImageDictionary.AbbreviationTables.colorSpaceExpansions == null)
				|| (ImageDictionary.AbbreviationTables.colorSpaceExpansions.size() == 0)) {
			LookupDictionary expansions = new LookupDictionary();

			for (DictionaryEntry2 entry : getColorSpaceAbbreviations()) {
				expansions.addItem(entry.getValue(), entry.getKey());
			}
			ImageDictionary.AbbreviationTables.colorSpaceExpansions = expansions;
		}

		return ImageDictionary.AbbreviationTables.colorSpaceExpansions;
	}

	/**
	 * Drops all four tables so each getter rebuilds its table on its next call.
	 */
	public static void resetCaches() {
		ImageDictionary.AbbreviationTables.keyAbbreviations = null;
		ImageDictionary.AbbreviationTables.keyExpansions = null;
		ImageDictionary.AbbreviationTables.colorSpaceAbbreviations = null;
		ImageDictionary.AbbreviationTables.colorSpaceExpansions = null;
	}

	/**
	 * Double-checked locking: the unlocked check keeps reads lock-free once parsed is true, and
	 * the second check inside the lock stops two threads from adding the same pairs twice.
	 */
	private void ensureParsed() {
		if (!parsed) {
			synchronized (parseLock) {
				if (!parsed) {
					// parameters come in name/value pairs
					for (int i = 0; i < getParameterCount(); i += 2) {
						// The pair layout is required: the parameter at an even index must hold a
						// PdfName2, since it is cast without a check, and the next index holds its
						// value.
						PdfName2 Name = (PdfName2) getParameter(i).getValue();
						PdfObject Value = getParameter(i + 1).getValue();

						// Only name values are expanded, and only when they match a short form; a
						// full name such as DeviceRGB or an unknown name is stored unchanged.
						if (Value.isName() && (getColorSpaceExpansions().containsKey(Value.asName().getName()))) {
							Value = PdfObjectFactory.createName2(getColorSpaceExpansions().getValue(
									Value.asName().getName()));
						}

						String key;
						// Unknown keys keep their spelling, so pairs that already use full keys
						// such as Width pass through untouched.
						if (getKeyExpansions().containsKey(Name.getName())) {
							key = getKeyExpansions().getValue(Name.getName());
						} else {
							key = Name.getName();
						}

						initHandlers().addItem(key, Value);
					}

					parsed = true;
				}
			}
		}
	}

	/**
	 * Returns the dictionary instance held in entries after parsing, the same object the other
	 * getters read.
	 */
	public LookupDictionary<String, PdfObject> getParsedEntries() {
		ensureParsed();
		return initHandlers();
	}

	/**
	 * Returns the string form of the expanded Filter value, so an F Fl pair yields the string form
	 * of the name FlateDecode; null when no filter was given.
	 */
	public String getFilter() {
		ensureParsed();

		PdfObject filter = initHandlers().getValue("Filter");
		if (filter != null) {
			return filter.toString();
		}

		return null;
	}

	/**
	 * Falls back to 1 when there is no BitsPerComponent entry; a present value must be numeric
	 * because asNumber is called on it.
	 */
	public int getBitsPerComponent() {
		int bpc = 1;
		ensureParsed();

		PdfObject bpcObj = initHandlers().getValue("BitsPerComponent");
		if (bpcObj != null) {
			bpc = bpcObj.asNumber().toInt();
		}

		return bpc;
	}

	/**
	 * Width and Height likewise default to 1 when absent, and read the value through asNumber.
	 */
	public int getWidth() {
		int width = 1;
		ensureParsed();

		PdfObject widthObj = initHandlers().getValue("Width");
		if (widthObj != null) {
			width = widthObj.asNumber().toInt();
		}

		return width;
	}

	public int getHeight() {
		int height = 1;
		ensureParsed();

		PdfObject heightObj = initHandlers().getValue("Height");
		if (heightObj != null) {
			height = heightObj.asNumber().toInt();
		}

		return height;
	}

	/**
	 * Defaults to 0 when neither Length nor its short form L was given.
	 */
	public final int getLength() {
		int objVal = 0;
		ensureParsed();

		PdfObject obj = entries.getValue("Length");
		if (obj != null) {
			objVal = obj.asNumber().toInt();
		}
		return objVal;
	}

	@Override
	protected boolean canRun() {
		return true;
	}

	@Override
	protected void execute(PdfPageRenderer renderer) {
		// Adding itself here is what lets the following EI command find this dictionary through
		// peek on the same collection.
		renderer.getAnnotations().add(this);
	}

	@Override
	public AppearanceElement createView(int hashCode) {
		return new ImageDataOperator(hashCode, this);
	}
}
