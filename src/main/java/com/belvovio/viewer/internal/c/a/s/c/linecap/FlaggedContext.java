package com.belvovio.viewer.internal.c.a.s.c.linecap;

// Trace context for CurvePathTracer; reversed is set when twice the effective step is below the pen's minimum width.
class FlaggedContext extends TraceContext { public boolean reversed = false; }
