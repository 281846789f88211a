/*
 * Names a registered object by an int key plus an int offset, and can pack both into one long and
 * back. Handle.of registers the object in WeakRegistry to get a key, and HandleFactory picks the
 * concrete subclass. unpack resolves the key again through WeakRegistry.lookup, and release drops
 * the registry entry.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectcache;

import com.belvovio.viewer.internal.arrays2.LongId;

public abstract class Handle {
	private final int key;
	private final int offset;
	private Object target;

	protected Handle(Object target, int key, int offset) {
		this.target = target;
		this.key = key;
		this.offset = offset;
	}

	public Object getTarget() {
		return target;
	}

	public int getKey() {
		return key;
	}

	public int getOffset() {
		return offset;
	}
	
	public long toLong() {
		return Handle.pack(getKey(), getOffset());
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || getClass() != other.getClass()) {
			return false;
		}
		Handle handle = (Handle) other;
		// Equality ignores the key: two handles match when their targets are the same object and
		// their offsets agree. Every EmptyHandle shares one sentinel target, so empty handles with
		// equal offsets are equal.
		return offset == handle.offset
				&& (target == null ? handle.target == null : target == handle.target);
	}

	@Override
	public int hashCode() {
		return 31 * System.identityHashCode(target) + offset;
	}

	// Key in the high 32 bits, offset in the low 32 bits.
	public static long pack(int key, int offset) {
		// Example: key 1 and offset 5 give 0x0000000100000005.
		return ((long) key << Integer.SIZE) | offset;
	}

	public static Handle unpack(long value) {
		final int key = (int) (value >> Integer.SIZE);
		final int offset = (int) value;
		// This is null once the target has been collected or unregistered, and HandleFactory then
		// yields an EmptyHandle.
		final Object data = WeakRegistry.lookup(key);
		return HandleFactory.create(data, key, offset);
	}

	public static Handle of(Object data) {
		return of(data, 0);
	}

	public static Handle of(Object data, int offset) {
		// Each call registers again, so wrapping the same object twice gives two keys; null data
		// gets key 0.
		return HandleFactory.create(data, data == null ? 0 : WeakRegistry.register(data), offset);
	}

	public LongId openReader() {
		return new LongId(this);
	}

	public void release() {
		WeakRegistry.unregister(key);
	}

	/**
	 * Built from null, so it is an EmptyHandle with key 0 and offset 0.
	 */
	public final static Handle NULL = of(null);
}
