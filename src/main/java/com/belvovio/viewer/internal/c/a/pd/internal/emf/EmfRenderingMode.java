package com.belvovio.viewer.internal.c.a.pd.internal.emf;

/**
 Specifies which records of the metafile are used for rendering.
 */
public final class EmfRenderingMode extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
	/**
	 Automatic selection.
	 */
	public static final int Auto = 0;

	/**
	 Use only EMF records.
	 */
	public static final int EmfOnly = 1;

	/**
	 Use only EMF+ records.
	 */
	public static final int EmfPlusOnly = 2;

	/**
	 Use both EMF and EMF+ records.
	 */
	public static final int Dual = 3;

	/**
	 * Registers the constant names with the enum base when the class loads, so each name maps to
	 * its value.
	 */
	static
	{
		register(new EmfRenderingMode.ModeInfo());
	}

	/**
	 * Private, because the class only holds constants.
	 */
	private EmfRenderingMode()
	{
	}

	private static final class ModeInfo extends ConstantEnumBuilder
	{
		ModeInfo()
		{
			super(EmfRenderingMode.class, Integer.class);

			addConstant("Auto", Auto);
			addConstant("EmfOnly", EmfOnly);
			addConstant("EmfPlusOnly", EmfPlusOnly);
			addConstant("Dual", Dual);
		}
	}
}
