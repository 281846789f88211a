package com.belvovio.viewer.internal.c.a.i.internal.imageresource2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ShortFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents resource block of Image Resource.
 */
public class ResourceBlock2
{
    private final short id;
    private final String name;
    private final byte[] data;

    /// <summary>
    /// Instantiates new resource block with specified identifier, name and data.
    /// </summary>
    /// <param name="id">Identifier of resource block (should be in range 1000 .. 10000).</param>
    /// <param name="name">Name of resource block.</param>
    /// <param name="data">Data of resource block.</param>
    public ResourceBlock2(short id, String name, byte[] data)
    {
        // Both bounds are inclusive. The id is checked before data, so a bad id is reported even
        // when data is null.
        if (id < 1000 || id > 10000)
        {
            throw new ArgumentException(StringHelper.concat(new String[]{"Invalid id: ", ShortFormatter.format(id)}));
        }

        if (data == null)
        {
            throw new ArgumentNullException("data");
        }

        this.id = id;
        this.data = data;
        // name is not checked and may be null; ResourceIo.writeName rejects null when the block is
        // written. The data array is stored as passed, so later changes to it show through
        // getData.
        this.name = name;
    }

    /// <summary>
    /// Instantiates new resource block with specified identifier and data.
    /// </summary>
    /// <param name="id">Identifier of resource block (should be in range 1000 .. 10000).</param>
    /// <param name="data">Data of resource block.</param>
    public ResourceBlock2(short id, byte[] data)
    {
        // Gives the block an empty name.
        this(id, StringHelper.EMPTY, data);
    }

    /// <summary>
    /// Identifier of resource block (should be in range 1000 .. 10000).
    /// </summary>
    public final short getId()
    {
        return id;
    }

    /// <summary>
    /// Name of resource block.
    /// </summary>
    public final String getName()
    {
        return name;
    }

    /// <summary>
    /// Data of resource block.
    /// </summary>
    public final byte[] getData()
    {
        return data;
    }

}
