/*
 * Registers the plain enum FileMode with values 1 to 6, from CreateNew to Append; FileHelper uses
 * them as raw ints, passing 2 (Create) from create and opening mode 6 (Append) with write access
 * only.
 */
package com.belvovio.viewer.internal.io7;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

@CalendarMarker
public final class FileMode extends EnumBase 
{
	static
	{
		EnumBase.register(new PlainEnumInfo(FileMode.class,
				Integer.class)
						{
							{
								this.defineValue("CreateNew", 1L);
								this.defineValue("Create", 2L);
								this.defineValue("Open", 3L);
								this.defineValue("OpenOrCreate", 4L);
								this.defineValue("Truncate", 5L);
								this.defineValue("Append", 6L);
							}
						});
	}
}
