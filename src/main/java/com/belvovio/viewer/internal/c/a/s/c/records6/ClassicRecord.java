package com.belvovio.viewer.internal.c.a.s.c.records6;

import com.belvovio.viewer.internal.c.a.s.c.paint2.EmptyDrawer;

/**
 * Class ClassicRecord.
 */
public class ClassicRecord extends EmptyDrawer {
}
