/*
 * Registers eight named integer constants with EnumDefinitions when the class loads, through an
 * EnumValueBuilder bound to this class and Integer; the private constructor stops instances from
 * being made.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class IntegerPropertyType extends EnumDefinitions {

    static 
    {
        register( new EnumValueBuilder(IntegerPropertyType.class, Integer.class) {{
            addValue(StringDecoder2.decode(new byte[] { }), 			        0L);
            addValue(StringDecoder2.decode(new byte[] { }),   		        1L);
            addValue(StringDecoder2.decode(new byte[] { }), 			        2L);
            // The values are not in numeric order: 4 is registered before 3, and 5 to 9 do not
            // appear.
            addValue(StringDecoder2.decode(new byte[] { }),           4L);
            addValue(StringDecoder2.decode(new byte[] { }),     		    3L);
            addValue(StringDecoder2.decode(new byte[] { }),       	10L);
            addValue(StringDecoder2.decode(new byte[] { }),       	11L);
            addValue(StringDecoder2.decode(new byte[] { }),   	    12L);
        }});
    }

	private IntegerPropertyType() 
    {
    }

}
