/*
 * Dictionary that starts with an empty item list under the "Children" key and adds no other
 * behaviour.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;

/**
  The children node.
 */
public class ChildrenNode extends PdfDictionary {
    private int index = 0;

    public ChildrenNode() {
        setValue("Children", new ItemList<>());
    }
}
