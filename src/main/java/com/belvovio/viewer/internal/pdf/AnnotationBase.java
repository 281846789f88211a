/*
 * Wraps one PDF annotation dictionary, reached through an indirect reference, and serves as the
 * abstract base for every annotation kind that createAnnotation builds from a Subtype name. Before
 * a dictionary is bound, properties such as bounds, contents, color, name and flags live in
 * fields; once annotationObject is set, the getters and setters read and write the dictionary
 * entries instead, and initDictionary copies the field values across. Appearance handling runs
 * from buildAppearance, which prepares a normal appearance stream, to createAppearanceOperators,
 * which supplies the operators appended to it; checkAppearanceStates and flatten trigger
 * regeneration when no drawable content exists. Flattening registers the normal stream as a form
 * XObject in the page resources and writes "q … cm /FRMn Do Q" around or before the page content.
 * Per-thread update flags and a cached page index are the shared state across calls.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.content.OperatorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.IndirectObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IPdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IPdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IPdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.ClipOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.DashOperator;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.NoPaintOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AnnotationBase extends LayoutElement {
    /**
     * Receives the exceptions that getRect and flatten catch; they are logged at INFO level, and
     * those methods fall back to a zero rectangle or skip drawing.
     */
    private static final java.util.logging.Logger logger = Diagnostics.createLogger(AnnotationBase.class.getName());

    CultureInfo2 culture = CultureInfo2.current();
    /**
     * Backing rectangle used only while no dictionary is bound; getRect returns it in that case.
     * setRect always updates it, and initDictionary writes Rect from it, so it must be set before
     * initDictionary runs.
     */
    private Rectangle3 bounds;
    /**
     * Used only while detached; initDictionary copies it into Contents when it is non-null, and
     * setContents stores here only when no annotation object exists.
     */
    private String contents;
    /**
     * Holds the color only while detached; applyColor writes here in that case, and initDictionary
     * turns it into the C array.
     */
    private PdfColor color;
    /**
     * Filled by initEngine from the bound annotation object or by setBorderStyle;
     * buildAppearanceOperators reads it to choose border width and style.
     */
    private AnnotationBorder borderStyle;
    /**
     * Fallback returned by getFlags only when there is no dictionary; setFlags keeps it in step
     * with F.
     */
    private int flags = 0;
    /**
     * Resolved lazily by getPage from the page index, or set directly by setPage, initWithPage and
     * setPageReference; once non-null it is not looked up again.
     */
    private Page2 page;
    /**
     * Document that contains annotation.
     */
    protected Document2 document;

    /**
     * Fallback for the NM entry while no dictionary exists.
     */
    private String name;
    /**
     * Do not set appearances
     */
    boolean skipAppearance = false;
    /**
     * True while regenerateWithFlag runs refreshAppearance, and set by flatten before it
     * regenerates a missing appearance; subclasses can read it through isRegenerating.
     */
    private boolean regenerating = false;
    /**
     * Last value passed to setWidth, kept separately from Rect and returned by getLastWidth.
     */
    private double lastWidth;
    /**
     * Last value passed to setHeight, returned by getLastHeight.
     */
    private double lastHeight;
    /**
     * Per-thread switch; a null value means the calling thread never set it, and isUpdateEnabled
     * treats that as true.
     */
    private static final ThreadLocal<Boolean> updateEnabled = new ThreadLocal<>();
    /**
     * Per-thread value written by setSuspended and removed by resetFlags; each thread sees only
     * its own value.
     */
    private static final ThreadLocal<Boolean> suspended = new ThreadLocal<>();

    /**
     * NestedStringDictionary wrapper over the AP dictionary, built once by getAppearanceCache and
     * dropped only when that method creates a new AP dictionary.
     */
    private NestedStringDictionary appearanceCache;
    boolean pending = false;
    /**
     * One-based index of the page where computePageIndex last found this annotation, or -1 when
     * none is known; it is tried first so repeated lookups can skip the full page scan.
     */
    private int cachedPageIndex = -1;
    /**
     * Gets or sets the annotation object.
     * 
     */
    private PdfReference annotationObject;

    /**
     * Created on first call to getAnnotationActions and reused afterwards.
     */
    private ActionCollection actions = null;

    /**
     * Set and reset by getAppearanceMap; separate from appearanceCache, which getAppearance uses.
     */
    protected NestedStringDictionary appearance = null;

    /**
     * Annotation types table
     */
    private static final NameIndex subtypeNames = new NameIndex("FileAttachment",
            "Link",
            "Text",
            "FreeText",
            "Highlight",
            "Underline",
            "StrikeOut",
            "Squiggly",
            "Popup",
            "Line",
            "Circle",
            "Square",
            "Ink",
            "Polygon",
            "PolyLine",
            "Caret",
            "Stamp",
            "Widget",// Widget
            "Sound", // Sound
            "Movie", // Movie
            "Screen", // Screen
            "Redact", // Redact
            "Watermark", // Watermark
            "3D",
            "RichMedia"
    );

    /**
     * Removes both per-thread values for the calling thread only, so the next isUpdateEnabled on
     * it returns true again.
     */
    static void resetFlags() {
        suspended.remove();
        updateEnabled.remove();
    }

    /**
     * Empty by default; subclasses override it to react to a reset.
     */
    void onReset() {
    }

    /**
     * Gets the annotation object.
     */
    public PdfReference getAnnotationObject() {
        return annotationObject;
    }

    /**
     * @return Gets the dictionary.
     */
    public IPdfDictionary getDictionary() {
        // Null before the annotation is bound; many methods below call getDictionary() without a
        // null check, so they require a bound annotation.
        if (annotationObject == null)
            return null;
        return annotationObject.asDictionary();
    }

    final void setStructParent(int value) {
        // StructParent is stored as a real number object built from the integer value.
        getDictionary().set("StructParent", new PdfReal(value));
    }

    /**
     * The methods are synchronized on the class, but each value is thread-local, so the lock
     * orders calls without sharing values between threads.
     */
    public static synchronized void setSuspended(boolean value) {
        suspended.set(value);
    }

    public static synchronized boolean isUpdateEnabled() {
        // First query on a thread stores true, so updates are enabled by default.
        if (updateEnabled.get() == null) {
            updateEnabled.set(true);
        }
        return updateEnabled.get();
    }

    public static synchronized void setUpdateEnabled(boolean value) {
        updateEnabled.set(value);
    }

    public AppearanceStream getNormalAppearanceStream() {
        // With appearance state On the key becomes "N.On"; without AS it is plain "N".
        String key = getAppearanceState() != null
                ? StringHelper.format("{0}.{1}", new Object[] {"N", getAppearanceState()})
                : "N";
        return getAppearance().getItem(key);
    }

    Color2 getBackgroundColor() {
        // Starts fully transparent, so buildAppearanceOperators emits no background fill unless a
        // color is found.
        Color2 color2 = Color2.NONE.transparent();
        // Only an explicit C entry gives a background; getColor would otherwise report black,
        // which must not be painted.
        if (getDictionary().contains("C"))
            // set background color to annotation color
            color2 = getColor().toDeviceColor();
        return color2;
    }

    List<AppearanceElement> buildAppearanceOperators(AppearanceKey key, AnnotationBase sourceAnnot) {
        // Operators are collected in drawing order; the outer save/restore pair keeps background
        // and border state from reaching the clip and the content appended after it.
        List operators = new ArrayList<>();
        // Uses rotation-transformed bounds so the drawn box matches the appearance BBox set by
        // buildAppearance, which is built from the same rotated size.
        Rectangle3 rect = sourceAnnot.getTransformedBounds();
        // annotation colors
        AnnotationBorder borderStyle = null;
        Color2 backgroundColor = Color2.NONE.transparent();
        Color2 borderColor = Color2.NONE.transparent();
        double width = 0;
        int borderStyleType = 0;
        // sourceAnnot's border style wins; this annotation's style is used only when the source
        // has none.
        if (sourceAnnot.getBorderStyle() != null)
            borderStyle = sourceAnnot.getBorderStyle();
        else if (getBorderStyle() != null)
            borderStyle = getBorderStyle();
        // use custom appearance border if defined
        if (sourceAnnot.getAppearanceBuilder() != null && (sourceAnnot.getAppearanceBuilder().getBorderColor().getAlpha() & 0xff) != 0) {
            borderColor = Color2.fromAwtColor(sourceAnnot.getAppearanceBuilder().getBorderColor());
        }
        if (getAppearanceBuilder() != null && (borderColor.getAlpha() & 0xff) == 0) {
            borderColor = Color2.fromAwtColor(this.getAppearanceBuilder().getBorderColor());
        }
        // The background always comes from sourceAnnot, not from this annotation.
        backgroundColor = sourceAnnot.getBackgroundColor();
        operators.add(new SaveStateOperator());
        // build background if defined
        if ((backgroundColor.getAlpha() & 0xff) != 0) {
            operators.add(new RgbColorOperator2(backgroundColor.getRgbComponents()));
            operators.add(new RectangleOperator(0, 0, rect.getWidth(), rect.getHeight()));
            operators.add(new FillOperator());
        }
        // Without a border style, width and style stay 0, so no border path is emitted and the
        // final clip covers the full rect.
        if (borderStyle != null) {
            width = borderStyle.getWidth();
            borderStyleType = borderStyle.getStyle();
        }
        // build border if not empty
        if ((borderColor.getAlpha() & 0xff) != 0) {
            operators.add(new SaveStateOperator());
            operators.add(new RgbColorOperator3(borderColor.getRgbComponents()));
            // A zero width still emits the save, color and restore but no path.
            if (width > 0) {
                // Style 4 draws only one horizontal line across the full width at half the border
                // width, e.g. width 2 gives a line at y = 1.
                if (borderStyleType == 4) {
                    operators.add(new MoveToOperator(0, width / 2));
                    operators.add(new LineToOperator(rect.getWidth(), borderStyle.getWidth() / 2));
                } else {
                    // The rectangle is inset by half the width so the stroke stays inside the box;
                    // width 2 on a 100 by 50 rect gives a rectangle at (1, 1) sized 98 by 48.
                    operators.add(new RectangleOperator(width / 2, width / 2, rect.getWidth() - width, rect.getHeight() - width));
                }
                operators.add(new LineWidthOperator2(width));
                // Style 1 applies a dash; the pattern comes from this annotation's own border
                // style, defaulting to [3] or using its first and second values when a dash
                // pattern is defined.
                if (borderStyle != null && borderStyleType == 1) {
                    int[] pattern = {3};
                    if (getBorderStyle().getDashPattern() != null) {
                        pattern = new int[] {
                                getBorderStyle().getDashPattern().getFirst(),
                                getBorderStyle().getDashPattern().getSecond()
                        };
                    }
                    operators.add(new DashOperator(pattern, 0));
                }
                // Closes and strokes the path built above with the color, width and dash already
                // set.
                operators.add(new ClosePathStrokeOperator());
                // Styles 2 and 3 add two-tone inner edges; style 2 draws the first pair dark and
                // the second light, and style 3 swaps the colors.
                if (borderStyleType == 2 || borderStyleType == 3) {
                    Color lightColor = new Color(0x00c0c0c0);
                    Color darkColor = new Color(0x00404040);
                    // draw first pair of edges
                    operators.add(new RgbColorOperator3(getBorderStyle().getStyle() == 2 ?
                            darkColor :
                            lightColor));
                    // First path runs along the bottom and up the right side; with width 2 on a
                    // 100 by 50 rect it goes (2, 3) to (97, 3) to (97, 47).
                    operators.add(new MoveToOperator(borderStyle.getWidth(), 3 * borderStyle.getWidth() / 2));
                    operators.add(new LineToOperator(rect.getWidth() - 3 * borderStyle.getWidth() / 2, 3 * borderStyle.getWidth() / 2));
                    operators.add(new LineToOperator(rect.getWidth() - 3 * borderStyle.getWidth() / 2, rect.getHeight() - 3 * borderStyle.getWidth() / 2));
                    operators.add(new StrokeOperator());

                    // draw second pair of edges
                    operators.add(new RgbColorOperator3(borderStyle.getStyle() == 2 ?
                            lightColor :
                            darkColor));
                    // Second path runs along the top and down the left side; with width 2 on a 100
                    // by 50 rect it goes (98, 47) to (3, 47) to (3, 3).
                    operators.add(new MoveToOperator(rect.getWidth() - borderStyle.getWidth(), rect.getHeight() - 3 * borderStyle.getWidth() / 2));
                    operators.add(new LineToOperator(3 * borderStyle.getWidth() / 2, rect.getHeight() - 3 * borderStyle.getWidth() / 2));
                    operators.add(new LineToOperator(3 * borderStyle.getWidth() / 2, 3 * borderStyle.getWidth() / 2));
                    operators.add(new StrokeOperator());
                }
            }
            operators.add(new RestoreStateOperator());
        }
        // Closes the outer save that opened before the background, so the clip below applies in
        // the stream's base state.
        operators.add(new RestoreStateOperator());
        // add rectangle construction 
        // and set clipping area
        operators.add(new RectangleOperator(width, width, rect.getWidth() - width * 2, rect.getHeight() - width * 2));
        operators.add(new ClipOperator());
        operators.add(new NoPaintOperator());
        return operators;
    }

    /**
     * Override point for subclass drawing; regenerateAppearance calls it twice, once to test for
     * null and once for the content, so overrides must give the same result on both calls and must
     * not depend on being called once.
     */
    List<AppearanceElement> createAppearanceOperators(AppearanceKey key, AnnotationBase sourceAnnot) {
        return buildAppearanceOperators(key, sourceAnnot);
    }

    /**
     * Override point for how an existing appearance stream is emptied before new operators are
     * appended.
     */
    void clearContents(OperatorCollection contents) {
        contents.clear();
    }

    /**
     * Fetches or creates the named stream in annot's appearance map, applies opacity, sets the
     * rotation matrix and BBox, then empties the content; callers append operators afterwards.
     */
    AppearanceStream buildAppearance(String appearanceName, AnnotationBase annot) {
        NestedStringDictionary ap = annot.getAppearance();
        AppearanceStream appearance = ap.getItem(appearanceName);
        // A missing entry gets a new stream owned by this annotation's object, with a Helv font
        // resource mapped to Helvetica, and is stored back under the same name.
        if (appearance == null) {
            appearance = AppearanceStream.create(getAnnotationObject());
            appearance.getResources().getFontResources().add("Helv", "Helvetica");
            ap.setItem(appearanceName, appearance);
        }
        // apply opacity setting
        double opacity = 1.0;
        // Only a numeric CA is read; an opacity of 1.0 or more leaves the stream resources
        // untouched.
        if (getDictionary().contains("CA") && getDictionary().get("CA").asNumber() != null) {
            opacity = getDictionary().get("CA").asNumber().toDouble();
            // CA 0.5 yields an ExtGState indirect object with CA and ca both 0.5, stored under the
            // name opacity in a new ExtGState resource dictionary that replaces any earlier one in
            // this stream.
            if (opacity < 1.0) {
                IPdfDictionary dict = new PdfDictionary((PdfOwner) TypeHelper.as(getDictionary(), PdfOwner.class));
                dict.set("CA", new PdfReal(opacity));
                dict.set("ca", new PdfReal(opacity));
                dict.set("Type", new PdfName("ExtGState"));
                IndirectObject state = new IndirectObject(TypeHelper.as(getDictionary(), PdfOwner.class),
                        TypeHelper.as(getDictionary(), PdfOwner.class).getEngine().getReference(), 0, dict);
                IPdfDictionary stateResourceInAppearance = new PdfDictionary((PdfOwner) TypeHelper.as(getDictionary(), PdfOwner.class));
                stateResourceInAppearance.set("opacity", state);
                appearance.getResources().getResourceDict().set("ExtGState", stateResourceInAppearance);
            }
        }
        // 
        // Transformation matrix should transform real bounds to visual bounds
        // 
        // Get transformation matrix
        Matrix2 m = Matrix2.rotation(Matrix2.quarterTurnAngle(getAppearanceBuilder().getRotation()));
        // transform annotation rect using transformation matrix
        Rectangle3 rct = m.transformRect(new Rectangle3(0, 0, annot.getRect().getWidth(), annot.getRect().getHeight()));
        // set appearance matrix translation in order to place 
        // transformed annotation in the same locations
        // as original
        m.setE(-rct.getLowerLeftX());
        // The translation moves the rotated box's lower-left corner to the origin: if rotation
        // puts it at (-20, 0), E becomes 20 and F 0, so the box starts at (0, 0).
        m.setF(-rct.getLowerLeftY());
        // Matrix and BBox are set together so the rotated content lands on the original annotation
        // rectangle; the BBox has the rotated width and height.
        appearance.setMatrix(m);
        // set to transformed rect
        appearance.setBBox(new Rectangle3(0, 0, rct.getWidth(), rct.getHeight()));
        // clear existing contentStream
        clearContents(appearance.getContents());
        // Returned with empty contents; regenerateAppearance appends the new operators to it.
        return appearance;
    }

    boolean isRegenerating() {
        return regenerating;
    }

    void setRegenerating(boolean value) {
        this.regenerating = value;
    }

    /**
     * False by default, which makes regenerateAppearance a no-op; subclasses that draw their own
     * appearance override it.
     */
    boolean isAppearanceRequired() {return false;}

    void regenerateAppearance(AnnotationBase appSource) {
        // Guards run in order: skipAppearance, then isAppearanceRequired, then a null operator
        // list; any of them returns before the stored appearance is touched.
        if (skipAppearance)
            return;
        if (!isAppearanceRequired())
            return;
        // Testing for null before buildAppearance keeps an existing appearance from being cleared
        // when no operators can be built.
        if (createAppearanceOperators(new AppearanceKey("N"), appSource) == null) {
            return;
        }
        AppearanceStream field = buildAppearance("N", appSource);
        // The finally block ensures endRender runs even when appending throws.
        PdfDocument.beginRender();
        try {
            field.getContents().append(createAppearanceOperators(new AppearanceKey("N"), appSource));
        } finally {
            PdfDocument.endRender();
        }
    }

    void refreshAppearance() {
        // Uses this annotation as both target and appearance source.
        regenerateAppearance(this);
    }

    /**
     * Regenerates the normal appearance when N exists but has nothing to draw; a missing AP or N
     * leaves the annotation as it is.
     */
    final void checkAppearanceStates() {
        if (!getDictionary().contains("AP"))
            return;
        IPdfDictionary ap = getDictionary().get("AP").asDictionary();
        if (ap == null || !ap.contains("N"))
            return;
        IPdfDictionary n = ap.get("N").asDictionary();
        // N present but not readable as a dictionary also leads to regeneration.
        if (n == null)
            regenerateWithFlag();
        else if (n.isStateDictionary()) {
            // For a state dictionary, one state with content is enough to keep all states;
            // regeneration happens only when every state is empty.
            boolean hasDrawing = false;
            Iterator iterator = n.getEntries().iterator();
            while (iterator.hasNext()) {
                if (hasContent(n.get((String) iterator.next()))) {
                    hasDrawing = true;
                    break;
                }
            }
            if (!hasDrawing)
                regenerateWithFlag();
        } else {
            // A single N stream is regenerated when it parses to zero operators.
            if (!hasContent(n))
                regenerateWithFlag();
        }
    }

    private boolean hasContent(PdfObject obj) {
        // Parses with the annotation dictionary as context and counts operators, so a stream of
        // only whitespace or comments counts as empty.
        return (new OperatorParser()).parse(obj, getDictionary()).size() != 0;
    }

    private void regenerateWithFlag() {
        // The finally block clears the flag even if refreshAppearance throws.
        setRegenerating(true);
        try {
            refreshAppearance();
        } finally {
            setRegenerating(false);
        }
    }

    public int getFlags() {
        // With a dictionary, F decides, and a missing F gives 0 even when the field holds another
        // value; only a detached annotation returns the field.
        if (getDictionary() != null) {
            if (getDictionary().contains("F")) {
                return getDictionary().getItem("F").asNumber().toInt();
            }
            return 0;
        }
        return flags;
    }

    public void setFlags(int value) {
        if (getDictionary() != null) {
            // F is written as a real number, and the field is updated in every case.
            getDictionary().set("F", new PdfReal(value));
        }
        this.flags = value;
    }

    public Page2 getPage() {
        // Page indexes are one-based and 0 means not found, so only a result between 1 and the
        // page count loads a page; otherwise null is returned and the lookup runs again on the
        // next call.
        if (page == null) {
            int pageIndex = getPageIndex();
            if (pageIndex > 0 && pageIndex <= document.getMetadata().size()) {
                page = document.getMetadata().get(getPageIndex());
            }
        }
        return page;
    }

    void setPage(Page2 page) {
        this.page = page;
    }

    protected Rectangle3 getTransformedBounds() {
        // Rotates getRect by the quarter-turn angle taken from the appearance builder's rotation.
        Matrix2 rotationMatrix = Matrix2.rotation(Matrix2.quarterTurnAngle(getAppearanceBuilder().getRotation()));
        return rotationMatrix.transformRect(getRect());
    }

    protected Rectangle3 getDefaultBounds() {
        return getTransformedBounds();
    }

    /**
     * Initializes a new instance of the AnnotationBase class.
     * @param engineAnnot the engine annot
     * @param documentData document that contains the annotation
     */
    AnnotationBase(PdfReference engineAnnot, Document2 documentData) {
        // document must be set before initEngine, since later lookups such as getPageIndex go
        // through it; initEngine throws on a null reference.
        super();
        this.document = documentData;
        initEngine(engineAnnot);
    }

    /**
     * Leaves the annotation detached; callers must then use initWithPage or initWithDocument.
     */
    AnnotationBase() {
    }

    /**
     * Intializes dictionary with specific annotation parameters.
     * @param parentEngine PDF engine of annotation parent
     * @param bounds annotation rectangle
     */
    void initDictionary(PdfOwner parentEngine, Rectangle3 bounds) {
        // Reuses an existing annotation object or creates a new dictionary under a fresh object
        // reference from the parent's engine, generation 0.
        IPdfDictionary dict = null;
        if (annotationObject == null) {
            dict = (new PdfDictionary(parentEngine));
            annotationObject = IndirectObjectFactory.create(parentEngine, parentEngine.getEngine().getReference(), 0, dict);
        } else
            dict = annotationObject.asDictionary();
        // Rect is built from this.bounds as [llx lly urx ury], so callers must assign bounds
        // first, as initWithPage and initWithDocument do.
        IPdfArray rect = new PdfArrayWrapper(parentEngine);
        rect.add(new PdfReal(this.bounds.getLowerLeftX()), new PdfReal(this.bounds.getLowerLeftY()),
                new PdfReal(this.bounds.getUpperRightX()), new PdfReal(this.bounds.getUpperRightY()));
        dict.put("Rect", rect);
        dict.put("Type", new PdfName("Annot"));
        if (this.contents != null)
            dict.put("Contents", new PdfString(parentEngine, this.contents));
        // The stored color is converted to a device color and written as the C array.
        if (this.color != null)
            dict.put("C", PdfHelper.createColorArray(parentEngine, Color2.fromColor(this.color.toDeviceColor().transparent())));
        if (this.borderStyle != null) {
            // Border is always copied from the border dictionary; BS only when that dictionary has
            // one.
            IPdfDictionary borderDict = this.borderStyle.toDictionary(parentEngine);
            dict.put("Border", borderDict.getItem("Border"));
            if (borderDict.contains("BS"))
                dict.put("BS", borderDict.getItem("BS"));
        }
        if (this.name != null)
            dict.put("NM", new PdfString(parentEngine, this.name));

        // Runs after the dictionary exists, so F is written there and replaces any earlier value;
        // 4 is the Print flag in the PDF annotation flags.
        setFlags(4);
    }

    protected void initWithPage(Page2 page, Rectangle3 bounds) {
        // page, document and bounds are set before initDictionary reads them; setPageReference
        // comes last because it writes P into the new dictionary.
        this.page = page;
        this.document = this.page.document;
        this.bounds = bounds;
        initDictionary(TypeHelper.as(this.page.getPageObject(), PdfOwner.class), bounds);
        setPageReference(page);
    }

    void setPageReference(Page2 page) {
        // P holds the page object, and the cached page field is updated with it.
        this.getDictionary().put("P", page.getPageObject());
        this.page = page;
    }

    protected void initWithDocument(Document2 document, Rectangle3 bounds) {
        this.document = document;
        this.bounds = bounds;
        // A null document leaves the annotation detached, with its values kept only in fields.
        if (document != null)
            initDictionary(TypeHelper.as(document.getTrailer().getRoot(), PdfOwner.class), bounds);
    }

    /**
     * Initializes a new instance of the AnnotationBase class.
     * @param page associated page.
     */
    protected AnnotationBase(Page2 page, Rectangle3 bounds) {
        super();
        initWithPage(page, bounds);
    }

    public abstract AnnotationType getAnnotationType();
    /**
     * Gets or sets the annotation's width.
     * 
     */
    public double getWidth() {
        return getRect().getWidth();
    }

    /**
     * Keeps the lower-left corner and moves the right edge: Rect [10 10 50 30] with width 100
     * becomes [10 10 110 30]; a missing rect starts from the origin.
     */
    public void setWidth(double value) {
        Rectangle3 rect = getRect();
        if (rect == null)
            rect = new Rectangle3(0, 0, 0, 0);
        rect.setUpperRightX(rect.getLowerLeftX() + value);
        setRect(rect);
        lastWidth = value;
    }

    /**
     * This property provides access to Annotation Actions collection.
     * 
     */
    public ActionCollection getAnnotationActions() {
        // Created on first use with this annotation as owner.
        if (actions == null) {
            actions = new ActionCollection(this);
        }
        return actions;
    }

    void onPageChanged(Page2 newPage, Rectangle3 valueOldPageRect) {
    }

    double getLastWidth() {
        return lastWidth;
    }

    /**
     * Annotation height
     */
    public double getHeight() {
        return getRect().getHeight();
    }

    /**
     * Keeps the lower-left corner and moves the top edge: Rect [10 10 50 30] with height 40
     * becomes [10 10 50 50].
     */
    public void setHeight(double value) {
        Rectangle3 rect = getRect();
        if (rect == null)
            rect = new Rectangle3(0, 0, 0, 0);
        rect.setUpperRightY(rect.getLowerLeftY() + value);
        setRect(rect);
        lastHeight = value;
    }

    double getLastHeight() {
        return lastHeight;
    }

    /**
     * Gets the rectangle describing the location of the annotation on the
     * page.The coordinates are expressed in default user space units.
     * 
     */
    public Rectangle3 getRect() {
        // With a dictionary, Rect is read as four numbers in left, bottom, right, top order; a
        // missing Rect, or any read that throws, gives a zero rectangle. Only a detached
        // annotation returns the bounds field, which may be null.
        if (getAnnotationObject() != null) {
            GenericList arr = PdfHelper.getArray(getDictionary(), "Rect");
            if (arr != null) {
                try {
                    double left = ((PdfObject) arr.get_Item(0)).asNumber().toDouble();
                    double bottom = ((PdfObject) arr.get_Item(1)).asNumber().toDouble();
                    double right = ((PdfObject) arr.get_Item(2)).asNumber().toDouble();
                    double top = ((PdfObject) arr.get_Item(3)).asNumber().toDouble();
                    return new Rectangle3(left, bottom, right, top);
                } catch (RuntimeException ex) {
                    logger.log(Level.INFO, "Exception occur", ex);
                }
            } else {
                return Rectangle3.createZero();
            }
            return Rectangle3.createZero();
        }
        return bounds;
    }

    /**
     * Sets the location of the annotation in default user space units.
     */
    public void setRect(Rectangle3 value) {
        // bounds is always updated; Rect is written only when an annotation object is bound.
        this.bounds = value;
        if (getAnnotationObject() != null)
            getDictionary().set("Rect", this.bounds.toPdfArray(getAnnotationObject()));
    }

    public Rectangle3 getRectTransformed(boolean useRotate) {
        Rectangle3 bounds = getRect();
        // Page rotation is applied only when asked for and when the page is known and rotated by a
        // non-zero amount.
        if (useRotate) {
            if (getPage() != null && getPage().getRotation() != 0) {
                Matrix2 rotationMatrix = getPage().getRotationMatrix();
                // consider page rotation
                bounds = rotationMatrix.transformRect(bounds);
            }
        }
        return bounds;
    }

    public String getContents() {
        // A bound annotation reads Contents from the dictionary; the field is used only while
        // detached.
        if (getAnnotationObject() != null) {
            return PdfHelper.getString(getDictionary(), "Contents");
        }
        return this.contents;
    }

    public void setContents(String value) {
        // On a bound annotation the new Contents string is owned by the annotation object and the
        // appearance is regenerated; while detached the value is only stored for initDictionary.
        if (getAnnotationObject() != null) {
            IPdfString str = new PdfString(getAnnotationObject(), value);
            str.setOwner(getAnnotationObject());
            getDictionary().set("Contents", str);
            regenerateAppearance(this);
        } else {
            this.contents = value;
        }
    }

    /**
     * Gets or sets the annotation name.
     */
    public String getName() {
        // A bound annotation reads NM, and the field is returned only while detached; setName
        // writes both.
        if (getDictionary() != null)
            return PdfHelper.getString(getDictionary(), "NM");
        else
            return name;
    }

    public void setName(String value) {
        if (getDictionary() != null)
            getDictionary().set("NM", new PdfString(getAnnotationObject(), value));
        this.name = value;
    }

    private void setColorValue(PdfColor value) {
        applyColor(this, value);
    }

    /**
     * Detached: the value goes to the field. Bound: null changes nothing, a none color removes C,
     * and any other color writes its components as the C array.
     */
    private static void applyColor(AnnotationBase annot, PdfColor value) {
        if (annot.getAnnotationObject() == null)
            annot.color = value;
        else if (value != null) {
            if (value.isNone())
                annot.getDictionary().remove("C");
            else {
                IPdfArray arr = new PdfArrayWrapper(annot.getDictionary());
                for (double c : value.getComponents()) {
                    arr.add(new PdfReal(c));
                }
                annot.getDictionary().set("C", arr);
            }
        }
        // Form fields pass the same value down to each child widget, recursing through applyColor.
        if (annot instanceof FormField && TypeHelper.as(annot, FormField.class).size() > 0)
            for (FormFieldAnnotation child : (Iterable<FormFieldAnnotation>) TypeHelper.as(annot, FormField.class)) {
                applyColor(child, value);
            }
    }

    /**
     * get the current color of annotation
     */
    public PdfColor getColor() {
        // Detached annotations return the field, possibly null. Bound annotations read C; an empty
        // C array gives a copy of black, and a missing C gives a new three-component 0, 0, 0
        // color.
        if (getAnnotationObject() == null)
            return color;
        if (getDictionary().contains("C")) {
            IPdfArray arr = getDictionary().getItem("C").asArray();
            double[] values = new double[arr.count()];
            for (int i = 0; i < arr.count(); i++) {
                values[i] = arr.get(i).asNumber().toDouble();
            }
            if (values.length > 0) {
                return new PdfColor(values);
            } else if (values.length == 0) {
                return PdfColor.BLACK.deepCopy();
            }
        }
        return new PdfColor(new double[] {0, 0, 0});
    }

    /**
     * Sets the color of the annotation
     * @see PdfColor
     * @param value A color value
     */
    public void setColor(PdfColor value) {
        // The color is written first so refreshAppearance draws with it; refresh does nothing
        // unless isAppearanceRequired is true.
        setColorValue(value);
        refreshAppearance();
    }

    /**
     * Gets or sets the border style for this annotation.
     * @see AnnotationBorder
     */
    public AnnotationBorder getBorderStyle() {
        return borderStyle;
    }

    /**
     * Sets the border style for this annotation.
     * @param value The border style to be applied.
     */
    public void setBorderStyle(AnnotationBorder value) {
        // Needs a bound dictionary and a non-null value; BS, Border and BE are written only when
        // the style provides them, so entries it lacks remain in the dictionary unchanged.
        borderStyle = value;
        if (borderStyle.getBorderStyleDictionary() != null)
            getDictionary().set("BS", borderStyle.getBorderStyleDictionary());
        if (borderStyle.getBorderArray() != null)
            getDictionary().set("Border", borderStyle.getBorderArray());
        if (borderStyle.getBorderEffect() != null)
            getDictionary().set("BE", borderStyle.getBorderEffect());
        refreshAppearance();
    }

    /**
     * Gets or sets state of the annotation.
     */
    public String getAppearanceState() {
        // AS is read as a name value; getNormalAppearanceStream uses it to pick the state key.
        return PdfHelper.getNameValue(getDictionary(), "AS");
    }

    public void setAppearanceState(String value) {
        // The state is stored as a name object.
        getDictionary().set("AS", new PdfName(value));
    }

    /**
     * Gets the appearance characteristics of the annotation.
     */
    public AppearanceCharacteristics getAppearanceBuilder() {
        // Builds a new AppearanceCharacteristics around this annotation on each call; nothing is
        // cached in this class.
        return new AppearanceCharacteristics(this);
    }

    public NestedStringDictionary getAppearanceMap() {
        // A detached annotation or an empty AP dictionary resets the cached map; a non-empty AP is
        // wrapped only when no map is held yet.
        if (getDictionary() == null)
            appearance = null;
        else if (getDictionary().contains("AP")
                && getDictionary().get("AP").asDictionary() != null
                && getDictionary().get("AP").asDictionary().getEntries().size() == 0)
            appearance = null;
        if (appearance == null && getDictionary() != null && getDictionary().contains("AP"))
            appearance = new NestedStringDictionary(getDictionary().get("AP").asDictionary());
        return appearance;
    }

    /**
     * Gets or sets the horizontal alignment.
     * @deprecated
     */
    @Deprecated
    public Alignment getAlignment() {
        // Maps the alignment read from Q to the older Alignment values; any TextAlignment other
        // than Left, Center or Right throws CorruptedFileException.
        TextAlignment q = getHorizontalAlignment2();
        Alignment s = null;
        switch (q) {
            case Left:
                s = Alignment.Left;
                break;
            case Center:
                s = Alignment.Center;
                break;
            case Right:
                s = Alignment.Right;
                break;
            default:
                throw new CorruptedFileException("Unknown Alignment type");
        }
        return s;
    }

    /**
     * Gets or sets the horizontal alignment.
     */
    @Deprecated
    public final TextAlignment getHorizontalAlignment2() {
        return readAlignment();
    }

    @Deprecated
    public final void setHorizontalAlignment2(TextAlignment value) {
        writeAlignment(value);
    }

    /**
     * Missing or non-numeric Q, and any value other than 0, 1 or 2, read as Left.
     */
    public TextAlignment readAlignment() {
        TextAlignment q = TextAlignment.Left;
        PdfObject alignObj = getDictionary().getItem("Q");
        if (alignObj != null && alignObj.isNumeric()) {
            // Only the low 32 bits of the number are used, e.g. Q 1 gives Center and Q 2 gives
            // Right.
            int j = ((int) (alignObj.asNumber().toLong() & 0xffffffffL));
            switch (j) {
                case 0:
                    q = TextAlignment.Left;
                    break;
                case 1:
                    q = TextAlignment.Center;
                    break;
                case 2:
                    q = TextAlignment.Right;
                    break;
            }
        }
        return q;
    }

    /**
     * Left and any value not listed write 0, Center 1 and Right 2; Q is stored as a real number,
     * then the appearance is refreshed.
     */
    public void writeAlignment(TextAlignment value) {
        int q = 0;
        switch (value) {
            case Left:
                q = 0;
                break;
            case Center:
                q = 1;
                break;
            case Right:
                q = 2;
                break;
        }
        getDictionary().set("Q", new PdfReal(q));
        // update appearance
        refreshAppearance();
    }

    /**
     * Creates annotation class by associated annotation engine.
     * @param pdfReference annotation engine object
     * @param page page that contains annotation
     */
    public static AnnotationBase createAnnotation(PdfReference pdfReference,
            Page2 page) {
        // Type and Subtype are read only when the reference resolves to a dictionary; page must be
        // non-null, since every branch uses page.document.
        IPdfDictionary dict = pdfReference.asDictionary();
        PdfObject type = null;
        PdfObject subtypeName = null;
        if (dict != null) {
            type = dict.getItem("Type");
            subtypeName = dict.getItem("Subtype");
        }
        String typeName = null;
        if (type != null && type.asName() != null)
            typeName = type.asName().getName();
        // An object whose Type names anything other than Annot and has no Subtype is rejected with
        // null; a missing Type is accepted.
        if (typeName != null && !"Annot".equals(typeName) && subtypeName == null)
            return null;
        // Subtype is inferred when missing or not a name: FT of Btn, Tx, Ch or Sig gives Widget,
        // otherwise a Rect alone gives Widget, and otherwise the empty name sends the switch to
        // its default.
        if (subtypeName == null || !subtypeName.isName()) {
            if (dict != null && dict.contains("FT")) {
                String fieldType = dict.get("FT").asName().toString();
                if ("Btn".equals(fieldType) || "Tx".equals(fieldType) || "Ch".equals(fieldType) || "Sig".equals(fieldType)) {
                    subtypeName = new PdfName("Widget");
                }
            }
            if (subtypeName == null || !subtypeName.isName()) {
                // assume widget only
                if (dict != null && dict.contains("Rect")) {
                    subtypeName = new PdfName("Widget");
                } else {
                    subtypeName = new PdfName(StringHelper.EMPTY);
                }
            }
        }
        AnnotationBase annot = null;
        // The case numbers follow the order of names in subtypeNames, so reordering or inserting
        // names there changes which class each case builds; any index outside 0 to 24 reaches the
        // default.
        switch (subtypeNames.indexOf(subtypeName.asName().getValue())) {
            case 0: // FileAttachment
                annot = new FileAttachmentAnnotation(pdfReference, page.document);
                break;
            case 1: // Link
                annot = new LinkAnnotation(pdfReference, page.document);
                break;
            case 2: // Text
                annot = new StampGraphic(pdfReference, page.document);
                break;
            case 3: // FreeText
                annot = new FreeTextAnnotation2(pdfReference, page.document);
                break;
            case 4: // Highlight
                annot = new HighlightAnnotation(pdfReference, page.document);
                break;
            case 5: // Underline
                annot = new ImageElement(pdfReference, page.document);
                break;
            case 6: // StrikeOut
                annot = new StrikeOutAnnotation(pdfReference, page.document);
                break;
            case 7: // Squiggly
                annot = new SquigglyAnnotation(pdfReference, page.document);
                break;
            case 8: // Popup
                annot = new PopupAnnotation(pdfReference, page.document);
                break;
            case 9: // Line
                annot = new LineConnector(pdfReference, page.document);
                break;
            case 10: // Circle
                annot = new CircleAnnotation(pdfReference, page.document);
                break;
            case 11: // Square
                annot = new SquareAnnotation(pdfReference, page.document);
                break;
            case 12: // Ink
                annot = new InkAnnotation(pdfReference, page.document);
                break;
            case 13: // Polygon
                annot = new PolygonAnnotation(pdfReference, page.document);
                break;
            case 14: // PolyLine
                annot = new PolyLineAnnotation(pdfReference, page.document);
                break;
            case 15: // Caret
                annot = new CaretAnnotation(pdfReference, page.document);
                break;
            case 16: // Stamp
                annot = new ImageStampAnnotation(pdfReference, page.document);
                break;
            case 17: // Widget (FormFieldAnnotation)
                annot = new FormFieldAnnotation(pdfReference, page.document);
                break;
            case 18: // Sound
                annot = new SoundAnnotation(pdfReference, page.document);
                break;
            case 19: // Movie
                annot = new MovieAnnotation(pdfReference, page.document);
                break;
            case 20: // Screen
                annot = new ScreenAnnotation(pdfReference, page.document);
                break;
            case 21: // Redact
                annot = new RedactionAnnotation(pdfReference, page.document);
                break;
            case 22: // Watermark
                annot = new TextWatermarkAppearance(pdfReference, page.document);
                break;
            case 23: // 3D
                annot = new Annotation3D(pdfReference, page.document);
                break;
            case 24: // RichMedia
                annot = new RichMediaAppearance(pdfReference, page.document);
                break;
            default:
                // Subtypes not in the table are wrapped by UnknownTypeHandler rather than
                // rejected.
                annot = new UnknownTypeHandler(pdfReference, page.document);
                break;
        }

        // Setting the page here spares getPage its page-index search.
        annot.setPage(page);
        return annot;
    }

    /**
     * Initializes annotations
     */
    void initEngine(PdfReference annotEngineObj
    ) {
        // Throws for a null reference; the dictionary is then bound before the border style is
        // read from it.
        if (annotEngineObj == null)
            throw new ArgumentNullException2("annotEngineObj");
        annotationObject = annotEngineObj;
        // Ensure appearance characteristics
        new AppearanceCharacteristics(this);
        // The border style mirrors the bound object's entries, which buildAppearanceOperators
        // later uses for width and style.
        borderStyle = new AnnotationBorder(this, this.annotationObject);
    }

    /**
     * Gets appearance operators string for this annotation.
     * @param appearanceStream content stream into which annotation appearance
     * will be rendered.
     * @return Appearance operators.
     */
    String getAppearanceOperators(ContentStreamBuilder appearanceStream) {
        // Passes the dictionary returned by the builder's getName as the resources that receive
        // the form XObject.
        return buildFormAppearance(getDictionary(), appearanceStream.getName());
    }

    /**
     * Reads in 1024-byte chunks and counts any byte above 0x20, the ASCII space, as drawing; the
     * break leaves only the inner loop, so reading continues to the end. An empty stream is blank.
     */
    static boolean isBlankStream(Stream contentStream) {
        byte[] buffer = new byte[1024];
        boolean isBlank = true;
        int readed = -1;
        while ((readed = contentStream.read(buffer, 0, ArrayUtil.wrap(buffer).length())) > 0)
            for (int i = 0; i < readed; i++) {
                if ((buffer[i] & 0xff) > 0x20) {
                    isBlank = false;
                    break;
                }
            }
        return isBlank;
    }

    /**
     * Helper method for build form appearance for flattering annotations and fields.
     * @param annot annotation dictionary
     * @param resources resources dictionary that receives the form XObject
     * @return Form XObjects references for drawing to page content
     */
    static String buildFormAppearance(IPdfDictionary annot, IPdfDictionary resources) {
        // Returns an empty string when there is nothing to draw, and two spaces when the
        // annotation is skipped by its flags or has no usable normal stream; otherwise it returns
        // one q … Do Q block.
        if (annot == null)
            return StringHelper.EMPTY;
        // Set default background form operators
        String formOperators = "  ";

        // F defaults to 0 when missing, so no flag-based skip applies.
        int annotFlags = 0;
        if (annot.contains("F"))
            annotFlags = annot.get("F").asNumber().toInt();
        String shortType = StringHelper.EMPTY;
        String shortSubtype = StringHelper.EMPTY;
        // A widget without its own FT takes the field type from its Parent dictionary.
        IPdfDictionary field = annot;
        // widgets without own field type use the parent field
        if ((!annot.contains("FT")) && (annot.contains("Parent") && annot.get("Parent").asDictionary() != null))
            field = annot.get("Parent").asDictionary();
        if (annot.contains("Subtype") && annot.get("Subtype").asName() != null)
            shortSubtype = annot.get("Subtype").asName().getName();
        if (field.contains("FT") && field.get("FT").asName() != null)
            shortType = field.get("FT").asName().toString();
        // A widget with no field type on itself or its parent produces no output.
        if ("Widget".equals(shortSubtype) && StringHelper.equals(shortType, StringHelper.EMPTY))
            return StringHelper.EMPTY;
        // A Btn field with Ff bit 0x10000, the pushbutton flag in PDF, is skipped unless
        // annotation flag 4 (Print) is set.
        if ("Btn".equals(shortType) && field.contains("Ff") && (field.get("Ff").asNumber().toInt() & 0x10000) != 0 && (annotFlags & 4) == 0)
            return formOperators;
        // Flag value 2 is the PDF Hidden flag; hidden annotations are skipped.
        if (((annotFlags & 2) != 0))
            return formOperators;
        // get normal appearance stream
        PdfObject ap = annot.get("AP");
        if (ap != null && (ap.asDictionary() != null)) {
            PdfObject n = ap.asDictionary().get("N");
            String asStr = null;
            if (annot.contains("AS") && annot.get("AS").asName() != null) {
                asStr = annot.get("AS").asName().getValue();
            }
            // When AS names a state, N is treated as a state dictionary and the entry for that
            // state is used. If N is a plain stream, N itself is used.
            if (asStr != null && n != null && n.asDictionary() != null && n.asStream() == null)
                n = n.asDictionary().get(asStr);
            // Appearance body stream
            if ((n != null && n.asStream() != null)) {
                // check empty drawing
                PdfStream stream = n.asStream();
                // A normal stream with no byte above space draws nothing, so no XObject is
                // registered for it.
                if (isBlankStream(stream.getData().toStream()))
                    return StringHelper.EMPTY;
                // Get/Set XObject dictionary
                String resourceName = StringHelper.EMPTY;
                // An XObject resource dictionary is created when missing so the form can be
                // registered.
                if (!resources.contains("XObject"))
                    resources.set("XObject", new PdfDictionary((PdfOwner) TypeHelper.as(resources, PdfOwner.class)));
                IPdfDictionary xobject = resources.get("XObject").asDictionary();
                // The name search starts at the entry count: with 3 entries it tries FRM3, then
                // FRM4 and onward until a free name is found.
                int i = xobject.asDictionary().getEntries().size() - 1;
                do {
                    i++;
                    resourceName = StringHelper.concat(new String[] {"FRM", IntParser.toString(i)});
                } while (xobject.contains(resourceName));
                // Add name for further features use
                stream.set("Name", new PdfName(resourceName));
                // The N stream itself is registered, and missing FormType, Type and Subtype
                // entries are added so it reads as a form XObject.
                xobject.set(resourceName, n);
                // Assert stream set
                if (!n.asDictionary().contains("FormType"))
                    n.asDictionary().set("FormType", new PdfReal(1));
                if (!n.asDictionary().contains("Type"))
                    n.asDictionary().set("Type", new PdfName("XObject"));
                if (!n.asDictionary().contains("Subtype"))
                    n.asDictionary().set("Subtype", new PdfName("Form"));
                // Form BBox (about Form Matrix see below)
                Rectangle3 formBBox = null;
                if (!annot.contains("Rect"))
                    return StringHelper.EMPTY;
                // A BBox in the stream is read as four numbers in left, bottom, right, top order.
                if (stream.contains("BBox")) {
                    IPdfArray bBox = stream.get("BBox").asArray();
                    formBBox = new Rectangle3(bBox.get(0).asNumber().toDouble(), bBox.get(1).asNumber().toDouble(),
                            bBox.get(2).asNumber().toDouble(), bBox.get(3).asNumber().toDouble());
                }
                // Try to synthesize form BBox if absent
                if (formBBox == null && annot.contains("Rect")) {
                    IPdfArray rect = annot.get("Rect").asArray();
                    formBBox = new Rectangle3(0, 0, rect.get(2).asNumber().toDouble() - rect.get(0).asNumber().toDouble(), rect.get(3).asNumber().toDouble() - rect.get(1).asNumber().toDouble());
                }
                // Give up if no BBox
                if (formBBox == null)
                    return StringHelper.EMPTY;
                // Form Matrix, used for transformation from form to page
                if (stream.contains("Matrix")) {
                    // With six entries the Matrix supplies the translation; four entries give
                    // none. The BBox is transformed into user space before scaling.
                    IPdfArray matrixArr = stream.get("Matrix").asArray();
                    Matrix2 matrix = new Matrix2(matrixArr.get(0).asNumber().toDouble(),
                            matrixArr.get(1).asNumber().toDouble(),
                            matrixArr.get(2).asNumber().toDouble(),
                            matrixArr.get(3).asNumber().toDouble(),
                            matrixArr.count() > 4 ? (matrixArr.get(4).asNumber().toDouble()) : 0.
                            , matrixArr.count() > 4 ? matrixArr.get(5).asNumber().toDouble() : 0.
                    );
                    // To user space (BBox coordinates relative to origin 0,0 point)
                    formBBox = matrix.transformRect(formBBox);
                }
                // fieldRect is the target rectangle on the page; Rect always exists here because
                // the check above returns early without it.
                Rectangle3 fieldRect = formBBox;
                if (annot.contains("Rect")) {
                    IPdfArray rect = annot.get("Rect").asArray();
                    fieldRect = (new Rectangle3(rect.get(0).asNumber().toDouble(), rect.get(1).asNumber().toDouble(),
                            rect.get(2).asNumber().toDouble(), rect.get(3).asNumber().toDouble()));
                }
                // Scale of the form into the field rectangle
                double x = 1, y = 1;
                // A size of 1e-4 or less keeps scale 1 instead of dividing by nearly zero.
                if (formBBox.getWidth() > 1.0E-4)
                    x = fieldRect.getWidth() / formBBox.getWidth();
                if (formBBox.getHeight() > 1.0E-4)
                    y = fieldRect.getHeight() / formBBox.getHeight();
                // Numbers keep up to five decimals. Rect [100 200 300 250] with BBox [0 0 100 25]
                // gives scale 2 and 2 with offset 100 and 200, producing " q 2 0 0 2 100 200 cm
                // /FRM3 Do Q" when FRM3 was the free name.
                String sx = DoubleHelper.format(x, "0.#####", CultureInfo2.current());
                String sy = DoubleHelper.format(y, "0.#####", CultureInfo2.current());
                // Transform form to page
                formOperators = StringHelper.concat(new String[] {
                        " q ",
                        sx,
                        " 0 0 ",
                        sy,
                        " ",
                        DoubleHelper.format(fieldRect.getLowerLeftX() - formBBox.getLowerLeftX(), "0.#####",
                                CultureInfo2.current()),
                        " ",
                        DoubleHelper.format(fieldRect.getLowerLeftY() - formBBox.getLowerLeftY(), "0.#####",
                                CultureInfo2.current()),
                        " cm /",
                        resourceName,
                        " Do Q"
                });
            }
        }
        // Still two spaces when AP or N could not be used.
        return formOperators;
    }

    /**
     * Indicates whether the appearance operators are written as a single
     * prefix block instead of wrapping the page content.
     */
    boolean usesInlineContent() {
        // False by default, so flatten wraps the page content and draws the appearance after it;
        // subclasses return true to write it as a prefix.
        return false;
    }

    /**
     * Flatten field or annotation:
     * draws the annotation appearance to page content and removes the annotation
     * from the page.
     */
    public void flatten() {
        // Flattens in three steps: obtain or regenerate the normal appearance, write its form into
        // the page content, then remove the annotation from its page.
        AppearanceStream formBody = null;
        try {
            formBody = getNormalAppearanceStream();
            // A missing or empty normal stream is regenerated once; any failure is logged and
            // flattening continues without drawing.
            if (formBody == null || formBody.getContents().size() == 0) {
                setRegenerating(true);
                regenerateAppearance(this);
                formBody = getNormalAppearanceStream();
            }
        } catch (RuntimeException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
        }
        // Drawing needs both content and a known page.
        if (formBody != null && formBody.getContents().size() > 0) {
            if (page != null) {
                new GenericList<>().addItem(new RestoreStateOperator());
                // This call registers the form XObject in the page resources before they are
                // released and the content is rewritten.
                String appearanceOp = getAppearanceOperators(page.getResources());
                page.getResources().release();
                PageContentWriter writer = new PageContentWriter(page);
                // Inline mode puts "q ops Q " before the page content; otherwise the page content
                // is wrapped in q … Q and the appearance follows, so any state the page leaves
                // behind cannot affect it.
                if (usesInlineContent())
                    writer.setPrefixName(StringHelper.concat(new String[] {"q ", appearanceOp, " Q "}));
                else {
                    writer.setPrefixName("q ");
                    writer.setSuffixName(StringHelper.concat(new String[] {"  Q ", appearanceOp}));
                }
                // The annotation is removed even when nothing was drawn; without a page it stays
                // where it is.
                writer.flush();
            }
        }
        // remove annotation from page.
        if (page != null)
            page.getAnnotations().remove(this);
    }

    /**
     * Joins T with each ancestor's T using dots, nearest parent last: child a under b under c
     * gives c.b.a. An empty own name adds no leading dot, and the walk stops at a parent that is
     * not a reference or has no T.
     */
    public String getFullName() {
        String result = StringHelper.EMPTY;
        PdfObject t;
        PdfReference parent;
        t = getDictionary().get("T");
        if (t != null) {
            result = t.asString().getValue();
        }
        parent = TypeHelper.as(getDictionary().get("Parent"), PdfReference.class);
        while (parent != null && parent.asDictionary() != null
                && parent.asDictionary().contains("T")) {
            String parentName = parent.asDictionary().get("T").asString().getValue();
            if (!StringHelper.equals(result, StringHelper.EMPTY)) {
                result = StringHelper.concat(new String[] {".", result});
            }
            result = StringHelper.concat(new String[] {parentName, result});
            parent = TypeHelper.as(parent.asDictionary().get("Parent"), PdfReference.class);
        }
        return result;
    }

    /**
     * Gets the appearance dictionary.
     */
    public NestedStringDictionary getAppearance() {
        // Same as getAppearanceCache, which creates an AP dictionary when there is none.
        return getAppearanceCache();
    }

    /**
     * When AP is missing, creates a normal stream sized to the transformed bounds, with fonts
     * taken from AcroForm default resources or a Helv mapping, and stores it as AP /N. The wrapper
     * is then built once and reused; it is rebuilt only when this method creates a new AP.
     */
    final NestedStringDictionary getAppearanceCache() {
        IPdfDictionary apDct = null;
        PdfObject ap = getDictionary().get("AP");
        if (ap != null && ap.asDictionary() != null)
            apDct = ap.asDictionary();
        if (apDct == null) {
            apDct = new PdfDictionary(getAnnotationObject());
            AppearanceStream normal = AppearanceStream.create(getAnnotationObject());
            normal.setBBox(new Rectangle3(0, 0, getTransformedBounds().getWidth(), getTransformedBounds().getHeight()));
            // Needs document to be set, since its AcroForm supplies the default resources.
            if (document.getAcroForm().getDefaultResources() != null) {
                normal.setResources(document.getSignatures().getFont(document.getAcroForm().getDefaultResources().getItem()).asDictionary());
            } else {
                normal.getResources().getFontResources().add("Helv", "Helvetica");
            }
            apDct.put("N", normal.getObject());
            getDictionary().put("AP", apDct);
            appearanceCache = null;
        }
        if (appearanceCache == null) {
            appearanceCache = new NestedStringDictionary(apDct);
            for (Iterator iterator = appearanceCache.iterator(); iterator.hasNext();) {
                DictionaryEntry2 obj = (DictionaryEntry2) iterator.next();
                // Every entry is treated as an AppearanceStream; streams without font resources
                // get the AcroForm default Font dictionary when one exists.
                if (obj.getValue() != null &&
                        ((AppearanceStream) obj.getValue()).getResources().getFontResources() == null &&
                        document.getAcroForm().getDefaultResources() != null &&
                        document.getAcroForm().getDefaultResources().getFontResources() != null) {
                    ((AppearanceStream) obj.getValue()).getResources().resourceDict.put("Font", document.getAcroForm().getDefaultResources().getFontResources().getValue());
                }
            }
        }
        return appearanceCache;
    }

    public int getPageIndex() {
        // One-based index of the page holding this annotation, or 0 when no page matches.
        return computePageIndex(this);
    }

    /**
     * Uses this object's document and cachedPageIndex even when annot is a different annotation;
     * tries the cached page first, then scans pages 1 to pageCount and caches the first match.
     */
    public int computePageIndex(AnnotationBase annot) {
        // One-element holder so that null can mean the annotation has no P entry.
        Integer[] annotPageRef = new Integer[1];
        if (annot.getDictionary().contains("P")) {
            PdfReference annotEngineP = annot.getDictionary().get("P").asIndirect();
            if (annotEngineP != null)
                annotPageRef[0] = annotEngineP.getObjectNumber();
        }
        int objNumber = annot.getAnnotationObject().getObjectNumber();
        int genNumber = annot.getAnnotationObject().getGeneration();
        int pageCount = document.getMetadata().size();
        //restore last page if possible
        if (cachedPageIndex > 0 && cachedPageIndex <= pageCount && matchesPage(document.getMetadata().get(cachedPageIndex), annotPageRef, objNumber, genNumber))
            return cachedPageIndex;
        for (int i = 1; i <= pageCount; i++) {
            Page2 pg = document.getMetadata().get(i);
            // If /P exists the page reference is compared first,
            // otherwise the page annotations are searched
            if (matchesPage(pg, annotPageRef, objNumber, genNumber)) {
                cachedPageIndex = i;
                return cachedPageIndex;
            }
        }
        cachedPageIndex = -1;
        return 0;
    }

    private boolean matchesPage(Page2 pg, Integer[] annotPageRef, int objNumber, int genNumber) {
        // Matches by P object number first, ignoring generation; otherwise scans the page's
        // annotations, one-based, for the same object and generation numbers.
        if (annotPageRef[0] != null && annotPageRef[0].intValue() == TypeHelper.as(pg.getPageObject(), PdfReference.class).getObjectNumber()) {
            return true;
        }
        for (int j = 1; j <= pg.getAnnotations().size(); j++) {
            AnnotationBase annot = pg.getAnnotations().get(j);
            if (annot.getAnnotationObject().getObjectNumber() == objNumber
                    && annot.getAnnotationObject().getGeneration() == genNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names an appearance state and a rollover flag; both constructors default the unset part to
     * state N or to false.
     */
    static class AppearanceKey {
        /**
         * Get or Set the state for which the appearance should be retrieved
         */
        String stateName;

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String value) {
            this.stateName = value;
        }

        /**
         * Get or Set the status of render (e.g. visible or rollover). If it is true, the appearance should reflect rollover.
         */
        boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean value) {
            this.enabled = value;
        }

        public AppearanceKey(String n) {
            this.setStateName(n);
            this.setEnabled(false);
        }

        public AppearanceKey(boolean e) {
            this.setEnabled(e);
            this.setStateName("N");
        }

        private boolean defaultFlag = true;

    }
}
