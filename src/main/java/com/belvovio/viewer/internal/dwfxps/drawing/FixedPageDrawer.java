/*
 * Loads one XPS fixed page from a stream and turns its top-level items into drawables. The
 * constructor rewinds and parses the stream, keeping the page only when loading succeeds.
 * buildDrawables then wraps each page item through DrawableFactory and gathers their drawables
 * under one root group. Wrapped elements accumulate in a list that buildDrawables fills and never
 * clears, so a second call appends the page items again.
 */
package com.belvovio.viewer.internal.dwfxps.drawing;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.FixedPage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.FixedPageFileParser;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.cad.graphics.drawables.GroupDrawable;
import com.belvovio.viewer.internal.drawing.elements.CanvasElement;
import com.belvovio.viewer.internal.drawing.elements.PageElement;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.VisualNode;
import com.belvovio.viewer.internal.c.a.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Fixed page collector for the DWF Packager XML Paper Specification (DWFx Whip!-based).
 */
public class FixedPageDrawer {
    /**
     * Stays null when the stream fails to load; buildDrawables checks it before doing any work.
     */
    private FixedPage page = null;
    /**
     * Wrapped page items in page order, filled by addElement and read by collectDrawables.
     */
    private ItemList<VisualNode> elements;

    /**
     * Create for given resource stream.
     *
     * @param stm   XML Paper Specification page resource.
     */
    public FixedPageDrawer(OutputSink stm) {
        // Rewinds the stream so parsing starts at the first byte even if it was read before.
        stm.setPosition(0L);
        FixedPageFileParser parser = FixedPageFileParser.createFixedPageFileParser();
        if (parser.load(stm))
        {
            this.page = parser.getPage();
        }
        // Created even when loading fails, so the list is never null.
        this.elements = new ItemList();
    }

    /**
     * Return Fixed page model.
     */
    public final FixedPage getPage() {
        return this.page;
    }

    /**
     * Retrieves array of AutoCAD drawables from this object.
     *
     * @param resources Resources for painting inside this page. Like Fonts, Images and so on.
     * @return Array of AutoCAD drawable objects.
     */
    public final ChunkIterable<DwfWhipDrawable> buildDrawables(Dictionary2<String, VisualNode> resources) {
        // With no loaded page this returns null, not an empty collection.
        if (this.page == null)
        {
            return null;
        }
        // Every item is wrapped before any drawable is built.
        for (Object element : this.page.getItems())
        {
            addElement(element);
        }
        return collectDrawables(resources);
    }

    private void addElement(Object source)
    {
        // An item of an unsupported type makes the factory throw, which stops the whole build. The
        // parent is null because these are top-level page items.
        VisualNode element = DrawableFactory.create(source, null);
        if (element != null)
        {
            this.elements.addItem(element);
            CanvasElement canvasElement = TypeHelper.tryCast(element, CanvasElement.class);
            // Only canvases directly on the page get their transform reset here.
            if (canvasElement != null) //Reset transform for root canvas.
            {
                canvasElement.resetLargeTransform();
            }
        }
    }

    private ChunkIterable<DwfWhipDrawable> collectDrawables(Dictionary2<String, VisualNode> resources)
    {
        // The returned list holds exactly one entry, the root group, and every page drawable
        // becomes its child. An empty page still yields one empty group.
        ItemList<DwfWhipDrawable> drawables = new ItemList<DwfWhipDrawable>();
        GroupDrawable rootDrawable = new GroupDrawable(null);
        drawables.addItem(rootDrawable);
        Iterator<VisualNode> element$iterator = this.elements.iterator();
        try
        {
            while (element$iterator.hasNext())
            {
                VisualNode element = element$iterator.next();
                PageElement pageElement = TypeHelper.tryCast(element, PageElement.class);
                if (pageElement != null)
                {
                    DwfWhipDrawable whipDrawable = pageElement.createDrawable();
                    // A null drawable is skipped rather than added to the group.
                    if (whipDrawable != null)
                    {
                        rootDrawable.addChild(whipDrawable);
                    }
                }
            }
        }
        finally
        {
            // Runs even when building a drawable throws, and disposes the iterator only when it
            // supports disposal.
            if (TypeHelper.isInstance(element$iterator, Disposable.class))
            {
                ((Disposable) element$iterator).dispose();
            }
        }
        return drawables;
    }
}
