/*
 * Models a page artifact: content marked as "Artifact" with its own property dictionary. It can be
 * read back from parsed page operators, or built from text lines, an image stream or another page
 * and then written into a page's operator list. The first constructor takes parsed elements, and
 * resolveResources reads from them the placement matrix (giving origin and rotation), the opacity
 * of the referenced ExtGState and the name of the invoked form. The second constructor starts
 * empty, and buildContents later produces the operators. It fills in the dictionary, registers any
 * ExtGState and form it needs in the PageResources held by ArtifactContext, and wraps a
 * ConcatenateMatrix/InvokeXObject pair in save/restore inside the marked-content pair. addTo
 * places those operators on a page, and the copy methods replay either the built operators or the
 * settings that rebuild them.
 */
package com.belvovio.viewer.internal.c.a.pd;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.PdfAcroForm;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.io.Closeable;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BaseRecord implements Disposable, Closeable {
    private static final Logger logger = Diagnostics.createLogger(BaseRecord.class.getName());
    /**
     * Margins are used by computeOffset only when no origin came from a parsed matrix, and are
     * measured inside the media box after the page rotation matrix is applied.
     */
    double topMargin = 0.0;
    double bottomMargin = 0.0;
    double leftMargin = 0.0;
    double rightMargin = 0.0;
    /**
     * None is treated like Left here and like Bottom for verticalAlign.
     */
    TextAlignment horizontalAlign = TextAlignment.None;
    protected VerticalAlignment verticalAlign = VerticalAlignment.None;
    private boolean hidden = false;
    private boolean locked = false;
    private String type;
    private String subtype;
    private GenericList<AppearanceElement> contents;
    PdfDictionary2 dictionary;
    BigNumber page;
    GenericList<String> texts;
    TextStyle textBlock;
    /**
     * Set only from a parsed ConcatenateMatrix; when present, computeOffset returns it unchanged
     * and margins and alignment are ignored.
     */
    private DoublePoint origin;
    /**
     * In radians, taken as atan2(b, a) of the combined matrix; it stays zero for records built
     * from scratch unless copied in deepCopy.
     */
    private double rotation;
    Stream stream;
    private Page2 imageSource;
    /**
     * Set only by createEmptyCopy; when non-null, buildContents returns it as it is without
     * writing the dictionary.
     */
    private GenericList<AppearanceElement> cachedContents = null;
    private ArtifactContext context = null;
    ConcatenateMatrix cmOperator = null;
    InvokeXObject fontOperator = null;
    SetFontOperator fontSizeOperator = null;
    RgbColorOperator2 colorOperator = null;
    SetGraphicsStateOperator graphicsStateOperator = null;
    /**
     * At 1.0, buildExtGState emits nothing; a value in [0, 1) makes it register a new ExtGState
     * entry.
     */
    double opacity = 1.0;
    private String formName = null;
    /**
     * Written by buildContents as a nested dictionary of string values under CUSTOM_DATA_KEY.
     */
    Dictionary3<String, String> customData = null;
    String tagValue = null;
    private static String CUSTOM_DATA_KEY = "AsposeCustomData";
    static String TAG_KEY = "AsposeTag";
    /**
     * Put by escapeName between a text line and the page number.
     */
    private String separator = "#";
    /**
     * True only when getStream or deepCopy created the stream from the record's image; only then
     * does dispose dispose it.
     */
    boolean ownsStream = false;
    /**
     * Chooses between inserting and appending in addTo.
     */
    private boolean prepended = false;

    public BaseRecord(BigNumber page, ArtifactContext context, GenericList<AppearanceElement> elements, PdfDictionary2 dictionary) {
        this.contents = new GenericList();
        this.contents.addRange(elements);
        this.page = page;
        if (!StringHelper.isNullOrEmpty(context.name)) {
            // The SetFontOperator is inserted before the first PdfAcroForm element, but only if
            // that element comes before any existing SetFontOperator; for example,
            // [ConcatenateMatrix, PdfAcroForm, ...] gets the new operator at index 1, while a list
            // with a SetFontOperator first is left unchanged.
            int insertAt = -1;

            for(int idx = 0; idx < this.contents.size() && !TypeHelper.isInstance(this.contents.get_Item(idx), SetFontOperator.class); ++idx) {
                if (TypeHelper.isInstance(this.contents.get_Item(idx), PdfAcroForm.class)) {
                    insertAt = idx;
                    break;
                }
            }

            if (insertAt != -1) {
                this.contents.insertItem(insertAt, new SetFontOperator(context.name, (double)1.0F));
            }
        }

        this.context = context;
        this.dictionary = dictionary;
        // The tag is read here so buildContents writes the same value back under TAG_KEY.
        if (this.dictionary != null && this.dictionary.containsKey(TAG_KEY)) {
            this.tagValue = this.dictionary.get(TAG_KEY).asString().getText();
        }

        // This must run after context and dictionary are assigned, because the scan reads
        // context.document and context.transform.
        this.resolveResources();
    }

    private void resolveResources() {
        // Later elements of the same kind overwrite earlier results, so the last matrix, last
        // graphics-state operator and last InvokeXObject win.
        for (AppearanceElement element : getContents2()) {
            if (element instanceof ConcatenateMatrix) {
                this.cmOperator = TypeHelper.cast(element, ConcatenateMatrix.class);
                if (this.cmOperator.getMatrix() != null) {
                    // Rotation comes from the combined matrix; for a = 0 and b = 1 it is atan2(1,
                    // 0) = π/2, and e and f become the origin.
                    this.rotation = Math.atan2(this.getMatrix().getB(), this.getMatrix().getA());
                    this.origin = new DoublePoint(this.getMatrix().getE(), this.getMatrix().getF());
                }
                continue;
            }
            if (element instanceof SetGraphicsStateOperator) {
                this.graphicsStateOperator = TypeHelper.cast(element, SetGraphicsStateOperator.class);
                String name = this.graphicsStateOperator.getName();
                // Opacity stays 1.0 when the document has no ExtGState resources, no entry with
                // this name, or no "ca" key in it.
                if (this.context.document.getResourceDict().containsKey("ExtGState")) {
                    PdfDictionary2 extGState = this.context.document.getResourceDict().get("ExtGState").asDictionary();
                    if (extGState.containsKey(name)) {
                        PdfDictionary2 states = extGState.get(name).asDictionary();
                        if (states != null && states.containsKey("ca") ) {
                            this.opacity = states.get("ca").asNumber().toDouble();
                        }
                    }
                }
                continue;
            }
            if (element instanceof InvokeXObject) {
                fontOperator = TypeHelper.cast(element, InvokeXObject.class);
                formName = fontOperator.getName();
                // The invoked form's own operators are scanned as well: the last SetFontOperator
                // and the last RgbColorOperator2 found in it are kept.
                if (context.document.getFormXObject().containsKey(formName)) {
                    for (AppearanceElement child : context.document.getFormXObject().get(formName).getContents()) {
                        if (child instanceof SetFontOperator) {
                            fontSizeOperator = TypeHelper.cast(child, SetFontOperator.class);
                            continue;
                        }
                        if (child instanceof RgbColorOperator2) {
                            this.colorOperator = TypeHelper.cast(child, RgbColorOperator2.class);
                        }
                    }
                }
            }
        }
    }

    public BaseRecord(ArtifactType type, ArtifactSubtype subtype) {
        this.setArtifactType(type);
        this.setArtifactSubtype(subtype);
        // Each record built this way gets a fresh tag value from ByteSource.create().
        tagValue = ByteSource.create().toString();

        // The empty context leaves document and transform null; setDocument must supply resources
        // before buildContents registers forms or ExtGState entries.
        this.context = new ArtifactContext();
    }

    public String getType() {
        // A value set explicitly wins; otherwise the dictionary's "Type" name is read once and
        // cached in the field.
        if (this.type == null && this.getDictionary() != null && this.getDictionary().containsKey("Type") && this.getDictionary().get("Type").asName() != null) {
            this.type = this.getDictionary().get("Type").asName().toString();
        }

        return this.type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getSubtype() {
        if (this.subtype == null && this.getDictionary() != null && this.getDictionary().containsKey("Subtype") && this.getDictionary().get("Subtype").asName() != null) {
            this.subtype = this.getDictionary().get("Subtype").asName().toString();
        }

        return this.subtype;
    }

    public void setSubtype(String value) {
        this.subtype = value;
    }

    public ArtifactType getArtifactType() {
        ArtifactType result = ArtifactType.Undefined;
        String type = this.getType();
        // Any other string, including null and "Undefined", maps to Undefined.
        if ("Pagination".equals(type)) {
            result = ArtifactType.Pagination;
        } else if ("Layout".equals(type)) {
            result = ArtifactType.Layout;
        } else if ("Page".equals(type)) {
            result = ArtifactType.Page;
        } else if ("Background".equals(type)) {
            result = ArtifactType.Background;
        }

        return result;
    }

    public void setArtifactType(ArtifactType value) {
        // The constant's name is stored, so Header becomes "Header", which the matching getter
        // maps back.
        this.setType(value.toString());
    }

    public ArtifactSubtype getArtifactSubtype() {
        ArtifactSubtype result = ArtifactSubtype.Undefined;
        String subtype = this.getSubtype();
        if ("Header".equals(subtype)) {
            result = ArtifactSubtype.Header;
        } else if ("Footer".equals(subtype)) {
            result = ArtifactSubtype.Footer;
        } else if ("Watermark".equals(subtype)) {
            result = ArtifactSubtype.Watermark;
        } else if ("Background".equals(subtype)) {
            result = ArtifactSubtype.Background;
        }

        return result;
    }

    public void setArtifactSubtype(ArtifactSubtype value) {
        this.setSubtype(value.toString());
    }

    GenericList<AppearanceElement> ensureContents() {
        // Records from the first constructor already hold contents; the others build them on first
        // access.
        if (this.contents == null) {
            this.contents = this.buildContents();
        }

        return this.contents;
    }

    public List<AppearanceElement> getContents2() {
        return GenericList.toJava(this.ensureContents());
    }

    Matrix2 getMatrix() {
        // The result is the context transform multiplied by the parsed matrix when there is one;
        // without it, it is just the context transform, which is null for records from the second
        // constructor.
        Matrix2 mt = this.context.transform;
        if (this.cmOperator != null) {
            mt = this.context.transform.multiply(this.cmOperator.getMatrix());
        }

        return mt;
    }

    public AppearanceStream getForm() {
        // Returns null when no form name is known or when the document has no form registered
        // under it.
        if (this.formName != null && this.context.document.getFormXObject().containsKey(this.formName)) {
            return this.context.document.getFormXObject().get(this.formName);
        }

        return null;
    }

    public TextAlignment getHorizontalAlign() {
        return this.horizontalAlign;
    }

    public void setHorizontalAlign(TextAlignment value) {
        this.horizontalAlign = value;
    }

    public VerticalAlignment getVerticalAlign() {
        return this.verticalAlign;
    }

    public void setVerticalAlign(VerticalAlignment value) {
        this.verticalAlign = value;
    }

    private double getScale() {
        // The scale is the length of the matrix's first column; a = 0.6 and b = 0.8 give 1.0, and
        // a missing matrix also gives 1.0.
        return this.getMatrix() != null ? Math.sqrt(this.getMatrix().getA() * this.getMatrix().getA() + this.getMatrix().getB() * this.getMatrix().getB()) : 1.0;
    }

    private XImage findFont(AppearanceStream g) {
        XImage font = null;

        // The search is depth-first: each invoked name is tried first as an image in this form's
        // resources, then as a nested form searched recursively, and it stops at the first image
        // found.
        for (AppearanceElement content : g.getContents()) {
            if (!TypeHelper.isInstance(content, InvokeXObject.class)) {
                continue;
            }

            String fontSize = TypeHelper.cast(content, InvokeXObject.class).getName();
            font = this.resolveFont(g.getResources(), fontSize);
            if (font != null) {
                break;
            }

            AppearanceStream form2 = g.getResources().getFormXObject().get(fontSize);
            if (form2 == null) {
                continue;
            }

            font = this.findFont(form2);
            if (font != null) {
                break;
            }
        }

        return font;
    }

    private XImage resolveFont(PageResources resources, String name) {
        try {
            // Any RuntimeException from the lookup is logged at INFO and turned into null, so a
            // failed lookup counts as "not found".
            return resources.getImageXObject().get(name);
        } catch(RuntimeException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            return null;
        }
    }

    public XImage getFont() {
        // The finally block pairs endRender with beginRender even on the early return or an
        // exception.
        RenderContext5.beginRender();

        try {
            if (this.formName == null) {
                return null;
            }

            // The form name is first looked up directly among the document's images, then the
            // form's contents are searched.
            XImage font = this.resolveFont(this.context.document, this.formName);
            if (font == null && this.getForm() != null) {
                font = this.findFont(this.getForm());
            }

            return font;
        } finally {
            RenderContext5.endRender();
        }
    }

    BigNumber getPage() {
        return this.page;
    }

    void setPage(BigNumber value) {
        this.page = value;
    }

    void setDocument(PageResources value) {
        this.context.document = value;
    }

    PdfDictionary2 getDictionary() {
        // An empty dictionary on the page's object store is created only when none was passed and
        // a page is available; otherwise the result may be null.
        if (this.dictionary == null && this.getPage() != null && this.getPage().getPage() != null) {
            this.dictionary = new PdfDictionary(TypeHelper.cast(this.getPage().getPage().getPageObject(), EngineObjectStore.class));
        }

        return this.dictionary;
    }

    GenericList<AppearanceElement> buildContents() {
        // Copies made by createEmptyCopy replay their copied operators verbatim.
        if (this.cachedContents != null) {
            return this.cachedContents;
        }

        GenericList<AppearanceElement> result = new GenericList();
        // Without a dictionary the result is empty and contents is not replaced, so a later call
        // tries again.
        if (this.getDictionary() == null) {
            return result;
        }

        this.getDictionary().set("Subtype", new PdfName(this.getSubtype()));
        this.getDictionary().set("Type", new PdfName(this.getType()));
        if (this.customData != null && this.customData.size() > 0) {
            PdfDictionary2 dict = new PdfDictionary(TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class));

            for (DictionaryEntry2 pair : this.customData) {
                dict.set((String) pair.getKey(), new PdfString(TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class), (String) pair.getValue()));
            }

            this.getDictionary().set(CUSTOM_DATA_KEY, dict);
            // BBox is written only for the Background subtype and only in this custom-data branch;
            // it covers the media box from the origin, so a 612×792 media box gives [0 0 612 792].
            if (this.getArtifactSubtype() == ArtifactSubtype.Background) {
                PdfArray bbox = new PdfArrayWrapper(TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class));
                bbox.add(new PdfReal((double)0.0F));
                bbox.add(new PdfReal((double)0.0F));
                bbox.add(new PdfReal(this.page.getPage().getMediaBox().getWidth()));
                bbox.add(new PdfReal(this.page.getPage().getMediaBox().getHeight()));
                this.getDictionary().set("BBox", bbox);
            }
        }

        if (this.tagValue != null) {
            this.getDictionary().set(TAG_KEY, new PdfString(TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class), this.tagValue));
        }

        // The optional graphics-state operator sits between save and restore, so its opacity does
        // not carry past the artifact.
        result.addItem(new MarkedContentOperator("Artifact", this.getDictionary()));
        result.addItem(new SaveStateOperator());
        result.addRange(this.buildExtGState());
        result.addRange(this.buildFormContents());
        result.addItem(new RestoreStateOperator());
        result.addItem(new EndMarkedContent());
        // Each call rebuilds the list and replaces contents; with opacity below 1, every call also
        // registers another GS key.
        this.contents = result;
        return result;
    }

    GenericList<AppearanceElement> buildFormContents() {
        GenericList<AppearanceElement> result = new GenericList();
        // A form is created only when none is known; text, stream and imageSource are checked in
        // that order, and each overwrites formName, so when several are set the last one built is
        // the one invoked.
        if (this.formName == null) {
            if (this.texts != null) {
                this.formName = this.buildTextForm();
            }

            if (this.stream != null) {
                this.formName = this.buildImageForm();
            }

            if (this.imageSource != null) {
                this.formName = this.buildFromSource();
            }
        }

        Matrix2 matrix = this.buildTransform();
        result.addItem(new ConcatenateMatrix(matrix));
        result.addItem(new InvokeXObject(this.formName));
        return result;
    }

    private Matrix2 buildTransform() {
        // The placement is built as scale, then rotation, then translation to the computed offset,
        // then the inverse of the page's rotation matrix, chained through multiply on an identity
        // matrix.
        Matrix2 rotation = Matrix2.rotation(this.rotation);
        DoublePoint offset = this.computeOffset();
        Matrix2 translation = new Matrix2((double)1.0F, (double)0.0F, (double)0.0F, (double)1.0F, offset.getX(), offset.getY());
        Matrix2 _scale = new Matrix2(this.getScale(), (double)0.0F, (double)0.0F, this.getScale(), (double)0.0F, (double)0.0F);
        Matrix2 rotation2 = this.page.getPage().getRotationMatrix().invert();
        return (new Matrix2()).multiply(_scale).multiply(rotation).multiply(translation).multiply(rotation2);
    }

    private Rectangle3 getBounds() {
        Rectangle3 bounds = null;
        if (this.formName != null) {
            // The form must be registered under formName in the document's forms.
            bounds = this.context.document.getFormXObject().get(this.formName).getBBox();
            if (Double.compare((double)0.0F, this.rotation) != 0) {
                bounds = this.transformBox(bounds);
            }
        }

        // With no form, a zero rectangle is returned, so alignment treats the content as having no
        // size.
        return bounds == null ? new Rectangle3((double)0.0F, (double)0.0F, (double)0.0F, (double)0.0F) : bounds;
    }

    // Rotates the box corners around its lower-left corner and returns their bounding box.
    private Rectangle3 transformBox(Rectangle3 box) {
        double cx = box.getLowerLeftX();
        double cy = box.getLowerLeftY();
        double angle = this.rotation;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        DoublePoint[] corners = box.getCorners();
        double llx = (double)0.0F;
        double lly = (double)0.0F;
        double urx = (double)0.0F;
        double ury = (double)0.0F;

        double x;
        double y;
        // For a box (0, 0, 10, 20) and rotation π/2, the corners map to (0, 0), (0, 10), (-20, 0)
        // and (-20, 10), giving (-20, 0, 0, 10); the corner order does not change the result.
        for(int i = 0; i < corners.length; ++i) {
            x = (corners[i].getX() - cx) * cos - sin * (corners[i].getY() - cy) + cx;
            y = (corners[i].getX() - cx) * sin + cos * (corners[i].getY() - cy) + cy;
            // The first corner seeds all four extremes, so no sentinel values are needed.
            if (i == 0) {
                llx = x;
                urx = x;
                lly = y;
                ury = y;
            } else {
                if (x > urx) {
                    urx = x;
                }

                if (x < llx) {
                    llx = x;
                }

                if (y > ury) {
                    ury = y;
                }

                if (y < lly) {
                    lly = y;
                }
            }
        }

        return new Rectangle3(llx, lly, urx, ury);
    }

    private DoublePoint computeOffset() {
        if (this.origin != null) {
            return this.origin;
        } else {
            double offsetx = (double)0.0F;
            double offsety = (double)0.0F;
            // The media box is passed through the page rotation matrix, so width and height follow
            // the rotated page.
            Rectangle3 bounds = this.page.getPage().getRotationMatrix().transformRect(this.page.getPage().getMediaBox());
            Matrix2 scale = new Matrix2(this.getScale(), (double)0.0F, (double)0.0F, this.getScale(), (double)0.0F, (double)0.0F);
            Rectangle3 formBox = scale.transformRect(this.getBounds());
            // Only centring and right or top alignment need the form's size; None, Left and Bottom
            // use the margins alone and leave tmpBox at zero size.
            boolean useForm = this.horizontalAlign == TextAlignment.Center || this.horizontalAlign == TextAlignment.Right || this.verticalAlign == VerticalAlignment.Center || this.verticalAlign == VerticalAlignment.Top;
            double l = (double)0.0F;
            double r = (double)0.0F;
            double b = (double)0.0F;
            double t = (double)0.0F;
            if (useForm) {
                // Bounding box of the rotated form, needed to center or right/top-align it
                boolean first = true;
                // The four corners of a rectangle of formBox's size, anchored at the origin, are
                // rotated by the record's rotation, and l, r, b and t collect their extent.
                Matrix2 cr = Matrix2.rotation(this.rotation);
                double[] hs = new double[]{(double)0.0F, formBox.getWidth()};
                double[] vs = new double[]{(double)0.0F, formBox.getHeight()};

                for(double h : hs) {
                    for(double v : vs) {
                        DoublePoint pp = cr.transform(new DoublePoint(h, v));
                        if (first) {
                            r = pp.getX();
                            l = r;
                            t = pp.getY();
                            b = t;
                            first = false;
                        } else {
                            l = MathHelper.min(l, pp.getX());
                            r = MathHelper.max(r, pp.getX());
                            b = MathHelper.min(b, pp.getY());
                            t = MathHelper.max(t, pp.getY());
                        }
                    }
                }
            }

            Rectangle3 tmpBox = new Rectangle3(l, b, r, t);
            switch (this.horizontalAlign) {
                case None:
                case Left:
                    offsetx = this.leftMargin;
                    break;
                case Center:
                    // Example: for a width of 612, margins of 36 on each side and a content width
                    // of 100, the offset is (612 − 72 − 100) / 2 + 36 = 256.
                    offsetx = (bounds.getWidth() - this.leftMargin - this.rightMargin - tmpBox.getWidth()) / (double)2.0F + this.leftMargin;
                    break;
                case Right:
                    // With the same numbers, Right gives 612 − 36 − 100 = 476; any alignment not
                    // listed leaves the offset at 0.
                    offsetx = bounds.getWidth() - this.rightMargin - tmpBox.getWidth();
            }

            switch (this.verticalAlign) {
                case None:
                case Bottom:
                    offsety = this.bottomMargin;
                    break;
                case Center:
                    // Same arithmetic as the horizontal case, using the bottom and top margins and
                    // the height.
                    offsety = (bounds.getHeight() - this.topMargin - this.bottomMargin - tmpBox.getHeight()) / (double)2.0F + this.bottomMargin;
                    break;
                case Top:
                    offsety = bounds.getHeight() - this.topMargin - tmpBox.getHeight();
            }

            // Subtracting tmpBox's lower-left corner moves the rotated extent's minimum corner
            // onto the aligned point; for example, l = −20 shifts x by +20.
            return new DoublePoint(bounds.getLowerLeftX() + offsetx - tmpBox.getLowerLeftX(), bounds.getLowerLeftY() + offsety - tmpBox.getLowerLeftY());
        }
    }

    private String escapeName(String name) {
        // With the "#" separator, text "abc" on page 3 becomes "abc#3"; a null or empty separator
        // leaves the name unchanged.
        if (StringHelper.isNullOrEmpty(this.separator)) {
            return name;
        } else {
            String numpage = IntParser.toString(this.getPage().getPage().getPageNumber());
            return StringHelper.concat(name, this.separator, numpage);
        }
    }

    void initForm(AppearanceStream g) {
    }

    private String buildTextForm() {
        AppearanceStream g = AppearanceStream.fromStore(TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class));
        this.initForm(g);
        g.getContents().add(new BeginTextOperator());
        EngineReference fontRef = null;
        String fontName = "";
        String lastFontName = null;
        double top = (double)0.0F;
        double maxwidth = (double)0.0F;
        Font2 currentFont = this.textBlock.getFont().getFontData();
        FontCache fntcache = FontCache.create(g.getResources().getColorSpace());
        FontFaceInfo currentFontInfo = null;
        int[] index = new int[1];
        String[] fontNameRef;
        // A standard Type1 font is resolved by its index, and any other font by its data plus bold
        // and italic; single-element arrays serve as output parameters for the index and the font
        // name.
        if (StandardFonts.isStandardFont(currentFont.getFontName()) && currentFont.getFormat() == FontFormat.Type1 ) {
            index[0] = 0;
            StandardFonts.tryGetStandardFontIndex(currentFont.getFontName(), index);
            fontNameRef = new String[]{fontName};
            currentFontInfo = fntcache.getOrCreateFontById(g.getResources().getColorSpace(), index[0], fontNameRef);
            fontName = fontNameRef[0];
        } else {
            fontNameRef = new String[]{fontName};
            currentFontInfo = fntcache.getOrCreateFont(g.getResources().getColorSpace(), currentFont, this.textBlock.getFont().isBold(), this.textBlock.getFont().isItalic(), fontNameRef);
            fontName = fontNameRef[0];
        }

        double lineOffset = currentFontInfo.fromUserSpace(this.textBlock.getFontSize());
        // The first move starts n × lineHeight − lineOffset above the origin, and each line then
        // moves down one lineHeight before it is shown; with 3 lines at 14, the baselines fall at
        // 28, 14 and 0, each minus lineOffset.
        g.getContents().add(new MoveTextOperator((double)0.0F, this.textBlock.getLineHeight() * this.texts.size() - lineOffset));

        for(ListIterator<String> iterator = this.texts.listIterator(); iterator.hasNext(); ) {
            String t = iterator.next();
            EngineReference[] fontRefRef = new EngineReference[]{fontRef};
            FontFaceInfo[] currentFontInfoRef = new FontFaceInfo[]{currentFontInfo};
            fontNameRef = new String[]{fontName};
            // The font is resolved for the line text with the page suffix from escapeName,
            // updating fontRef, the font info and the font name through the arrays.
            FontResolver.resolveFontFromResources(this.escapeName(t), g.getResources().getColorSpace(), fontRefRef, currentFontInfoRef, fontNameRef);
            fontRef = fontRefRef[0];
            currentFontInfo = currentFontInfoRef[0];
            fontName = fontNameRef[0];
            // A SetFontOperator is emitted only when the name changes; lastFontName starts null,
            // so the first line always gets one.
            if (!StringHelper.equals(lastFontName, fontName)) {
                g.getContents().add(new SetFontOperator(fontName, this.textBlock.getFontSize()));
                lastFontName = fontName;
            }

            // Each line gets its colour from textBlock.getLeftIndent().getColor().
            g.getContents().add(new RgbColorOperator2(this.textBlock.getLeftIndent().getColor().toRgb()));
            g.getContents().add(new MoveTextOperator((double)0.0F, -this.textBlock.getLineHeight()));
            g.getContents().add(new TextShowOperator3(-1, new ShowTextOperator(fontRef)));
            // The widest measured line sets the BBox width.
            double width = currentFontInfo.measureGlyph(fontRef, this.textBlock.getFontSize());
            if (maxwidth < width ) {
                maxwidth = width;
            }

            top += this.textBlock.getLineHeight();
        }

        g.getContents().add(new EndText());
        // The BBox height is n × lineHeight, the total of top.
        g.setBBox(new Rectangle3((double)0.0F, (double)0.0F, maxwidth, top));
        g.setMatrix(new Matrix2());
        this.context.document.getFormXObject().add(g);
        this.formName = g.getName();
        return this.formName;
    }

    private String buildImageForm() {
        AppearanceStream g = AppearanceStream.fromStore(TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class));
        this.initForm(g);
        // The image is added to the new form's own image resources from the record's stream.
        g.getResources().getImageXObject().add(this.stream.toInputStream());
        XImage image = g.getResources().getImageXObject().get(g.getResources().getImageXObject().size());
        g.setMatrix(new Matrix2());
        g.setBBox(new Rectangle3((double)0.0F, (double)0.0F, image.getWidth(), image.getHeight()));
        // A PDF image fills the unit square, so this matrix scales it to width × height, matching
        // the BBox set above.
        g.getContents().add(new ConcatenateMatrix(image.getWidth(), (double)0.0F, (double)0.0F, image.getHeight(), (double)0.0F, (double)0.0F));
        g.getContents().add(new InvokeXObject(image.getName()));
        this.context.document.getFormXObject().add(g);
        return g.getName();
    }

    private String buildFromSource() {
        // The form is created from imageSource through the page cache on the page's object store,
        // then registered like the others.
        AppearanceStream g = AppearanceStream.fromPageCache(this.imageSource, TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class));
        this.context.document.getFormXObject().add(g);
        return g.getName();
    }

    private GenericList<AppearanceElement> buildExtGState() {
        GenericList<AppearanceElement> result = new GenericList();
        // Opacity of 1.0 or more, or below zero, adds nothing.
        if (this.opacity >= (double)0.0F && this.opacity < (double)1.0F) {
            PdfDictionary2 d = new PdfDictionary(TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class));
            d.set("CA", new PdfReal(this.opacity));
            // In PDF, CA and ca set the stroking and non-stroking alpha, so both kinds of painting
            // use the same opacity.
            d.set("ca", new PdfReal(this.opacity));
            d.set("Type", new PdfName("ExtGState"));
            // The dictionary becomes a new indirect object with the store's next id and generation
            // 0.
            IndirectObject reference = new IndirectObject(TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class), TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class).getIds().nextId(), 0, d);
            PdfDictionary2 resdict = null;
            // The document's ExtGState resource dictionary is reused if present, otherwise created
            // and attached.
            if (this.context.document.resourceDict.containsKey("ExtGState")) {
                resdict = this.context.document.resourceDict.get("ExtGState").asDictionary();
            } else {
                resdict = new PdfDictionary(TypeHelper.cast(this.page.getPage().getPageObject(), EngineObjectStore.class));
                this.context.document.resourceDict.set("ExtGState", resdict);
            }

            // First free "GS<n>" key in the ExtGState resources
            int index = 0;
            String baseName = "GS";

            String key;
            for(key = StringHelper.concat(new String[]{baseName, IntParser.toString(index)}); resdict.containsKey(key); key = StringHelper.concat(new String[]{baseName, IntParser.toString(index)})) {
                ++index;
            }

            // The new key is registered and a graphics-state operator naming it is emitted; if GS0
            // and GS1 are taken, GS2 is used.
            resdict.set(key, reference);
            result.addItem(new SetGraphicsStateOperator(key));
        }

        return result;
    }

    @Override
    public void close() {
        this.dispose();
    }

    @Override
    @Deprecated
    public void dispose() {
        // Only streams this record created are disposed; a supplied stream is just dropped, and a
        // later getStream can recreate one from the image.
        if (this.ownsStream) {
            this.stream.dispose();
        }

        this.stream = null;
    }

    void addTo(OperatorCollection operators) {
        // When the operators are unbalanced, they are wrapped in save and restore first.
        if (!operators.isBalanced()) {
            operators.insertOperator(1, new SaveStateOperator());
            operators.add(new RestoreStateOperator());
        }

        // Both inserts use position 1, so a prepended artifact lands ahead of a SaveStateOperator
        // inserted just above.
        if (this.isPrepended()) {
            operators.insertRange(1, this.buildContents());
        } else {
            operators.appendRange(this.buildContents());
        }
    }

    public boolean isPrepended() {
        return this.prepended;
    }

    public void setPrepended(boolean value) {
        this.prepended = value;
    }

    BaseRecord createCopy() {
        // Returns only an operator copy here.
        return this.createEmptyCopy();
    }

    Stream getStream() {
        // With no stream, the image from getFont is written into a new memory stream, rewound to 0
        // and marked as owned; the result is null when there is no image.
        if (this.stream != null) {
            return this.stream;
        } else {
            if (this.getFont() != null) {
                this.stream = new MemoryStream2();
                this.ownsStream = true;
                this.getFont().writeTo(this.stream);
                this.stream.seek(0L,0);
                return this.stream;
            }

            return null;
        }
    }

    final BaseRecord createEmptyCopy() {
        // The copy gets Undefined type and subtype, a fresh tag value, and only copies of this
        // record's operators.
        BaseRecord result = new BaseRecord(ArtifactType.Undefined, ArtifactSubtype.Undefined);
        result.cachedContents = new GenericList<AppearanceElement>();

        for (AppearanceElement element : this.contents) {
            // Save and restore operators are dropped; every other element is duplicated through
            // copy().
            if (!TypeHelper.isInstance(element, SaveStateOperator.class) && !TypeHelper.isInstance(element, RestoreStateOperator.class)) {
                result.cachedContents.addItem(element.copy());
            }
        }

        return result;
    }

    BaseRecord deepCopy() {
        // A full copy needs a defined type, and a Pagination type also needs a subtype; for
        // example, Layout without a subtype is copied fully, while Pagination without one gets an
        // operator-only copy.
        if (this.getArtifactType() != ArtifactType.Undefined && (this.getArtifactSubtype() != ArtifactSubtype.Undefined || this.getArtifactType() != ArtifactType.Pagination)) {
            BaseRecord result = this.createCopy();
            result.setPrepended(this.isPrepended());
            result.setHorizontalAlign(this.getHorizontalAlign());
            result.setVerticalAlign(this.getVerticalAlign());
            result.verticalAlign = this.verticalAlign;
            result.horizontalAlign = this.horizontalAlign;
            result.rotation = this.rotation;
            result.opacity = this.opacity;
            // getStream may create the stream and set ownsStream, which the next check reads.
            result.stream = this.getStream();
            if (this.ownsStream) {
                // A stream this record created is rebuilt for the copy, so each record owns its own.
                result.stream = new MemoryStream2();
                this.getFont().writeTo(result.stream);
                result.stream.seek(0L,0);
            }
            result.ownsStream = this.ownsStream;
            // Text lines go into a new list, while textBlock and origin are assigned by reference
            // and so are shared.
            if (this.texts != null) {
                result.texts = new GenericList();

                for(String text : this.texts) {
                    result.texts.addItem(text);
                }
            }

            result.textBlock = this.textBlock;
            result.origin = this.origin;
            result.opacity = this.opacity;
            return result;
        } else {
            return this.createEmptyCopy();
        }
    }

    public static enum ArtifactSubtype {
        Header(0),
        Footer(1),
        Watermark(2),
        Background(3),
        Undefined(4);

        /**
         * The code is stored but not read here; the getters map from the stored strings instead.
         */
        private final int code;

        private ArtifactSubtype(int value) {
            this.code = value;
        }
    }

    public static enum ArtifactType {
        Pagination(0),
        Layout(1),
        Page(2),
        Background(3),
        Undefined(4);

        private final int code;

        private ArtifactType(int value) {
            this.code = value;
        }
    }

    static class ArtifactContext {
        /**
         * These are the shared resources where forms, images and ExtGState entries are looked up
         * and registered.
         */
        PageResources document = null;
        /**
         * When non-empty, the first constructor inserts a SetFontOperator with this name.
         */
        String name = null;
        /**
         * This matrix is multiplied with the parsed ConcatenateMatrix in getMatrix.
         */
        Matrix2 transform = null;

        ArtifactContext(final PageResources documentIn, final Matrix2 transformIn, final String nameIn) {
            this.document = documentIn;
            this.name = nameIn;
            this.transform = transformIn;
        }

        ArtifactContext() {
        }
    }
}
