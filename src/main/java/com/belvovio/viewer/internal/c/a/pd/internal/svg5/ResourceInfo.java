package com.belvovio.viewer.internal.c.a.pd.internal.svg5;

/// <summary>
/// Represents the resource info.
/// </summary>
public class ResourceInfo
{
    /// <summary>
    /// The name of the resource.
    /// </summary>
    private String name;
    
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 data;
    /**
     * Filled from the font's mask and copied back to it after the resource handler returns.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 fallbackData;
    private String path;
    private boolean embedded;	
    /**
     * Starts as 0 unless set; the default handler also sets it to 0.
     */
    private int index;

    /// <summary>
    /// Gets the name of the resource.
    /// </summary>
    /// <returns>The name of the resource.</returns>
    public String getName() 
    { 
      	return this.name;
    }

	/**
	 * The name and data setters are package-private. A handler outside this package can read those
	 * fields but can change only fallback data, path, embedded flag and index, which are the
	 * fields written back to the font.
	 */
	void setName(String value)
	{
		this.name = value;
	}

    /// <summary>
    /// Gets the resource data.
    /// </summary>
    /// <returns>The resource data.</returns>
    public com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 getData() 
    { 
      	return this.data;
    }

	void setData(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 value)
	{
		this.data = value;
	}

	public com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 getFallbackData() 
    { 
      	return this.fallbackData;
    }

	public void setFallbackData(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 value)
	{
		this.fallbackData = value;
	}

    /**
     * Gets the resource path. 
     * */
    public String getPath()
    {
        return path;
    }

    /**
     * Sets the resource path.
     * */	
    public void setPath(String value)
    {
    	path = value;
    }

    /**
     * Determines whether resource is embedded.
     * */	  
    public boolean isEmbedded()
	{
	 	return embedded;
	}

	/**
	 * Sets the resource value indicating whether resource is embedded.
	 */	  
	public void setEmbedded(boolean value)
	{
		embedded = value;
	}

	/**
	 * Gets the resource index.
	 * */	  
	public int getIndex()
	{
		return index;
	}

	/**
	 * Sets the resource index.
	 */  
	public void setIndex(int value)
	{
		index = value;
	}  
}
