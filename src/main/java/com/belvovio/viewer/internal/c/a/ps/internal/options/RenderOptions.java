/*
 * Holds mutable render settings: a memory limit, a buffer size, width, height, padding, a label,
 * an enabled flag and serialization settings. createDefault fills every field, each setter
 * overwrites one field, and setLimit is the only one that checks its input.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.options;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class RenderOptions {
  public static final long UNLIMITED = Long.MAX_VALUE;
  /**
   * 85 * 1024 = 87040 bytes.
   */
  public static final int DEFAULT_BUFFER_SIZE = 85 * 1024;

  private long limit;
  private int bufferSize;
  private int width;
  private int height;
  private int padding;
  private String label;
  private boolean enabled;
  private SerializationSettings serialization;

  /**
   * A plain new RenderOptions() leaves limit, buffer size, width, height and padding at 0 and
   * label and serialization null, so callers need this factory to get usable values.
   */
  public static RenderOptions createDefault() {
    RenderOptions options = new RenderOptions();

    options.bufferSize = DEFAULT_BUFFER_SIZE;
    options.limit = UNLIMITED;
    options.width = 100;
    options.height = 100;
    options.padding = 0;
    options.label = StringFormatter.EMPTY;
    options.enabled = false;
    // Each options instance gets its own settings object, which holds a new default surrogate
    // provider.
    options.serialization = SerializationSettings.create();

    return options;
  }

  /**
   * Gets the memory limit.
   */
  public final long getLimit() {
    return limit;
  }

  /**
   * Sets the memory limit.
   * Non-positive values mean unlimited, which is also the default.
   */
  public final void setLimit(long value) {
    // Any value of 0 or below maps to UNLIMITED (Long.MAX_VALUE); for example, setLimit(-5) makes
    // getLimit return Long.MAX_VALUE, while setLimit(1) stores 1.
    if (value > 0) {
      limit = value;
    } else {
      limit = UNLIMITED;
    }
  }

  /**
   * Gets the buffer size.
   * Default value of 85K.
   */
  public final int getBufferSize() {
    return bufferSize;
  }

  /**
   * Sets the buffer size.
   * Default value of 85K.
   */
  public final void setBufferSize(int value) {
    bufferSize = value;
  }

  public final int getWidth() {
    return width;
  }

  public final void setWidth(int value) {
    width = value;
  }

  public final int getHeight() {
    return height;
  }

  public final void setHeight(int value) {
    height = value;
  }

  public final int getPadding() {
    return padding;
  }

  public final void setPadding(int value) {
    padding = value;
  }

  public final String getLabel() {
    return label;
  }

  public final void setLabel(String value) {
    label = value;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(boolean value) {
    enabled = value;
  }

  public final SerializationSettings getSerialization() {
    return serialization;
  }

  public final void setSerialization(SerializationSettings value) {
    serialization = value;
  }
}
