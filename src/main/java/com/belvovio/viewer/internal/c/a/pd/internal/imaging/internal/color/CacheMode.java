/*
 * Defines the three int codes that pick where StreamCache keeps its buffers, automatic, disk only
 * or memory only, and registers each with EnumBase under a display name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CacheMode extends EnumBase {

	private CacheMode() {
	}

	public static final int AUTO = 0;

	public static final int CACHE_ON_DISK_ONLY = 1;

	public static final int CACHE_IN_MEMORY_ONLY = 2;

	static {
		register(new ConstantEnumBuilder(CacheMode.class, Integer.class) {
			{
				addConstant("Auto", AUTO);
				addConstant("CacheOnDiskOnly", CACHE_ON_DISK_ONLY);
				addConstant("CacheInMemoryOnly", CACHE_IN_MEMORY_ONLY);
			}
		});
	}
}
