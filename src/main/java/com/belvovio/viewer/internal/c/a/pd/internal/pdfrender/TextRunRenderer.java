/*
 * Renders a piece of HTML content into a scratch page taken from the source PDF document and
 * packages the result as SubjectBlock entries in a list owned by the caller. While elements and
 * text are drawn, it accumulates an origin point from element bounds and estimated text advances.
 * finishPage moves the page's finished content elements into currentState. endDocument3 then wraps
 * those elements, the scratch document, its annotations and the origin into one SubjectBlock
 * appended to runs. Bounds pass through the transformation given at construction, and renderBox
 * zeroes the origin so each box starts a fresh measurement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfrender;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ItemCollection;
import com.belvovio.viewer.internal.pdf.Matrix3;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.RenderContext5;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.ContentStreamBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Iterator;

public class TextRunRenderer extends PdfHtmlRenderer<DecoyBlock> {
    private Page2 page;
    private IGenericList<SubjectBlock> runs;
    private Matrix3 styleSource;
    private SizeF2 position = new SizeF2();

    /**
     * Running sums, read through resolveLinks and applyLineDash. They only grow by addition until
     * renderBox sets them back to zero.
     */
    private float originX;
    public final float resolveLinks() {
        return originX;
    }

    private void setOriginX(float value) {
        originX = value;
    }

    private float originY;
    public final float applyLineDash() {
        return originY;
    }

    private void setOriginY(float value) {
        originY = value;
    }

    /**
     * Collects content elements between finishPage and endDocument3. endDocument3 swaps in an
     * empty collection after reading it.
     */
    private ItemCollection currentState;
    public ItemCollection getCurrentState() {
        return currentState;
    }
    public void setCurrentState(ItemCollection value) {
        currentState = value;
    }

    public TextRunRenderer(RenderContext5 renderContext, DecoyBlock document) {
        super(renderContext, document, true);
        setCurrentState(new ItemCollection());
    }

    /// <summary>
    /// Creates TextRunRenderer for rendering a run of text.
    /// </summary>
    public TextRunRenderer(Page2 page1, DecoyBlock document, IGenericList<SubjectBlock> runs, Matrix3 transformation) {
        // Casts the source page's document to a render context, so the page must belong to a
        // document of that type or the cast throws ClassCastException.
        this((RenderContext5) page1.getDocument(), document);

        this.runs = runs;
        // A page is created through the document metadata and then removed again by its own
        // number, so the object is built by the metadata but not left registered under that
        // number. It is then tied to the source page number.
        this.document = page1.getDocument().getMetadata().createPage();
        page1.getDocument().getMetadata().removePage(this.document.getPageNumber());
        PdfFactory.setDocumentValue(this.document, page1.getPageNumber());
        this.page = page1;
        this.styleSource = transformation;
    }

    @Override
    protected void beginPage(SizeF2 size) {
        // Copies the stored source page into the scratch document before drawing starts.
        PdfFactory.copyPage(page, document);
    }

    @Override
    protected ItemCollection createContents() {
        return new ItemCollection();
    }

    @Override
    protected void flipVertically(SizeF2 size) {
        size.copyTo(position);
    }

    @Override
    public void renderBox(SizeF2 size) {
        // Passes a copy so the base renderer works on its own size object. The origin is cleared
        // only after the base call returns.
        super.renderBox(size.copy());
        setOriginY(0f);
        setOriginX(0f);
    }

    @Override
    protected void finishPage() {
        ContentStreamBuilder newContent = TypeHelper.tryCast(document.getPageObject().getContentStream(), ContentStreamBuilder.class);

        // Nothing is moved unless the content stream is a ContentStreamBuilder. Otherwise the page
        // is left as it is and currentState gains nothing.
        if (newContent != null) {
            // Flushing first turns any pending operators into content before the content list is
            // rebuilt.
            textRenderer.getGraphics().getOperators().flush();
            PdfFactory.toList(document.getContents()).clear();

            GenericList contents = new GenericList();
            Iterator iterator = PdfFactory.toList(document.getContents()).iterator();
            while (iterator.hasNext()) {
                contents.addItem((AppearanceElement) iterator.next());
            }

            document.getContents().replaceAll(savedContents);

            pageInfo.setBuilder(newContent);

            pageInfo.setPageObject(document.getPageObject());
            pageInfo.reset();

            // Once the page is completed, every element now in its content list is copied into
            // currentState. createContents then gives the document a fresh content set.
            PdfFactory.completePage(document);
            //reset content stream
            newContent.setSavedIndex(-1);

            for (int i = 0; i < PdfFactory.toList(document.getContents()).size(); i++) {
                getCurrentState().addContent((AppearanceElement) PdfFactory.toList(document.getContents()).get_Item(i));
            }

            document.createContents();
        }
    }

    @Override
    protected Rectangle3 adjustBounds(Rectangle3 bounds) {
        // Every bound reported to the base renderer is mapped through the transformation passed to
        // the constructor.
        return styleSource.transformRect(bounds);
    }

    @Override
    protected void saveState4() {

    }

    @Override
    public boolean tryBeginElement(Element element, Rectangle2 translatedBounds) {
        // The finally block runs whether the base call returns or throws. It replaces the bounds
        // in place with their transformed form and adds their x and y to the origin.
        try {
            return super.tryBeginElement(element, translatedBounds.getBounds());
        } finally {
            applyTransform(translatedBounds.getBounds()).copyTo(translatedBounds);
            setOriginX(MathHelper.add(resolveLinks(), translatedBounds.getX()));
            setOriginY(MathHelper.add(applyLineDash(), translatedBounds.getY()));
        }
    }

    @Override
    public void drawTextAt(String text, PointF2 location) {
        advanceOrigin(location.getLocation(), text.length());

        super.drawTextAt(text, location.getLocation());
    }

    @Override
    public void drawString(String text, PointF2 location) {
        advanceOrigin(location.getLocation(), text.length());

        super.drawString(text, location.getLocation());
    }

    /**
     * Example: font size 12 and a 3-character text at x = 10, y = 5 give 10 + 6 * 3 = 28 added to
     * originX and 5 added to originY.
     */
    private void advanceOrigin(PointF2 location, int symbols) {
        // Estimates the run width as half the font size per character.
        float symbolWidth = getGraphicContext().getFontSize() / 2;

        float x = location.getX() + symbolWidth * symbols;
        setOriginX(MathHelper.add(resolveLinks(), x));
        float y = location.getY();
        setOriginY(MathHelper.add(applyLineDash(), y));
    }

    @Override
    public void endDocument3() {
        super.endDocument3();

        // Each call turns everything gathered since the previous call into exactly one entry, even
        // when currentState is empty.
        SubjectBlock item = new SubjectBlock();

        for (AppearanceElement content : getCurrentState()) {
            item.getItems().addContent(content);
        }
        // Reset before the item is stored, so the next run never sees these elements again.
        setCurrentState(new ItemCollection());
        item.setDocument(document);
        item.setAnnotations(document.getAnnotations());
        // The origin recorded is the sum built up since the last renderBox, not the position of a
        // single element.
        item.setOrigin(new PointF2(resolveLinks(), applyLineDash()));

        runs.addItem(item);
    }
}
