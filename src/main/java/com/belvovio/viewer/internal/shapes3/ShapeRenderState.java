/*
 * Gathers what a shape needs for rendering: its style list, element record set, fill records,
 * compatibility and text flags, flip state and a paint level from the slide's master. The context
 * constructor runs a fixed chain of loaders, and later steps read fields that earlier ones set.
 * The other constructor starts from a given text frame and element and only derives flags, leaving
 * context, style and paint null. The owning text frame is created lazily in getOwner, and a stored
 * root spreadsheet context takes precedence over the one reached through the context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shapes3.support.records.ChildRecord;
import com.belvovio.viewer.internal.core.engine.shapes3.support.records.DocumentContainer;
import com.belvovio.viewer.internal.core.engine.shapes3.support.records.FillRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PptDocumentStreams;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.Record;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordContainer2;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordList;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordSet;
import com.belvovio.viewer.internal.core.engine.shapes3.support.records.ShapeSource;
import com.belvovio.viewer.internal.core.engine.shapes3.support.records.StyleData;
import com.belvovio.viewer.internal.c.a.s.c.records.StyleFlags;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

final class ShapeRenderState {
    private ShapeContext2 context;
    private PresentationContext document;
    private RecordSet element;
    /**
     * Stays 4 until computeFlags reads a data record; resolvePaint also uses it as the index into
     * a slide's shape array.
     */
    private int rotation = 4;
    private RecordList style = null;
    private ItemList<FillRecord> fills = null;
    private TextFrame2 handle = null;
    private boolean strictMode = false;
    private boolean hasElement = false;
    private boolean hasTextMark = false;
    private boolean flipped = false;
    private StyleLevel paint;
    private SpreadsheetContext rootSource = null;
    private ItemList<Record> shapes = new ItemList<>();

    /**
     * The order matters: resolveFill acts only if loadStyleSource found no style,
     * loadCurrentElement replaces the element loadElement read, computeFlags needs hasElement and
     * the final element, and resolvePaint indexes by the rotation computeFlags sets.
     */
    ShapeRenderState(ShapeContext2 context) {
        this.context = context;
        this.document = context.getShapeData();
        loadStyleSource();
        loadElement();
        resolveFill();
        loadCompatibility();
        loadCurrentElement();
        computeFlags();
        resolvePaint();
    }

    /**
     * With no context, hasElement stays false, so computeFlags never reaches the outline.
     */
    ShapeRenderState(TextFrame2 handle, ShapeSource source) {
        this.handle = handle;
        this.element = source.getElementRecord();
        computeFlags();
    }

    final void applyOwner() {
        applyCallback(TypeUtil.cast(getContext().getFill(), AutoShape2.class));
    }

    /**
     * Does nothing for a null shape, or while no text frame has been given or created.
     */
    final void applyCallback(AutoShape2 shape) {
        if (shape != null && handle != null) {
            shape.setOwner(getOwner());
        }
    }

    final void setRootSource(Object value) {
        SpreadsheetContext source = TypeUtil.cast(value, SpreadsheetContext.class);
        // When the cast yields null, the earlier root stays.
        if (source != null) {
            rootSource = source;
        }
    }

    private void resolvePaint() {
        paint = null;
        if (getContext() == null) { return; }
        SlideDescriptor slide = getContext().getDocument();
        SlideDescriptor candidate = null;
        // A slide of type 4 prefers master 2; others, or a missing master 2, fall back to the
        // default master; notes and handout slides use the current series instead.
        if (slide.getSlideType() == 4) { candidate = slide.getMaster(2); }
        if (candidate == null) { candidate = slide.getMasterOrDefault(); }
        if (slide.isNotesType() || slide.isHandoutType()) { candidate = slide.getContext().getCurrentSeries(); }
        // If a candidate exists but its slot at rotation is null, paint stays null; the slide's
        // own shapes are used only when there is no candidate.
        if (candidate != null) {
            if (candidate.getShapes()[rotation] != null) { paint = candidate.getShapes()[rotation]; }
        }
        else if (slide.getShapes() != null && slide.getShapes()[rotation] != null)  { paint = slide.getShapes()[rotation]; }
    }

    private void loadStyleSource() {
        ChildRecord childRecord = document.getChildRecord8();
        if (childRecord == null) { return; }
        StyleData styleData = childRecord.getStyleData();
        // Style stays null when the style data or its sheet is missing.
        if (styleData == null) { }
        else if (styleData.getStyleSheet() == null) { }
        else { style = styleData.getStyleSheet().getStyles(); }
    }

    private void loadElement() {
        element = null;
        ShapeSource source = document.getShapeSource();
        if (source == null) { return; }
        element = source.getElementRecord();
    }

    private void resolveFill() {
        // A fallback lookup, used only when no style sheet was found and the shape has an outline.
        if (style != null) { return; }
        if (context == null) { return; }
        if (context.getOutline() == null) { return; }
        SlideDescriptor slide = getContext().getDocument();
        if (slide.getContext().getLayoutSettings().getSettings() == null) { return; }
        PptDocumentStreams streams = slide.getContext().getLayoutSettings().getSettings().getPptStreams();
        if (streams != null) {
            RecordContainer2 container = null;
            DocumentContainer documentContainer = streams.getPpt9();
            if (documentContainer != null) {
                container = documentContainer.getRecords();
            }
            if (container != null) {
                // The key shifts the outline index left by 4 bits and narrows it to short, so
                // index 3 gives 48.
                style = container.findRecordAfter(slide.getSlideContent().getSlideIdHolder().getSlideId(), (short)(((int)context.getOutline().getIndex()) << 4));
            }
        }
    }

    private void loadCompatibility() {
        if (document.getChildRecord3() != null && document.getChildRecord3().getChildren().containsKey(255)) {
            // Strict mode comes from bit 14 of the StyleFlags child stored under key 255.
            strictMode = TypeUtil.cast(document.getChildRecord3().getChildren().get(255), StyleFlags.class).isBit14();
        }
    }

    private void loadCurrentElement() {
        hasElement = context.getOutline() != null;
        int shapeType = getContext().getShapeType();
        if (shapeType >= 0) {
            RecordSet previous = element;
            // A non-negative shape type replaces the element with that layout shape, and the
            // replaced element's fill record, if it has one, is kept in shapes.
            element = (RecordSet) getContext().getDocument().getLayoutShapes().get_Item(shapeType);
            if (previous == null) {
                return;
            }
            if (previous.hasFillRecord()) { shapes.addItem(previous.getFillRecord()); }
        }
    }

    private void computeFlags() {
        if (element == null) { return; }
        if (element.hasPictures()) {
            fills = element.getPictures();
        }

        if (element.hasDataRecord()) {
            rotation = element.getDataRecord().getValue();
        }

        if (element.hasStringRecord()) {
            // Stops at the first character classified as 2.
            for (int i=0; i< element.getStringValue().length() ; i++) {
                char letter = element.getStringValue().charAt(i);
                hasTextMark |=(CharClass.classifyChar(letter) == 2);
                if (hasTextMark) { break; }
            }
        }

        boolean backLayer = hasElement && context.getOutline().getKind() == 0;
        // flipped starts as the back-layer test, is forced true for rotations 0, 1, 2, 5, 6 and 7,
        // and a back layer in mode 7, 8 or 9 forces it false again; so rotation 1 on a back layer
        // in mode 8 ends unflipped, as does the default rotation 4 with no outline.
        flipped = backLayer;
        switch (rotation) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
                flipped = true;
        }


        if (backLayer) {
            switch (getContext().getOutline().getMode()) {
                case 7:
                case 8:
                case 9:
                    flipped = false;
            }
        }
    }

    final ShapeContext2 getContext() { return context; }

    final PresentationContext getDocument() { return document; }

    final int getRotation() { return rotation; }

    final RecordSet getElement() { return element; }

    final RecordList getStyle() { return style; }

    final TextFrame2 getOwner() {
        if (handle == null) {
            // Created on first use: an AutoShape2 fill lends its text frame, or gets a new one if
            // it has none; any other fill gets a new frame wrapping it. Later calls return the
            // same frame.
            Copyable fill = (Copyable) getContext().getFill();
            if (TypeUtil.isInstance(fill, AutoShape2.class)) {
                TextFrame2 frame = (TextFrame2) ((AutoShape2) fill).getTextFrame();
                if (frame == null) { frame = new TextFrame2(fill); }
                handle = frame;
            }
            else { handle = new TextFrame2(fill); }
        }
        return handle;
    }

    final SpreadsheetContext getRoot() {
        // A stored root source wins over the context's document context; with neither, the result
        // is null.
        if (rootSource != null) { return rootSource; }
        if (getContext() != null) { return getContext().getDocument().getContext(); }
        return null;
    }

    final StyleLevel getPaint() { return paint; }

    final ItemList<Record> getShapes() { return shapes; }

    final ItemList<FillRecord> getFills() { return fills; }

    final boolean isFlipped() { return flipped; }

    final boolean isStrictMode() { return strictMode; }

    final boolean hasElement() { return hasElement; }

    final boolean hasTextMark() { return hasTextMark; }
}
