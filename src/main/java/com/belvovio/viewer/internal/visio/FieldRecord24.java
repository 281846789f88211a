package com.belvovio.viewer.internal.visio;

/**
 * Field record with key 24, used for the factory's name lookup.
 */
class FieldRecord24 extends AbstractFieldRecord
{
	public FieldRecord24(byte[] data, int offset, SimpleFieldsFactory factory){
	   super(data, offset, factory);
	}


	@Override
	protected int getKey()
	{
		return 24;
	}
}
