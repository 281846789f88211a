/*
 * Empty public class marked with PublicApi that declares no members.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.platform.PublicApi;

@PublicApi
public class Marker {
}
