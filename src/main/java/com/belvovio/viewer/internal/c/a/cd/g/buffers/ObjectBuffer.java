/*
 * Flat array of untyped elements; it declares nothing beyond FlatArrayAccess.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;

public interface ObjectBuffer extends FlatArrayAccess
{
}
