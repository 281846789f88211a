// Stand-in for an absent class of the bundled engine: options a CAD drawing is saved with (see DrawingSaveOptions).
package com.belvovio.viewer.internal.codepages;

public abstract class CadSaveOptions extends com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions {
}
