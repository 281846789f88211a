package com.belvovio.viewer.internal.layout7;

/// <summary> 
///     Holds a shared default node collection.
/// </summary>
final class DefaultSettingsHolder {
    static NodeCollection defaultSettings;

    static {
        // Built once when the class loads and shared by every user of the field.
        defaultSettings = new PlainNode().getChildNodes(0, false);
    }
}
