package com.belvovio.viewer.internal.layout7;

/**
 * Класс для установки свойства толщины штриховке
 */
final class PropertyApplier extends Stroke3 {
	/**
	 * Инициализация экземпляра класса
	 * 
	 * @param strokeWidth
	 * @param paint
	 */
	public PropertyApplier(float strokeWidth, StrokePaint paint) {
		super(strokeWidth, paint);
	}

	/**
	 * Установить свойтство
	 */
	@Override
    public final void render() {
		// Copies the stored width onto the paint, so rendering changes the paint's state.
		getPaint().setStrokeWidth(getStrokeWidth());
	}
}
