package com.belvovio.viewer.internal.pdf;

/// <summary>
/// Specifies relationship between the associated file specification and the PDF file.
/// </summary>
public enum AfRelationship {
    /// <summary>
    /// The original source of the PDF document.
    /// </summary>
    Source(0),
    /// <summary>
    /// Normative source information used to create the PDF document.
    /// </summary>
    Data(1),
    /// <summary>
    /// Alternative representation of the document data.
    /// </summary>
    Alternative(2),
    /// <summary>
    /// Supplementary data, for example MathML attachment to PDF documents with complex mathematical markup.
    /// </summary>
    Supplement(3),
    /// <summary>
    /// Unknown relationship.
    /// </summary>
    Unspecified(4),
    /**
     * Constants 5 and 6 continue the sequence, so each stored value still equals the constant's
     * ordinal.
     */
    EncryptedPayload(5),
    None(6);

    private final int value;

    /// <summary>
    /// Returns a copy of all values.
    /// </summary>
    public static AfRelationship[] getAll() {
        // Hands out a fresh array on every call, so changing it never affects the enum constants.
        return (AfRelationship[]) values().clone();
    }

    AfRelationship(int value) {
        this.value = value;
    }
}
