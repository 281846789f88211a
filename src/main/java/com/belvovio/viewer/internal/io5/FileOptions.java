/*
 * Declares file open option flags as a flags enum over Long, registered with EnumBase when the
 * class loads, plus long constants that hold the same values; apart from None, each value is a
 * single bit.
 */
package com.belvovio.viewer.internal.io5;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

@FlagsAttribute2
@Marker
public final class FileOptions extends EnumBase {

	static {
		EnumBase.register(new EnumBase.FlagsEnumInfo(FileOptions.class, Long.class) {
			{
				addConstant("None", 0);
				addConstant("Encrypted", 16384L);
				addConstant("DeleteOnClose", 67108864);
				addConstant("SequentialScan", 134217728);
				addConstant("RandomAccess", 268435456);
				addConstant("Asynchronous", 1073741824);
				addConstant("WriteThrough", -2147483648);
			}
		});
	}

	public static final long NONE = 0;
	public static final long ENCRYPTED = 0x4000;
	public static final long DELETE_ON_CLOSE = 0x4000000;
	public static final long SEQUENTIAL_SCAN = 0x8000000;
	public static final long RANDOM_ACCESS = 0x10000000;
	public static final long ASYNCHRONOUS = 0x40000000;
	/**
	 * 0x80000000 is an int literal, so widening it to long keeps its sign and the constant equals
	 * -2147483648, the value registered for WriteThrough.
	 */
	public static final long WRITE_THROUGH = 0x80000000;

}
