/*
 * Declares one accessor through which implementers supply their ShapeFill5 content.
 */
package com.belvovio.viewer.internal.layout7;

interface ContentProvider
{
    ShapeFill5 getContent();
}
