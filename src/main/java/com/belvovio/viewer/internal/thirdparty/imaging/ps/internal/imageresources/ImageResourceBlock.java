package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.imageresources;

import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.array.ShortHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

/**
 * The class defines the photoshop image resource block.
 */
public class ImageResourceBlock 
{
	private final short resourceId;
	private final String name;
	private final byte[] data;
	
	/**
	 * Initializes a new instance of the <see cref="ImageResourceBlock"/> class.
	 * 
	 * <param name="resourceId">The resource identifier.</param>
	 * <param name="name">The name.</param>
	 * <param name="data">The data.</param>
	 */
	public ImageResourceBlock(short resourceId, String name, byte[] data)
	{		
		// Ids from 1000 to 10000 inclusive are accepted. This check runs before the null check on
		// data.
		if (resourceId < 1000 || resourceId > 10000)
		{
			throw new ArgumentException(StringFormatter.concat(new String[]{"Invalid id: ", ShortHelper.toString(resourceId)}));
		}
		
		if (data == null)
		{
			throw new ArgumentNullException("data");
		}
		
		this.resourceId = resourceId;
		// The array is kept by reference, and getData returns that same array.
		this.data = data;
		// Name is not null-checked here, but ImageResourceIO.writeName rejects null, so such a
		// block cannot be serialized.
		this.name = name;
	}
	
	/**
	 * Initializes a new instance of the <see cref="ImageResourceBlock"/> class.
	 * 
	 * <param name="resourceId">The resource identifier.</param>
	 * <param name="data">The data.</param>
	 */
	public ImageResourceBlock(short resourceId, byte[] data)
	{
		this(resourceId, StringFormatter.EMPTY, data);
	}
	
	/**
	 * Gets the resource identifier.
	 * 
	 * <value>The resource identifier.</value>
	 */
	public final short getResourceId()
	{
		return resourceId;
	}
	
	/**
	 * Gets the name.
	 * 
	 * <value>The name.</value>
	 */
	public final String getName()
	{
		return name;
	}
	
	/**
	 * Gets the data.
	 * 
	 * <value>The data.</value>
	 */
	public final byte[] getData()
	{
		return data;
	}
}
