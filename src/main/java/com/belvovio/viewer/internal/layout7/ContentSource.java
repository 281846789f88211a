/*
 * Pairs two factory calls, one producing an AttributeMap reader and one a PageBreakBox writer;
 * either may throw.
 */
package com.belvovio.viewer.internal.layout7;

interface ContentSource
{
    AttributeMap createReader() throws Exception;
    
    PageBreakBox createWriter() throws Exception;
}
