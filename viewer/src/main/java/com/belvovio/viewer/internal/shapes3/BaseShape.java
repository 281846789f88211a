/*
 * Empty package-private abstract base with only a no-argument constructor.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class BaseShape
{
    BaseShape()
    {
    }
}
