/*
 * Holds a platform code from 0 to 8, a Version obtained through its Clone, and an optional label,
 * and turns them into a readable description. describe builds that text on its first call and
 * caches it in description, and toString returns the same cached string. Clone goes through the
 * full constructor, so the range check runs again and the new instance starts with an empty cache.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.exceptions.ArgumentNullException3;

public class PlatformId implements ICloneable {

    private int platform;
    private String label;
    private Version version;
    /**
     * This is null until describe first runs. No shown method changes platform, version or label
     * after construction, so the cached text stays consistent with them.
     */
    private String description;

    public PlatformId(int platform, Version version) {
        this(platform, version, null);
    }

    public PlatformId(int platform, Version version, String label) {
        // Codes outside 0..8 are rejected before any field is set.
        if (platform < 0 || platform > 8) {
            throw new ArgumentException2("Illegal platform Id");
        }
        if (version == null) {
            throw new ArgumentNullException3("version");
        }
        this.platform = platform;
        this.version = (Version) version.Clone();
        this.label = label;
    }

    @Override
    public Object Clone() {

        return new PlatformId(platform, version, label);
    }

    public int getPlatform() {
        return platform;
    }

    public String describe() {
        // The description is built only on the first call; later calls return the cached string.
        if (description == null) {
            String p;
            switch (platform) {
                case 0:
                    p = "Microsoft Win32S ";
                    break;
                case 1:
                    // Code 1 splits on the version: a major above 4, or major 4 with a minor above
                    // 0, means 98. For example, 4.10 gives "Windows 98" and 4.0 gives "Windows
                    // 95".
                    if (version.major() > 4 || (version.major() == 4 && version.minor() > 0)) {
                        p = "Microsoft Windows 98 ";
                    } else {
                        p = "Microsoft Windows 95 ";
                    }

                    break;
                case 2:
                    p = "Microsoft Windows NT ";
                    break;
                case 3:
                    p = "Microsoft Windows CE ";
                    break;
                case 4:
                case 128:
                    p = "Unix ";
                    break;
                case 5:
                    p = "XBox ";
                    break;
                case 6:
                    p = "Mac OS X ";
                    break;
                case 7:
                    p = "Mac OS ";
                    break;
                case 8:
                    p = "IBM ";
                    break;
                default:
                    p = "<unknown> ";
                    break;
            }

            // Each prefix ends in a space so it joins directly to the version text. Without a
            // label, the full version.toString() is used. With a label, version.format(2) is used,
            // followed by a space and the label.
            if (StringHelper.isNullOrEmpty(label)) {
                description = p + version.toString();
            } else {
                description = p + version.format(2) + " " + label;
            }
        }

        return description;
    }

    public String toString() {
        return describe();
    }
}
