/*
 * Gives the next ResourceSource after lastResource, where null asks for the first one.
 */
package com.belvovio.viewer.internal.io.source;

import com.belvovio.viewer.internal.io8.LicenseContext;

import java.io.IOException;

public interface SourceResolver {
  /**
   * StreamSourceResolver returns null here when no further part exists.
   */
  ResourceSource resolve(LicenseContext context, ResourceSource lastResource) throws IOException;
}
