/*
 * Declaration block built directly from a style sheet context.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

public class MediaRule
        extends DeclarationBlock {
    public MediaRule(StylesheetContext value) {
        super(value);
    }
}
