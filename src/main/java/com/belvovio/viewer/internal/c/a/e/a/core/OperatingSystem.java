package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.compat.dotnet.runtime.lang.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.lang.exceptions.ArgumentNullException2;

/**
 * Contains platform and version information about the operating system.
 */
public class OperatingSystem implements IDeepCloneable {
	private int platformId;

	private String servicePack;

	private Version version;

	private String description;

	/**
	 * Initializes a new instance of the OperatingSystem class from a platform id
	 * and a Version object, without service pack information.
	 */
	public OperatingSystem(int platformId, Version version) {
		// Passes a null servicePack, so the description uses the full version string.
		this(platformId, version, null);
	}

	public OperatingSystem(int platformId, Version version, String servicePack) {
		// Accepts only platform ids 0 to 8. Anything outside that range fails here.
		if (platformId < 0 || platformId > 8)
			throw new ArgumentException2("Illegal platform Id");

		if (version == null)
			throw new ArgumentNullException2("version");

		this.platformId = platformId;
		// Stores a deep copy, so later changes to the caller's Version do not affect this object.
		this.version = (Version) version.deepClone();
		this.servicePack = servicePack;
	}

	/**
	 * Creates a copy of this OperatingSystem.
	 */
	@Override
	public Object deepClone() {
		// Going through the constructor re-checks the arguments and deep-copies the version again.
		return new OperatingSystem(platformId, version, servicePack);
	}

	/**
	 * Gets a OperatingSystem value that identifies the operating systems platform.
	 */
	public int getPlatformId() {
		return this.platformId;
	}

	/**
	 * Gets the description of the operating system, including its version.
	 */
	public String getDescription() {
		// Built once and cached. Later calls return the same string.
		if (description == null) {
			String str = null;

			switch (this.platformId) {
			case 1:
				// Major below 4, or exactly 4.0, gives 95. 4.x with minor above 0, or major above
				// 4, gives 98. Example: 4.10 maps to 98.
				if (this.version.getMajor() <= 4) {
					if (this.version.getMajor() == 4 && this.version.getMinor() > 0)
						str = "Microsoft Windows 98 ";
					else
						str = "Microsoft Windows 95 ";
				} else
					str = "Microsoft Windows 98 ";

				break;

			case 2:
				str = "Microsoft Windows NT ";
				break;

			case 0:
				str = "Microsoft Win32S ";
				break;

			case 3:
				str = "Microsoft Windows CE ";
				break;

			case 6:
				str = "Mac OS X ";
				break;

			case 7:
				str = "Mac OS ";
				break;

			case 5:
				str = "XBox ";
				break;

			case 4:
			case 128:
				str = "Unix ";
				break;

			case 8:
				str = "OS/2 ";
				break;

			default:
				str = "<unknown> ";
				break;
			}

			// Without a service pack the full version is used. Otherwise the version is rendered
			// with format(2), followed by a space and the service pack.
			if (StringHelper.isNullOrEmpty(this.servicePack))
				this.description = str + version.toString();
			else
				this.description = str + version.format(2) + " " + this.servicePack;
		}

		return this.description;
	}

	/**
	 * Converts the value of this OperatingSystem object to its equivalent string
	 * representation.
	 */
	@Override
	public String toString() {
		return getDescription();
	}
}
