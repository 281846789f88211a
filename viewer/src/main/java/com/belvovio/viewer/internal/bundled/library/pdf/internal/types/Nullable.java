package com.belvovio.viewer.internal.bundled.library.pdf.internal.types;

/**
 * Holds a value together with a flag saying whether one is set.
 */
public class Nullable<T>
{
	/// Value assigned to nullable.
	private T value;

	/// Whether nullable has any value.
	private boolean hasValue;

	/// Default constructor.
	private Nullable(Class<T> tClass)
	{
		// The class argument is not kept; value stays null here.
		this.setHasValue(false);
	}

	/// <param name="value">
	/// Value assigned to nullable. </param>
	private Nullable(T value, Class<T> tClass)
	{
		setValue(value, tClass);
		setHasValue(true);
	}

	/// Creates new empty nullable of type <typeparamref name="T"/>.
	/// @param <T>
	/// Nullable type.
	/// @return The nullable.
	public static <T> Nullable<T> empty(Class<T> tClass)
	{
		return new Nullable<T>(tClass);
	}

	/// Creates new nullable with specified value of type <typeparamref name="T"/>.
	/// @param <T>
	/// Nullable type.
	/// @param value
	/// The value.
	/// @return The nullable.
	public static <T> Nullable<T> of(T value, Class<T> tClass)
	{
		return new Nullable<T>(value, tClass);
	}

	/// Returns whether nullable has any value.
	/// @return Whether nullable has any value.
	public boolean hasValue()
	{
		return hasValue;
	}

	/// Sets whether nullable has any value.
	/// @param hasValue
	/// The flag indicates whether nullable has any value.
	private void setHasValue(boolean hasValue)
	{
		this.hasValue = hasValue;
	}

	/// Gets the value assigned to nullable.
	/// @return The value assigned to nullable.
	public T getValue()
	{
		// Returns the stored reference as is; for a nullable made by empty it is null.
		return value;
	}

	/// Sets the value.
	/// @param value
	/// The value.
	private void setValue(T value, Class<T> tClass)
	{
		// The class argument is unused and only carries the type parameter.
		this.value = value;
	}
}
