/*
 * Declares an empty class with no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

class ReservedBlock
{
}
