package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * <div class="ru"> Класс, описывающий тип рельефа для шрифта. </div>
 * <div class="en"> Class description for emboss type. </div>
 */
public class EmbossType {
	/**
	 * fromName and toName share this table, so a code from fromName maps back to the same name
	 * through toName.
	 */
	private static final StringIndex typeTable = new StringIndex(1,
			new String[] { "none", "embossed", "engraved" });

	/**
	 * <div class="ru"> Возвращает тип рельефа для шрифта. </div>
	 * <div class="en"> Returns the emboss type for the font. </div>
	 * 
	 * @param name
	 *            <div class="ru"> Имя типа рельефа для шрифта. Возможные значения: embossed, engraved, none.</div>
	 *            <div class="en"> The name of the font emboss type. Possible values are embossed, engraved, none. </div>
	 * 
	 * @return <div class="ru"> Возвращает тип рельефа для шрифта; 0, если имя неизвестно.</div>
	 *         <div class="en"> Returns the emboss type for the font; 0 if the name is unknown. </div>
	 */
	public static int fromName(String name) {
		// contains is checked first so that an unknown or absent name gives 0 instead of depending
		// on what indexOf returns for a miss.
		return typeTable.contains(name) ? typeTable.indexOf(name) : 0;
	}

	/**
	 * <div class="ru"> Возвращает имя типа рельефа для шрифта. </div>
	 * <div class="en"> Return the name of the emboss type for font. </div>
	 * 
	 * @param value
	 *            <div class="ru"> Тип рельефа для шрифта.</div>
	 *            <div class="en"> The emboss type for font. </div>
	 * 
	 * @return <div class="ru"> Возвращает имя типа рельефа для шрифта. Возможные значения: none, embossed, engraved.</div>
	 *         <div class="en"> Return the name of the emboss type for font. Possible values: none, embossed, engraved. </div>
	 */
	public static String toName(int value) {
		// Expects a code numbered like the one fromName returns.
		return typeTable.nameAt(value);
	}
}
