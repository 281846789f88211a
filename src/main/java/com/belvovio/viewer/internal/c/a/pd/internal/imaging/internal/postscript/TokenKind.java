package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Определяет тип значения токена.
 */
public final class TokenKind extends EnumBase
{
	/** Значение — это строка в круглых/угловых скобках. */
	public static final int STRING_KIND = 0x0;

	/** Значение — это числовое значение. */
	public static final int NUMBER_KIND = 0x1;

	/**
	 * Значение содержит число, "зашифрованное" в строку.
	 * <example>16#DEED</example>
	 */
	public static final int RADIX_NUMBER_KIND = 0x2;

	/** Значение содержит набор инструкций в фигурных скобках. */
	public static final int PROCEDURE_KIND = 0x3;

	/** Данный токен следует интерпретировать как имя, индекс, а также именованную или исполняемую операцию. */
	public static final int NAME_KIND = 0x4;

	/**
	 * Registers the constant names. Their values must stay equal to the int constants and to
	 * TokenTypeDetector's return values 0–4.
	 */
	static 
	{
		register(new KindRegistrar());
	}

	private TokenKind()
	{
	}

	private static final class KindRegistrar extends ConstantEnumBuilder
	{
		public KindRegistrar()
		{
			super(TokenKind.class, Integer.class);
			// The order and values mirror STRING_KIND through NAME_KIND.
			addConstant("String", 0L);
			addConstant("Number", 1L);
			addConstant("RadixNumber", 2L);
			addConstant("Procedure", 3L);
			addConstant("Name", 4L);
		}
	}
}
