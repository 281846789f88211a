package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;

import java.util.Iterator;

/**
 * This class represents the base class for page annotations.
 */
public abstract class Annotation3 {
    private boolean foreground;
    /**
     * Opacity is clamped to 0..1 by setOpacity.
     */
    private double opacity = 1.0;
    /**
     * strokeOpacity and lineWidth are never reassigned in this class. Every graphics state built
     * by getOpacityStateName therefore carries CA 1 and LW 1.
     */
    private double strokeOpacity = 1.0;
    private double lineWidth = 1.0;
    private double rotation;
    private double offsetX;
    private double offsetY;

    /**
     * Both caches are built lazily. rotationMatrix is cleared by setRotation, and boundsCache is
     * cleared by setRotation, setScaleX and setScaleY.
     */
    private Matrix2 rotationMatrix = null;
    private Rectangle3 boundsCache = null;

    TextAlignment horizontalAlignment = TextAlignment.None;
    VerticalAlignment verticalAlignment = VerticalAlignment.None;
    private double leftMargin = 0.0;
    private double rightMargin = 0.0;
    private double topMargin = 0.0;
    private double bottomMargin = 0.0;

    private double scaleX = 1.0;
    private double scaleY = 1.0;

    private int stampId = 0;
    private PdfReference opacityState = null;
    private Document2 page = null;

    /**
     * Gets a value indicating whether the annotation is drawn in front of the page content.
     *
     * @return {@code true} if the annotation is drawn in front of the page content; otherwise, {@code false} and the annotation is drawn behind the page content.
     */
    public boolean isForeground() {
        return foreground;
    }

    /**
     * Sets a value indicating whether the annotation is drawn in front of the page content.
     *
     * @param value {@code true} if the annotation is drawn in front of the page content; otherwise, {@code false} and the annotation is drawn behind the page content.
     */
    public void setForeground(boolean value) {
        foreground = value;
    }

    /**
     * Gets a value indicating the opacity for drawing content.
     *
     * @return Opacity for drawing content ranged from {@code 0.0} to {@code 1.0}.
     */
    public double getOpacity() {
        return opacity;
    }

    /**
     * Sets a value indicating the opacity for drawing content.
     *
     * @param value Opacity for drawing content ranged from {@code 0.0} to {@code 1.0}.
     */
    public void setOpacity(double value) {
        // Out-of-range values are clamped rather than rejected: -0.2 becomes 0 and 1.5 becomes 1.
        opacity = value;
        if (opacity < 0.0) {
            opacity = 0.0;
        } else if (opacity > 1.0) {
            opacity = 1.0;
        }
        clearGraphicsState();
    }

    /**
     * Gets a value indicating the opacity for lines.
     *
     * @return Opacity for lines ranged from {@code 0.0} to {@code 1.0}.
     */
    public double getStrokeOpacity() {
        return strokeOpacity;
    }

    /**
     * Gets a value indicating the width of the line.
     *
     * @return The width of the line.
     */
    public double getLineWidth() {
        return lineWidth;
    }

    /**
     * Gets a value indicating horizontal offset.
     *
     * @return Horizontal offset.
     */
    public double getOffsetX() {
        return offsetX;
    }

    /**
     * Sets a value indicating horizontal offset.
     *
     * @param value Horizontal offset.
     */
    public void setOffsetX(double value) {
        offsetX = value;
    }

    /**
     * Gets a value indicating vertical offset.
     *
     * @return Vertical offset.
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * Sets a value indicating vertical offset.
     *
     * @param value Vertical offset.
     */
    public void setOffsetY(double value) {
        offsetY = value;
    }

    /**
     * Gets the horizontal alignment.
     *
     * @return The horizontal alignment.
     */
    public TextAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Sets the horizontal alignment.
     *
     * @param value The horizontal alignment.
     */
    public void setHorizontalAlignment(TextAlignment value) {
        horizontalAlignment = value;
    }

    /**
     * Gets the vertical alignment.
     *
     * @return The vertical alignment.
     */
    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Sets the vertical alignment.
     *
     * @param value The vertical alignment.
     */
    public void setVerticalAlignment(VerticalAlignment value) {
        verticalAlignment = value;
    }

    /**
     * Gets a value indicating the left margin.
     *
     * @return Left margin.
     */
    public double getLeftMargin() {
        return leftMargin;
    }

    /**
     * Gets a value indicating the right margin.
     *
     * @return Right margin.
     */
    public double getRightMargin() {
        return rightMargin;
    }

    /**
     * Gets a value indicating the bottom margin.
     *
     * @return Bottom margin.
     */
    public double getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(double value) {
        this.bottomMargin = value;
    }

    /**
     * Gets a value indicating the top margin.
     *
     * @return Top margin.
     */
    public double getTopMargin() {
        return topMargin;
    }

    /**
     * Gets a value indicating the horizontal scale.
     *
     * @return The horizontal scale.
     */
    public double getScaleX() {
        return scaleX;
    }

    /**
     * Sets a value indicating the horizontal scale.
     *
     * @param value The horizontal scale.
     */
    public void setScaleX(double value) {
        scaleX = value;
        boundsCache = null;
    }

    /**
     * Sets the width of the annotation.
     *
     * @param value The width of the annotation.
     */
    public void setWidth(double value) {
        // The scale is the target size divided by the unscaled bounds. For example, bounds 200
        // wide with setWidth(100) gives scaleX 0.5. Zero-width bounds produce Infinity or NaN, not
        // an exception.
        setScaleX(value / this.getBounds().getWidth());
    }

    /**
     * Sets the height of the annotation.
     *
     * @param value The height of the annotation.
     */
    public void setHeight(double value) {
        setScaleY(value / this.getBounds().getHeight());
    }

    /**
     * Gets a value indicating the vertical scale.
     *
     * @return The vertical scale.
     */
    public double getScaleY() {
        return scaleY;
    }

    /**
     * Sets a value indicating the vertical scale.
     *
     * @param value The vertical scale.
     */
    public void setScaleY(double value) {
        scaleY = value;
        boundsCache = null;
    }

    /**
     * Gets a value indicating the rotation.
     *
     * @return The rotation.
     */
    public double getRotation() {
        // The angle is normalized on read as well, so the result is always in [0, 360).
        return normalizeAngle(rotation);
    }

    /**
     * Sets a value indicating the rotation.
     *
     * @param value The rotation.
     */
    public void setRotation(double value) {
        rotation = normalizeAngle(value);
        rotationMatrix = null;
        boundsCache = null;
    }

    /**
     * Updates the page appearance.
     *
     * @param page Page object.
     */
    public abstract void update(Page2 page);

    /**
     * Gets the bounds of the annotation.
     *
     * @return The bounds of the annotation.
     */
    abstract Rectangle3 getBounds();

    // Transform element
    DoublePoint computeTranslation(Page2 page) {
        // This returns the offset that places the scaled and rotated bounds on the page-rotated
        // media box. The offset follows the alignment, or the raw offsets when the alignment is
        // None.
        double tx = 0.0;
        double ty = 0.0;
        Rectangle3 box = this.getPageMatrix(page).transformRect(page.resolveMediaBox());

        Rectangle3 rc = null;
        if (this.boundsCache == null) {
            // Compute rotation box
            rc = this.getScaleMatrix().transformRect(this.getBounds());
            double minx = 0.0;
            double miny = 0.0;
            double maxx = 0.0;
            double maxy = 0.0;
            boolean firstpoint = true;
            Matrix2 m = this.getRotationMatrix();
            for (double x : new double[]{0, rc.getWidth()}) {
                for (double y : new double[]{0, rc.getHeight()}) {
                    DoublePoint p = m.transform(new DoublePoint(x, y));
                    if (firstpoint) {
                        minx = maxx = p.getX();
                        miny = maxy = p.getY();
                        firstpoint = false;
                    } else {
                        minx = MathHelper.min(minx, p.getX());
                        maxx = MathHelper.max(maxx, p.getX());
                        miny = MathHelper.min(miny, p.getY());
                        maxy = MathHelper.max(maxy, p.getY());
                    }
                }
            }
            boundsCache = new Rectangle3(minx, miny, maxx, maxy);
        }

        // Center keeps the annotation between the margins. For example, box width 600, bounds 100
        // and margins 20/40 give 20 + (600 - 100 - 20 - 40) / 2 = 240. Right gives 600 - 100 - 40
        // = 460.
        switch (this.getHorizontalAlignment()) {
            case None:
                tx = this.getOffsetX();
                break;
            case Left:
                tx = this.getLeftMargin();
                break;
            case Center:
                tx = this.getLeftMargin() + (box.getWidth() - this.boundsCache.getWidth() - this.getLeftMargin() - this.getRightMargin()) / 2.0;
                break;
            case Right:
                tx = box.getWidth() - this.boundsCache.getWidth() - this.getRightMargin();
                break;
        }

        switch (this.getVerticalAlignment()) {
            case None:
                ty = this.getOffsetY();
                break;
            case Bottom:
                ty = this.getBottomMargin();
                break;
            case Center:
                ty = this.getBottomMargin() + (box.getHeight() - this.boundsCache.getHeight() - this.getTopMargin() - this.getBottomMargin()) / 2.0;
                break;
            case Top:
                ty = box.getHeight() - this.boundsCache.getHeight() - this.getTopMargin();
                break;
        }

        // The cached lower-left corner is subtracted so that this corner lands exactly at box
        // origin plus (tx, ty).
        return new DoublePoint(box.getLowerLeftX() + tx - this.boundsCache.getLowerLeftX(),
                box.getLowerLeftY() + ty - this.boundsCache.getLowerLeftY());
    }

    /**
     * A previously created graphics-state object belongs to the old document's object store. It is
     * dropped when the cross-reference table changes or the old page has no trailer.
     */
    void setPage(Document2 page) {
        if (this.page != null && (this.page.getTrailer() == null ||
                page.getTrailer().getContext().getXref() != this.page.getTrailer().getContext().getXref())) {
            this.clearGraphicsState();
        }
        this.page = page;
    }

    void clearGraphicsState() {
        opacityState = null;
    }

    /**
     * This walks the Parent chain for inherited Resources and stops at the first match. It returns
     * null when no ancestor has Resources.
     */
    PdfDictionary2 findResources(PdfDictionary2 resourceSearch) {
        PdfDictionary2 resources = null;
        while (resourceSearch != null) {
            if (resourceSearch.containsKey("Resources")) {
                resources = resourceSearch.get("Resources").asDictionary();
                break;
            } else if (!resourceSearch.containsKey("Parent")) {
                break;
            }
            resourceSearch = resourceSearch.get("Parent").asDictionary();
        }
        return resources;
    }

    /**
     * The page object must be a reference to a PdfDictionary2. A resources dictionary found on an
     * ancestor is returned as is, so entries added later land in a dictionary shared with other
     * pages.
     */
    PdfDictionary2 getOrCreateResources(Page2 page) {
        PdfDictionary2 resources = null;
        PdfDictionary2 pageDict = TypeHelper.cast(
                TypeHelper.cast(page.getPageObject(), PdfReference.class).getObject(), PdfDictionary2.class);

        if (pageDict.containsKey("Resources")) {
            resources = pageDict.get("Resources").asDictionary();
        } else {
            resources = this.findResources(pageDict);
        }

        if (resources == null) {
            resources = new PdfDictionary((EngineObjectStore) TypeHelper.cast(page.getPageObject(), EngineObjectStore.class));
            pageDict.put("Resources", resources);
        }

        return resources;
    }

    /**
     * An existing ExtGState entry is reused only if it has exactly the keys ca, CA and LW. All
     * three values must match exactly under Double.compare.
     */
    String getOpacityStateName(Page2 page) {
        PdfDictionary2 resources = this.getOrCreateResources(page);

        if (!resources.containsKey("ExtGState")) {
            resources.put("ExtGState", new PdfDictionary((EngineObjectStore) TypeHelper.cast(page.getPageObject(), EngineObjectStore.class)));
        }

        PdfDictionary2 extGS = resources.get("ExtGState").asDictionary();

        // Looking for existing GraphicsState
        int no = 0;
        String name = StringHelper.EMPTY;
        Iterator iterator = extGS.getEntries().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            PdfDictionary2 d = extGS.get(key).asDictionary();
            if (d != null && d.getEntries().size() == 3 && d.containsKey("ca") && d.containsKey("CA") &&
                    d.containsKey("LW")) {
                PdfObject ca = d.get("ca");
                PdfObject sc = d.get("CA");
                PdfObject lw = d.get("LW");
                if (ca.isNumeric() && Double.compare(ca.asNumber().toDouble(), this.getOpacity()) == 0 &&
                        Double.compare(sc.asNumber().toDouble(), this.getStrokeOpacity()) == 0 &&
                        Double.compare(lw.asNumber().toDouble(), this.getLineWidth()) == 0) {
                    return key;
                }
            }
        }

        // If not found, create new
        while (extGS.containsKey(name = StringHelper.concat(new Object[]{"GS", Integer.valueOf(no)}))) {
            no++;
        }
        // The state object is created once and cached. Each page gets its own name entry, but all
        // names point to this same indirect object until clearGraphicsState runs.
        if (opacityState == null) {
            EngineObjectStore store = (EngineObjectStore) TypeHelper.cast(page.getPageObject(), EngineObjectStore.class);
            PdfDictionary d = new PdfDictionary(store);
            d.put("LW", new PdfReal(this.getLineWidth()));
            d.put("CA", new PdfReal(this.getStrokeOpacity()));
            d.put("ca", new PdfReal(this.getOpacity()));

            opacityState =
                    PdfObjectFactory.createObject(store, store.getXref().nextId(), 0, d);
        }
        extGS.put(name, opacityState);
        return name;
    }

    // Compute annotation matrix
    Matrix2 computeMatrix(Page2 page) {
        // The matrices are multiplied in the order scale, rotation, translation, inverse page
        // rotation. Changing this order moves or distorts the annotation.
        Matrix2 matrix1 = this.getRotationMatrix();

        Rectangle3 bounds = this.getBounds();

        DoublePoint offs = this.computeTranslation(page);
        Matrix2 matrix2 = new Matrix2(1, 0, 0, 1, offs.getX(), offs.getY());

        Matrix2 matrix3 = this.getScaleMatrix();

        Matrix2 matrix5 = this.getPageMatrix(page).invert();

        Matrix2 result = this.identityMatrix().multiply(matrix3).multiply(matrix1).multiply(matrix2).multiply(matrix5);
        return result;
    }

    Matrix2 getRotationMatrix() {
        if (this.rotationMatrix == null) {
            // Degrees are converted to radians. The matrix is then shifted so the rotated bounds
            // start at (0, 0), whatever quadrant the rotation moves them into.
            this.rotationMatrix = Matrix2.rotation(getRotation() * Math.PI / 180.0);
            Rectangle3 box = this.rotationMatrix.transformRect(this.getBounds());
            this.rotationMatrix.setE(this.rotationMatrix.getE() - box.getLowerLeftX());
            this.rotationMatrix.setF(this.rotationMatrix.getF() - box.getLowerLeftY());
        }
        return this.rotationMatrix;
    }

    Matrix2 getPageMatrix(Page2 page) {
        return page.getRotationMatrix();
    }

    Matrix2 getScaleMatrix() {
        return new Matrix2(this.getScaleX(), 0, 0, this.getScaleY(), 0, 0);
    }

    Matrix2 identityMatrix() {
        return new Matrix2();
    }

    // Write annotation appearance
    void writeAppearance(Page2 page, String xobjectName) {
        PageContentWriter writer = page.getContentWriter();

        // A background annotation wraps the existing page content in save and restore, so that
        // content's state changes do not reach the appended annotation. A save already in the
        // prefix items prevents a second wrapping pair.
        if (!this.isForeground() && !this.hasMarkedContent(page)) {
            writer.insertPrefixItem(new SaveStateOperator());
            writer.addSuffixItem(new RestoreStateOperator());
        }

        GenericList<AppearanceElement> elements = new GenericList<AppearanceElement>();
        // Marking the block as an Artifact keeps it apart from the page's real content. The inner
        // save and restore keep the graphics state and matrix local to the XObject.
        elements.addItem(new MarkedContentOperator("Artifact"));
        elements.addItem(new SaveStateOperator());
        elements.addItem(new SetGraphicsStateOperator(this.getOpacityStateName(page)));
        elements.addItem(new ConcatenateMatrix(this.computeMatrix(page)));
        elements.addItem(new InvokeXObject(xobjectName));
        elements.addItem(new RestoreStateOperator());
        elements.addItem(new EndMarkedContent());

        if (this.isForeground()) {
            writer.insertPrefixItems(elements);
        } else {
            writer.addSuffixItems(elements);
        }
        writer.flush();
    }

    /**
     * Sets annotation StampId.
     *
     * @param value Annotation StampId.
     */
    public void setStampId(int value) {
        // Only positive ids are accepted. The default 0 means unset and is written as null by
        // writeStampId.
        if (value <= 0) {
            throw new ArgumentException2("Invalid stampId value");
        }
        stampId = value;
    }

    /**
     * Gets annotation StampId.
     *
     * @return Annotation StampId.
     */
    public int getStampId() {
        return stampId;
    }

    /**
     * The object must resolve to a dictionary or to a wrapped dictionary; otherwise d stays null.
     * When both apply, the wrapped dictionary is used.
     */
    void writeStampId(PdfObject dict) {
        PdfDictionary2 d = null;
        if (dict.isReference()) {
            dict = TypeHelper.cast(dict.getReference().getObject(), PdfObject.class);
        }
        if (dict.isDictionary()) {
            d = dict.asDictionary();
        }
        if (dict.isWrapped()) {
            d = TypeHelper.<PdfDictionary2>cast(dict.getWrapped(), PdfDictionary2.class);
        }

        if (this.getStampId() > 0) {
            d.put("StampId", new PdfReal(this.getStampId()));
        } else {
            d.put("StampId", new NullObject());
        }
    }

    /**
     * This maps any angle into [0, 360): -90 becomes 270, 450 becomes 90, and 720 becomes 0.
     */
    private double normalizeAngle(double angle) {
        double result = angle;
        result = result / 360.0;
        result = (result - MathHelper.floor(result)) * 360.0;
        return result;
    }

    /**
     * This is true when any prefix item is a SaveStateOperator. It does not look at marked-content
     * operators.
     */
    private boolean hasMarkedContent(Page2 page) {
        PageContentWriter writer = page.getContentWriter();
        for (int i = 0; i < writer.getPrefixItems().size(); i++) {
            AppearanceElement element = TypeHelper.cast(writer.getPrefixItems().get_Item(i), AppearanceElement.class);
            if (element instanceof SaveStateOperator) return true;
        }
        return false;
    }
}
