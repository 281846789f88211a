// Stand-in for an absent class of the bundled engine: the kind of an interactive form (XFA dynamic, XFA static, standard AcroForm), as Apache PDFBox reports it.
package com.belvovio.viewer.internal.pdf;

/**
 * The kind of an interactive form.
 */
public enum FormType {
    /** A dynamic XFA form. */
    Dynamic,
    /** A static XFA form. */
    Static,
    /** A standard AcroForm. */
    Standard
}
