/*
 * Marks type id 12 as a boxed type that holds no value, so callers can read its type id but never
 * its value.
 */
package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public final class UnsupportedBoxM extends HyperlinkField {
  @Override
  public Object getValue() {
    // Throws on every call, since this box keeps no field to return.
    throw new NotImplementedException();
  }

  @Override
  public int getTypeId() {
    return 12;
  }
}
