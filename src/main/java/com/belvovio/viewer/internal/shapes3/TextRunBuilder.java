package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunContent;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class TextRunBuilder {
    /**
     * Creates a text run from the run content.
     *
     * @param runContent The run content.
     * @param cache      The cache.
     * @return The text run.
     */
    public static TextRun create(RunContent runContent, SlideRenderContext cache) {
        // Converts each element of the run content, in iteration order, into the run body.
        // Secondary run properties are applied afterwards, when present.
        TextRun textRun = new TextRun();
        TypeConverter converter = new TypeConverter();
        Iterator iterator = runContent.getContents().createIterator();
        // The iterator is released in finally, even if a conversion throws.
        try {
            while (iterator.hasNext()) {
                ElementHolder element = (ElementHolder) iterator.next();
                textRun.getBody().addItem(converter.fromMessage(element));
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Without secondary run properties the run keeps its default format.
        if (runContent.getSecondaryRunProperties() != null) {
            TextCharacterPropertiesParser.write(textRun.getFormat(),
                    runContent.getSecondaryRunProperties(), cache);
        }
        return textRun;
    }
}
