/*
 * Builds a DWF page from a layout frame by scanning the frame's paragraph lists for data streams,
 * chosen by exact paragraph style name. The constructor takes the object tree and the page name
 * from the frame's section. loadLayers then makes four passes over the same paragraphs in a fixed
 * order. Object-definition streams replace the tree. If no tree results, a content-definition
 * stream and a content-presentation stream are merged into one. Markup presentation streams give
 * scene nodes. Each streaming-graphics stream is then read against the settled tree, and its
 * drawables are appended to the page.
 */
package com.belvovio.viewer.internal.cad.graphics.pages;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfPage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLayer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.document.layout.Frame;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.c.a.cd.g.model.NodeLoader;
import com.belvovio.viewer.internal.c.a.cd.g.model.SceneNode;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ShadowData;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.lib.cad.engine.scene.SceneMerger;
import com.belvovio.viewer.internal.c.a.cd.graphics.state.GraphicsStreamReader;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.tree.TreeLoader;
import com.belvovio.viewer.internal.c.a.cd.g.tree.TreeNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class GraphicsPage extends DwfPage {
    /**
     * The frame that supplies the name, the section objects and the paragraph lists. It is
     * non-null after construction.
     */
    private Frame section;
    /**
     * Scene object tree. It starts as the section's objects, may be replaced in loadLayers, and is
     * given to each streaming-graphics reader.
     */
    private TreeNode[] objects;
    /**
     * Scene nodes from the markup presentation pass. A later matching paragraph overwrites an
     * earlier one.
     */
    private ChunkIterable<SceneNode> drawables2;
    /**
     * Matrix data from the most recent streaming-graphics reader. The same data's offsets also
     * produce the drawables' orientation through toMatrix.
     */
    private ShadowData matrix;

    public GraphicsPage(Frame sectionSpace) {
        // Null is rejected before the frame is dereferenced, so the error names the parameter
        // instead of surfacing as a NullPointerException.
        if (sectionSpace == null) {
            throw new ArgumentNullException2("sectionSpace");
        }

        section = sectionSpace;
        // These objects only survive loadLayers when no object-definition paragraph has a fill and
        // the section's value is non-null.
        setObjects(section.getSection().getObjects());
        setName(section.getName());
    }


    /**
     * These style names are compared exactly with each paragraph's style name to decide which
     * stream a paragraph carries.
     */
    private String streamingGraphicsType() {
        return "3d streaming graphics";
    }


    private String objectDefinitionType() {
        return "object definition";
    }


    private String contentDefinitionType() {
        return "content definition";
    }


    private String contentPresentationType() {
        return "content presentation";
    }


    private String markupPresentationType() {
        return "markup content presentation";
    }

    final TreeNode[] getObjects() {
        return objects;
    }

    private void setObjects(TreeNode[] value) {
        objects = value;
    }

    private void setDrawables(ChunkIterable<SceneNode> value) {
        drawables2 = value;
    }

    private void setMatrix(ShadowData value) {
        matrix = value;
    }

    /**
     * The passes must run in this order: the streaming-graphics pass reads the object tree that
     * the first two settle. Each pass restarts iteration over section.getParagraphLists().
     */
    @Override
    protected void loadLayers(ItemList<DwfWhipLayer> list, boolean includeHiddenLayers) {
        // Load the object definition streams.
        {
            Iterator<ParagraphList> paragraphIterator = section.getParagraphLists().iterator();
            try {
                while (paragraphIterator.hasNext()) {
                    ParagraphList paragraphs = paragraphIterator.next();
                    {
                        Iterator<Paragraph> innerParagraphIterator = paragraphs.iterator();
                        try {
                            while (innerParagraphIterator.hasNext()) {
                                Paragraph paragraph = innerParagraphIterator.next();
                                // Every matching paragraph with a fill is loaded in turn, so with
                                // several object-definition streams the last one decides the tree.
                                if (Strings.areEqual(paragraph.getStyleName(), objectDefinitionType())) {
                                    if (paragraph.getFill() != null) {
                                        // The stream is seeked to offset 0 so the tree is read
                                        // from its start whatever the stream's current position.
                                        paragraph.getFill().seek(0, (int) 0);
                                        setObjects(TreeLoader.loadTree(paragraph.getFill()));
                                    }
                                }
                            }
                        } finally {
                            // Both iterators are disposed in finally blocks when they implement
                            // Disposable, so an exception from loading still releases them.
                            if (TypeHelper.isInstanceOf(innerParagraphIterator, Disposable.class)) {
                                ((Disposable) innerParagraphIterator).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(paragraphIterator, Disposable.class)) {
                    ((Disposable) paragraphIterator).dispose();
                }
            }
        }

        // Without object definitions, build the objects from content definition and presentation.
        if (getObjects() == null) {
            // These hold the latest matching fills across all paragraph lists, so the definition
            // and the presentation may come from different lists.
            OutputSink contentDefinition = null;
            OutputSink contentPresentation = null;
            Iterator<ParagraphList> paragraphIterator = section.getParagraphLists().iterator();
            try {
                while (paragraphIterator.hasNext()) {
                    ParagraphList paragraphList = paragraphIterator.next();
                    {
                        Iterator<Paragraph> innerParagraphIterator = paragraphList.iterator();
                        try {
                            while (innerParagraphIterator.hasNext()) {
                                Paragraph paragraph = innerParagraphIterator.next();
                                if (Strings.areEqual(paragraph.getStyleName(), contentDefinitionType())) {
                                    if (paragraph.getFill() != null) {
                                        paragraph.getFill().seek(0, (int) 0);
                                        contentDefinition = paragraph.getFill();
                                    }
                                }

                                if (Strings.areEqual(paragraph.getStyleName(), contentPresentationType())) {
                                    if (paragraph.getFill() != null) {
                                        paragraph.getFill().seek(0, (int) 0);
                                        contentPresentation = paragraph.getFill();
                                    }
                                }

                                // This is checked after every paragraph, so the merge runs as soon
                                // as both streams are known, then the inner loop ends.
                                if (contentDefinition != null && contentPresentation != null) {
                                    setObjects(SceneMerger.collectNodes(contentDefinition, contentPresentation));
                                    break;
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(innerParagraphIterator, Disposable.class)) {
                                ((Disposable) innerParagraphIterator).dispose();
                            }
                        }
                    }

                    // The outer scan stops once the merge gave objects. If collectNodes returned
                    // null, scanning continues, and the next paragraph merges the held streams
                    // again.
                    if (getObjects() != null) break;
                }
            } finally {
                if (TypeHelper.isInstanceOf(paragraphIterator, Disposable.class)) {
                    ((Disposable) paragraphIterator).dispose();
                }
            }
        }

        // Load the markup content presentation.
        {
            Iterator<ParagraphList> paragraphIterator2 = section.getParagraphLists().iterator();
            try {
                while (paragraphIterator2.hasNext()) {
                    ParagraphList paragraphs2 = paragraphIterator2.next();
                    {
                        Iterator<Paragraph> innerParagraphIterator2 = paragraphs2.iterator();
                        try {
                            while (innerParagraphIterator2.hasNext()) {
                                Paragraph paragraph2 = innerParagraphIterator2.next();
                                // Each match replaces the stored scene nodes, so the last markup
                                // presentation stream with a fill wins.
                                if (Strings.areEqual(paragraph2.getStyleName(), markupPresentationType())) {
                                    if (paragraph2.getFill() != null) {
                                        paragraph2.getFill().seek(0, (int) 0);
                                        setDrawables(NodeLoader.loadNodes(paragraph2.getFill()));
                                    }
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(innerParagraphIterator2, Disposable.class)) {
                                ((Disposable) innerParagraphIterator2).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(paragraphIterator2, Disposable.class)) {
                    ((Disposable) paragraphIterator2).dispose();
                }
            }
        }

        // Try to get Drawables from 3D object content.
        {
            Iterator<ParagraphList> paragraphIterator3 = section.getParagraphLists().iterator();
            try {
                while (paragraphIterator3.hasNext()) {
                    ParagraphList paragraphs3 = paragraphIterator3.next();
                    {
                        Iterator<Paragraph> innerParagraphIterator3 = paragraphs3.iterator();
                        try {
                            while (innerParagraphIterator3.hasNext()) {
                                Paragraph paragraph3 = innerParagraphIterator3.next();
                                if (Strings.areEqual(paragraph3.getStyleName(), streamingGraphicsType())) {
                                    if (paragraph3.getFill() != null) {
                                        // Each streaming-graphics paragraph gets its own reader,
                                        // and the drawables of all such paragraphs accumulate on
                                        // the page.
                                        GraphicsStreamReader reader = new GraphicsStreamReader(paragraph3.getFill());
                                        // The reader sees the tree left by the first two passes,
                                        // which may still be null if neither produced one.
                                        reader.setObjects(ArrayUtils2.wrap(getObjects()));
                                        ChunkIterable drawables1 = reader.getDrawables();
                                        // The orientation is built once per stream, before the
                                        // loop, so every primitive drawable of that stream gets
                                        // the same Matrix4x4 instance.
                                        Matrix4x4 additionalMatrix = toMatrix(reader.getMatrix());
                                        {
                                            Iterator drawablesIterator = drawables1.iterator();
                                            try {
                                                while (drawablesIterator.hasNext()) {
                                                    DwfWhipDrawable drawable = (DwfWhipDrawable) drawablesIterator.next();
                                                    // Drawables that do not come back as a
                                                    // PrimitiveDrawable keep their own matrix but are
                                                    // still added to the page.
                                                    PrimitiveDrawable primitiveDrawable = TypeHelper.cast(drawable, PrimitiveDrawable.class);
                                                    if (primitiveDrawable != null) {
                                                        primitiveDrawable.setMatrix(additionalMatrix);
                                                    }

                                                    getDrawables().addItem(drawable);
                                                }
                                            } finally {
                                                if (TypeHelper.isInstanceOf(drawablesIterator, Disposable.class)) {
                                                    ((Disposable) drawablesIterator).dispose();
                                                }
                                            }
                                        }

                                        // Runs after this stream's drawables have been added. Both
                                        // the stored matrix and the size estimator are refreshed
                                        // for every streaming-graphics paragraph, so the last one
                                        // wins.
                                        setMatrix(reader.getMatrix());
                                        initSizeEstimator();
                                    }
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(innerParagraphIterator3, Disposable.class)) {
                                ((Disposable) innerParagraphIterator3).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(paragraphIterator3, Disposable.class)) {
                    ((Disposable) paragraphIterator3).dispose();
                }
            }
        }
    }

    // Builds a 3x3 orientation matrix from the three points stored in the offsets.
    private static Matrix4x4 toMatrix(ShadowData shaddow) {
        Vector4 a;
        Vector4 b;
        Vector4 c;

        // Offsets 0 to 8 are read as three points with w set to 1. Fewer than nine offsets throws
        // ArrayIndexOutOfBoundsException, and a null argument throws NullPointerException.
        a = new Vector4(shaddow.getOffsets()[0], shaddow.getOffsets()[1], shaddow.getOffsets()[2], 1);
        b = new Vector4(shaddow.getOffsets()[3], shaddow.getOffsets()[4], shaddow.getOffsets()[5], 1);
        c = new Vector4(shaddow.getOffsets()[6], shaddow.getOffsets()[7], shaddow.getOffsets()[8], 1);

        // The normal is the normalized cross product of b and a. The first axis is the normalized
        // difference c minus that normal, and the second is the normal minus the first axis, also
        // normalized.
        Vector4 _n = Vector4.cross(b, a).normalize();
        Vector4 _u = Vector4.subtract(c, _n).normalize();
        Vector4 _v = Vector4.subtract(_n, _u).normalize();

        // The two in-plane axes are negated only after the second one is derived, so that axis is
        // built from the un-negated first axis. The normal keeps its sign.
        _u = Vector4.scale(_u, -1);
        _v = Vector4.scale(_v, -1);

        // The nine values are laid out as the first axis, then the second axis, then the normal,
        // three components each.
        double[] m = new double[9];
        m[0] = _u.getX();
        m[1] = _u.getY();
        m[2] = _u.getZ();
        m[3] = _v.getX();
        m[4] = _v.getY();
        m[5] = _v.getZ();
        m[6] = _n.getX();
        m[7] = _n.getY();
        m[8] = _n.getZ();

        Matrix4x4 matrix = new Matrix4x4(m, false);
        return matrix;
    }
}
