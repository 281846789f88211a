/*
 * Identifies one dimension of a multi-frame image by a GUID held in a ByteSource, with shared
 * page, resolution and time instances that are created lazily on first request. Equality and
 * hashing use only the GUID, so an instance built with the public constructor equals a named one
 * with the same GUID even though its name is null. toString falls back to the GUID text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
    /// Describes a dimension of a multi-frame image.
    /// </summary>
public final class FrameDimension2 {

	/**
	 * Constructors fill this existing object through copyTo rather than storing the argument
	 * itself.
	 */
	private ByteSource guid = new ByteSource();
	private String  name;
	
	/**
	 * Each of these stays null until its factory method first runs; the factory then returns that
	 * same instance on later calls.
	 */
	static FrameDimension2 pageDimension;
    static FrameDimension2 resolutionDimension;
    static FrameDimension2 timeDimension;


	public FrameDimension2(ByteSource guid) {
		guid.copyTo(this.guid);
	}

	FrameDimension2(ByteSource guid, String name) {
		guid.copyTo(this.guid);
		this.name = name;
	}
	
	public ByteSource getGuid() {
		return guid;
	}
	
	public static FrameDimension2 page() {
		if (pageDimension == null)
			pageDimension = new FrameDimension2(new ByteSource("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
		return pageDimension;
	}

	public static FrameDimension2 resolution() {
		if (resolutionDimension == null)
			resolutionDimension = new FrameDimension2(new ByteSource("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
		return resolutionDimension;
	}

	public static FrameDimension2 time() {
		if(timeDimension == null)
			timeDimension = new FrameDimension2(new ByteSource("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
		return timeDimension;
	}

	@Override
	public boolean equals(Object other) {
		// A null or foreign-typed argument becomes null here, so equals returns false for it.
		FrameDimension2 otherDimension = other instanceof FrameDimension2 ? (FrameDimension2) other : null;
        return otherDimension != null && ByteSource.areEqual(guid, otherDimension.guid);
	}
	@Override
	public int hashCode() {
		return guid.hashCode();
	}
	@Override
	public String toString() {
		  // The formatted text is written into name, so later calls return it without formatting
		  // again.
		  if (name == null)
          name = StringHelper.format("[FrameDimension: {0}]", new Object[]{guid.getValue()});
      return name;

	}
}
