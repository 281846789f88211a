/*
 * Mutable option holder for rendering: enabled flag (true by default), a collected-exception list,
 * an optional name array, a strict flag, a JPEG quality from 0 to 100 that defaults to 100, and a
 * package-private loaded flag that LicenseAccessor reads and writes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

import java.util.ArrayList;
import java.util.List;

public class RenderOptions {

  private boolean enabled = true;
  private List<Exception> exceptions = new ArrayList<Exception>();
  private String[] names;
  private boolean strict = false;
  private int jpegQuality = 100;

	private boolean loaded = false;

  public RenderOptions() {
    super();
  }

  public RenderOptions(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Returns the same list object held in the field, so callers add to or clear it directly.
   */
  public List<Exception> getExceptions() {
    return exceptions;
  }

  public boolean isStrict() {
    return strict;
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  public String[] getNames() {
    return names;
  }

  public void setNames(String[] names) {
    this.names = names;
  }

  public int getJpegQuality() {
    return jpegQuality;
  }

  public void setJpegQuality(int jpegQuality) {
    // Bounds are inclusive: 0 and 100 are accepted, while -1 or 101 throws and the previous value
    // is kept.
    if (jpegQuality < 0 || jpegQuality > 100) {
      throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3("Invalid value for JpegQualityLevel option.");
    }
    else {
      this.jpegQuality = jpegQuality;
    }
  }

	boolean isLoaded() {
		return loaded;
	}

	void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
