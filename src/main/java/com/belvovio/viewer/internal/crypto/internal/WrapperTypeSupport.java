package com.belvovio.viewer.internal.crypto.internal;

final class WrapperTypeSupport implements TypeWrapper
{
	static WrapperTypeSupport INSTANCE = new WrapperTypeSupport();

	private WrapperTypeSupport()
	{
	}

	@Override
	public final boolean supports(Class type)
	{
		// A wrapper supports any implementation of DataRecord.
		return com.belvovio.viewer.internal.dataset.DataRecord.class.isAssignableFrom(type);
	}

	/**
	 * Assumes supports returned true. Any other type fails the cast.
	 */
	@Override
	public final Object wrap(Object dataSource)
	{
		return new WrappedValue((com.belvovio.viewer.internal.dataset.DataRecord) dataSource);
	}

	/**
	 * Returns the argument unchanged, including a WrappedValue.
	 */
	@Override
	public final Object unwrap(Object internalValue)
	{
		// Simply return the value as is.
		return internalValue;
	}
}
