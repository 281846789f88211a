package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Provides an interface for objects that contain a TextFrame instance.
/// &lt;/summary&gt;
public interface TextFrameOwner extends Owner
{
    /// &lt;summary&gt;
    /// Gets the associated TextFrame instance.
    /// &lt;/summary&gt;
    /// &lt;value&gt;The associated TextFrame instance.&lt;/value&gt;
    TextFrame getTextFrame();

    /**
     * Name-based lookup overload of the parameterless getTextFrame.
     */
    TextFrame getTextFrame(String name);
}
