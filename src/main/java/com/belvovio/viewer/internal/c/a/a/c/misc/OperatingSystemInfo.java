/*
 * Describes an operating system by a platform id, a Version and optional extra text. It builds a
 * readable description on the first request and caches it. The constructor validates its
 * arguments, and deepClone goes through that same constructor.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public class OperatingSystemInfo implements IDeepCloneable
{
    private int platformId;
    private String info;
    private Version version;
    private String description; // Used to cache the description

    public OperatingSystemInfo(int platformId, Version version)
    {
        this(platformId, version, null);
    }

    /**
     * Rejects platform ids outside 0 to 8 and a null version with argument exceptions. It stores
     * the object returned by version.deepClone().
     */
    public OperatingSystemInfo(int platformId, Version version,
                                   String info)
    {
        if (platformId >= 0 && platformId <= 8)
        {
        }
        else
        {
            throw new ArgumentException2("Illegal platform Id");
        }

        if (version == null)
        {
            throw new ArgumentNullException2("version");
        }


        this.platformId = platformId;
        this.version = (Version) version.deepClone();
        this.info = info;
    }

    /**
     * The copy starts with no cached description and builds it again when first asked.
     */
    public Object deepClone()
    {
        OperatingSystemInfo other = new OperatingSystemInfo(platformId, version, info);
        return other;
    }

    public int getPlatformId()
    {
        return platformId;
    }

    /**
     * Picks a prefix from the platform id and appends the version. It uses version.toString() when
     * info is null or empty, and otherwise version.formatComponents(2), a space and info. For id 1
     * the prefix depends on the version: 4.10 and 5.0 take the first branch, 4.0 the second. The
     * string is built once and cached in description.
     */
    public String getDescription()
    {
        if (description == null)
        {
            String prefix;
            switch (platformId)
            {
                case 0:
                    prefix = "Microsoft Win32S ";
                    break;
                case 1:
                    if (version.getMajor() > 4
                            || (version.getMajor() == 4
                            && version.getMinor() > 0))
                    {
                        prefix = "Microsoft Windows 98 ";
                    }
                    else
                    {
                        prefix = "Microsoft Windows 95 ";
                    }
                    break;
                case 2:
                    prefix = "Microsoft Windows NT ";
                    break;
                case 3:
                    prefix = "Microsoft Windows CE ";
                    break;
                case 4:
                    prefix = "Unix ";
                    break;
                case 5:
                    prefix = "XBox ";
                    break;
                case 6:
                    prefix = "Mac OS X ";
                    break;
                case 7:
                    prefix = "Mac OS ";
                    break;
                case 8:
                    prefix = "IBM ";
                    break;
                case 128:
                    prefix = "Unix ";
                    break;
                default:
                    prefix = "<unknown> ";
                    break;
            }
            if (StringUtils.isNullOrEmpty(info))
            {
                description = prefix + version.toString();
            }
            else
            {
                description = prefix
                        + version.formatComponents(2) + " " + info;
            }
        }
        return description;
    }

    @Override
    public String toString()
    {
        return getDescription();
    }
}
