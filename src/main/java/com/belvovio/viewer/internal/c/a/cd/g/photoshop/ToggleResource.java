package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

/**
 Boolean resource with the id 1802398575.
*/
public class ToggleResource extends BooleanResource
{
    /// <summary>
    ///     Initializes a new instance of the class.
    /// </summary>
    /// <param name="state">The flag value.</param>
    public ToggleResource(boolean state)
    {
        super(state);
    }

    /// <summary>
    ///     Initializes a new instance of the class.
    /// </summary>
    public ToggleResource()
    {
        // The no-argument constructor starts with the flag false.
        this(false);
    }

    /// <summary>
    ///     Initializes a new instance of the class.
    /// </summary>
    public ToggleResource(byte[] data)
    {
        super(data);
    }

    /// <summary>
    ///     Gets the resource Id value.
    /// </summary>
    @Override
    public int getId()
    {
        // Only the id differs from BooleanResource. Everything else is inherited.
        return 1802398575;
    }
}
