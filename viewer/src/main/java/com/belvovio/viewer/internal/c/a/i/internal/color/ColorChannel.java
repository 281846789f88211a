package com.belvovio.viewer.internal.c.a.i.internal.color;

/**
 * Channel indices follow blue, green, red, alpha order, which differs from the RGB order of the
 * names. equals is not overridden, so instances compare by identity. A channel built with the
 * public constructor never equals RED or the other constants, even with the same index.
 */
final public class ColorChannel {
	//region Fields

	/**
	 *  Index of the blue channel.
	 */
	public static final int BLUE_INDEX = 0;

	/**
	 *
	 *             Index of the green channel.
	 */
	public static final int GREEN_INDEX = 1;

	/**
	 *
	 *             Index of the red channel.
	 */
	public static final int RED_INDEX = 2;

	/**
	 *
	 *             Index of the alpha channel.
	 */
	public static final int ALPHA_INDEX = 3;

	/**
	 *
	 *             The red channel name.
	 */
	public static final String RED_NAME = "Red";

	/**
	 *
	 *             The green channel name.
	 */
	public static final String GREEN_NAME = "Green";

	/**
	 *
	 *             The blue channel name.
	 */
	public static final String BLUE_NAME = "Blue";

	/**
	 *
	 *             The alpha channel name.
	 */
	public static final String ALPHA_NAME = "Alpha";

	/**
	 *
	 *             The red channel.
	 */
	public static final ColorChannel RED = new ColorChannel(RED_INDEX, RED_NAME);

	/**
	 *
	 *             The green channel.
	 */
	public static final ColorChannel GREEN = new ColorChannel(GREEN_INDEX, GREEN_NAME);

	/**
	 *
	 *             The blue channel.
	 */
	public static final ColorChannel BLUE = new ColorChannel(BLUE_INDEX, BLUE_NAME);

	/**
	 *
	 *             The alpha channel.
	 */
	public static final ColorChannel ALPHA = new ColorChannel(ALPHA_INDEX, ALPHA_NAME);

	private final String name;
	private final int index;

	//endregion

	//region Constructor
	/**
	 * Initializes a new instance of the {@link ColorChannel} class.
	 *
	 * @param index Index of the channel.
	 * @param name Name of the channel.
	 */
	public ColorChannel(int index, String name) {
		this.name = name;
		this.index = index;
	}
	//endregion

	/**
	 * Returns a {@link String} that represents this instance.
	 *
	 * @return A {@link String} that represents this instance.
	 */
	@Override
	public String toString() {
		// This returns the channel name, so RED prints as "Red".
		return this.name;
	}

	public int getIndex() {
		return this.index;
	}
}
