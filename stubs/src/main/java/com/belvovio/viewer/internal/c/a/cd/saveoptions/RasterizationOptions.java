// Stand-in for an absent class of the bundled engine: how a CAD drawing is put on a page (see CadRenderOptions).
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public class RasterizationOptions extends com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions {
}
