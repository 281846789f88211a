/*
 * A visitor that walks a layout tree and tallies shapes, strokes, lines, words, non-blank
 * characters and spaces. The container visits (LockableList, ShapeCollection, PageSection, Shape2,
 * Stroke2) iterate their children and hand each one back through accept, so the child's own type
 * picks the overload. TextLine and LinkTarget visits pass their text to countText. The counters
 * persist across visits until reset is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Visitor;
import com.belvovio.viewer.internal.pdf.layout.Destination2;
import com.belvovio.viewer.internal.pdf.layout.LineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LineRun;
import com.belvovio.viewer.internal.pdf.layout.LinkTarget;
import com.belvovio.viewer.internal.pdf.layout.LockableList;
import com.belvovio.viewer.internal.pdf.layout.PageSection;
import com.belvovio.viewer.internal.pdf.layout.Shape2;
import com.belvovio.viewer.internal.pdf.layout.ShapeCollection;
import com.belvovio.viewer.internal.pdf.layout.SortableItem;
import com.belvovio.viewer.internal.pdf.layout.Stroke2;
import com.belvovio.viewer.internal.pdf.layout.TextLine;

import java.util.Iterator;

public class TextStatistics implements Visitor {
    private int shapeCount;
    private int strokeCount;
    /**
     * Raised both by each carriage return in text and by each stroke in a PageSection, so it mixes
     * the two sources.
     */
    private int lineCount;
    private int wordCount;
    private int charCount;
    private int spaceCount;

    /**
     * Must be called between separate tallies because every visit only adds to the counters.
     */
    public void reset() {
        this.shapeCount = 0;
        this.strokeCount = 0;
        this.lineCount = 0;
        this.wordCount = 0;
        this.charCount = 0;
        this.spaceCount = 0;
    }

    public int getShapeCount() {
        return this.shapeCount;
    }

    public int getStrokeCount() {
        return this.strokeCount;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public int getWordCount() {
        return this.wordCount;
    }

    public int getCharCount() {
        return this.charCount;
    }

    public int getSpaceCount() {
        return this.spaceCount;
    }

    public void visit(TextLine line) {
        this.countText(line);
    }

    private void countText(TextLine line) {
        // Null or empty text adds nothing.
        if (!StringHelper.isNullOrEmpty(line.getText())) {
            // A word is counted at the first other character after the start or after a separator.
            // For "ab  c\rd" this gives 3 words, 4 characters, 2 spaces and 1 line.
            boolean atWordStart = true;

            for (int i = 0; i < line.getText().length(); ++i) {
                char ch;
                if ((ch = line.getText().charAt(i)) == ' ') {
                    atWordStart = true;
                    this.spaceCount++;
                } else if (ch == '\t') {
                    atWordStart = true;
                } else if (ch == '\r') {
                    atWordStart = true;
                    ++this.lineCount;
                } else {
                    if (atWordStart) {
                        ++this.wordCount;
                        atWordStart = false;
                    }

                    // Counts every character except space, tab and carriage return, including
                    // punctuation and '\n'.
                    ++this.charCount;
                }
            }

        }
    }

    /**
     * Walks three levels: entries, then their line runs, then the runs' items. Each item is
     * dispatched through accept.
     */
    public void visit(LockableList list) {
        Iterator entryIterator = list.getEntries().iterator();

        while (entryIterator.hasNext()) {
            LineElement lineElement = (LineElement) entryIterator.next();
            Iterator runIterator = lineElement.getLineRuns().iterator();

            while (runIterator.hasNext()) {
                LineRun lineRun = (LineRun) runIterator.next();
                Iterator itemIterator = lineRun.getItems().iterator();

                while (itemIterator.hasNext()) {
                    // The casts assume these element types; any other element raises
                    // ClassCastException.
                    Disposable item = (Disposable) itemIterator.next();
                    item.accept(this);
                }
            }
        }

    }

    /**
     * SortableItem and Destination2 visits contribute nothing.
     */
    public void visit(SortableItem position) {
    }

    public void visit(Shape2 shape) {
        // The shape is counted before its children, so nested shapes reached through accept are
        // counted as well.
        ++this.shapeCount;
        Iterator childIterator = shape.getChildren().iterator();

        while (childIterator.hasNext()) {
            Disposable disposable = (Disposable) childIterator.next();
            disposable.accept(this);
        }

    }

    public void visit(ShapeCollection shape) {
        Iterator shapeIterator = shape.getShapes().iterator();

        while (shapeIterator.hasNext()) {
            Shape2 child = (Shape2) shapeIterator.next();
            child.accept(this);
        }

    }

    public void visit(Stroke2 line) {
        ++this.strokeCount;
        Iterator runIterator = line.getRuns().iterator();

        while (runIterator.hasNext()) {
            Disposable run = (Disposable) runIterator.next();
            run.accept(this);
        }

    }

    public void visit(PageSection pageSection) {
        Iterator lineIterator = pageSection.getLines().iterator();

        while (lineIterator.hasNext()) {
            Stroke2 stroke = (Stroke2) lineIterator.next();
            stroke.accept(this);
            // Each stroke in a page section adds one line after its own visit, on top of
            // strokeCount and any carriage returns in its text.
            ++this.lineCount;
        }

    }

    public void visit(Destination2 item) {
    }

    public void visit(LinkTarget item) {
        this.countText(item);
    }
}
