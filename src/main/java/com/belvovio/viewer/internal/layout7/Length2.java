/*
 * Holds a CSS length as a number plus a unit code, writes it as the formatted number followed by
 * the unit name, and converts between absolute units by way of points; em, ex, rem, code 0 and
 * unknown codes pass through unchanged.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.model.document.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

class Length2 extends CssValue
{
  private int unit;
  private double value;
  
  Length2(double value, int unit)
  {
    super(4, value);
    this.value = value;
    this.unit = unit;
  }
  
  /**
   * Mixes the unit code into the base hash, so equal numbers in different units usually hash
   * differently.
   */
  public int hashCode()
  {
    int i;
    return (i = super.hashCode()) * 397 ^ this.unit;
  }
  
  /**
   * Returns the length in points, unit 4: 2 in gives 144 and 3 pc gives 36.
   */
  final double asPoints(int targetUnit)
  {
    double d;
    return d = this.convertTo(4);
  }
  
  final void appendTo(StringBuilder builder)
  {
    ArchiveUtil.append(builder, IntFormatter.formatDouble(this.value));
    ArchiveUtil.append(builder, unitName(this.unit));
  }
  
  /**
   * Lengths match only with the same unit and values within 0.005, so 1 in and 72 pt are not
   * equal.
   */
  protected final boolean isSameValue(CssValue other)
  {
    if (!(other instanceof Length2)) {
      return false;
    }
    Length2 length = (Length2)other;
    if (DoubleComparer.areClose(this.value, length.value, 0.005D))
    {
      int i = this.unit;
      int j = length.unit;
      if (i != j) {
        return false;
      }
      return true;
    }
    return false;
  }
  
  /**
   * Code 0 and any unknown code give an empty unit name.
   */
  private static String unitName(int unit)
  {
    switch (unit)
    {
    default: 
      return "";
    case 9: 
      return "rem";
    case 8: 
      return "ex";
    case 7: 
      return "em";
    case 6: 
      return "px";
    case 5: 
      return "pc";
    case 4: 
      return "pt";
    case 3: 
      return "mm";
    case 2: 
      return "cm";
    case 1: 
      return "in";
    }
  }
  
  /**
   * Each factor is points per unit: 72 per inch, 72/2.54 per centimetre, a tenth of that per
   * millimetre and 12 per pica, while pixels go through ArchiveUtil.
   */
  private double toPoints()
  {
    double i;
	switch (this.unit)
	{
		case 0:
			i = value;
			break;
		case 1:
			i = value * 72.0D;
			break;
		case 2:
			i = value * 28.34645669291339D;
			break;
		case 3:
			i = value * 2.834645669291339D;
			break;
		case 4:  // pt
			i = value;
			break;
		case 5:
			i = value * 12.0D;
			break;
		case 6:
			i = ArchiveUtil.pixelToPoint(value);
			break;
		case 7:
		case 8:
		case 9:  // rem
			i = value;
			break;
		default:
			i = value;
			break;
    }
    return i;
  }

  /**
   * Divides the point value by the same factors that toPoints multiplies by, so 10 mm becomes
   * about 28.35 pt, and target 2 then gives 1 cm.
   */
  private double convertTo(int targetUnit)
  {
    double d1 = toPoints();
    double i;
  	switch (targetUnit)
  	{
  	  case 0:
  		i = d1;
  		break;
  	  case 1:
  		i = d1 / 72.0D;
  		break;
  	  case 2:
  		i = d1 / 28.34645669291339D;
  		break;
  	  case 3:  // mm
  		i = d1 / 2.834645669291339D;
  		break;
  	  case 4:  // pt
  		i = d1;
  		break;
  	  case 5:
  		i = d1 / 12.0D;
  		break;
  	  case 6:  // px
  		i = ArchiveUtil.pointToPixel(d1);
  		break;
  	  case 7:
  	  case 8:
  	  case 9:  // rem
  		i = d1;
  		break;
  	  default:
  		i = d1;
  		break;
   }
   return i;
  }
  
  final double getDoubleValue()
  {
    return this.value;
  }
  
  final int getUnit()
  {
    return this.unit;
  }
  
  final boolean isFontRelative()
  {
    return (this.unit == 7) || (this.unit == 8) || (this.unit == 9);
  }
}
