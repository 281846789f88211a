package com.belvovio.viewer.internal.layout7;

final class AnyMatcher extends BaseContainer {
	private IFormatEffectiveSource host;

	/**
	 * Инициализирует новый экземпляр класса .
	 * 
	 * @param host
	 *            Хост
	 */
	AnyMatcher(IFormatEffectiveSource host) {
		this.host = host;
	}

	/**
	 * Проверяет, подходит ли элемент под критерии.
	 * 
	 * @param node
	 *            Узел
	 * @param level
	 *            Уровень
	 * @return Результат проверки
	 */
	@Override
	final boolean matches(XmlNode2 node, int level) {
		// Any element whose name the host accepts matches; the level is not used.
		return host.acceptsName(node.getNodeName());
	}

	/**
	 * One shared instance returned by every AnyMatcher.
	 */
	private static VersionTriple ZERO = new VersionTriple(0, 0, 0); // Ноль

	/**
	 * Возвращает ноль.
	 * 
	 * @return Ноль
	 */
	@Override
	final VersionTriple getZero() {
		return ZERO;
	}

	/**
	 * Возвращает текст селектора.
	 * 
	 * @return Текст селектора
	 */
	@Override
	final String getSelectorText() {
		// The selector text is the universal "*", formatted through the host with the default
		// value.
		return host.formatName(
				"*", IFormatEffectiveSource.DEFAULT.getValue());
	}

	/**
	 * Возвращает тип.
	 * 
	 * @return Тип
	 */
	@Override
	protected final String getKind() {
		return "any";
	}
}
