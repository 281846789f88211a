/*
 * Declares a single size() query for package types.
 */
package com.belvovio.viewer.internal.layout4;

interface Sized
{
    int size();
}
