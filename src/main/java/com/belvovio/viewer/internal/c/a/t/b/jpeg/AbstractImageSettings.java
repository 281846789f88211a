/*
 * Abstract subtype of ImageOptions that adds no members of its own.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg;

import com.belvovio.viewer.internal.c.a.t.b.palettes.ImageOptions;

public abstract class AbstractImageSettings extends ImageOptions {
}
