/*
 * Declares rendering state for a PdfFacade document: a page range from startIndex to endIndex, a
 * resolution defaulting to 150, an optional password, and a page map and list. No methods are
 * declared, so all behavior is inherited.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.FormFieldOptions;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

import java.util.logging.Logger;

/// <summary>
/// Procedural API entity that renders pages.
/// </summary>
public final class PdfRenderer extends PdfFacade
{

    private static final Logger logger = Diagnostics.createLogger(PdfRenderer.class.getName());

    private int startIndex = 0;
    private int endIndex = 0;
    private FormFieldOptions reader = new FormFieldOptions(Rectangle3.getEmpty());
    private int resolution = 150;
    private String password = null;
    /**
     * Final, so each instance keeps one map and one list, and only their contents can change.
     */
    private final Dictionary3<Integer, Integer> pageMap = new Dictionary3<Integer, Integer>();
    private final GenericList<Integer> pageList = new GenericList<Integer>();
}
