package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

/**
 Boolean resource with the id 1768842872.
*/
public class BooleanResource2 extends BooleanResource
{
	/**
	Initializes a new instance of the class.
	@param state The flag value.
	*/
    public BooleanResource2(boolean state)
    {
		super(state);
	}

    /**
     Is boolean flag false by the default.
    */
	public BooleanResource2()
    {
		// The no-argument constructor starts with the flag false.
		this(false);
	}

	/**
	Initializes a new instance of the class.
	@param data The raw resource data.
	*/
    public BooleanResource2(byte[] data)
    {
		super(data);
	}

	/**
	Gets the resource Id value.
	*/
	@Override
	public int getId()
	{
        // Only the id differs from BooleanResource. Reading and writing are inherited.
        return 1768842872;
	}
}
