/*
 * Maps a font and a style record to a CharStyle. The font's name picks a level from a fixed table.
 * The style name's position in a keyword table then sets visibility, locking and order, and may
 * replace that level. isDecorated matches a font name against the same keyword table, but only
 * against the entries after those the style switch uses. Both methods only read the two static
 * tables.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.render.layout.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.reflection4.KeywordTable;

class CharStyleResolver
{
	/// The weight codes by font key.
	private static final Dictionary<String, Short> codeWeights = buildCodeWeights();

	private static final KeywordTable styleTable = new KeywordTable(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), "", "", StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));

	/// Resolves the character style for the given font and style.
	/// <param name="font">The font, or null.</param>
	/// <param name="style">The style to resolve.</param>
	/// <returns>The resolved character style.</returns>
	public static CharStyle resolveStyle(FontList2 font, BinaryDataBlock style)
	{
		// A null font, or a name missing from the weight table, gives level 0.
		short fontWeight = (font != null) ? DictionaryHelper.getValueOrDefault(codeWeights, font.getName(), (short)0) : (short)0;

		CharStyle charStyle = new CharStyle();
		charStyle.setLevel(fontWeight);

		// Any index outside 0 to 5 matches no case, so the style keeps the font level and
		// CharStyle's own defaults for the other fields.
		switch (styleTable.indexOf(style.getStyleName()))
		{
			case 0:
				charStyle.setVisible(true);
				charStyle.setLocked(true);
				charStyle.setOrder( (short)0x0001);
				break;

			case 1:
				charStyle.setVisible(true);
				charStyle.setLocked(true);
				charStyle.setOrder( (short)0x0004);
				break;

			case 2:
				charStyle.setVisible(true);
				charStyle.setLocked(false);
				charStyle.setOrder( (short)0x0003);
				break;

			// Cases 4 and 5 overwrite the level set from the font, so the font has no effect on
			// these styles.
			case 4:
				charStyle.setLevel( (short)0xEAA1); //-5471
				charStyle.setOrder( (short)0x0468);
				charStyle.setVisible(true);
				charStyle.setLocked(false);
				break;

			// This case sets no order, so order keeps CharStyle's default.
			case 3:
				charStyle.setVisible(false);
				charStyle.setLocked(true);
				break;

			case 5:
				charStyle.setLevel( (short)0x7FD8); //32728
				charStyle.setOrder( (short)0x296A);
				charStyle.setVisible(true);
				charStyle.setLocked(false);
				break;
		}
		return charStyle;
	}

	/**
	 * Each key maps to the number it names; the hex literals hold the same values, for example
	 * 0x00A2 is 162 and 0x00D9 is 217.
	 */
	private static Dictionary<String, Short> buildCodeWeights()
	{
		Dictionary<String, Short> codeWeights = new Dictionary<String, Short>();

		codeWeights.addItem( FontWeightKeys.WEIGHT_20, (short) 20);
		codeWeights.addItem( FontWeightKeys.WEIGHT_21, (short) 21);
		codeWeights.addItem( FontWeightKeys.WEIGHT_22, (short) 22);
		codeWeights.addItem( FontWeightKeys.WEIGHT_23, (short) 23);
		codeWeights.addItem( FontWeightKeys.WEIGHT_24, (short) 24);
		codeWeights.addItem( FontWeightKeys.WEIGHT_25, (short) 25);
		codeWeights.addItem( FontWeightKeys.WEIGHT_35, (short) 35);

		codeWeights.addItem( FontWeightKeys.WEIGHT_36, (short) 36);

		codeWeights.addItem( FontWeightKeys.WEIGHT_38, (short) 0x0026);

		codeWeights.addItem( FontWeightKeys.WEIGHT_64, (short) 0x0040);

		codeWeights.addItem( FontWeightKeys.WEIGHT_107, (short) 0x006B);

		codeWeights.addItem( FontWeightKeys.WEIGHT_162, (short) 0x00A2);

		codeWeights.addItem( FontWeightKeys.WEIGHT_217, (short) 0x00D9);

		codeWeights.addItem( FontWeightKeys.WEIGHT_208, (short) 0x00D0);

		codeWeights.addItem( FontWeightKeys.WEIGHT_219, (short) 0x00DB);

		return codeWeights;
	}

	/**
	 * Only keyword indexes 6 to 12 count as decorated, so any name at the indexes 0 to 5 that
	 * resolveStyle uses returns false.
	 */
	public static boolean isDecorated(FontList2 style)
	{
		switch(styleTable.indexOf(style.getName()))
		{
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				return true;

			default:
				return false;
		}
	}
}
