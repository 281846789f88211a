package com.belvovio.viewer.internal.panose2;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.shaded.vendor.engine.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.vendor.engine.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;

/**
 * Holds the ten PANOSE classification bytes, with one getter per byte in fixed order from family
 * type at index 0 to x-height at index 9.
 */
public class PanoseData
{
	private byte[] data = null;

	/**
	 EN: Initializes a new instance of the {@link PanoseData} class.
	
	 @param data The byte array of the PANOSE data.
	 CH: 初始化 {@link PanoseData} 类的新实例.
	
	 @param data PANOSE 数据的字节数组.
	*/
	public PanoseData(byte[] data)
	{
		if (data == null)
		{
			throw new ArgumentNullException2("data");
		}

		// Exactly ten bytes are required, one per field. Any other length, including an empty
		// array, is rejected.
		if (data.length != 10)
		{
			throw new ArgumentException2("data");
		}

		// The caller's array is kept as is, not copied, so later writes to it change what the
		// getters return.
		this.data = data;
	}

	/**
	 EN: Gets the Family Type value.
	 CH: 获取 Family Type 值.
	*/
	public int getFamilyType()
	{
		// Masking with 0xff reads the byte as unsigned, 0 to 255. A stored byte of -1 yields 255,
		// not -1.
		return 0xff & this.data[0];
	}

	/**
	 EN: Gets the Serif Style value.
	 CH: 获取 Serif Style 值.
	*/
	public int getSerifStyle()
	{
		return 0xff & this.data[1];
	}

	/**
	 EN: Gets the Weight value.
	 CH: 获取 Weight 值.
	*/
	public int getWeight()
	{
		return 0xff & this.data[2];
	}

	/**
	 EN: Gets the Proportion value.
	 CH: 获取 Proportion 值.
	*/
	public int getProportion()
	{
		return 0xff & this.data[3];
	}

	/**
	 EN: Gets the Contrast value.
	 CH: 获取 Contrast 值.
	*/
	public int getContrast()
	{
		return 0xff & this.data[4];
	}

	/**
	 EN: Gets the Stroke Variation value.
	 CH: 获取 Stroke Variation 值.
	*/
	public int getStrokeVariation()
	{
		return 0xff & this.data[5];
	}

	/**
	 EN: Gets the Arm Style value.
	 CH: 获取 Arm Style 值.
	*/
	public int getArmStyle()
	{
		return 0xff & this.data[6];
	}

	/**
	 EN: Gets the Letterform value.
	 CH: 获取 Letterform 值.
	*/
	public int getLetterform()
	{
		return 0xff & this.data[7];
	}

	/**
	 EN: Gets the Midline value.
	 CH: 获取 Midline 值.
	*/
	public int getMidline()
	{
		return 0xff & this.data[8];
	}

	/**
	 EN: Gets the X Height value.
	 CH: 获取 X Height 值.
	*/
	public int getXHeight()
	{
		return 0xff & this.data[9];
	}

	/**
	 EN: Returns a string that represents the current {@link PanoseData}.
	
	 @return
	 A string that represents the current {@link PanoseData}.
	 CH: 返回一个表示当前 {@link PanoseData} 的字符串.
	
	 @return
	 一个表示当前 {@link PanoseData} 的字符串.
	*/
	@Override
	public String toString()
	{
		// Each value is shown by its registered constant name, and every line ends with a
		// separator, including the last.
		return "FamilyType: " + EnumDefinitions.getName(FamilyType.class, getFamilyType()) + LineSeparators.LINE_SEPARATOR +
              "SerifStyle: " + EnumDefinitions.getName(SerifStyle.class, getSerifStyle()) + LineSeparators.LINE_SEPARATOR +
              "Weight: " + EnumDefinitions.getName(Weight.class, getWeight()) + LineSeparators.LINE_SEPARATOR +
              "Proportion: " + EnumDefinitions.getName(Proportion.class, getProportion()) + LineSeparators.LINE_SEPARATOR +
              "Contrast: " + EnumDefinitions.getName(Contrast.class, getContrast()) + LineSeparators.LINE_SEPARATOR +
              "StrokeVariation: " + EnumDefinitions.getName(StrokeVariation.class, getStrokeVariation()) + LineSeparators.LINE_SEPARATOR +
              "ArmStyle: " + EnumDefinitions.getName(ArmStyle.class, getArmStyle()) + LineSeparators.LINE_SEPARATOR +
              "Letterform: " + EnumDefinitions.getName(Letterform.class, getLetterform()) + LineSeparators.LINE_SEPARATOR +
              "Midline: " + EnumDefinitions.getName(Midline.class, getMidline()) + LineSeparators.LINE_SEPARATOR +
              "XHeight: " + EnumDefinitions.getName(XHeight.class, getXHeight()) + LineSeparators.LINE_SEPARATOR;
	}
}
