/*
 * Describes an operating-system platform by a numeric id plus a Version and an optional suffix.
 * The constructor checks the id and deep-clones the version. getDescription, which toString uses,
 * builds the text once and caches it. There is no setter, so the cached text stays in step with
 * the fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class PlatformVersion implements DeepCloneable
{
	public PlatformVersion(int platformId, Version version)
	{
		this(platformId, version, null);
	}

	public PlatformVersion(int platformId, Version version, String
			servicePack)
	{
		// Ids outside 0 to 8 are rejected with ArgumentException2, and a null version with
		// ArgumentNullException2.
		if (platformId < 0 || platformId > 8)
		{
			throw new ArgumentException2("Illegal platform Id");
		}
		if (version == null)
		{
			throw new ArgumentNullException2("version");
		}

		this.platformId = platformId;
		// Keeping a private clone stops later changes to the caller's Version from reaching this
		// object.
		this.version = (Version)version.deepClone();
		this.suffix = servicePack;
	}

	@Override
	public Object deepClone()
	{
		// Goes through the public constructor, so the version is cloned again and the new object
		// starts with an empty description cache.
		return new PlatformVersion(platformId, version, suffix);
	}

	private int platformId;

	public int getPlatformId()
	{
		return platformId;
	}

	private String description;

	public String getDescription()
	{
		if (description == null)
		{
			String platform;

			switch (platformId)
			{
			case 0:
				platform = "Microsoft Win32S ";
				break;

			case 1:
				// Id 1 picks the first label for versions above 4.0, such as 4.10 or 5.0, and the
				// second for 4.0 and below.
				if (version.getMajor() > 4 || version.getMajor() == 4 && version.getMinor() > 0)
				{
					platform = "Microsoft Windows 98 ";
				}
				else
				{
					platform = "Microsoft Windows 95 ";
				}

				break;
			case 2:
				platform = "Microsoft Windows NT ";
				break;

			case 3:
				platform = "Microsoft Windows CE ";
				break;

			case 4:
			case 128:
				platform = "Unix ";
				break;

			case 5:
				platform = "XBox ";
				break;

			case 6:
				platform = "Mac OS X ";
				break;

			case 7:
				platform = "Mac OS ";
				break;

			case 8:
				platform = "OS/2 ";
				break;

			default:
				// Unknown platform identifier.
				platform = "<unknown> ";
				break;
			}

			// Without a suffix, the full version.toString() follows the label; with a suffix,
			// formatComponents(2) of the version follows it, then a space and the suffix.
			if (Strings.isNullOrEmpty(suffix))
			{
				description = platform + version.toString();
			}
			else
			{
				description = platform + version.formatComponents(2) + " " + suffix;
			}
		}
		return description;
	}

	private Version version;
	private String suffix;

	@Override
	public String toString() {
		return getDescription();
	}
}
