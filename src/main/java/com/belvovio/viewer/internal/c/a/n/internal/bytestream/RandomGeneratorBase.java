package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;

/**
 * Класс, на которых все реализации Криптографически надежный генератор
 * получены. Предоставляет статический фабричный метод для создания CSP
 * по умолчанию и один для создания одного по имени типа
 * 
 */
public abstract class RandomGeneratorBase {
	/**
	 * Инициализация нового экземпляра генератора случайных чисел
	 * класс.
	 */
	protected RandomGeneratorBase() {
	}

	/**
	 * Создает экземпляр генератора криптографически надежных случайных чисел по умолчанию.
	 * 
	 * @return новый экземпляр генератора криптографически надежных
	 * числа.
	 */
	public static RandomGeneratorBase createDefault() {
		return createFromName("System.Security.Cryptography.RandomNumberGenerator");
	}

	/**
	 * Создает экземпляр криптографически надежного генератора случайных чисел из
	 * указанное имя.
	 * 
	 * @param typeName Имя создаваемой реализации.
	 * 
	 * @return Новый экземпляр генератора.
	 */
	public static RandomGeneratorBase createFromName(String typeName) {
		// A registered type that is not a RandomGeneratorBase fails here with ClassCastException;
		// a null result passes through unchanged.
		RandomGeneratorBase rng = (RandomGeneratorBase) CryptoConfig.createFromName(typeName);
		return rng;
	}

	/**
	 * При переопределении в производном классе заполняет массив криптографически
	 * надежная последовательность значений.
	 * 
	 * @param data Массив, заполняемый криптографически надежным
	 *             последовательность значений.
	 */
	public abstract void nextBytes(byte[] data);

	@Override
	public String toString() {
		// Same naming rule as AsymmetricAlgorithmBase.toString.
		String type = ObjectUtils.getType(this).getFullName();
		int lastDot = type.lastIndexOf('.');
		type = ObjectUtils.getType(this).getFullName().substring(lastDot + 1);
		return "System.Security.Cryptography." + type;
	}
}
