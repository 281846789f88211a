package com.belvovio.viewer.internal.barcode.settings;

public class FontFactory {

    /// <summary>
/// Creates a copy of existing text font.
/// </summary>
/// <param name="font">Font to be copied.</param>
/// <returns>Copy of input instance of text font.</returns>
    public static TextFont copyOf(TextFont font) {
        // This returns a new TextFont built from the given one through its copy constructor.
        return new TextFont(font);
    }

    /// <summary>
    /// Creates new text font with given font properties
    /// </summary>
    /// <param name="familyName">Desired font family.</param>
    /// <param name="emSize">EM size of the font.</param>
    /// <param name="unit">Measurement unit of the EM size.</param>
    /// <param name="dpi">Desired resolution for the font.</param>
    /// <param name="fontStyle">Requested font style.</param>
    /// <returns>Newly created TextFont instance.</returns>
    public static TextFont create(String familyName, float emSize, GraphicsUnit unit, float dpi, int fontStyle) {
        // This passes the values straight through. emSize is read in the given unit at the given
        // dpi.
        return new TextFont(familyName, emSize, unit, dpi, fontStyle);
    }
}
