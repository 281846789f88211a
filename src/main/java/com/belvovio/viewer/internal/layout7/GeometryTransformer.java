/*
 * Rebuilds every path of a drawing shape with each stored number passed through scaleValue, which
 * subclasses supply. transform records the mode, source paths and closed flag, measures each
 * source path into lengths, lets the shape accept this visitor, and returns the paths collected.
 * For each path, visitPath starts a fresh PathFactory and visits the path's items. visitSubpath
 * opens a new subpath that copies the closed flag, and visitNumbers and visitEvent append scaled
 * copies of segments to it. The builder is then wrapped with the source path's offset and target.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.layout7.internal.GeometryVisitor;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.layout7.internal.ListLengths;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.NumberList;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;

import java.util.ArrayList;

abstract class GeometryTransformer extends ItemVisitor implements GeometryVisitor {

    protected BoundsRect mode = BoundsRect.DEFAULT;
    protected ListData[] sourcePaths;
    protected float[] lengths;
    protected boolean preserveClosed;
    private ArrayList<DecorationRenderer> results;
    private PathFactory pathBuilder;
    private ListData currentPath;

    final DecorationRenderer[] transform(DrawingShape shape, BoundsRect mode, ListData[] sourcePaths,
                                         boolean preserveClosed) throws Exception {
        this.preserveClosed = preserveClosed;
        // results is replaced on each call, so paths from an earlier transform are not returned
        // again.
        results = new ArrayList<>();
        this.sourcePaths = sourcePaths;
        this.mode = mode;
        // lengths is filled before the shape is visited, so it is ready during every scaleValue
        // call. Subclasses may override computeLengths.
        computeLengths();
        shape.accept(this);
        return results.toArray(new DecorationRenderer[0]);
    }

    @Override
    public void visitPath(DecorationRenderer path) throws Exception {
        pathBuilder = new PathFactory();
        path.getPathItems().accept(this);
        DecorationRenderer p = new DecorationRenderer(pathBuilder);
        p.setOffset(path.getContent());
        p.setTarget(path.getTarget());
        ListUtil.add(results, p);
        super.visitPath(path);
    }

    @Override
    public final boolean visitSubpath(ListData path) {
        // currentPath must be set here before visitNumbers or visitEvent append to it, since both
        // write into it.
        currentPath = new ListData();
        currentPath.setClosed(path.isClosed());
        ListUtil.add(pathBuilder.getSubpaths(), currentPath);
        return true;
    }

    @Override
    public final boolean endSubpath(ListData path) {
        return true;
    }

    @Override
    public final boolean visitNumbers(NumberList numbers) throws Exception {
        NumberList n = new NumberList();
        for (int i = 0; i < numbers.getValues().getCount(); i++) {
            n.getValues().add(scaleValue(numbers.getValues().get(i)));
        }
        ListUtil.add(currentPath.getSegments(), n);
        return true;
    }

    @Override
    public final boolean visitEvent(ListEvent event) throws Exception {
        ListEvent e = new ListEvent(scaleValue(event.getStart()), scaleValue(event.getControl1()),
                scaleValue(event.getControl2()), scaleValue(event.getEnd()));
        ListUtil.add(currentPath.getSegments(), e);
        return true;
    }

    /**
     * Maps one stored value to its transformed value. It is called once per number in a number
     * list and four times per event: start, both controls and end.
     */
    protected abstract long scaleValue(long value) throws Exception;

    protected void computeLengths() throws Exception {
        lengths = new float[sourcePaths.length];
        for (int i = 0; i < sourcePaths.length; i++) {
            lengths[i] = ListLengths.measure(sourcePaths[i]);
        }
    }
}
