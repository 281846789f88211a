/*
 * Deprecated abstract callback that receives a MimeEntity and an array of string values.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ImageResourceBase;

@Deprecated
public abstract class LegacyHandler extends ImageResourceBase {
  public abstract void handle(MimeEntity entity, String[] values);
}
