/*
 * Registers the named fill kinds with EnumHelper as Byte-backed values, from -1 for NotDefined to
 * 5 for Group; the private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FillType extends EnumHelper {
    private FillType() {
    }
 
static
{
  EnumHelper.register(new SimpleEnumInfo(FillType.class,Byte.class)
  {
	{
	    this.addValue("NotDefined",-1L);
	    this.addValue("NoFill",0L);
	    this.addValue("Solid",1L);
	    this.addValue("Gradient",2L);
	    this.addValue("Pattern",3L);
	    this.addValue("Picture",4L);
	    this.addValue("Group",5L);
  
  }});
}
}
