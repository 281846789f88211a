/*
 * Wraps a single private HashMap, created empty with each instance.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import java.util.HashMap;

public class GlyphCache
{
  private final HashMap entries = new HashMap();
}
