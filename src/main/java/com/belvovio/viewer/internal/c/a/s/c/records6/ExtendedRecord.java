package com.belvovio.viewer.internal.c.a.s.c.records6;

import com.belvovio.viewer.internal.c.a.s.c.paint2.EmptyDrawer;

/**
 * Class ExtendedRecord.
 */
public class ExtendedRecord extends EmptyDrawer {
}
