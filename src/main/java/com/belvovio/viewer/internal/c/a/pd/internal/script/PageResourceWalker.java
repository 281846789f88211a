/*
 * Finds every font used across a document and removes those whose collectors are not flagged.
 * collectFonts walks each page from document.getMetadata() and each form XObject in that page's
 * resources. For each one it calls scanPage with the page or form object number, the operator list
 * and the resources. scanPage fills a map with one FontResourceCollector per font object id,
 * registering resource names and text operators. Only after every page is scanned does each
 * unflagged collector run removeUnusedFonts, so a flag raised on any page protects that font
 * everywhere.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.TextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

public class PageResourceWalker {
    private Document2 document;
    /**
     * Keyed by the font's object id, so a font shared by several pages or forms has a single
     * collector.
     */
    private LookupDictionary<Integer, FontResourceCollector> collectors;

    public PageResourceWalker(Document2 document) {
        collectors = new LookupDictionary<Integer, FontResourceCollector>();
        this.document = document;
    }

    public final void collectFonts() {
        for (Page2 page : document.getMetadata()) {
            PdfObject pageObject = TypeHelper.castTo(page.getPageObject(), PdfObject.class);
            int pageObjectNumber = pageObject.asIndirect().getObjectNumber();

            scanPage(pageObjectNumber, page.getContents(), page.getResources());

            // Each form XObject is scanned with its own operators and resources under its own
            // object number; only forms listed directly in the page resources are reached.
            for (AppearanceStream dict : page.getResources().getFormXObject()) {
                int objectNumber = dict.getReference().getObjectNumber();
                scanPage(objectNumber, dict.getContents(), dict.getResources());
            }
        }

        for (int key : collectors.getKeys()) {
            if (!collectors.getValue(key).getCollected()) {
                collectors.getValue(key).removeUnusedFonts();
            }
        }
    }

    private void scanPage(int page, OperatorCollection writer, PageResources content) {
        if (content.getFontResources() != null) {
            // Every named font resource is registered whether or not an operator selects it, so
            // its name reaches the collector.
            for (String name : PdfFactory.getDocumentOfDP(content.getFontResources()).getEntries()) {
                FontFaceInfo resource = content.getFontResources().getByName(name).getFontFaceInfo();
                if (!collectors.containsKey(resource.getObjectId())) {
                    collectors.setValue(resource.getObjectId(), new FontResourceCollector(resource));
                }

                collectors.getValue(resource.getObjectId()).registerName(page, writer, content, name);
            }
        }

        // Mirrors the graphics-state stack: a save pushes the current font and a restore pops it.
        // The seeded null makes one unmatched restore reset the font to none, and the size check
        // ignores any further unmatched restores. Example: the sequence save, set font F1, show
        // text, restore, show text registers the set-font operator and the first text operator
        // under F1. The last text operator is skipped because the restore popped null.
        ObjectList resourceStack = new ObjectList();
        FontFaceInfo current = null;
        resourceStack.push(null);

        // Operators are numbered from 1.
        for (int i = 1; i <= writer.size(); i++) {
            AppearanceElement oper = writer.getOperatorAt(i);
            if (TypeHelper.isInstanceOf(oper, SaveStateOperator.class)) {
                resourceStack.push(current);
            } else if (TypeHelper.isInstanceOf(oper, RestoreStateOperator.class)) {
                if (resourceStack.size() > 0) {
                    current = (FontFaceInfo) resourceStack.pop();
                }
            } else if (TypeHelper.isInstanceOf(oper, TextOperator.class)) {
                // Checked inside the TextOperator branch, so a set-font operator counts only if it
                // is also a TextOperator; the newly selected font applies to this same operator.
                if (TypeHelper.isInstanceOf(oper, SetFontOperator.class)) {
                    String name = TypeHelper.castTo(oper, SetFontOperator.class).getName();
                    current = content.getFontResources().getByName(name).getFontFaceInfo();
                }

                // Text operators that appear before any font is selected are not registered.
                if (current != null) {
                    if (!collectors.containsKey(current.getObjectId())) {
                        collectors.setValue(current.getObjectId(), new FontResourceCollector(current));
                    }

                    collectors.getValue(current.getObjectId()).registerReference(page, writer, content, (TextOperator) oper);
                }
            }
        }
    }
}
