/*
 * Registers the flags enum FileAccess with Read 1, Write 2 and ReadWrite 3, the OR of the other
 * two; FileHelper passes these numbers as raw access ints, such as 1 in openRead.
 */
package com.belvovio.viewer.internal.io7;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.RuntimeMarker;

@RuntimeMarker
@CalendarMarker
public final class FileAccess extends EnumBase 
{
	static 
	{
		EnumBase.register(new FlagsEnumInfo(FileAccess.class,
				Integer.class)
						{
							{
								this.defineValue("Read", 1L);
								this.defineValue("Write", 2L);
								this.defineValue("ReadWrite", 3L);
							}
						});
	}
}
