/*
 * Converts a laid-out HTML document into PDF pages, drawing paths, images and text into page
 * content and turning form controls and links into PDF fields and annotations. A page starts in
 * lI(l14p), which creates the page, binds the drawing state, opens the content and text renderer,
 * and flips the Y axis; ld() closes that page, so every drawing and field call must fall between
 * the two. The element callback lI(Element, l13h) picks a render method from the element and input
 * type, and each method adds its field to pdfDocument under the current page number. TrueType font
 * data is cached by a key in embeddedFonts and systemFonts. Links are collected while pages are
 * rendered and resolved in lt() at the end of the document, once every target page and annotation
 * exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfrender;

import com.belvovio.viewer.internal.pdf.C;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.aa;
import com.belvovio.viewer.internal.pdf.RgbColor;
import com.belvovio.viewer.internal.pdf.ak;
import com.belvovio.viewer.internal.pdf.av;
import com.belvovio.viewer.internal.pdf.aw;
import com.belvovio.viewer.internal.pdf.bG;
import com.belvovio.viewer.internal.pdf.bI;
import com.belvovio.viewer.internal.pdf.bQ;
import com.belvovio.viewer.internal.pdf.bs;
import com.belvovio.viewer.internal.pdf.FontRepository;
import com.belvovio.viewer.internal.pdf.cB;
import com.belvovio.viewer.internal.pdf.cK;
import com.belvovio.viewer.internal.pdf.cX;
import com.belvovio.viewer.internal.pdf.co;
import com.belvovio.viewer.internal.pdf.cx;
import com.belvovio.viewer.internal.pdf.PdfPage;
import com.belvovio.viewer.internal.pdf.eU;
import com.belvovio.viewer.internal.pdf.eV;
import com.belvovio.viewer.internal.pdf.eX;
import com.belvovio.viewer.internal.pdf.ea;
import com.belvovio.viewer.internal.pdf.ee;
import com.belvovio.viewer.internal.pdf.ef;
import com.belvovio.viewer.internal.pdf.Rectangle;
import com.belvovio.viewer.internal.pdf.fI;
import com.belvovio.viewer.internal.pdf.fK;
import com.belvovio.viewer.internal.pdf.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAnchorElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.lk;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ISolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ITrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.l12p;
import com.belvovio.viewer.internal.c.a.pd.internal.font.l13l;
import com.belvovio.viewer.internal.c.a.pd.internal.font.l15l;
import com.belvovio.viewer.internal.c.a.pd.internal.font.l1if;
import com.belvovio.viewer.internal.c.a.pd.internal.font.l31j;
import com.belvovio.viewer.internal.c.a.pd.internal.font.l33p;
import com.belvovio.viewer.internal.c.a.pd.internal.font.l36v;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.ly;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l4n;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.lv;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.l1h;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.l2t;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.l0n;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.l13h;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.l14p;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.l1v;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l1y;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l2j;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l3t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6u;
import com.belvovio.viewer.internal.c.a.pd.common.i;

import java.io.InputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generic over the context type T; the drawing state, which holds the current font, fill brush,
 * line dash and transformation matrix, is reached through bK_() and cast to lu at each use.
 */
class PdfHtmlRenderer<T extends lh>
        extends com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.lt<lu, T>
implements com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.lf
{
    /**
     * Read only by the text drawing method lf(String, ...); when false, that method calls
     * uM(false) on the fragment's font state. The value is written through setStarted.
     */
    public final boolean getEmbedFonts()
    {
        return embedFonts;
    }

    public final void setStarted(boolean value)
    {
        embedFonts = value;
    }

    /**
     * Set from the constructor's media argument through setStarted.
     */
    private boolean embedFonts;

    /**
     * When true, form field rectangles are adjusted before conversion and fields get a width-1
     * border; when false, text-like fields get a width-0 border.
     */
    public boolean getCompact()
    {
        return compact;
    }

    public void setCompact(boolean compact)
    {
        this.compact = compact;
    }

    /**
     * Defaults to true in the constructor.
     */
    private boolean compact;

    /**
     * Every collection starts empty, compact starts true, and embedFonts takes the media argument.
     * The page-level fields stay unset until lI(l14p) begins a page.
     */
    public PdfHtmlRenderer(aF device, T context, boolean media)
    {
        super(context, new com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.lI());
        pdfDocument = device;

        pageInfo = new ly();
        radioGroups = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>();
        embeddedFonts = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>();
        systemFonts = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>();
        setCompact(true);
        links = new l0t<>();
        baseUrlPages = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>();
        setStarted(media);
    }

    /**
     * Calls lf() first so every counted nesting level is closed. The l1t that follows is not
     * counted; lu() later closes it with l1v, after its own call to lf().
     */
    @Override
    public void le()
    {
        // Without this call, levels left open by lI() would sit beneath the new uncounted level
        // and be closed in the wrong order.
        lf();

        document.hBG().lj().lu().l1t();
        ((lu) bK_()).lI(true);
        super.le();
        ((lu) bK_()).lI(false);
    }

    /**
     * Closes the counted levels through lf(), then issues the l1v that matches the uncounted l1t
     * opened in le().
     */
    @Override
    public void lu()
    {
        lf();
        document.hBG().lj().lu().l1v();
        super.lu();
    }

    /**
     * The rectangle components go to the path builder as they are, without the toPdfUnits
     * conversion that the point-based path calls apply.
     */
    @Override
    public void lI(l13h rect)
    {
        document.hBG().lj().lu().lb().lj(rect.lv(),
                rect.lc(),
                rect.lk(),
                rect.lj());
    }

    /**
     * Starts the document-level timer reported by lt() and stores the HTML context that
     * fillFieldProperties later uses to read computed styles. The parameter named document is the
     * HTML context, not the current PDF page field.
     */
    @Override
    public void lI(lk document)
    {
        documentLog = new com.belvovio.viewer.internal.c.a.pd.internal.l2j.lu.lI();
        this.htmlContext = document;
        bJ_();
        ((lu) bK_()).lI(this);
    }

    /**
     * Returns false for elements drawn as form fields (text areas, checkboxes, text-like, date,
     * number and radio inputs, selects). It returns true for buttons, for links and other
     * elements, and for input types that match no case.
     */
    @Override
    public boolean lI(Element element, l13h rect)
    {
        // Only the first non-null element sets baseUrl; later elements never replace it.
        if (element != null && baseUrl == null)
        {
            baseUrl = element.getBaseURI();
        }

        // The containsKey check keeps the page number where a base URL was first seen, so later
        // pages do not overwrite it.
        if (element != null && !l10l.lf(baseUrl) && !baseUrlPages.containsKey(baseUrl))
        {
            baseUrlPages.set_Item(baseUrl, document.getNumber());
        }

        HTMLElement htmlElement = lb.lI(element, HTMLElement.class);
        HTMLTextAreaElement textArea = lb.lI(element, HTMLTextAreaElement.class);
        // Text areas are tested before inputs so they go straight to renderTextBox.
        if (textArea != null)
        {
            renderTextBox(textArea, rect.ly());
            return false;
        }

        HTMLInputElement input = lb.lI(element, HTMLInputElement.class);
        if (input != null)
        {
            // inputTypes.lI gives the type string's position in the list at the bottom of the
            // class; for example "radio" is at position 9. A type that matches no case leaves the
            // switch and returns true.
            switch (inputTypes.lI(input.getType()))
            {
                case 0: // checkbox
                    renderCheckbox(input, rect.ly());
                    return false;
                case 1: // button
                case 2: // reset
                case 3: // submit
                    renderButton(input, rect.ly());
                    return true;
                case 4: // password
                case 5: // search
                case 6: // text
                    renderTextBox((HTMLElement) input, rect.ly());
                    return false;
                case 7: // date
                    renderDateField((HTMLElement) input, rect.ly());
                    return false;
                case 8: // number
                    renderNumberField(input, rect.ly());
                    return false;
                case 9: // radio
                    renderRadioInput(input, rect.ly());
                    return false;
            }
            return true;
        }

        HTMLSelectElement select = lb.lI(element, HTMLSelectElement.class);
        if (select != null)
        {
            renderSelect(select, rect.ly());
            return false;
        }

        // Handles elements that are neither text areas, inputs nor selects: a BUTTON tag is drawn
        // as a button, and the second test sends the element to renderLink.
        if (htmlElement != null)
        {
            if (l10l.lt(htmlElement.getTagName(), "BUTTON", (short) 3))
            {
                renderButton(htmlElement, rect.ly());
                return true;
            }
            else if (l10l.lt(htmlElement.getTagName(), "", (short) 3))
            {
                renderLink(htmlElement, rect.ly());
            }
        }

        return true;
    }

    /**
     * Begins the new page.
     */
    protected void beginPage(l14p size)
    {
        // The PdfPage from pdfDocument.hsR().hCd() becomes the current page for every later
        // drawing, field and annotation call until the next page begins.
        document = pdfDocument.hsR().hCd();
        document.Z(size.lf(),
                size.lj());
    }

    /**
     * Creates the content for drawing in PDF page.
     */
    protected cx createContents()
    {
        // The content object wraps the current page's contents; finishPage writes it back with
        // F().
        return new cx(document.getContents());
    }

    /**
     * Flips the global Y-axis upside down.
     */
    protected void flipVertically(l14p size)
    {
        ((lu) bK_()).transform(new l2t(1.0F,
                0.0F,
                0.0F,
                -1.0F,
                0.0F,
                size.lj()));
    }

    /**
     * The order matters: the page must exist before the drawing state is bound to it, the content
     * and text renderer need that page, and le() opens a fresh nesting level before
     * flipVertically, so the flip lands inside that level.
     */
    @Override
    public void lI(l14p size)
    {
        // Page timer; ld() reports it together with the page number.
        pageLog = new com.belvovio.viewer.internal.c.a.pd.internal.l2j.lu.lI();
        beginPage(size.ld());
        ((lu) bK_()).lI(document);
        // hQc here is matched by hQd in ld(), which then drops the reference.
        graphicsState = i.a(document.hBG().l6h());
        graphicsState.hQc();
        contents = createContents();
        textRenderer = new eV(document, contents);
        // Opened here and closed by the ly() call in finishPage.
        textRenderer.hGh().lI().lc();
        le();
        flipVertically(size.ld());
    }

    /**
     * Finishes a page.
     */
    protected void finishPage()
    {
        // Closes what lI(l14p) opened on the text renderer, then hands the accumulated contents to
        // the page before pageInfo records the page's state.
        textRenderer.hGh().lI().ly();
        document.getContents().F(contents);
        pageInfo.lI(lb.lI(document.hBG().lj(), com.belvovio.viewer.internal.c.a.pd.internal.l3f.lI.class));
        pageInfo.lI(document.hBG());
        pageInfo.lI();

    }

    /**
     * lu() must run before finishPage so the graphics nesting is closed before the contents are
     * written back. The null check on graphicsState means a second call does not call hQd twice.
     */
    @Override
    public void ld()
    {
        lu();
        finishPage();
        if (graphicsState != null)
        {
            graphicsState.hQd();
            graphicsState = null;
        }

        if (pageLog != null)
        {
            pageLog.lI("PdfDevice.beginPage()->endPage() (" + document.getNumber() + "");
        }
    }

    /**
     * A value of 0 selects l1l and any other value selects l1if; l0f follows in both cases.
     */
    @Override
    public void lj(int value)
    {
        if (value == 0)
        {
            document.hBG().lj().lu().lb().l1l();
        }
        else
        {
            document.hBG().lj().lu().lb().l1if();
        }
        document.hBG().lj().lu().lb().l0f();
    }

    @Override
    public void lb()
    {
        document.hBG().lj().lu().lb().l0t();
    }

    /**
     * Each of the six coordinates goes through toPdfUnits, as in the move and line calls.
     */
    @Override
    public void lI(com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t point1,
            com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t point2,
            com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t point3)
    {
        document.hBG().lj().lu().lb().lf(toPdfUnits(point1.lf()),
                toPdfUnits(point1.lj()),
                toPdfUnits(point2.lf()),
                toPdfUnits(point2.lj()),
                toPdfUnits(point3.lf()),
                toPdfUnits(point3.lj()));
    }

    /**
     * Format 3 is decoded first. If the image has a transparent colour, it is redrawn onto a new
     * canvas of the same size and re-encoded before it is added to the page resources. Every other
     * format adds the raw bytes. A NullPointerException during decoding is logged and webImage is
     * still disposed. The drawing step then places the last image resource into rect.
     */
    @Override
    public void lI(byte[] bytes, int format, l13h rect)
    {
        if (format == 3)
        {
            com.belvovio.viewer.internal.c.a.pd.internal.l54f.lt webImage = lb.lI(l4n.load(new l1j(bytes).toInputStream()),
                    com.belvovio.viewer.internal.c.a.pd.internal.l54f.lt.class);

            try
            {
                // Both calls receive the decoded image before its transparency is checked.
                com.belvovio.viewer.internal.c.a.pd.internal.l10f.lt.lI(webImage);
                co.a(pdfDocument, webImage);

                lv.fromArgb(255, 0, 0, 0);
                if (webImage != null && webImage.le() != null && webImage.hasTransparentColor())
                {
                    // A second decode from the same bytes supplies the source drawn onto the new
                    // canvas; webImage is kept only for its size and transparency test.
                    l1v sourceImage = l1v.lI(new l1j(bytes));
                    try
                    {
                        com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf img = new com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf(webImage.getWidth(),
                                webImage.getHeight());
                        try
                        {
                            l0n canvas = l0n.lI(img);
                            try
                            {
                                canvas.lI(com.belvovio.viewer.internal.c.a.pd.internal.l65v.ld.l11y().l12if());
                                canvas.lf(sourceImage, 0, 0);
                                l1j ms = new l1j();
                                try
                                {
                                    img.lI(ms, l1h.lk());
                                    // The stream is rewound before it is read, because writing the
                                    // encoded image left its position at the end.
                                    ms.setPosition(0L);
                                    document.getResources().hDM().ah(ms.toInputStream());
                                }
                                finally
                                {
                                    if (ms != null)
                                    {
                                        ms.dispose();
                                    }
                                }
                            }
                            finally
                            {
                                if (canvas != null)
                                {
                                    canvas.dispose();
                                }
                            }
                        }
                        finally
                        {
                            if (img != null)
                            {
                                img.dispose();
                            }
                        }
                    }
                    finally
                    {
                        if (sourceImage != null)
                        {
                            sourceImage.dispose();
                        }
                    }
                }
                else
                {
                    document.getResources().hDM().ah(new l1j(bytes).toInputStream());
                }
            }


            catch (NullPointerException ex)
            {
                logger.log(Level.INFO, "Exception occur", ex);
                com.belvovio.viewer.internal.c.a.pd.internal.l2j.ld.lI(ex);

                com.belvovio.viewer.internal.c.a.pd.internal.l2j.lu.lI(ex);
            }
            finally
            {
                if (webImage != null)
                {
                    webImage.dispose();
                }
            }
        }
        else
        {
            document.getResources().hDM().ah(new l1j(bytes).toInputStream());
        }

        // Draw image at specified position
        if (document.getResources().hDM().size() > 0)
        {

            // Get the last added image
            fI ximage = document.getResources().hDM().avc(document.getResources().hDM().size());

            // Draw the image
            document.hBG()
                    .lj()
                    .lu()
                    .l1t()
                    .lj(rect.lk(),
                            0.0,
                            0.0,
                            rect.lj(),
                            rect.lv(),
                            rect.lc())
                    .lj(1.0,
                            0.0,
                            0.0,
                            -1.0,
                            0.0,
                            1.0)
                    .le()
                    .lI(ximage.getName())
                    .lu()
                    .l1v();
        }
    }

    /**
     * Runs once, after every page exists, because destinations point at page 1 and at other links'
     * pages. A "top" target goes to page 1 at its full height. Any entry whose name equals the
     * target then replaces that destination. The inner scan sets a destination on each match, so
     * the last matching entry in the list wins and a name match overrides "top". The cost grows
     * with the square of the number of links.
     */
    private void resolveLinks()
    {
        Iterator iterator = links.iterator();
        while (iterator.hasNext())
        {
            LinkEntry entry = (LinkEntry) iterator.next();
            // Entries without a target come only from links with no href; they are skipped as
            // sources but can still be matched by name as destinations.
            if (entry.getTarget() == null)
            {
                continue;
            }

            if ("top".equals(l10l.lu(entry.getTarget())))
            {
                entry.getAnnotation().d(new bG(fK.a(pdfDocument.hsR().auj(1),
                        0.0,
                        pdfDocument.hsR().auj(1).htF().getHeight(),
                        0.0,
                        true)));
            }

            Iterator iterator1 = links.iterator();
            while (iterator1.hasNext())
            {
                LinkEntry entryInner = (LinkEntry) iterator1.next();
                if (l10l.lb(entry.getTarget(), entryInner.getName()))
                {
                    // The destination uses the matched annotation's page and two coordinates from
                    // its rectangle.
                    entry.getAnnotation().d(new bG(fK.a(entryInner.getAnnotation().htA(), entryInner.getAnnotation().htF().hDf(),
                            entryInner.getAnnotation().htF().hDi(),
                            0.0,
                            true)));
                }
            }
        }
    }

    /**
     * End of document: links are resolved here because only now can every named target be found.
     */
    @Override
    public void lt()
    {
        resolveLinks();
        if (documentLog != null)
        {
            documentLog.lI("PdfDevice.beginDocument()->endDocument() ms: ");
        }
    }

    // Saves the current pdfDocument.
    protected void saveDocument()
    {
        pdfDocument.save();
    }

    @Override
    public void lI(Element element)
    {
    }

    @Override
    public void lf(int value)
    {
        if (value == 0)
        {
            document.hBG().lj().lu().lb().l0j();
        }
        else
        {
            document.hBG().lj().lu().lb().l0u();
        }
    }

    /**
     * Draws one text run at point in the current font, size and style. The fragment's matrix (1,
     * 0, 0, −1, 0, 0) flips the glyphs back upright under the page-wide Y flip. Only font styles 1
     * and 2 are copied; any other value keeps the fragment's default. The fill colour is applied
     * only when the brush type is 0, the type the code casts to ISolidBrush.
     */
    @Override
    public void lf(String text, com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t point)
    {
        TextFragment paragraph = new TextFragment(text);

        // Segment index 1 is the fragment's single segment, as indexed here.
        paragraph.getSegments().get(1).b(new eX(eX.c.None));
        paragraph.hGD().setFontSize(((lu) bK_()).getFontSize());

        ITrueTypeFont tf = ((lu) bK_()).getFont();
        // resolveFont falls back to a named system font when the TrueType data cannot be loaded,
        // so a font failure still yields text.
        paragraph.hGD().c(resolveFont(tf));

        co.a(paragraph.hGD(), 0);

        paragraph.a(new ea(point.lf(), point.lj()));
        co.a(paragraph.hGD(), new cK(1.0, 0.0, 0.0, -1.0, 0.0, 0.0));

        if (((lu) bK_()).getFontStyle() == 1)
        {
            paragraph.hGD().setFontStyle(1);
        }

        if (((lu) bK_()).getFontStyle() == 2)
        {
            paragraph.hGD().setFontStyle(2);
        }

        if (((lu) bK_()).getFillBrush() != null && ((lu) bK_())
                .getFillBrush()
                .getType() == 0)
        {
            paragraph.hGD()
                    .i(RgbColor.n(((ISolidBrush) ((lu) bK_()).getFillBrush()).getColor().lI()));
        }

        if (!getEmbedFonts())
        {
            paragraph.hGD().hvP().uM(false);
        }

        textRenderer.d(paragraph);
        // pageInfo is refreshed after every text run from the same page state that finishPage
        // records.
        pageInfo.lI(
                lb.lI(document.hBG().lj(), com.belvovio.viewer.internal.c.a.pd.internal.l3f.lI.class));
        pageInfo.lf(textRenderer.hGh().lI());
    }

    @Override
    public void lf(com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t point)
    {
        document.hBG().lj().lu().lb().lt(toPdfUnits(point.lf()),
                toPdfUnits(point.lj()));
    }

    @Override
    public void lI(com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t p)
    {
        document.hBG().lj().lu().lb().lj(toPdfUnits(p.lf()),
                toPdfUnits(p.lj()));
    }

    /**
     * The dash is applied before the path operation so the current dash settings take effect.
     */
    @Override
    public void lj()
    {
        applyLineDash();
        document.hBG().lj().lu().lb().l0v();
    }

    @Override
    public void lI(int style)
    {
        applyLineDash();
        if (style == 0)
        {
            document.hBG().lj().lu().lb().l0y();
        }
        else
        {
            document.hBG().lj().lu().lb().l0h();
        }
    }

    @Override
    public void lI(String text, com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t location)
    {
    }

    private static final Logger logger = com.belvovio.viewer.internal.c.a.pd.internal.l2j.lu.lI(PdfHtmlRenderer.class.getName());

    /**
     * Every point-based path coordinate (moves, lines, curves) goes through this one conversion;
     * rectangles from lI(l13h) and image placement do not.
     */
    private static double toPdfUnits(float value)
    {
        return lb.lk(l13p.lI(l2j.ly(Float.valueOf(value)).lj().lj(), 4),
                15);
    }

    /**
     * Builds a key from the font's names and data size and returns the cached parsed font if there
     * is one. Otherwise it reads the whole font stream, parses it as a collection or a single TTF,
     * and caches the result. Any RuntimeException is logged and the method falls back to two named
     * system fonts in turn. The return value can still be null if neither name is found.
     */
    private bs resolveFont(ITrueTypeFont typeFont)
    {
        try
        {
            String fontKey = buildFontKey(typeFont);
            l36v[] cached = {null};
            // The one-element array receives the value from tryGetValue. A value of 0 means a
            // cache hit, and the lookup is skipped entirely when the key fails the l10l.lf test.
            int notCached = !l10l.lf(fontKey) && embeddedFonts.tryGetValue(fontKey, cached) ? 0 : 1;
            l36v result = cached[0];
            if (notCached != 0)
            {
                Stream outStream = typeFont.getData();
                // The buffer is sized from the stream length cast to int, and the stream is
                // rewound before reading so the read starts at byte 0.
                final byte[] buffer = new byte[(int) outStream.getLength()];
                try
                {
                    outStream.seek(0L, 0);
                    outStream.read(buffer, 0, buffer.length);
                }
                finally
                {
                    if (outStream != null)
                    {
                        outStream.dispose();
                    }
                }

                l13l fontRecord;
                if (isFontCollection(buffer))
                {
                    // The source builds a new stream over the same buffer on each call, so the
                    // loader can read the data more than once.
                    l33p loader = new l33p(new l31j()
                    {
                        @Override
                        public InputStream lI()
                        {
                            return new l1j(buffer).toInputStream();
                        }

                        @Override
                        public Object ld()
                        {
                            return new com.belvovio.viewer.internal.c.a.pd.internal.l2j.lt(this);
                        }
                    });
                    l13l[] fonts = loader.lI();
                    // From a collection, the record matching the font's full name is chosen, or
                    // the first record when none matches.
                    fontRecord = findFontRecord(fonts, typeFont.getFullFontName());
                }
                else
                {
                    fontRecord = new l13l(l15l.TTF, new l1if(buffer));
                }
                result = (l36v) l12p.lI(fontRecord);

                // A null result is not cached, so a failing font is parsed again on its next use.
                if (!l10l.lf(fontKey) && result != null)
                {
                    embeddedFonts.set_Item(fontKey, result);
                }
            }

            if (result != null)
            {
                return co.a(result);
            }
        }
        catch (RuntimeException ex)
        {
            logger.log(Level.INFO, "Exception occur", ex);

            com.belvovio.viewer.internal.c.a.pd.internal.l2j.ld.lI(ex);
        }

        // Fallback lookup: the second name is tried only when the first is not found.
        bs f = FontRepository.findFont("Times New Roman");
        if (f == null)
        {
            f = FontRepository.findFont("BPGArial");
        }

        return f;
    }

    /**
     * Returns the first record whose lI() value matches name under comparison mode 5, otherwise
     * element 0. An empty array therefore throws ArrayIndexOutOfBoundsException.
     */
    private static l13l findFontRecord(l13l[] records, String name)
    {
        for (l13l record : records)
        {
            if (l10l.lt(record.lI(), name, (short) 5))
            {
                return record;
            }
        }

        return (records[0]);
    }

    // Compares the first four bytes with the font collection tag.
    private static boolean isFontCollection(byte[] data)
    {
        // Data shorter than four bytes cannot carry the tag and is treated as a single font.
        if (data.length < 4)
        {
            return false;
        }

        byte[] tag = new byte[]{
        };
        for (int i = 0; i < 4; i++)
        {
            if ((data[i] & 0xff) != (tag[i] & 0xff))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Appends the full font name and the subfamily name, each only when non-null and not equal to
     * l10l.lI, followed by the data size. Two faces with the same names but different data sizes
     * therefore get different keys, and a font with no usable names is keyed by its size alone.
     */
    private String buildFontKey(ITrueTypeFont font)
    {
        com.belvovio.viewer.internal.c.a.pd.internal.l67k.l1j sb = new com.belvovio.viewer.internal.c.a.pd.internal.l67k.l1j();

        if (font.getFullFontName() != null && !l10l.lb(font.getFullFontName(),
                l10l.lI))
        {
            sb.lI(font.getFullFontName());
        }

        if (font.getSubFamilyName() != null && !l10l.lb(font.getSubFamilyName(),
                l10l.lI))
        {
            sb.lI(font.getSubFamilyName());
        }

        sb.lI(font.getDataSize());
        return sb.toString();
    }

    /**
     * Dash style 0 issues no dash call, so any dash set earlier in the same graphics state stays
     * in effect. Other styles build the dash array from the style, pattern, line width and whether
     * the line cap is non-zero.
     */
    private void applyLineDash()
    {
        if (((lu) bK_()).getLineDashStyle() != 0)
        {
            double[] dash = com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.lj
                    .lI(((lu) bK_()).getLineDashStyle(),
                            ((lu) bK_()).getLineDashPattern(),
                            ((lu) bK_()).getLineWidth(),
                            ((lu) bK_()).getLineCap() != 0);
            document.hBG().lj().lu().lI(dash,
                    ((lu) bK_()).getLineDashOffset());
        }
    }

    /**
     * Makes sure the form-level resource object exists, adding the "Helv" entry only when it is
     * first created. It then returns the font registered for this key, resolving it and adding it
     * to those form resources on first use. This cache holds the final font objects, while
     * embeddedFonts holds parsed data, so each key is added to the form resources once.
     */
    private bs getOrCreateFont(ITrueTypeFont typeFont)
    {
        if (pdfDocument.hsU().hxl() == null)
        {
            co.c(pdfDocument.hsU());
            pdfDocument.hsU().hxl().hDN().add("Helv", "Helvetica");
        }

        bs formFieldFont = null;

        String fontKey = buildFontKey(typeFont);

        bs[] cached = {formFieldFont};
        int notCached = !systemFonts.tryGetValue(fontKey, cached) ? 1 : 0;
        formFieldFont = cached[0];
        if (notCached != 0)
        {
            formFieldFont = resolveFont(typeFont);
            pdfDocument.hsU().hxl().hDN().a(formFieldFont);
            systemFonts.addItem(fontKey, formFieldFont);
        }

        return formFieldFont;
    }

    /**
     * Built from four accessors of the layout rectangle; renderLink instead builds its rectangle
     * from origin plus width and height.
     */
    private static Rectangle toBounds(l13h rectangle)
    {
        return new Rectangle(rectangle.lv(),
                rectangle.lc(),
                rectangle.lu(),
                rectangle.lf());
    }

    /**
     * Returns a transformed rectangle only when a matrix is set and its lf() test is false;
     * otherwise it returns bounds itself. Callers pass rect.ly() and then apply the result to rect
     * with lb(rect).
     */
    protected l13h applyTransform(l13h bounds)
    {
        if (((lu) bK_()).getTransformationMatrix() != null && !((lu) bK_())
                .getTransformationMatrix()
                .lf())
        {
            return transformRect(((lu) bK_()).getTransformationMatrix(), bounds.ly());
        }

        return bounds;
    }

    /**
     * Only two opposite corners are transformed, so under rotation or skew the result spans those
     * two points, not all four corners of the original rectangle.
     */
    private static l13h transformRect(l2t transform, l13h rect)
    {
        com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t[] points = (com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t[]) com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ly.lI(
                com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ly.lI(lb.lI(
                        com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t.class),
                        2));
        points[0] = new com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t(rect.lb(), rect.lh());
        points[1] = new com.belvovio.viewer.internal.c.a.pd.internal.l65v.l2t(rect.lu(), rect.lf());

        transform.lI(points);
        return new l13h(l13p.lf(points[0].lf(), points[1].lf()),
                l13p.lf(points[0].lj(), points[1].lj()),
                l13p.lI(points[0].lf() - points[1].lf()),
                l13p.lI(points[0].lj() - points[1].lj()));
    }

    /**
     * Identity hook; subclasses can override it to shift field and annotation rectangles.
     */
    protected Rectangle adjustBounds(Rectangle bounds)
    {
        return bounds;
    }

    /**
     * The field is created on the current page, gets the value "radio" through Nd, and is added to
     * the form under the current page number.
     */
    private ee createRadioButton(Rectangle bounds)
    {
        bounds = adjustBounds(bounds);
        ee field = new ee(pdfDocument.hsR().auj(document.getNumber()), bounds);
        field.htK()
                .fi(lb.lI(com.belvovio.viewer.internal.c.a.pd.internal.l65v.ld.l0v()));
        field.Nd("radio");
        pdfDocument.hsU().a(field, document.getNumber());
        return field;
    }

    /**
     * Prefers the element's name and uses its id only when the name fails the l10l.lf test. Radio
     * inputs sharing a key on one page join the same group.
     */
    private String getInputKey(HTMLInputElement input)
    {
        if (!l10l.lf(input.getName()))
        {
            return input.getName();
        }
        else
        {
            return input.getId();
        }
    }

    /**
     * Groups are looked up by page number and then by input key. A repeated key reuses the
     * existing group field, and every input adds one new button to it. The button's name uses the
     * group's size before the button is added, and a checked input then selects by the size after
     * it. For example, with two buttons already present, the new one is named "Item2" and a check
     * selects 3.
     */
    protected void renderRadioInput(HTMLInputElement input, l13h bounds)
    {
        applyTransform(bounds.ly()).lb(bounds);

        ee radioField;
        ef radioButton;

        Rectangle radioRect = toBounds(bounds.ly());
        String key = getInputKey(input);

        // The map for a page exists only after its first radio input, which takes the else branch
        // and creates that map.
        if (radioGroups.containsKey(document.getNumber()))
        {
            com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<String, ee> fields = radioGroups.get_Item(document.getNumber());
            if (fields.containsKey(key))
            {
                radioField = fields.get_Item(key);
            }
            else
            {
                radioField = createRadioButton(radioRect);
                fields.addItem(key, radioField);
            }
            // Called only when the page already has groups, for a reused or newly created field
            // alike.
            co.lI(radioField, document);
        }
        else
        {
            radioRect = adjustBounds(radioRect);
            radioField = createRadioButton(radioRect);
            com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<String, ee> fields = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>();
            fields.addItem(key, radioField);
            radioGroups.addItem(document.getNumber(), fields);
        }

        radioButton = new ef(pdfDocument.hsR().auj(document.getNumber()), radioRect);

        radioButton.NL(l10l.lI(new String[]{"Item", l6u.lf(
                radioField.hvf()
                        .size())}));
        radioButton.htK().m(com.belvovio.viewer.internal.c.a.pd.internal.l65v.ld.l0f().lI());
        radioField.b(radioButton);

        if (input.getChecked())
        {
            radioField.atz(radioField.hvf().size());
        }
    }

    /**
     * In compact mode the rectangle is adjusted by rect.lI(0, 0.75) before conversion. The static
     * eU.uJ(false) runs before every field is built, and fillFieldProperties fills the field and
     * adds it to the form.
     */
    protected void renderTextBox(HTMLElement input, l13h rect)
    {
        applyTransform(rect.ly()).lb(rect);

        if (getCompact())
        {
            rect.lI(0.0F, 0.75F);
        }

        eU.uJ(false);
        Rectangle fieldRect = toBounds(rect.ly());
        fillFieldProperties(new eU(document, fieldRect), input);
    }

    protected final void renderDateField(HTMLElement input, l13h rect)
    {
        applyTransform(rect.ly()).lb(rect);

        if (getCompact())
        {
            rect.lI(0.0F, 0.75F);
        }

        eU.uJ(false);
        Rectangle fieldRect = toBounds(rect.ly());
        av dateField = new av(document, fieldRect);
        // The format is set before fillFieldProperties, because a date input's value is parsed and
        // stored there.
        final String dateFormat = "dd.MM.yyyy";
        dateField.MV(dateFormat);
        fillFieldProperties(dateField, input);
        dateField.h(document);
    }

    protected final void renderNumberField(HTMLElement input, l13h rect)
    {
        applyTransform(rect.ly()).lb(rect);

        if (getCompact())
        {
            rect.lI(0.0F, 0.75F);
        }

        eU.uJ(false);
        Rectangle fieldRect = toBounds(rect.ly());
        cX field = new cX(document, fieldRect);
        fillFieldProperties(field, input);
    }

    /**
     * Copies id, name, value, alignment, border and font onto a field and adds it to the form on
     * the current page. The id is written first and replaced by the name when the input has one.
     * Only "center" alignment is applied; other values keep the field default. The font comes from
     * the current drawing state through getOrCreateFont.
     */
    protected final void fillFieldProperties(eU field, HTMLElement element)
    {

        field.Nd(element.getId());

        HTMLInputElement input = lb.lI(element, HTMLInputElement.class);
        if (input != null)
        {
            if (input.getName() != null)
            {
                field.setName(input.getName());
                field.Nd(input.getName());
            }

            // Only a date-typed input whose value is not l10l.lI is parsed and stored through the
            // av cast, which matches the field renderDateField creates. Any other input sets its
            // value as text.
            if ("date".equals(input.getType()) && !l10l.lb(input.getValue(),
                    l10l.lI))
            {
                lb.lI(field, av.class)
                        .u(l3t.lt(l3t.lj(input.getValue())));
            }

            else
            {
                field.setValue(input.getValue());
            }
        }
        else
        {
            HTMLTextAreaElement textarea = lb.lI(element, HTMLTextAreaElement.class);
            if (textarea != null)
            {
                if ("date".equals(textarea.getType()) && !l10l.lb(
                        textarea.getValue(),
                        l10l.lI))
                {
                    lb.lI(field, av.class)
                            .u(l3t.lt(l3t.lj(textarea.getValue())));
                }
                else
                {
                    field.setValue(textarea.getValue());
                }

                // Called only for text areas.
                field.vA(true);
            }
        }

        ICSSStyleDeclaration style = ((IViewCSS)
                htmlContext.getContext()
                        .getWindow()
                        .getDefaultView()).getComputedStyle(element);
        if (style != null)
        {
            String textAlign = style.getPropertyValue("text-align");
            if (!l10l.lf(textAlign) && "center".equals(textAlign))
            {
                field.b(bQ.Center);
            }
        }

        field.a(new C(field));
        if (getCompact())
        {
            field.htI().setWidth(1);
            field.htI().lV(0);
            field.htK().m(com.belvovio.viewer.internal.c.a.pd.internal.l65v.ld.l0f().lI());
        }
        else
        {
            field.htI().setWidth(0);
        }

        // The field is added to the form before its font is set, and getOrCreateFont registers the
        // font with the same form resources.
        pdfDocument.hsU().a(field, document.getNumber());
        bs font = getOrCreateFont(((lu) bK_()).getFont());
        field.a(new aw(font,
                ((lu) bK_()).getFontSize(),
                com.belvovio.viewer.internal.c.a.pd.internal.l65v.ld.l0f().lI()));
    }

    /**
     * The rectangle is adjusted by rect.lI(−1, −1), passed through adjustBounds, and the checkbox
     * is added to the form on the current page. It is checked only when the input is.
     */
    protected void renderCheckbox(HTMLInputElement elm, l13h rect)
    {
        applyTransform(rect.ly()).lb(rect);
        rect.lI(-1.0F, -1.0F);

        aa chb = new aa(document, adjustBounds(toBounds(rect.ly())));
        chb.Nd(elm.getId());

        if (elm.getChecked())
        {
            chb.setChecked(true);
        }

        pdfDocument.hsU().a(chb, document.getNumber());
    }


    /**
     * Compact mode adjusts the rectangle by rect.lI(2, 1.5). The element is passed through lb.lI
     * for HTMLInputElement, including on the path for BUTTON-tag elements, which are not inputs.
     */
    protected void renderButton(HTMLElement input, l13h rect)
    {
        applyTransform(rect.ly()).lb(rect);
        if (getCompact())
        {
            rect.lI(2.0F, 1.5F);
        }

        Rectangle buttonRect = toBounds(rect.ly());
        co.a(document,
                buttonRect,
                getCompact(),
                lb.lI(input, HTMLInputElement.class),
                pdfDocument);
    }


    /**
     * Nothing is drawn when there is no current font, because the list needs one for its
     * appearance. Each option adds exactly one item, and an empty item stands in for options
     * without leading text so indices stay aligned. selIndex records the zero-based position of
     * the last selected option, and selection is then set one-based. For example, with options A,
     * B (selected), C, selIndex is 1 and item 2 is selected; with nothing selected, item 1 is.
     */
    protected void renderSelect(HTMLSelectElement input, l13h rect)
    {
        if (((lu) bK_()).getFont() == null)
        {
            return;
        }

        applyTransform(rect.ly()).lb(rect);

        rect.lI(-0.25F,
                getCompact() ? 1.0F : -0.25F);

        ak combo = new ak(document, toBounds(rect.ly()));
        combo.Nd(input.getId());
        pdfDocument.hsU().a(combo, document.getNumber());


        bs font = getOrCreateFont(((lu) bK_()).getFont());
        combo.a(new aw(font,
                ((lu) bK_()).getFontSize(),
                com.belvovio.viewer.internal.c.a.pd.internal.l65v.ld.l0f().lI()));

        int selIndex = -1;
        for (int index = 0; index < input.getOptions().getLength(); index++)
        {
            HTMLOptionElement option = (HTMLOptionElement) input.getOptions().get_Item(index);
            if (option.getSelected())
            {
                selIndex = combo.hvf().size();
            }

            // Both node types pass through lb.lt with 8 before comparison; the value 3 is the DOM
            // text-node type, so only a text first child supplies the item label.
            if (option.getFirstChild() != null && lb
                    .lt(option.getFirstChild()
                            .getNodeType(),
                            8) == lb.lt(
                    3,
                    8))
            {
                String optionText = option.getFirstChild().getNodeValue();
                // A text node with a null value becomes l10l.lI rather than failing.
                if (optionText == null)
                {
                    optionText = l10l.lI;
                }

                combo.MR(l10l.lj(optionText,
                        new char[]{
                        }));
            }
            else
            {
                combo.MR(l10l.lI);
            }
        }

        if (selIndex == -1 && combo.hvf().size() > 0)
        {
            combo.atz(1);
        }

        if (selIndex > -1)
        {
            combo.atz(selIndex + 1);
        }

        if (getCompact())
        {
            combo.a(new C(combo));
            combo.htI().setWidth(1);
            combo.htK().m(com.belvovio.viewer.internal.c.a.pd.internal.l65v.ld.l0f().lI());
        }
    }

    /**
     * Adds a borderless link annotation over the element. A well-formed href is first resolved
     * against the owner document's location and gets a URI action. A missing href is recorded with
     * no target, so other links can find it by anchor name. A value passing the l10l.lh test with
     * '/' also gets a URI action. Any other href longer than one character is recorded as a target
     * for resolveLinks, taken from the second character onwards or split into target and name.
     */
    protected void renderLink(HTMLElement input, l13h rect)
    {
        applyTransform(rect.ly()).lb(rect);
        cB link = new cB(document, new Rectangle(rect.lb(),
                rect.lh(),
                rect.lb() + rect
                        .lk(),
                rect.lh() + rect.lj()));
        link.b(adjustBounds(link.htF()));
        C border = new C(link);
        border.setWidth(0);
        link.a(border);
        String href = input.getAttribute("href");
        if (href != null && Uri.isWellFormedUriString(href, 0))
        {
            href = new Url(href, input.getOwnerDocument().getLocation().toString())
                    .getHref();
        }

        if (Uri.isWellFormedUriString(href, 0))
        {
            link.d(new bI(href));
        }
        else
        {
            if (href == null)
            {
                links.addItem(new LinkEntry(link,
                        null,
                        lb
                                .lI(input,
                                        HTMLAnchorElement.class)
                                .getName()));
            }
            else if (l10l.lh(href, l1y.l0j('/')))
            {
                link.d(new bI(href));
            }
            else
            {
                if (href.length() > 1)
                {
                    String[] linkParams = l10l.lI(href,
                            new char[]{
                            },
                            (short) 1);
                    if (linkParams.length < 2)
                    {
                        links.addItem(new LinkEntry(link,
                                l10l.lf(href, 1, href.length() - 1),
                                lb
                                        .lI(input,
                                                HTMLAnchorElement.class)
                                        .getName()));
                    }
                    else
                    {
                        String linkTarget = linkParams[0];
                        // A split giving more than two parts keeps only the first part as target
                        // and uses l10l.lI as the name.
                        String linkName = linkParams.length == 2 ? linkParams[1] : l10l.lI;
                        links.addItem(new LinkEntry(link, linkTarget, linkName));
                    }
                }
            }
        }

        link.b(RgbColor.hvs());
        document.getAnnotations().add(link);
    }

    /**
     * Captured once from the first element that has a base URI.
     */
    private String baseUrl;
    /**
     * Current page; replaced by beginPage at the start of each page.
     */
    protected PdfPage document;
    protected aF pdfDocument;
    private lk htmlContext;
    /**
     * Non-null only between lI(l14p) and ld().
     */
    private i graphicsState;
    protected cx contents;
    protected eV textRenderer;
    protected final ly pageInfo;

    @Override
    protected String l0if()
    {
        return l10l.lI;
    }

    /**
     * Keyed by page number and then by input key, so a radio group never spans pages.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<String, ee>> radioGroups;
    /**
     * Parsed font data keyed by buildFontKey; failed parses are not stored.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<String, l36v> embeddedFonts;
    /**
     * Final font objects keyed by buildFontKey, filled only by getOrCreateFont.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<String, bs> systemFonts;

    /**
     * A record for one link annotation: a null target marks a pure destination, and name is what
     * other entries' targets are matched against.
     */
    private static class LinkEntry
    {
        LinkEntry(cB a, String target, String name)
        {
            annotation = a;
            this.name = name;
            this.target = target;
        }

        cB getAnnotation()
        {
            return annotation;
        }

        String getTarget()
        {
            return target;
        }

        String getName()
        {
            return name;
        }

        private final cB annotation;
        private final String target;
        private final String name;
    }

    /**
     * Opens one counted nesting level; lf() closes every counted level later.
     */
    @Override
    public void lI()
    {
        document.hBG().lj().lu().l1t();
        ((lu) bK_()).lI(((lu) bK_()).lj() + 1);
    }

    /**
     * Closes levels until the counter reaches 0, so nesting opened by any number of lI() calls is
     * closed in reverse order.
     */
    @Override
    public void lf()
    {
        while (((lu) bK_()).lj() > 0)
        {
            ((lu) bK_()).lI(((lu) bK_()).lj() - 1);
            document.hBG().lj().lu().l1v();
        }
    }

    @Override
    protected Class<lu> l0l()
    {
        return lu.class;
    }

    private com.belvovio.viewer.internal.c.a.pd.internal.l2j.lu.lI documentLog;
    private com.belvovio.viewer.internal.c.a.pd.internal.l2j.lu.lI pageLog;
    /**
     * Maps each base URL to the first page number on which it was seen.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<String, Integer> baseUrlPages;
    /**
     * Filled by renderLink across all pages and read once by resolveLinks.
     */
    private l0t<LinkEntry> links;

    /**
     * The order of these names fixes the case numbers in the element callback's switch, so adding
     * or reordering names means renumbering those cases.
     */
    private static final com.belvovio.viewer.internal.c.a.pd.internal.l88p.lh
            inputTypes =
            new com.belvovio.viewer.internal.c.a.pd.internal.l88p.lh("checkbox", "button", "reset", "submit", "password", "search", "text", "date", "number", "radio");
}
