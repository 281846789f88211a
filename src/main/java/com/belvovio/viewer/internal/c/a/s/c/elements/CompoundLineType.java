package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * <div class="ru"> Класс, описывающий вид контура ячеек. </div>
 * <div class="en"> Class description for compound line type. </div>
 */
public class CompoundLineType {
	/**
	 * The order sets the numbering shared by fromName and toName.
	 */
	private static final StringIndex typeNames = new StringIndex(1,
			new String[] { "standard", "double-sided" });

	/**
	 * <div class="ru"> Возвращает вид контура ячеек. </div>
	 * <div class="en"> Returns cell outline view. </div>
	 * 
	 * @param name
	 *            <div class="ru"> Имя вида контура ячеек. Возможные значения: standard, double-sided.</div>
	 * <div class="en"> The name of the cell outline mode. Possible values: standard, double-sided. </div>
	 * 
	 * @return <div class="ru"> Вид контура ячеек; 0, если имя неизвестно.</div>
	 * <div class="en"> Cell outline view; 0 if the name is unknown. </div>
	 */
	public static int fromName(String name) {
		// Unknown or absent names give 0. contains is checked before indexOf for that reason.
		return typeNames.contains(name) ? typeNames.indexOf(name) : 0;
	}

	/**
	 * <div class="ru"> Возвращает имя вида контура ячейки.</div>
	 * <div class="en"> Name of the view of the contour of the cell.</div>
	 * 
	 * @param value
	 *            <div class="ru"> Вид контура ячеек.</div>
	 * <div class="en"> Cell outline view. </div>
	 * 
	 * @return <div class="ru"> Возвращает имя вида контура ячейки: standard, double-sided.</div>
	 * <div class="en"> Returns view of the contour of the cell. Possible values: standard, double-sided.</div>
	 */
	public static String toName(int value) {
		// Expects a code numbered like the one fromName returns.
		return typeNames.nameAt(value);
	}
}
