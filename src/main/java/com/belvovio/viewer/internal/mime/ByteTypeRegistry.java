/*
 * Registers one EnumDefinitions entry when the class is initialized. The entry ties this class to
 * Byte and maps 33 names, each produced by ModuleInfo.decode, to the long values 0 through 32,
 * each value used once and put in unsorted order.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

final class ByteTypeRegistry extends EnumDefinitions {
	static {
		// Registration runs once, in the static initializer, so the table exists only after this
		// class is loaded. The anonymous subclass fills itself from its instance initializer,
		// which completes before register receives it.
		EnumDefinitions
				.register(new EnumDefinitions.Entry(ByteTypeRegistry.class,
						Byte.class) {
					{
						put(ModuleInfo.decode(new byte[] {}), (long) 23);
						put(ModuleInfo.decode(new byte[] {}), (long) 25);
						put(ModuleInfo.decode(new byte[] {}), (long) 6);
						put(ModuleInfo.decode(new byte[] {}), (long) 3);
						put(ModuleInfo.decode(new byte[] {}), (long) 4);
						put(ModuleInfo.decode(new byte[] {}), (long) 26);
						put(ModuleInfo.decode(new byte[] {}), (long) 2);
						put(ModuleInfo.decode(new byte[] {}), (long) 22);
						put(ModuleInfo.decode(new byte[] {}), (long) 19);
						put(ModuleInfo.decode(new byte[] {}), (long) 20);
						put(ModuleInfo.decode(new byte[] {}), (long) 18);
						put(ModuleInfo.decode(new byte[] {}), (long) 15);
						put(ModuleInfo.decode(new byte[] {}), (long) 16);
						put(ModuleInfo.decode(new byte[] {}), (long) 24);
						put(ModuleInfo.decode(new byte[] {}), (long) 0);
						put(ModuleInfo.decode(new byte[] {}), (long) 28);
						put(ModuleInfo.decode(new byte[] {}), (long) 31);
						put(ModuleInfo.decode(new byte[] {}), (long) 1);
						put(ModuleInfo.decode(new byte[] {}), (long) 27);
						put(ModuleInfo.decode(new byte[] {}), (long) 32);
						put(ModuleInfo.decode(new byte[] {}), (long) 7);
						put(ModuleInfo.decode(new byte[] {}), (long) 8);
						put(ModuleInfo.decode(new byte[] {}), (long) 14);
						put(ModuleInfo.decode(new byte[] {}), (long) 10);
						put(ModuleInfo.decode(new byte[] {}), (long) 9);
						put(ModuleInfo.decode(new byte[] {}), (long) 13);
						put(ModuleInfo.decode(new byte[] {}), (long) 30);
						put(ModuleInfo.decode(new byte[] {}), (long) 5);
						put(ModuleInfo.decode(new byte[] {}), (long) 11);
						put(ModuleInfo.decode(new byte[] {}), (long) 12);
						put(ModuleInfo.decode(new byte[] {}), (long) 17);
						put(ModuleInfo.decode(new byte[] {}), (long) 21);
						put(ModuleInfo.decode(new byte[] {}), (long) 29);
					}
				});
	}

	/**
	 * The private constructor keeps the class from being instantiated; the class exists only for
	 * its static registration.
	 */
	private ByteTypeRegistry() {
	}
}
