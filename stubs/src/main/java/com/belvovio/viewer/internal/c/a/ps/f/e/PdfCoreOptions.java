// Stand-in for an absent class of the bundled engine: the core options of a PDF save.
package com.belvovio.viewer.internal.c.a.ps.f.e;

public class PdfCoreOptions {
}
