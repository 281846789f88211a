package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
Stores values in an array of equally sized buckets, where the bucket and the index within it are derived from the
hash of the key.
@param <TKey> The type of the key.
@param <TValue> The type of the value held by this store.
*/
class BucketedHashTable<TKey, TValue> implements KeyValueStore<TKey, TValue> {
	private final int bucketSize;
	private final KeyHasher<TKey, TValue> hasher;
	protected final TValue[][] buckets;
	private Class<TKey> keyClass;
	private Class<TValue> valueClass;

	/**
	Initializes a new instance of the {@link BucketedHashTable} class.
	@param keyClass The class representing the type of the key held by this table.
	@param valueClass The class representing the type of the values held by this table.
	@param hasher A hash function.
	@param bucketSize The maximum size of each bucket in the store.
	*/
	protected BucketedHashTable(Class<TKey> keyClass, Class<TValue> valueClass, KeyHasher hasher, int bucketSize) {
		this(keyClass, valueClass, hasher, bucketSize, 1);
	}

	/**
	Initializes a new instance of the {@link BucketedHashTable} class.
	@param keyClass The class representing the type of the key held by this table.
	@param valueClass The class representing the type of the values held by this table.
	@param hasher A hash function.
	@param bucketSize The maximum size of each bucket in the store.
	@param bucketCount The number of buckets in the store.
	*/
	protected BucketedHashTable(Class<TKey> keyClass, Class<TValue> valueClass, KeyHasher hasher, int bucketSize, int bucketCount) {
		this.keyClass = keyClass;
		this.valueClass = valueClass;
		this.hasher = hasher;
		this.bucketSize = bucketSize;
		this.buckets = (TValue[][])TypeHelper.newArray(TypeHelper.newArray(valueClass, 0).getClass(), bucketCount);
	}

	/**
	Sets the value with the specified key.
	@param key The key of the value to set.
	@param value The value to store.
	*/
	@Override
	public final void put(TKey key, TValue value) {
		int hc = this.hasher.computeHash(key);
		this.getBucket(hc)[hc % this.bucketSize] = value;
	}

	/**
	Gets the bucket holding the specified hash, creating it when missing.
	@param hash The hash of the key to locate in this store.
	@return The bucket holding the specified hash.
	*/
	protected TValue[] getBucket(int hash) {
		int location = hash / this.bucketSize;
		TValue[] result = this.buckets[location];
		if (result != null) {
			return result;
		}

		result = (TValue[])TypeHelper.<TValue>newArray(this.valueClass, bucketSize);
		this.buckets[location] = result;
		return result;
	}

	/**
	Gets the value with the specified key.
	@param key The key of the value to get.
	@param result A one-element array that receives the value.
	@return <see langword="true"/> if a value was found; otherwise, <see langword="false"/>.
	*/
	@Override
	public final boolean putAll(TKey key, TValue[] result) {
		int hc = this.hasher.computeHash(key);
		result[0] = this.getBucket(hc)[hc % this.bucketSize];
		return result[0] != null;
	}

	protected abstract static class KeyHasher<TKey, TValue> extends Delegate {
		/**
		Computes the hash code of the specified key.
		@param key The key.
		@return The hash code.
		*/
		public abstract int computeHash(TKey key);

	}

}
