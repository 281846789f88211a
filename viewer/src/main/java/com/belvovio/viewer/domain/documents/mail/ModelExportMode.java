package com.belvovio.viewer.domain.documents.mail;

/// Specifies the export mode.
public enum ModelExportMode
{
    /// Export only the model.
    MODEL_ONLY("ModelOnly"),
    /// Export coordinates.
    COORDINATES("Coordinates"),
    /// Export the layout name.
    LAYOUT_NAME("LayoutName"),
    /// Export layouts and model.
    LAYOUTS_AND_MODEL("LayoutsAndModel");

    private final String label;

    ModelExportMode(String label)
    {
        this.label = label;
    }
}
