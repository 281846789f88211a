/*
 * Empty abstract base type that LayoutHolder2 extends.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class LayoutBase
{
}
