/*
 * Abstract subtype of AbstractNamedValue that declares no members of its own.
 */
package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;

public abstract class ImageBase extends AbstractNamedValue {
}
