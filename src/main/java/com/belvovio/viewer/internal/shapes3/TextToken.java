package com.belvovio.viewer.internal.shapes3;

/**
 * Исключение с дополнительной меткой.
 */
public class TextToken extends BaseException
{
	/**
	 * Set only by the two-argument constructor. The other constructors leave it null.
	 */
	private String label;

	/**
	 * Инициализировать <see cref="TextToken"/>.
	 */
	public TextToken()
	{
		super();
	}

	/**
	 * Инициализировать <see cref="TextToken"/>.
	 *
	 * @param message Сообщение об исключении.
	 */
	public TextToken(String message)
	{
		super(message);
	}

	/**
	 * Инициализировать <see cref="TextToken"/>.
	 *
	 * @param message Сообщение об исключении.
	 * @param label Метка.
	 */
	public TextToken(String message, String label)
	{
		this(message);
		this.label = label;
	}
}
