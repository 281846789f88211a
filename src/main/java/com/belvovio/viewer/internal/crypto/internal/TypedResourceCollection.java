package com.belvovio.viewer.internal.crypto.internal;

/// <summary>
/// A typed resource collection.
/// </summary>
/// <typeparam name="T">The resource type.</typeparam>
public abstract class TypedResourceCollection<T extends ResourceBase> implements ResourceCollection<T> {

	/**
	 * The package-private constructor limits subclasses to this package.
	 */
	TypedResourceCollection() {}
}
