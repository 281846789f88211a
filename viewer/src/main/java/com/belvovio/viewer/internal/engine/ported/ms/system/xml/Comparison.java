package com.belvovio.viewer.internal.engine.ported.ms.system.xml;

/**
 * Maps names to shared string instances.
 */
public abstract class Comparison
{
	/**
	 * Transforms the given string.
	 *
	 * @param str
	 * The string to transform.
	 */
	public abstract String transform(String str);

	/**
	 * Transform chars to string.
	 *
	 * @param chars
	 * The characters.
	 * @param start
	 * The start.
	 * @param len
	 * The length.
	 */
	public abstract String transformChars(char[] chars, int start, int len);

	/**
	 * Maps the name to its shared instance.
	 *
	 * @param name
	 * The name.
	 */
	public abstract String mapName(String name);
}
