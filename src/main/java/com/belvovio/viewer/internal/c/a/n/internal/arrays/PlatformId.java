/*
 * Holds a platform code, a version and an optional service pack, and builds a display name from
 * them. The constructor accepts platform codes 0 through 9 only and rejects a null version.
 * getName builds the name on its first call and caches it, so setUseVersionFormat affects the
 * result only when called before that first getName.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class PlatformId implements DeepCloneable {

    public PlatformId(int platformId, Version version) {
        this(platformId, version, null);
    }

    public PlatformId(int platformId, Version version, String servicePack) {
        if (platformId < 0 || platformId > 9) {
            throw new ArgumentException("Illegal platform Id");
        }
        if (version == null) {
            throw new ArgumentNullException("version");
        }
        platform = platformId;
        // The version is deep-cloned, so later changes to the caller's Version object cannot alter
        // this instance.
        this.version = (Version) version.deepClone();
        this.servicePack = servicePack;
    }

    @Override
    public Object deepClone() {
        // Rebuilds the object through the constructor, so the copy starts with useVersionFormat
        // false and no cached name.
        return new PlatformId(platform, version, servicePack);
    }

    public int getPlatform() {
        return platform;
    }

    public String getName() {
        // The cache is never cleared, so every later call returns this first result.
        if (cachedName == null) {
            String persistence;
            switch (platform) {
                case 0:
                    persistence = "Microsoft Win32S ";
                    break;
                case 1:
                    // For code 1 the label depends on the version: any major above 4, or 4 with a
                    // minor above 0 (such as 4.10), selects the first label, while 4.0 selects the
                    // second.
                    if ((version.getMajor() > 4) || (version.getMajor() == 4 && version.getMinor() > 0)) {
                        persistence = "Microsoft Windows 98 ";
                    } else {
                        persistence = "Microsoft Windows 95 ";
                    }
                    break;
                case 2:
                    persistence = "Microsoft Windows NT ";
                    break;
                case 3:
                    persistence = "Microsoft Windows CE ";
                    break;
                case 4:
                case 128:
                    persistence = "Unix ";
                    break;
                case 5:
                    persistence = "XBox ";
                    break;
                case 6:
                    persistence = "Mac OS X ";
                    break;
                case 7:
                    persistence = "Mac OS ";
                    break;
                case 8:
                    persistence = "OS/2 ";
                    break;
                case 9:
                    persistence = "IBM i ";
                    break;
                default:
                    persistence = "<unknown> ";
                    break;
            }
            if (useVersionFormat) {
                // With major 7 and minor 3 this gives the prefix followed by "V7R3". A non-empty
                // service pack is then appended after one space.
                String name = persistence + StringUtils.format("V{0}R{1}",
                        new Object[]{Integer.valueOf(version.getMajor()), Integer.valueOf(version.getMinor())});
                cachedName = StringUtils.isNullOrEmpty(servicePack) ? name : name + " " + servicePack;
            } else {
                if (StringUtils.isNullOrEmpty(servicePack)) {
                    cachedName = persistence + version.toString();
                } else {
                    // When there is a service pack, formatComponents(2) is used instead of the
                    // full version.toString().
                    cachedName = persistence + version.formatComponents(2) + " " + servicePack;
                }
            }
        }
        return cachedName;
    }

    protected void setUseVersionFormat(boolean value) {
        // Has an effect only if no name has been cached yet.
        useVersionFormat = value;
    }

    @Override
    public String toString() {
        return getName();
    }

    private int platform;
    private Version version;
    private String servicePack;
    private String cachedName;
    private boolean useVersionFormat;
}
