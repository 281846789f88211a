// Stand-in for an absent class of the bundled engine: how a CAD drawing is put on a page (see c.a.cd.f.b).
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public class b extends com.belvovio.viewer.internal.c.a.cd.f.b {
}
