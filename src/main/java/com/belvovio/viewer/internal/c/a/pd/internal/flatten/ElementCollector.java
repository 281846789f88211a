/*
 * Breaks one source page into layout items, all built in the constructor. Drawing groups come from
 * a block builder, one text item is added for each segment of each line found on the page, then
 * one item for each extracted image, and finally one for each annotation. Each item keeps this
 * collector as its owner, which is how it reaches the source page and its resources during layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flatten;

import com.belvovio.viewer.internal.pdf.ImageExtractor;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.RenderContext2;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.TextBlock;
import com.belvovio.viewer.internal.pdf.TextSegment;
import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * The page field must be set before any item is built, because items read it through getPage, for
 * example when an annotation checks the document's form fields.
 */
public class ElementCollector {
    public Page2 getPage() {
        return this.page;
    }

    public GenericList<LayoutItem> getElements() {
        return this.elements;
    }

    private Page2 page;

    private GenericList<LayoutItem> elements;

    public ElementCollector(Page2 page) {
        this.page = page;
        this.elements = new GenericList<LayoutItem>();

        final BlockBuilder builder = new BlockBuilder(this);
        builder.build();


        // Items are appended in a fixed order: drawing groups, then text, then images, then
        // annotations. getElements returns them in that order.
        for (ContentGroup block : builder.getBlocks()) {
            this.elements.addItem(block);
        }

        TextBlock textBlock = new TextBlock();
        textBlock.processPage(page);
        // Each text segment becomes its own item, so a line with several portions yields several
        // items.
        for (Paragraph paragraph : textBlock.getLines()) {
            for (TextSegment segment : paragraph.getPortions()) {
                TextElement2 textElement = new TextElement2(this, segment);
                this.elements.addItem(textElement);
            }
        }

        ImageExtractor extractor = new ImageExtractor();
        extractor.renderPage(page);
        for (RenderContext2 imageContext : extractor.getImages()) {
            ImageElement imageElement = new ImageElement(this, imageContext);
            this.elements.addItem(imageElement);
        }

        for (AnnotationBase annotation : page.getAnnotations()) {
            AnnotationElement annotationElement = new AnnotationElement(this, annotation);
            this.elements.addItem(annotationElement);
        }
    }
}
