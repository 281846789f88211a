/*
 * Gathers annotation objects and two destination tables, and writes every gathered annotation when
 * asked. Each annotation receives both tables during its write, so it can resolve named or page
 * targets before it emits itself.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.core.imaging.drawing.pdf.collections.GraphicsState;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.DefaultSettings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// <summary>
/// Collects annotations to be written to a PDF document.
/// </summary>
class AnnotationCollection {
    private final ItemList<WritableObject> annotations = new ItemList<WritableObject>();
    private final GraphicsState namedDestinations = DefaultSettings.getDefaultSettings();
    private final GraphicsState pageDestinations = DefaultSettings.getDefaultSettings();

    void addAnnotation(WritableObject annotation) {
        this.annotations.addItem(annotation);
    }

    void addNamedDestination(String name, DestinationWriter destination) {
        this.namedDestinations.put(name, destination);
    }

    void addPageDestination(int pageIndex, DestinationWriter destination) {
        // Page destinations are keyed by the decimal text of the index, so page index 3 is stored
        // under "3".
        this.pageDestinations.put(String.valueOf(pageIndex), destination);
    }

    void writeAnnotations(PdfObjectWriter writer) {
        for (int i = 0; i < this.annotations.size(); i++) {
            // Annotations are written in the order they were added, each through the
            // three-argument write that takes both tables.
            this.annotations.get_Item(i).write(writer, this.namedDestinations, this.pageDestinations);
        }
    }
}
