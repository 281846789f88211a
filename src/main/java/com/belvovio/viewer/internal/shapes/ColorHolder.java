package com.belvovio.viewer.internal.shapes;

/**
 Represents a color structure.
 */
public class ColorHolder
{
  private Workbook2 owner;
  BitFlags colorData;

  ColorHolder(Workbook2 book)
  {
    owner = book;
    colorData = new BitFlags(false);
  }

  ColorHolder(Workbook2 book, BitFlags colorOptions)
  {
    owner = book;
    colorData = colorOptions;
  }

  /**
   Retrieves the color type.

   @return The color type.
   */
  public int getType() {
    return colorData.getColorType();
  }

  boolean isSpecialType()
  {
    return getType() == 0 || getType() == 1;
  }

  /**
   Returns the color as RGB.

   @return The color in ArgbColor format.
   */
  public ArgbColor resolveColor()
  {
    // A holder without data resolves to the empty color.
    if (colorData == null) {
      return ArgbColor.empty();
    }

    return colorData.toColor(owner);
  }

  /**
   Assigns a new value to a color.

   @param value A ArgbColor.
   */
  public void setColor(ArgbColor value)
  {
    // A holder without data gets new flags before the color is stored.
    if (colorData == null) {
      colorData = new BitFlags(true);
    }

    colorData.set(2, value.toArgb());
  }

  void copyFrom(ColorHolder source, CopyContext context)
  {
    // Across workbooks, unless the context keeps references, the resolved ARGB value is copied,
    // since toColor reads the owning workbook.
    if (source.owner != owner && !context.keepsReferences()) {
      setColor(source.resolveColor());
    } else {
      colorData.copyFrom(source.colorData);
    }
  }
}
