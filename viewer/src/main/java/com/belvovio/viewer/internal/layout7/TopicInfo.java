/*
 * Mutable holder pairing a topic title with its path; both start null and change only through the
 * setters.
 */
package com.belvovio.viewer.internal.layout7;

final class TopicInfo
{
    private String title;
    private String path;
    
    final String getTitle()
    {
        return this.title;
    }
    
    final void setTitle(String value)
    {
        this.title = value;
    }
    
    final String getPath()
    {
        return this.path;
    }
    
    final void setPath(String value)
    {
        this.path = value;
    }
}
