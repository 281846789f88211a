package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentNullException;

/**
 * Represents platform and version information.
 */
public class PlatformId implements DeepCloneable
{

	/**
	 * Stores the platform identifier.
	 */
    private int platformId;
    
	/**
	 * Stores service pack information.
	 */
    private String servicePack;
    
	/**
	 * Stores version information.
	 */
    private Version version;
    
	/**
	 * Stores object's string representation for future use.
	 */
	private String cachedDescription;

	/**
	 * Initializes a new instance of the {@link PlatformId} class, using specified platform and version.
	 * @param platformId platform identifier
	 * @param version version information
	 */
	public PlatformId(int platformId, Version version)
	{
		this(platformId, version, null);
	}

	/**
	 * Initializes a new instance of the {@link PlatformId} class, using specified platform, version, and service pack information.
	 * @param platformId platform identifier.
	 * @param version version information.
	 * @param servicePack service pack information.
	 */
	public PlatformId(int platformId, Version version, String servicePack)
	{
		// Only identifiers 0 through 8 are accepted, and any other value throws before fields are
		// set.
		if (platformId < 0 || platformId > 8)
		{
			throw new ArgumentException("Illegal platform Id");
		}
	
		if (version == null)
		{
			throw new ArgumentNullException("version");
		}
	
		this.platformId = platformId;
		// The instance stores the result of version.deepClone() rather than the caller's
		// reference.
		this.version = (Version)version.deepClone();
		this.servicePack = servicePack;
	} 
	
    @Override
    public Object deepClone()
    {
        return new PlatformId(this.platformId, this.version, this.servicePack);
    }

    /**
     * Gets the platform identifier.
     * @return integer containing platform identifier
     */
	public int getPlatformId()
	{
		return platformId;
	}

	/**
	 * Returns string representation of this object.
	 * @return string value
	 */
	public String getDescription()
	{
		// The description is built once and reused. Fields are assigned only in the constructor,
		// so the cached text stays valid.
		if (cachedDescription == null)
		{
			String platformString;
			
			switch (platformId)
			{
				case 0:
					platformString = "Microsoft Win32S ";
					break;
				case 1:
					// Because && binds tighter than ||, this reads major > 4 or (major == 4 and
					// minor > 0). So version 4.10 gives Windows 98 and 4.0 gives Windows 95.
					if (version.getMajor() > 4 || (version.getMajor() == 4) && (version.getMinor() > 0))
					{
						platformString = "Microsoft Windows 98 ";
					}
					else
					{
						platformString = "Microsoft Windows 95 ";
					}
					break;
				case 2:
					platformString = "Microsoft Windows NT ";
					break;
				case 3:
					platformString = "Microsoft Windows CE ";
					break;
				case 4:case 128:
					platformString = "Unix ";
					break;
				case 5:
					platformString = "XBox ";
					break;
				case 6:
					platformString = "Mac OS X ";
					break;
				case 7:
					platformString = "Mac OS ";
					break;
				case 8:
					platformString = "IBM ";
					break;
				default:
					platformString = "<unknown> ";
					break;
			}
	
			// Form the version string
			if (StringUtil.isEmpty(servicePack)) 
			{
				cachedDescription = platformString + version.toString();
			}
			else
			{
				cachedDescription = platformString + version.formatComponent(2) + " " + servicePack; 
			}
		}
		
		return cachedDescription;
	}

	/**
	 * Converts the value of this object to its string representation.
	 */
	@Override
	public String toString()
	{
		return getDescription();
	}
}
