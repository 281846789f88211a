// Stand-in for an absent class of the bundled engine: options a CAD drawing is saved with (see c.a.cd.v).
package com.belvovio.viewer.internal.codepages;

public abstract class v extends com.belvovio.viewer.internal.c.a.cd.v {
}
