/*
 * Rebuilds a slide layout from a parsed presentation page. renderPageElement clears the layout,
 * picks its master through applyElementStyle, applies styles and loads every shape. It then sets
 * visibility and header and footer flags from the drawing-page properties and footer declarations,
 * loads animation, list text from the shape host and comments, and finishes with
 * applyLeadingPageStyle. The deserialization context is shared by all steps and receives a new
 * SlideItemIndex before any shape loads. renderComment resolves or creates the comment author,
 * while tryResolveDrawing and findPageProperties are lookups that yield false or null when nothing
 * matches.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.elements.SheetPage;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawPageProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlaceholderElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationNameElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationField;
import com.belvovio.viewer.internal.shapes3.common.elements.AnimationElement;
import com.belvovio.viewer.internal.shapes3.common.elements.FrameElement;
import com.belvovio.viewer.internal.shapes3.common.elements.ListData;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.OdfShapeProperties;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.shapes3.common.drawing.PointF;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

import java.util.Iterator;

class PageElementRenderer {
    private static final String animParKey = StringUtil.joinWith("anim", ":", "par");

    public static void renderPageElement(ShapeLayout2 shapeLayoutData, SheetPage pageElementData, IList2<ElementHolder> footerDecl, DeserializationContext renderContext) {
        if (pageElementData == null) {
            throw new ArgumentNullException3("pageElementData");
        }
        // Existing children are removed first, so rendering the same layout again does not keep
        // shapes from an earlier pass.
        clearChildren(shapeLayoutData);

        shapeLayoutData.setName(pageElementData.getPageName());
        // The master slide is set before the named style is applied and before any shape loads.
        applyElementStyle(shapeLayoutData, pageElementData);
        StyleApplier3.applyShapeLayoutStyle(shapeLayoutData, pageElementData.getStyleName(), renderContext);

        StyleElement drawingStyleData = (StyleElement) renderContext.getFillMap().get_Item(pageElementData.getStyleName());
        // When pageProperties is null, the whole block of visibility, footer, date-time and
        // page-number settings below is skipped.
        DrawPageProperties pageProperties = CssValueConverter.findNamedObject(DrawPageProperties.class, "drawing-page-properties", drawingStyleData.getProperties());
        // Looked up by the page's placeholder name; null when the owner has no named page under
        // that name.
        PlaceholderElement2 layoutGeometryData = findPageProperties(pageElementData.getPlaceholderName(), renderContext);

        // Installed before the shape loop, so every loadShape call gets a context that holds this
        // layout and placeholder.
        renderContext.setSlideItemIndex(new SlideItemIndex(shapeLayoutData, layoutGeometryData));

        Iterator shapeIterator = pageElementData.getElements().iterateItems();
        try {
            while (shapeIterator.hasNext()) {
                ElementHolder shape = (ElementHolder) shapeIterator.next();
                // Progress advances once per shape, before that shape is loaded.
                renderContext.getOwner().getLoadProgress().advance();
                OdpShapeLoader.loadShape((ShapeCollection2) shapeLayoutData.getChildren(), shape, renderContext);
            }
        } finally {
            // Each iterator in this class is disposed in a finally block, and only when it
            // implements Disposable.
            if (TypeUtil.isInstanceOf(shapeIterator, Disposable.class)) {
                ((Disposable) shapeIterator).dispose();
            }
        }

        if (pageProperties != null) {
            // Background objects count as visible only for the value 1, and the visibility flag is
            // set only for the value 2.
            shapeLayoutData.setWrapped(pageProperties.getBackgroundObjectsVisible() == 1);
            shapeLayoutData.setVisibilityFlag(pageProperties.getVisibility() == 2);
            Iterator declIterator = footerDecl.getEnumerator();
            try {
                while (declIterator.hasNext()) {
                    ElementHolder element = (ElementHolder) declIterator.next();
                    // A declaration turns the footer on only when the page has footer text, the
                    // declaration is named footer-decl and the page displays footers. A null
                    // declaration text keeps any earlier footer text, and a later matching
                    // declaration overwrites an earlier one.
                    if (!StringUtil.isEmpty(pageElementData.getFooterText()) && StringUtil.equals("footer-decl", element.getName()) && pageProperties.getDisplayFooter() == 1) {
                        shapeLayoutData.getHeaderFooter().setFooterShown(true);
                        PresentationNameElement2 footer = (PresentationNameElement2) element.getTarget();
                        if (footer.getText() != null) {
                            shapeLayoutData.getHeaderFooter().setFooterText(footer.getText());
                        }
                    }

                    // Date and time follow the same three-part test, using date-time-decl and the
                    // date-time display value.
                    if (!StringUtil.isEmpty(pageElementData.getDateTimeText()) && StringUtil.equals("date-time-decl", element.getName()) && pageProperties.getDisplayDateTime() == 1) {
                        shapeLayoutData.getHeaderFooter().setDateTimeShown(true);
                        PresentationField dateTime = (PresentationField) element.getTarget();
                        if (dateTime.getText() != null) {
                            shapeLayoutData.getHeaderFooter().setDateTimeText(dateTime.getText());
                        }
                    }
                }
            } finally {
                if (TypeUtil.isInstanceOf(declIterator, Disposable.class)) {
                    ((Disposable) declIterator).dispose();
                }
            }

            // The page number flag is only switched on here, never off.
            if (pageProperties.getDisplayPageNumber() == 1)
                shapeLayoutData.getHeaderFooter().setPageNumberShown(true);
        }

        if (pageElementData.getAnimation() != null)
            AnimationLoader.load(shapeLayoutData.getStyleSource(), (AnimationElement) pageElementData.getAnimation().getElement(), new StyleHolder2(renderContext));

        if (pageElementData.getShapeHost() != null) {
            TextFrameHost textHost = shapeLayoutData.getShapeHost().getHostFrames();
            Iterator itemIterator = pageElementData.getShapeHost().getItems().iterateItems();
            try {
                while (itemIterator.hasNext()) {
                    // Only the first item that tryResolveDrawing accepts is used: its paragraphs
                    // load into the host's text frame and the loop stops.
                    ElementHolder element = (ElementHolder) itemIterator.next();
                    FrameElement drawing = null;
                    ListData listData = null;
                    // The one-element arrays serve as out parameters that tryResolveDrawing fills.
                    FrameElement[] drawings = new FrameElement[]{drawing};
                    ListData[] listDatas = new ListData[]{listData};
                    if (tryResolveDrawing(element, drawings, listDatas)) {
                        drawing = drawings[0];
                        listData = listDatas[0];
                        QualifiedName listElement = new QualifiedName(drawing);
                        OdpShapeLoader.loadParagraphs((TextFrame2) textHost.getTextFrame(), listElement, listData, drawing, renderContext);
                        break;
                    }
                }
            } finally {
                if (TypeUtil.isInstanceOf(itemIterator, Disposable.class)) {
                    ((Disposable) itemIterator).dispose();
                }
            }
        }
        if (pageElementData.getComments().length > 0) {
            // Comments are rendered in array order, each attached to this layout as its host.
            for (OdfShapeProperties comment : pageElementData.getComments())
                renderComment(shapeLayoutData, comment);
        }
        // Runs last, after shapes, header, footer and comments are in place.
        applyLeadingPageStyle(shapeLayoutData);
    }

    /**
     * containsKey is checked first, so a name with no entry yields null without calling get_Item.
     */
    private static PlaceholderElement2 findPageProperties(String styleName, DeserializationContext renderContext) {
        if (renderContext.getOwner().getNamedPages().getEntries().containsKey(styleName))
            return (PlaceholderElement2) renderContext.getOwner().getNamedPages().getEntries().get_Item(styleName);

        return null;
    }

    /**
     * Walks the border items that are PortionFormat instances and marks each one's fill format
     * animated when its effective alignment is 0. It keeps the effective data of those lines whose
     * own text style name, or the one on a copy's paragraph format, is not -1. If no line is kept,
     * if a kept line has a fill type other than 1, or if two kept lines differ in colour, the
     * theme is left untouched.
     */
    private static void applyLeadingPageStyle(ShapeLayout2 target) {
        IList2 lines = target.getBorders().getItems();
        if (lines.size() == 0)
            return;

        ItemList<TextStyle3> filteredLines = new ItemList<TextStyle3>();
        for (int i = 0; i < lines.size(); i++) {
            PortionFormat formatData = TypeUtil.cast(lines.get_Item(i), PortionFormat.class);

            if (formatData != null) {
                TextStyle3 fillData = formatData.getEffectiveDataInternal();
                ((SlideHyperlink) formatData.getFillFormat()).setAnimated(fillData.getAlignment() == 0);
                ParagraphFormat3 plainPortion = (ParagraphFormat3) ((TextPortion) formatData.copy()).getTextFrame().getParagraphFormat();

                // Example: a line whose style name is -1 but whose copied paragraph format has
                // style name 3 is still kept.
                if (formatData.getTextStyle().getStyleName() != -1 ||
                        plainPortion.getSpacingFormat().getTextStyle().getStyleName() != -1)
                    filteredLines.addItem(fillData);
            }
        }

        if (filteredLines.size() == 0)
            return;

        // Only a single solid colour shared by all collected lines is carried over to the theme.
        TextStyle3 lastLine = null;
        Iterator lineIterator = filteredLines.iterateItems();
        try {
            while (lineIterator.hasNext()) {
                TextStyle3 currentLine = (TextStyle3) lineIterator.next();
                if (currentLine.getFillStyle().getFillType() != 1)
                    return;

                if (lastLine != null && ArgbColor.isNotEqual(((FillFormatEffectiveData) currentLine.getFillStyle()).getSolidFillColor(), ((FillFormatEffectiveData) lastLine.getFillStyle()).getSolidFillColor()))
                    return;

                lastLine = currentLine;
            }
        } finally {
            if (TypeUtil.isInstanceOf(lineIterator, Disposable.class)) {
                ((Disposable) lineIterator).dispose();
            }
        }
        // Reaching here means every kept line had fill type 1 and matched its predecessor's
        // colour; the first colour of the scheme then takes a copy of that colour.
        if (lastLine != null) {
            target.getThemeOwner().getThemeManager().getEffectiveTheme();
            ((ColorFormat) target.getThemeOwner().getThemeManager().getColorScheme().getFirst()).setColorValue(((FillFormatEffectiveData) lastLine.getFillStyle()).getSolidFillColor().duplicate());
        }
    }

    /**
     * Succeeds only for a FrameElement with presentation class 11 whose shapes yield list data;
     * both outputs are reset to null first, so a false result never leaves older values behind.
     */
    private static boolean tryResolveDrawing(ElementHolder element, FrameElement[] drawing, ListData[] listData) {
        drawing[0] = null;
        listData[0] = null;

        FrameElement typedValue = TypeUtil.cast(element.getElement(), FrameElement.class);
        if (typedValue == null)
            return false;

        if (typedValue.getPresentationClass() != 11)
            return false;

        ListData listElement = OdpShapeLoader.findListData(typedValue.getShapes());
        if (listElement == null)
            return false;

        drawing[0] = typedValue;
        listData[0] = listElement;
        return true;
    }

    /**
     * Removing from the last index down means each removeAt leaves the indices still to visit
     * unchanged.
     */
    private static void clearChildren(BaseShapeContainer target) {
        for (int i = target.getChildren().size() - 1; i >= 0; i--)
            target.getChildren().removeAt(i);
    }

    /**
     * Sets the master slide to the first shape with slide type 11 in the master whose effective
     * theme name equals the page's master name; with no matching master or no such shape, the
     * master slide stays as it was.
     */
    private static void applyElementStyle(ShapeLayout2 shapeLayoutData, SheetPage pageElementData) {
        Iterator masterIterator = ((MasterSlideCollection) ((Presentation2) shapeLayoutData.getPresentation()).getSectionCollection()).getEnumerator();
        try {
            while (masterIterator.hasNext()) {
                MasterSlide masterPage = (MasterSlide) masterIterator.next();
                if (StringUtil.equals(((MasterThemeManager) masterPage.getThemeManager()).getEffectiveTheme().getName(), pageElementData.getMasterName())) {
                    // Only the first master with a matching name is searched for a layout.
                    Iterator layoutIterator = ((MasterShapeCollection) masterPage.getShapes()).getEnumerator();
                    try {
                        while (layoutIterator.hasNext()) {
                            Slide2 slideLayout = (Slide2) layoutIterator.next();
                            if (slideLayout.getSlideType() == 11) {
                                shapeLayoutData.setMasterSlide(slideLayout);
                                break;
                            }
                        }
                    } finally {
                        if (TypeUtil.isInstanceOf(layoutIterator, Disposable.class)) {
                            ((Disposable) layoutIterator).dispose();
                        }
                    }
                    return;
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(masterIterator, Disposable.class)) {
                ((Disposable) masterIterator).dispose();
            }
        }
    }

    private static void renderComment(CommentHost commentHost, OdfShapeProperties comment) {
        double x = 0.0;
        double y = 0.0;

        // The placeholder name is written back onto the comment, so the lookup and any newly added
        // author both use it.
        if (comment.getCreator() == null)
            comment.setCreator("no author");

        Author2 author = null;
        RenderedDocument authors = commentHost.getPresentation().getAuthors();
        Author2[] foundAuthors = authors.findAuthors(comment.getCreator());
        // New initials come from the first letters of the first two space-separated words, each
        // followed by a dot: "Ada Byron King" gives "A.B." and "Ada" gives "A."; the placeholder
        // author gets "n/a".
        if (foundAuthors.length == 0) {
            String initials;
            if ("no author".equals(comment.getCreator())) {
                initials = "n/a";
            } else {
                String[] name = StringUtil.split(comment.getCreator(), ' ');
                if (name.length > 1)
                    initials = StringUtil.concat(Character.valueOf(name[0].charAt(0)), ".", Character.valueOf(name[1].charAt(0)), ".");
                else
                    initials = StringUtil.concat(Character.valueOf(name[0].charAt(0)), ".");
            }

            author = authors.addAuthor(comment.getCreator(), initials);
        } else {
            // When several authors share the name, the first one found is used.
            author = foundAuthors[0];
        }

        String text = "";
        Iterator childIterator = comment.getChildren().iterateItems();
        try {
            while (childIterator.hasNext()) {
                TextContainer2 textContainer = TypeUtil.cast(((ElementHolder) childIterator.next()).getTarget(), TextContainer2.class);
                if (textContainer != null) {
                    Iterator textIterator = textContainer.getChildren().iterateItems();
                    try {
                        while (textIterator.hasNext()) {
                            ElementHolder parText = (ElementHolder) textIterator.next();
                            // Text is gathered only from "_TEXT" children of TextContainer2
                            // children, in document order.
                            if ("_TEXT".equals(parText.getName()))
                                text = StringUtil.concatStrings(text, StringUtil.joinWith(parText.getTarget().toString(), "\n"));
                        }
                    } finally {
                        if (TypeUtil.isInstanceOf(textIterator, Disposable.class)) {
                            ((Disposable) textIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }

        // Keeps all but the last character of the gathered text; empty text gives an empty
        // comment.
        String content = StringUtil.isEmpty(text) ? "" : StringUtil.substring(text, text.length() - 1);
        // Positions carry a two-character unit suffix that is cut off before parsing.
        double[] valxCm = new double[]{0.0};
        DoubleHelper.tryParseWithStyle(StringUtil.substring(comment.getX(), comment.getX().length() - 2), 511, CultureInfo2.getInvariantCulture(), valxCm);
        x = valxCm[0];

        double[] valyCm = new double[]{0.0};
        DoubleHelper.tryParseWithStyle(StringUtil.substring(comment.getY(), comment.getY().length() - 2), 511, CultureInfo2.getInvariantCulture(), valyCm);
        y = valyCm[0];

        // Example: "2.5cm" is cut to "2.5" and becomes about 70.87 points, since one centimetre is
        // 72 / 2.54 points.
        double xPt = Units.centimetersToPoints(x);
        double yPt = Units.centimetersToPoints(y);

        DateTimeValue creationTime = new DateTimeValue();
        DateTimeValue[] dtVal = new DateTimeValue[]{creationTime};

        DateTimeValue.tryParse(comment.getDate(), dtVal);
        dtVal[0].assignFrom(creationTime);
        ((SlideCommentCollection) author.getComments()).addCommentInternal(content, commentHost, new PointF((float) xPt, (float) yPt), creationTime.getValue());
    }
}
