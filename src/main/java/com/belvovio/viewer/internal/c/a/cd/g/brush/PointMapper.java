/*
 * The contract for mappers that write a mapped copy of src into dst.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush;

import com.belvovio.viewer.internal.geometry6.FloatPoint;

public interface PointMapper
{
    void map( FloatPoint src, FloatPoint dst );
}
