/*
 * Keeps one author's comments in creation order and links each new comment to its slide. Each add
 * path validates the slide first, then builds the comment, attaches it to the slide, and only then
 * appends it to this list. Comments can also be re-sorted by timestamp and looked up by a numeric
 * id stored in their state. The parent Author supplies the presentation that every target slide
 * must belong to.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shapes3.runtime.arrays2.ElementComparer;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.awt.geom.Point2D;
import java.util.Date;
import java.util.Iterator;

public final class SlideCommentCollection extends ChildObject<Author> implements ListFormat {
    private final ItemList<Annotation2> comments = new ItemList<Annotation2>();

    @Override
    public final int size() {
        return this.comments.size();
    }

    @Override
    public final Annotation2 addComment(String text, SlideBase slide, Point2D.Float position, Date created) {
        // The public entry converts the AWT point and Date into the internal FloatPoint and
        // DateTimeValue types, then uses the same path as internal callers.
        return addCommentInternal(text, slide, FloatPoint.fromFloat(position), DateTimeValue.fromDate(created));
    }
    
    /* package */ Annotation2 addCommentInternal(String text, SlideBase slide, FloatPoint position, DateTimeValue created) {
        // createComment throws before anything is stored. So a null slide, or a slide from another
        // presentation, leaves both this list and the slide unchanged.
        Comment2 comment = createComment(text, (Slide3) slide, position.copy(), created.getValue());
        this.comments.addItem(comment);
        return comment;
    }

    /* package */ ShapeAnchor addCommentWithShape(String text, SlideBase slide, ShapeElement anchoredShape, FloatPoint position, DateTimeValue created) {
        // This is the same flow as addCommentInternal, except that the comment also records the
        // shape it is anchored to.
        MathTextRun comment = createShapeComment(text, (Slide3) slide, (Shape5) anchoredShape, position.copy(), created.getValue());
        this.comments.addItem(comment);
        return comment;
    }

    @Override
    public final EntryCollection<Annotation2> getCommentEnumerator() {
        return this.comments.getEnumerator();
    }

    final Presentation2 getParentPresentation() {
        // Reaches the presentation through the parent Author's parent component. It is compared by
        // reference against each slide's presentation.
        return (Presentation2) parent.getParentComponent().getPresentation();
    }

    /**
     Internal use only. 
     @param parent Parent object. 
     */
    /* package */  SlideCommentCollection(Author parent) {
        super(parent);
    }
    final void sortByCreatedTime() {
        // Sorting reorders comments in place by timestamp, so the list no longer reflects the
        // order in which comments were added.
        this.comments.sort(new ElementComparer() {
        
            @Override
            public String getDelegateId() {
                // This fixed string is returned as the comparer's delegate identifier and takes no
                // part in the comparison.
                return "Aspose.Slides.CommentCollection.CompareByCreatedTime(Aspose.Slides.IComment,Aspose.Slides.IComment)";
            }
            public int compareComments(Annotation2 x, Annotation2 y) {
                return SlideCommentCollection.compareByCreatedTime(x, y);
            }        
        
            @Override
            public int compare(Object x, Object y) {
                return compareComments((Annotation2) x, (Annotation2) y);
            }        });
    }

    public final Annotation2 findById(int id) {
        // A linear scan that returns the first comment whose state value matches, or null if the
        // list is empty or nothing matches.
        Iterator<Annotation2> iterator = this.comments.getEnumerator();
        try {
            Comment2 comment;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                comment = (Comment2) iterator.next();
            } while ((comment.getState().getValue() & 0xffffffffL) != id);
            return comment;
        } finally {
            // The finally block disposes the iterator, when it is Disposable, on both the match
            // and no-match paths.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private Comment2 createComment(String text, Slide3 slide, FloatPoint position, DateTimeValue created) {
        if (slide == null) {
            throw new ArgumentNullException3("slide", "slide can't be null.");
        }
        // Presentations are compared by reference, so a slide from any other presentation instance
        // is rejected with PortionInUseException.
        if (slide.getPresentation() != getParentPresentation()) {
            throw new PortionInUseException("Can't add comment to a slide from another presentation.");
        }
        Comment2 comment = new Comment2(this, parent, text, slide, position.copy(), created.getValue());
        // Attaching to the slide happens before the caller adds the comment to this list. The
        // comment ends up held by both the slide and this collection.
        slide.attachComment((Annotation2) comment);
        return comment;
    }

    private MathTextRun createShapeComment(String text, Slide3 slide, Shape5 anchorShape, FloatPoint position, DateTimeValue created) {
        if (slide == null) {
            throw new ArgumentNullException3("slide", "slide can't be null.");
        }
        if (slide.getPresentation() != getParentPresentation()) {
            throw new PortionInUseException("Can't add comment to a slide from another presentation.");
        }
        MathTextRun comment = new MathTextRun(this, parent, text, slide, anchorShape, position.copy(), created.getValue());
        slide.attachComment((Annotation2) comment);
        return comment;
    }

    @Override
    public final void copyTo(SystemArray array, int i) {
        this.comments.copyTo(array, i);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    private static int compareByCreatedTime(Annotation2 x, Annotation2 y) {
        // Both arguments are cast to Comment2. The order is decided by DateTimeValue.compare on
        // their timestamp values, so earlier timestamps sort first.
        return DateTimeValue.compare(((Comment2) x).getTimestamp().getValue(), ((Comment2) y).getTimestamp().getValue());
    }

    @Override
    public ItemCollection getEnumerable() {
        return this.getCommentEnumerator();
    }

    @Override
    public Iterator<Annotation2> iterator() {
        return this.getCommentEnumerator();
    }
}
