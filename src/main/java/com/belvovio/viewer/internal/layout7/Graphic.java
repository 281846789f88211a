/*
 * Abstract base for drawing nodes in a document tree. Per-shape values live in two keyed stores:
 * attributes, where getItemAt returns an own value or falls back to shape-type defaults, and
 * properties, which holds stroke, start/end and formatting-state entries. Size, rotation, local
 * origin and local size go through a lazily created shape proxy, which setContent replaces with
 * the content object. Layout helpers convert stored twip and EMU values to points, apply relative
 * offsets and sizes against an ancestor column's LayoutTarget, and map points through each
 * ancestor Graphic's local space up to the page. A signature hash records layout-relevant values
 * so that isSignatureChanged can compare them with the last updateSignature.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ImageBytesUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

import java.awt.Color;
import java.util.Iterator;

/**
 * Subclasses supply isLocked. The byte fill kind fixed at construction chooses the fill source:
 * kind 1 keeps a fill object on this node, and kind 0 reads and writes the first style of the
 * content, which must then be a StyleHolder2.
 */
public abstract class Graphic extends CompositeNode<Node2> implements ObjectList, Formattable, IndentPair, ColorSettings, ThrowingIntSupplier {
    /**
     * Each call builds a new loader bound to this node; nothing is cached.
     */
    public ShapeContentLoader createHelper() throws Exception
    {
        return new ShapeContentLoader(this);
    }
    /**
     * Fallback width and height in points, used by computeDefaultSize when a dimension is zero and
     * no image size applies; 216 points is three inches at 72 points per inch. The field is
     * package-visible and not final.
     */
    static double defaultSize = 216.0;
    /**
     * A null document is accepted, and then no group id is written. setGroupId can run here
     * because field initializers have already created the attributes store by the time the body
     * runs after super.
     */
    protected Graphic(DocumentModel document, byte fillType)
    {
        super(document);
        this.fillType = fillType;
        if (document != null)
        {
            this.setGroupId(document.nextId());
        }
    }

    @Override
    @Deprecated
    public Paragraph2 getContainer()
    {
        return getParentContainer();
    }

    @Override
    @Deprecated
    public DocumentModel getOwnerDocument()
    {
        return getDocument();
    }
    @Override
    @Deprecated
    public AttributeMap getPropertyCollection(int id)
    {
        return NodeHelper.getPropertyCollection(this, id);
    }
    @Override
    @Deprecated
    public AttributeMap getProperties()
    {
        return this.properties;
    }

    @Override
    @Deprecated
    public void setProperties(AttributeMap value)
    {
        this.properties = value;
    }

    /**
     * Satisfies ThrowingIntSupplier by returning the z-order value, so a supplier caller reads the
     * same key as getZOrderMode.
     */
    @Override
    @Deprecated
    public int readInt()
    {
        return getZOrderMode();
    }
    /**
     * Reads only values set on this node; no shape-type or global default is consulted.
     */
    @Override
    @Deprecated
    public Object getOwnAttribute(int key)
    {
        return this.attributes.getOwn(key);
    }

    /**
     * Second level of lookup: the cached attribute set for this node's shape type when one exists,
     * otherwise the global defaults of AttributeSink.
     */
    @Deprecated
    public Object getDefaultAttribute(int key)
    {
        AttributeSink sh = ShapeTypeCache.getShapeType(getShapeType());
        if (sh != null)
        {
            return sh.getOrDefault(key);
        }
        return AttributeSink.getDefault(key);
    }
    /**
     * Two-level lookup behind almost every getter here. An own value wins, and only when it is
     * null are the defaults consulted. Getters cast and unbox the result, so every key they read
     * must resolve to a value of the expected type.
     */
    @Override
    @Deprecated
    public Object getItemAt(int key)
    {
        Object val;
        if ((val = getOwnAttribute(key)) != null)
        {
            return val;
        }

        return getDefaultAttribute(key);
    }

    /**
     * Stores an own value, which from then on shadows the default in getItemAt.
     */
    @Override
    @Deprecated
    public void set(int key, Object value)
    {
        attributes.set(key, value);
    }
    /**
     * Removing an own value lets getItemAt fall back to the default again; applyScaleAttribute
     * relies on this after it has consumed key 917.
     */
    @Override
    @Deprecated
    public void removeAt(int index)
    {
        attributes.remove(index);
    }
    /**
     * The getter and setter pairs below read through named accessors of the properties store but
     * write by numeric id: 14, 12, 13 and 15.
     */
    @Override
    @Deprecated
    public CloneableEntry getStrokeStyle()
    {
        return properties.getSecondaryEntry();
    }

    @Override
    @Deprecated
    public void setStrokeStyle(CloneableEntry value)
    {
        properties.set(14, value);
    }

    @Override
    @Deprecated
    public CloneableEntry getStrokeEffect()
    {
        return properties.getPrimaryEntry();
    }

    @Override
    @Deprecated
    public void setStrokeEffect(CloneableEntry value)
    {
        properties.set(12, value);
    }
    @Override
    @Deprecated
    public IndexedClone getStart()
    {
        return properties.getFirstIndexed();
    }

    @Override
    @Deprecated
    public void setStart(IndexedClone value)
    {
        properties.set(13, value);
    }

    @Override
    @Deprecated
    public IndexedClone getEnd()
    {
        return properties.getSecondIndexed();
    }

    @Override
    @Deprecated
    public void setEnd(IndexedClone value)
    {
        properties.set(15, value);
    }
    /**
     * Removes only ids 13 and 15, the ids that setStart and setEnd write; the stroke entries stay.
     */
    @Override
    @Deprecated
    public void reset() {
        properties.remove(13);
        properties.remove(15);
    }

    /**
     * Own value only; getPropertyDefault supplies the fallback separately.
     */
    @Override
    @Deprecated
    public Object getPropertyValue(int id) {
        return properties.getOwn(id);
    }

    @Override
    @Deprecated
    public Object getPropertyValueAt(int id, int index) {
        return properties.getIndexed(id, index);
    }

    @Override
    @Deprecated
    public Object getPropertyDefault(int id) {
        return NodeHelper.getPropertyDefault((Formattable) this, id);
    }

    @Deprecated
    @Override
    public void setPropertyValue(int id, Object value) {
        properties.set(id, value);
    }

    @Deprecated
    @Override
    public void removePropertyValue(int id) {
        properties.remove(id);
    }

    @Deprecated
    @Override
    public void clearProperties() {
        properties.clear();
    }
    /**
     * Own values keyed by integer id. cloneNode replaces them with a deep copy, and
     * setAttributesMap can swap the whole store.
     */
    private AttributeSink attributes = new AttributeSink();
    /**
     * Second keyed store. It holds the stroke and start/end entries and the formatting state that
     * getParentNode2 reads.
     */
    private AttributeMap properties = new AttributeMap();

    /**
     * Null clears the shape style wrapper and returns before any fill is touched. Because && binds
     * tighter than ||, ShapeFillAdapter is rejected unless the fill kind is 1 and ShapeFill5
     * unless it is 0; other ShapeFill2 types pass the check. Kind 1 keeps the fill on this node,
     * while any other kind stores it as the content's first style.
     */
    @Override
    @Deprecated
    public void attach(ShapeFill2 shapeFillBase)
    {
        if (shapeFillBase == null)
        {
            this.shapeStyle = null;
            return;
        }
        if (shapeFillBase instanceof ShapeFillAdapter && this.getFillKind() != 1 ||
                shapeFillBase instanceof ShapeFill5 && this.getFillKind() != 0)
        {
            throw new IllegalStateException("Invalid fill type for this node.");
        }
        if (getFillKind() == 1)
        {
            this.fillValue = shapeFillBase;
        }
        else
        {
            ((StyleHolder2)content).setFirstStyle((ShapeFill5)shapeFillBase);
        }
        shapeFillBase.setOwner(this);
    }
    /**
     * Goes through getFillObject, which for kind 0 rereads the content's first style on every
     * call.
     */
    @Override
    @Deprecated
    public Color getFillColor()
    {
        return getFillObject().getFillColor().toAwtColor();
    }

    /**
     * setOpacity is called only when alpha is below 255. Example: alpha 128 gives opacity 128 /
     * 255 ≈ 0.502.
     */
    @Override
    @Deprecated
    public void setFillColor(Color value)
    {
        getFillObject().setColor(DrColor2.fromAwtColor(value));
        if (value.getAlpha() < 255)
        {
            getFillObject().setOpacity(value.getAlpha() / 255.0);
        }
    }
    @Override
    @Deprecated
    public byte[] getImageBytes() throws Exception
    {
        return getFillObject().getBytes();
    }

    /**
     * Reads the same fill colour as getFillColor and converts it to opaque; setLineColor below
     * also writes the fill colour.
     */
    @Override
    @Deprecated
    public Color getLineColor()
    {
        return getFillObject().getFillColor().toOpaque().toAwtColor();
    }

    @Override
    @Deprecated
    public void setLineColor(Color value)
    {
        getFillObject().setColor(DrColor2.fromAwtColor(value));
    }
    @Override
    @Deprecated
    public boolean isVisible()
    {
        return getFillObject().isVisible();
    }

    @Override
    @Deprecated
    public void setVisible(boolean value)
    {
        getFillObject().setVisible(value);
    }

    @Override
    @Deprecated
    public ResourceTable getStyle()
    {
        return getDocument().getParagraphs();
    }

    /**
     * Plain counters kept only in these fields. hasLevel reads levelX and levelY.
     */
    private int levelX;
    private int levelY;
    private int levelZ;
    /**
     * Backing field of getGroupIndex and setGroupIndex; this field is separate from the z-order
     * key 4154.
     */
    private int zIndex;
    private long anchorX = 0;
    private long anchorY = 0;
    private byte fillType;
    private boolean modified;
    private TextFont shapeRange;
    /**
     * Packed integer width in the low 32 bits and height in the high 32 bits, filled lazily by
     * getOrComputeBounds while it reads as empty.
     */
    private long cachedBounds = ListUtil.pack(0, 0);
    /**
     * Packed float width (low half) and height (high half) derived from relative scale before
     * insets are subtracted. applyWidthFromScale writes one half and applyHeightFromScale the
     * other.
     */
    private long contentBounds = FloatBits.pack(0.0F, 0.0F);
    /**
     * Maps a point from this group's local space to its parent's space. It subtracts the local
     * origin from getPositionKey, scales each axis by size over local size, then adds left and
     * top. Example: origin (0,0), local size 1000×500, size 100×50, position (10,20): local
     * (500,250) becomes (60,45).
     */
    private long transformPoint(long coord)
    {
        float x = Float.intBitsToFloat((int) coord);
        float y = GeometryMath.getY(coord);
        x -= (int) (getPositionKey());
        y -= (int) (getPositionKey() >> 32);
        // A zero local dimension would divide by zero, so that axis keeps local units unscaled.
        if (!DoubleComparer.isZeroInt((int) getLocalSize()))
        {
            x = (float) (x * (getWidth() / (int) getLocalSize()));
        }
        if (!DoubleComparer.isZeroInt((int) (getLocalSize() >>> 32)))
        {
            y = (float) (y * (getHeight() / (int) (getLocalSize() >>> 32)));
        }
        x += (float) getLeft();
        y += (float) getTop();
        return GeometryMath.pack(x, y);
    }

    /**
     * Maps the top-left and bottom-right corners separately and rebuilds the rectangle from them,
     * so the width and height are differences of the mapped corners.
     */
    final BoundsRect transformRect(BoundsRect rect)
    {
        final long coord = transformToPage(rect.getLocation());
        final long coord2 = transformToPage(GeometryMath.pack(rect.getRight(), rect.getBottom()));
        return new BoundsRect(Float.intBitsToFloat((int) coord), GeometryMath.getY(coord), Float.intBitsToFloat((int) coord2) - Float.intBitsToFloat((int) coord), GeometryMath.getY(coord2) - GeometryMath.getY(coord));
    }

    /**
     * The walk starts at the parent, so this node's own transform is never applied. Each Graphic
     * ancestor maps the point into its own parent's space, innermost first, and the walk stops at
     * the first ancestor that is not a Graphic.
     */
    final long transformToPage(long coord)
    {
        for (CompositeNode parent = getParentNode(); parent instanceof Graphic; parent = parent.getParentNode())
        {
            coord = ((Graphic) parent).transformPoint(coord);
        }
        return coord;
    }

    /**
     * A node of type 18 answers by whether it has children. Any other node searches its type-18
     * descendants and returns true at the first one with children. The cast requires every type-18
     * node to be a ShapeNode5.
     */
    final boolean hasTextContent()
    {
        if (this.getNodeType() == 18)
        {
            return this.hasChildNodes();
        }
        Iterator itr = this.createNodeList(18, true).iterator();

        while (itr.hasNext())
        {
            ShapeNode5 sh;
            if ((sh = (ShapeNode5) itr.next()).hasChildNodes())
            {
                return true;
            }
        }
        return false;
    }
    final boolean hasBlocks()
    {

        if (this.createNodeList(22, true).getCount() > 0)
        {
            return true;
        }
        return false;
    }
    /**
     * Same structure as hasTextContent, but it tests captions. A type-18 node checks only its own
     * caption and never its descendants.
     */
    final boolean hasVisibleText()
    {
        if (this.getNodeType() == 18)
        {
            if (!StringUtil.isNullOrEmpty(getCaption()))
            {
                return true;
            }
            return false;
        }
        Iterator itr = this.createNodeList(18, true).iterator();

        while (itr.hasNext())
        {
            if (!StringUtil.isNullOrEmpty(((Graphic) itr.next()).getCaption()))
            {
                return true;
            }
        }
        return false;
    }
    final boolean hasRuns()
    {
        if (createNodeList(9, true).getCount() > 0)
        {
            return true;
        }

        return false;
    }
    /**
     * True when any ancestor of node type 4 exists.
     */
    final boolean hasBorder()
    {
        if (this.getAncestorOfType(4) != null)
        {
            return true;
        }

        return false;
    }
    /**
     * Only fill kind 1 validates the angle; kind 0 stores any value under key 4155.
     */
    final void setTextRotation(int angle)
    {
        if (getFillKind() == 1)
        {
            AttributeParser.validateRotation(angle);
        }
        set(4155, angle);
    }
    /**
     * Created lazily by getShapeStyle; attach(null) clears it, so the next getShapeStyle builds a
     * new wrapper.
     */
    private ShapeWrapper2 shapeStyle;

    /**
     * Both keyed stores are replaced by deep clones so that edits on the copy do not reach the
     * source. The text frame, shape proxy and text box are nulled so the copy rebuilds them
     * against itself. When content exists it is copied, and setContent makes the copied content
     * the new proxy; without content the proxy stays null until getShapeProxy creates a fresh one.
     */
    @Override
    Node2 cloneNode(boolean deep, CopyContext context)
    {
        Graphic newNode = (Graphic) super.cloneNode(deep, context);

        newNode.attributes = (AttributeSink) attributes.deepClone();
        newNode.properties = (AttributeMap) properties.deepClone();

        newNode.shapeRange = null;
        newNode.shapeProxy = null;
        newNode.textBox = null;

        if (content != null)
        {
            newNode.setContent(content.copyShape(deep, context));
            newNode.content.attachHost(newNode);
        }
        return newNode;
    }

    /**
     * Delegates with a null adjustment and a zero move.
     */
    final void moveTo(double left, double top) throws Exception {
        moveToAdjusted(left, top, null, 0.0D);
    }

    /**
     * NodeHelper.adjustPosition decides the final values. They are written through the proxy
     * setters with wrap-bounds adjustment off.
     */
    final void moveToAdjusted(double requestedLeft, double requestedTop, OffsetAdjustment adjustment, double move) throws Exception {
        OffsetAdjustment p = NodeHelper.adjustPosition(this, requestedLeft, requestedTop, adjustment, move);
        applyLeft(p.getAdjustedLeft(), false);
        applyTop(p.getAdjustedTop(), false);
    }

    final void setLeftPosition(double value)
    {
        applyLeft(value, false);
    }

    final void setTopPosition(double value)
    {
        applyTop(value, false);
    }

    /**
     * A zero size is first filled from the image if one exists, and then the current width and
     * height are written back through the proxy's scaled and offset setters.
     */
    final void resetSize() throws Exception
    {
        updateSizeFromImage();

        applyLeft(getWidth(), false);
        applyTop(getHeight(), false);
    }

    /**
     * Climbs while isTopLevel is false, that is while the parent has node type 17 or 18. The cast
     * requires those parents to be Graphic nodes. A top-level node returns itself.
     */
    final Graphic getRootShape()
    {
        Graphic current = this;
        while (!current.isTopLevel())
        {
            current = (Graphic) current.getParentNode();
        }

        return current;
    }

    /**
     * True only for shape type 0 with zero width and height that still owns at least one point
     * under key 325. Defaults for key 325 are not consulted.
     */
    final boolean isEmptyGroup()
    {
        Coordinate[] handles = (Coordinate[]) attributes.getOwn(325);
        if (getShapeType() == 0 && DoubleComparer.isZero(getWidth())
                && DoubleComparer.isZero(getHeight()) && handles != null && handles.length > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Size and position come from the bounding box of the points under key 325, divided by 20 to
     * turn twips into points. Every point is then shifted so the box's top-left becomes the
     * origin. Example: points (100,200) and (300,600) give a size of 10×20 points, a position of
     * (5,10), and points (0,0) and (200,400).
     */
    final void rescaleFromDrawing()
    {
        BoundsRect bounds = getGeometryBounds();
        // With no points or an empty box, nothing is changed.
        if (FloatBits.isEmpty(bounds.getSize()))
        {
            return;
        }

        double newLeft = bounds.getWidth() / 20.0;
        double newTop = bounds.getHeight() / 20.0;
        applyLeft(newLeft, false);
        applyTop(newTop, false);
        setLeft(bounds.getLeft() / 20.0);
        setTop(bounds.getTop() / 20.0);
        // Each element is replaced with a shifted copy, and the array is then set back so the
        // result is stored as this node's own value.
        Coordinate[] handles = (Coordinate[]) attributes.get(325);

        for (int i = 0; i < handles.length; i++)
        {
            // The float bounds are truncated to int before they are subtracted.
            handles[i] = new Coordinate(handles[i].getX().getValue() - (int) bounds.getLeft(),
                    handles[i].getY().getValue() - (int) bounds.getTop());
        }

        set(325, handles);
    }
    /**
     * Runs only when hasTextFlag is set and key 917 has a value. The twip value becomes points
     * through the offset setter and is then removed, so a second call does nothing.
     */
    final void applyScaleAttribute()
    {
        if (!hasTextFlag() || !attributes.containsKey(917))
        {
            return;
        }

        int offsetTwips = (Integer) getOwnAttribute(917);
        applyTop(offsetTwips / 20.0, false);
        removeAt(917);
    }

    /**
     * Relative layout pass for top-level nodes. Kind-0 nodes with non-renderable content return
     * early, as do nodes with no type-2 ancestor. Otherwise relative horizontal and vertical
     * position, then relative width and height, are applied against the ancestor column's layout
     * target.
     */
    final void applyAutoLayout()
    {
        if (!isTopLevel())
        {
            return;
        }

        if (getFillKind() == 0 && !content.isRenderable())
        {
            return;
        }

        ColumnNode2 columnBlock;
        if ((columnBlock = (ColumnNode2) this.getAncestorByType(2)) == null)
        {
            return;
        }

        LayoutTarget w = columnBlock.getLayoutTarget();

        applyHorizontalOffset(w);
        applyVerticalOffset(w);
        applyWidthFromScale(w);
        applyHeightFromScale(w);
    }

    /**
     * Packed local size with width in the low 32 bits and height in the high 32 bits, the same
     * split that setLocalSizeChecked validates.
     */
    final void setLocalSize(long value)
    {
        getShapeProxy().setLongValue(value);
    }

    final void setLocalWidth(int value)
    {
        getShapeProxy().setLowWord(value);
    }

    final void setLocalHeight(int value)
    {
        getShapeProxy().setHighWord(value);
    }

    /**
     * Compares against the value saved by the last updateSignature. Before any update lastHash is
     * 0, so the first check reports a change unless the hash itself is 0.
     */
    final boolean isSignatureChanged() throws Exception
    {
        if (lastHash != computeSignature())
        {
            return true;
        }
        return false;
    }

    final void updateSignature() throws Exception
    {
        lastHash = computeSignature();
    }

    /**
     * When the node held by the formatting state belongs to a different document, its document
     * root is pointed at this node's document root.
     */
    final void syncLinkedDocument()
    {
        if (getParentNode2() != null && getParentNode2().getDocument() != getDocument())
        {
            getParentNode2().setDocumentRoot(getDocument().getDocumentRoot());
        }
    }

    /**
     * Only a ShapeNode5 with an image yields a size; usesEncodedData picks which byte array of the
     * frame is parsed. Null is returned when the node is not such a shape, has no image, or the
     * chosen bytes are null.
     */
    final ImageSize getImageData() throws Exception
    {
        ShapeNode5 shape;
        if ((shape = ArchiveUtil.asType(this, ShapeNode5.class)) != null && shape.hasImage())
        {
            PictureFrame frame = shape.getChartContext();
            byte[] bytes;
            if ((bytes = shape.usesEncodedData() ? frame.getEncodedData() : frame.getRawData()) != null)
            {
                return ImageBytesUtil.readImageSize(bytes);
            }
        }
        return null;
    }

    /**
     * Joins an optional title and description. Example: "Logo" and "Blue" give "Title: Logo -
     * Description: Blue". A title with no description gives only the title part, and when the
     * title has no value the description is returned as it is.
     */
    static String buildDescription(String title, String description)
    {
        String result;
        if (StringUtils.hasValue(title))
        {
            String titleText = StringUtil.format("Title: {0}", title);
            if (StringUtils.hasValue(description))
            {
                result = StringUtil.format("{0} - Description: {1}", titleText, description);
            }
            else
            {
                result = titleText;
            }
        }
        else
        {
            result = description;
        }
        return result;
    }

    /**
     * False for -2, 0, 100 and 201 and true for every other value; -2 and 201 are the types that
     * isSpacer and isConnector test.
     */
    static boolean isRegularShapeType(int type)
    {
        switch (type)
        {
            case -2:
            case 0:
            case 100:
            case 201:
                return false;
            default:
                return true;
        }
    }

    /**
     * True only when content is ExtendedContent whose extension store has items and holds an entry
     * with non-null data under the fixed brace-wrapped key.
     */
    final boolean hasExtensionImage()
    {
        ExtendedContent extended;
        if ((extended = ArchiveUtil.asType(content, ExtendedContent.class)) != null && extended.getExtensions() != null
                && extended.getExtensions().getStore().hasItems())
        {
            ExtensionItem item;
            if ((item = (ExtensionItem) extended.getExtensions().getStore().getItems().get("{96DAC541-7B7A-43D3-8B79-37D633B846F1}")) != null
                    && item.getData() != null)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The hasExtensionImage guard makes the unchecked cast and lookup below succeed; otherwise the
     * method returns null.
     */
    final byte[] getExtensionImageBytes() throws Exception
    {
        if (!hasExtensionImage())
        {
            return null;
        }
        ExtensionItem item;
        return (item = (ExtensionItem) ((ExtendedContent) content).getExtensions().getStore().getItems().get("{96DAC541-7B7A-43D3-8B79-37D633B846F1}")).getData().toByteArray();
    }

    /**
     * Key 1986 holds the relative position in thousandths, with -10001 meaning unset. The fraction
     * multiplies a length chosen by the horizontal anchor: column width (0), page width (1), left
     * margin (4, 7) or right margin (5, 6); any other anchor leaves left unchanged. Example: 250
     * with anchor 1 and page width 612 gives left 153.
     */
    private void applyHorizontalOffset(LayoutTarget w)
    {
        Object hOffsetObj;

        if ((hOffsetObj = attributes.get(1986)) == null || (int) hOffsetObj == -10001)
        {
            return;
        }

        double offset = (int) hOffsetObj / 1000.0;

        switch (getHorizontalAnchor())
        {
            case 0:
                this.setLeft(w.getColumnWidth() * offset);
                break;
            case 1:
                this.setLeft(w.getPageWidth() * offset);
                break;
            case 4:
            case 7:
                this.setLeft(w.getLeftMargin() * offset);
                break;
            case 5:
            case 6:
                this.setLeft(w.getRightMargin() * offset);
                break;
        }

        // For fill kind 0 the inset under 4143, stored in EMUs at 12700 per point, is added on
        // top. Example: 91440 EMUs adds 7.2 points.
        if (getFillKind() == 0)
        {
            double inset = (int) getItemAt(4143) / 12700.0;
            if (!DoubleComparer.isZero(inset))
            {
                this.setLeft(this.getLeft() + inset);
            }
        }
    }

    /**
     * Returns at once inside a type-5 ancestor. Otherwise it follows the same scheme with key 1987
     * and the vertical anchor: column height (0), page height (1), top margin (4, 6, 7) or bottom
     * margin (5), plus the inset under 4144 for kind 0.
     */
    private void applyVerticalOffset(LayoutTarget w)
    {
        Node2 sptNode;

        if ((sptNode = this.getAncestorByType(5)) != null)
        {
            return;
        }

        Object vOffsetObj;

        if ((vOffsetObj = attributes.get(1987)) == null || (int) vOffsetObj == -10001)
        {
            return;
        }

        double offset = (int) vOffsetObj / 1000.0;

        switch (getVerticalAnchor())
        {
            case 0:
                this.setTop(w.getColumnHeight() * offset);
                break;
            case 1:
                this.setTop(w.getPageHeight() * offset);
                break;
            case 4:
            case 6:
            case 7:
                this.setTop(w.getTopMargin() * offset);
                break;
            case 5:
                this.setTop(w.getBottomMargin() * offset);
                break;
        }

        if (getFillKind() == 0)
        {
            double inset = (int) getItemAt(4144) / 12700.0;
            if (!DoubleComparer.isZero(inset))
            {
                this.setTop(this.getTop() + inset);
            }
        }
    }

    /**
     * Locked nodes keep their width. Key 1984, read as an own value only, gives the width in
     * thousandths of a length chosen by horizontal sizing: column width (0), page width (1), left
     * margin (2, 5) or right margin (3, 4). Any other sizing keeps the current width, and a zero
     * or negative scale does nothing.
     */
    private void applyWidthFromScale(LayoutTarget w)
    {
        if (isLocked())
        {
            return;
        }

        Object scaleObj;
        if ((scaleObj = getOwnAttribute(1984)) == null)
        {
            return;
        }

        double scale = (int) scaleObj / 1000.0;
        if (scale <= 0.0)
        {
            return;
        }

        double width = getWidth();
        switch (getHorizontalSizing())
        {
            case 0:
                width = w.getColumnWidth() * scale;
                break;
            case 1:
                width = w.getPageWidth() * scale;
                break;
            case 2:
            case 5:
                width = w.getLeftMargin() * scale;
                break;
            case 3:
            case 4:
                width = w.getRightMargin() * scale;
                break;
        }
        // The width before insets goes into the low half of contentBounds, and the high half is
        // kept.
        contentBounds = FloatBits.pack((float) width, FloatBits.getHigh(contentBounds));

        // For kind 0 the left and right insets are subtracted with a floor of 0.75 points.
        // Example: width 100 with insets of 7.2 each gives 85.6, and width 10 with the same insets
        // gives 0.75.
        if (getFillKind() == 0)
        {
            double leftInset = (int) getItemAt(4143) / 12700.0;
            double rightInset = (int) getItemAt(4145) / 12700.0;
            if (!DoubleComparer.isZero(leftInset) || !DoubleComparer.isZero(rightInset))
            {
                width = Math.max(0.75, width - leftInset - rightInset);
            }
        }

        applyWidth(Math.abs(width));
    }

    /**
     * Subclass hook. True makes applyWidthFromScale return without change; applyHeightFromScale
     * does not consult it.
     */
    abstract boolean isLocked();

    /**
     * Mirrors applyWidthFromScale using key 1985 and vertical sizing: column height (0), page
     * height (1), top margin (2, 4, 5) or bottom margin (3). It applies the top and bottom insets
     * 4144 and 4146 with the same 0.75-point floor.
     */
    private void applyHeightFromScale(LayoutTarget w)
    {
        Object scaleObj;
        if ((scaleObj = getOwnAttribute(1985)) == null)
        {
            return;
        }

        double scale = (int) scaleObj / 1000.0;
        if (scale <= 0.0)
        {
            return;
        }

        double height = getHeight();
        switch (getVerticalSizing())
        {
            case 0:
                height = w.getColumnHeight() * scale;
                break;
            case 1:
                height = w.getPageHeight() * scale;
                break;
            case 2:
            case 4:
            case 5:
                height = w.getTopMargin() * scale;
                break;
            case 3:
                height = w.getBottomMargin() * scale;
                break;
        }
        // The height before insets goes into the high half of contentBounds, and the low half is
        // kept.
        contentBounds = FloatBits.pack(Float.intBitsToFloat((int) contentBounds), (float) height);

        if (getFillKind() == 0)
        {
            double topInset = (int) getItemAt(4144) / 12700.0;
            double bottomInset = (int) getItemAt(4146) / 12700.0;
            if (!DoubleComparer.isZero(topInset) || !DoubleComparer.isZero(bottomInset))
            {
                height = Math.max(0.75, height - topInset - bottomInset);
            }
        }

        applyHeight(Math.abs(height));
    }

    /**
     * A sideways rotation swaps the sides, so the width goes to the setter that otherwise takes
     * the height; applyHeight mirrors this.
     */
    private void applyWidth(double value)
    {
        if (this.isRotatedSideways())
        {
            this.applyTop(value, false);
        }
        else
        {
            this.applyLeft(value, false);
        }
    }

    private void applyHeight(double value)
    {
        if (this.isRotatedSideways())
        {
            this.applyLeft(value, false);
        }
        else
        {
            this.applyTop(value, false);
        }
    }

    /**
     * Validates the width first. For auto-sized nodes the height is scaled by the same ratio
     * against computeDefaultSize, which runs before either write and so sees the old size.
     * Example: default 200×100 and new width 300 give a ratio of 1.5 and a height of 150. Both
     * writes pass true for wrap-bounds adjustment.
     */
    private void setWidthInternal(double value, boolean skipComponentPropagation) throws Exception
    {
        value = NodeHelper.validateSize(this, value, true, "width");

        if (this.isAutoSized())
        {
            long bounds = this.computeDefaultSize();
            double ratio = value / Float.intBitsToFloat((int) bounds);
            this.applyTop(NodeHelper.validateSize(this, FloatBits.getHigh(bounds) * ratio, true, "height"), true);
        }

        this.applyLeft(value, true);
    }

    /**
     * Mirror of setWidthInternal: the ratio comes from the height, and the width is derived and
     * validated.
     */
    private void setHeightInternal(double value, boolean skipComponentPropagation) throws Exception
    {
        value = NodeHelper.validateSize(this, value, true, "height");

        if (this.isAutoSized())
        {
            long bounds = this.computeDefaultSize();
            double ratio = value / FloatBits.getHigh(bounds);
            this.applyLeft(NodeHelper.validateSize(this, Float.intBitsToFloat((int) bounds) * ratio, true, "width"), true);
        }

        this.applyTop(value, true);
    }
    /**
     * Writes 0 only when a value is present, so absent keys stay absent. applyWidthFromScale and
     * applyHeightFromScale ignore a scale of 0, so after an explicit setWidth or setHeight the
     * next layout pass does not override the size.
     */
    private void resetAttribute(int key)
    {
        if (this.attributes.get(key) != null)
        {
            this.set(key, 0);
        }
    }
    /**
     * Size and position writes from this class all end here or in applyTop; the flag is forwarded
     * to the proxy.
     */
    private void applyLeft(double value, boolean adjustWrapBounds)
    {
        getShapeProxy().setScaledValue(value, adjustWrapBounds);
    }

    private void applyTop(double value, boolean adjustWrapBounds)
    {
        getShapeProxy().setOffsetValue(value, adjustWrapBounds);
    }

    /**
     * Fills in the size only when both width and height are zero, and then only when an image size
     * is available.
     */
    final void updateSizeFromImage() throws Exception
    {
        if (!DoubleComparer.isZero(getWidth()) || !DoubleComparer.isZero(getHeight()))
        {
            return;
        }

        ImageSize imageSize = getImageData();

        if (imageSize != null)
        {
            this.applyLeft(imageSize.getWidthPoints(), false);
            this.applyTop(imageSize.getHeightPoints(), false);
        }
    }

    /**
     * Returns the current size when both dimensions are nonzero. If either is zero, it uses the
     * image size when both are zero and an image exists; otherwise it uses defaultSize for both
     * and discards any nonzero value. Example: width 50 and height 0 give 216×216.
     */
    private long computeDefaultSize() throws Exception
    {
        double w = getWidth();
        double h = getHeight();

        if (DoubleComparer.isZero(w) || DoubleComparer.isZero(h))
        {
            ImageSize size;
            if ((size = this.getImageData()) != null && DoubleComparer.isZero(w) && DoubleComparer.isZero(h))
            {
                w = size.getScaledWidth();
                h = size.getScaledHeight();
            }
            else
            {
                w = defaultSize;
                h = defaultSize;
            }
        }

        return FloatBits.pack((float) w, (float) h);
    }
    /**
     * Signature saved by updateSignature; it starts at 0.
     */
    private long lastHash;
    // FNV-style hash over the properties that affect layout
    private long computeSignature() throws Exception {
        // Each value is xor-ed in and then multiplied by 16777619 in int arithmetic, so overflow
        // wraps, and the int is widened to long on return. The values come through getItemAt and
        // the proxy, so defaults count too, and the order of the steps changes the result.
        int hash = 0x50c5d1f;
        hash ^= this.toString(70).hashCode();
        hash *= 16777619;
        hash ^= this.getName().hashCode();
        hash *= 16777619;
        hash ^= this.getCaption().hashCode();
        hash *= 16777619;
        hash ^= this.getTarget().hashCode();
        hash *= 16777619;
        hash ^= this.getAltText().hashCode();
        hash *= 16777619;
        hash ^= this.getDescription().hashCode();
        hash *= 16777619;
        hash ^= this.getZOrderMode();
        hash *= 16777619;
        hash ^= HashUtils.hashDouble(this.getWidth());
        hash *= 16777619;
        hash ^= HashUtils.hashDouble(this.getHeight());
        hash *= 16777619;
        hash ^= HashUtils.hashBoolean(this.isFlippedHorizontal());
        hash *= 16777619;
        hash ^= HashUtils.hashBoolean(this.isFlippedVertical());
        hash *= 16777619;
        hash ^= HashUtils.hashBoolean(this.isAspectLocked());
        hash *= 16777619;
        hash ^= HashUtils.hashDouble(this.getLeft());
        hash *= 16777619;
        hash ^= HashUtils.hashDouble(this.getTop());
        hash *= 16777619;
        hash ^= HashUtils.hashDouble(this.getRight());
        hash *= 16777619;
        hash ^= HashUtils.hashDouble(this.getBottom());
        hash *= 16777619;
        hash ^= HashUtils.hashDouble(this.getInsetLeft());
        hash *= 16777619;
        hash ^= HashUtils.hashDouble(this.getInsetRight());
        hash *= 16777619;
        hash ^= HashUtils.hashDouble(this.getInsetTop());
        hash *= 16777619;
        hash ^= HashUtils.hashDouble(this.getInsetBottom());
        hash *= 16777619;
        hash ^= this.getLayoutType();

        return hash;
    }
    /**
     * Returns null for null or empty input, which getGeometryBounds turns into an empty rectangle.
     */
    private static long[] packPoints(Coordinate[] handles)
    {
        if (handles != null && handles.length > 0)
        {
            long[] points = new long[handles.length];

            for (int i = 0; i < handles.length; i++)
            {
                Coordinate h = handles[i];
                points[i] = GeometryMath.pack(h.getX().getValue(), h.getY().getValue());
            }

            return points;
        }
        return null;
    }
    /**
     * Uses own points under key 325 only; shape-type defaults are ignored.
     */
    private BoundsRect getGeometryBounds()
    {
        Coordinate[] handles = (Coordinate[]) this.attributes.getOwn(325);
        long[] points = packPoints(handles);

        if (points == null)
        {
            return BoundsRect.EMPTY;
        }

        return ArchiveUtil.getBounds(points);
    }

    public ShapeWrapper2 getShapeStyle()
    {
        if (shapeStyle == null)
        {
            shapeStyle = new ShapeWrapper2(this);
        }
        return shapeStyle;
    }

    /**
     * Grows the rotation-adjusted size box outward by the four insets from getInsetValue. Example:
     * a 100×50 box with every inset at 7.2 gives a rectangle at (-7.2,-7.2) of size 114.4×64.4.
     */
    private BoundsRect getVisualBounds()
    {
        float inLeft = this.getInsetValue(4143);
        float inRight = this.getInsetValue(4145);
        float inTop = this.getInsetValue(4144);
        float inBottom = this.getInsetValue(4146);
        BoundsRect rect = getRotatedBounds(this.getRotation());

        return new BoundsRect(
                rect.getLeft() - inLeft,
                rect.getTop() - inTop,
                rect.getWidth() + inLeft + inRight,
                rect.getHeight() + inTop + inBottom);
    }
    /**
     * Builds the size box at the origin after grid snapping. When the document option version is
     * above 12 and the rotation counts as sideways, the box is rotated by 90 degrees.
     */
    final BoundsRect getRotatedBounds(double rotation)
    {
        float h = snapToGrid((float) getHeight());
        float w = snapToGrid((float) getWidth());
        BoundsRect baseRect = new BoundsRect(0.0F, 0.0F, w, h);

        if (getDocument().getRelations().options.getVersion() > 12 && ImageOptions2.isSideways((float) rotation))
        {
            baseRect = ArchiveUtil.rotate(baseRect, 90.0F);
        }

        return baseRect;
    }
    // Rounds top-level sizes down to whole 635-EMU steps
    private float snapToGrid(float value)
    {
        // Applies only to top-level nodes that have content. Example at 12700 EMUs per point:
        // 10.03 points is 127381 EMUs, which floors to 200 steps, or 127000 EMUs, giving 10
        // points.
        if (this.isTopLevel() && content != null)
        {
            float ds = ArchiveUtil.toEmus(value);
            double stepped = Math.floor(ds / 635.0) * 635.0;
            double gridPoints = stepped / 12700.0;

            return (float) gridPoints;
        }

        return value;
    }

    /**
     * Uses the same four inset keys as insetRect and getVisualBounds, not the keys 900 to 903
     * behind getInsetLeft and its siblings.
     */
    final boolean hasNoInsets()
    {
        return (int) getItemAt(4143) == 0 && (int) getItemAt(4145) == 0 &&
                (int) getItemAt(4144) == 0 && (int) getItemAt(4146) == 0;
    }

    /**
     * Moves each edge outward by its inset converted from EMUs to points.
     */
    final BoundsRect insetRect(BoundsRect bounds)
    {
        float left = bounds.getX() - (float) ((int) getItemAt(4143) / 12700.0);
        float right = bounds.getRight() + (float) ((int) getItemAt(4145) / 12700.0);
        float top = bounds.getY() - (float) ((int) getItemAt(4144) / 12700.0);
        float bottom = bounds.getBottom() + (float) ((int) getItemAt(4146) / 12700.0);

        return BoundsRect.fromLTRB(left, top, right, bottom);
    }

    /**
     * Read through the proxy, so once setContent has run the value comes from the content object.
     */
    public int getShapeType()
    {
        return getShapeProxy().getIndex();
    }

    public byte getFillKind()
    {
        return fillType;
    }

    public int getGroupLevel()
    {
        return getShapeProxy().getLineStyle();
    }

    public void setGroupLevel(int value)
    {
        getShapeProxy().setLineStyle(value);
    }

    public int getHorizontalAnchor()
    {
        return (int) getItemAt(912);
    }

    public void setHorizontalAnchor(int value)
    {
        set(912, value);
    }

    public int getVerticalAnchor()
    {
        return (int) getItemAt(914);
    }

    public void setVerticalAnchor(int value)
    {
        set(914, value);
    }

    public int getHorizontalSizing()
    {
        return (int) getItemAt(1988);
    }

    public int getVerticalSizing()
    {
        return (int) getItemAt(1989);
    }

    public int getWrapType()
    {
        return (int) getItemAt(911);
    }

    public void setWrapType(int value)
    {
        set(911, value);
    }

    public int getWrapSide()
    {
        return (int) getItemAt(913);
    }

    public void setWrapSide(int value)
    {
        set(913, value);
    }

    public int getLayoutType()
    {
        return (int) getItemAt(4097);
    }

    public void setLayoutType(int value)
    {
        set(4097, value);
    }

    public int getStateFlag()
    {
        return (int) getItemAt(4098);
    }

    public void setStateFlag(int value)
    {
        set(4098, value);
    }

    public String getAltText()
    {
        return (String) getItemAt(909);
    }

    /**
     * Alt text lives under key 909, which is separate from getDescription, which reads the proxy's
     * alt text.
     */
    public void setAltText(String value)
    {
        ArchiveUtil.checkNotNull(value, "value");
        set(909, value);
    }

    public String getCaption()
    {
        return (String) getItemAt(898);
    }

    /**
     * The write goes to the proxy's description setter, not to key 898, which getCaption reads.
     */
    public void setCaption(String value)
    {
        ArchiveUtil.checkNotNull(value, "value");
        getShapeProxy().setDescription(value);
    }

    public String getTarget()
    {

        return (String) getItemAt(4120);
    }

    public void setTarget(String value)
    {
        ArchiveUtil.checkNotNull(value, "value");
        set(4120, value);
    }

    /**
     * Never returns null: missing or empty text becomes the empty string. getTitle and getName
     * follow the same rule.
     */
    public String getDescription()
    {
        String text;
        if (StringUtils.hasValue(text = getShapeProxy().getAltText()))
        {
            return text;
        }
        return "";
    }

    public void setDescription(String value)
    {
        ArchiveUtil.checkNotNull(value, "value");
        getShapeProxy().setAltText(value);
    }

    /**
     * Reads the proxy's decorative flag, which is separate from isDecorative below, which reads
     * key 945.
     */
    public boolean isSelectable()
    {
        return getShapeProxy().isDecorative();
    }

    public String getTitle()
    {
        String title;
        if (StringUtils.hasValue(title = getShapeProxy().getTitle()))
        {
            return title;
        }
        return "";
    }

    public String getName()
    {
        String text;
        if (StringUtils.hasValue(text = getShapeProxy().getName()))
        {
            return text;
        }
        return "";
    }

    public void setName(String value)
    {
        ArchiveUtil.checkNotNull(value, "value");
        getShapeProxy().setName(value);
    }

    /**
     * Top level means there is no parent, or the parent's node type is neither 17 nor 18.
     * getRootShape, applyAutoLayout and snapToGrid depend on this test.
     */
    public boolean isTopLevel()
    {
        if (getParentNode() == null ||
                getParentNode().getNodeType() != 17 &&
                        getParentNode().getNodeType() != 18)
        {
            return true;
        }
        return false;
    }

    public boolean isNoneType()
    {
        if (getShapeType() == -1)
        {
            return true;
        }
        return false;
    }

    public boolean isLineType()
    {
        if (getShapeType() == 75)
        {
            return true;
        }
        return false;
    }

    final boolean isPictureType()
    {
        if (getShapeType() == 202)
        {
            return true;
        }
        return false;
    }

    /**
     * Backed by the proxy's hidden flag; applyScaleAttribute and isSimple read it.
     */
    public boolean hasTextFlag()
    {
        return getShapeProxy().isHidden();
    }

    public boolean isArtText()
    {
        return getShapeProxy().isLocked();
    }

    public boolean hasType()
    {
        switch (getShapeType())
        {
            case -1:
                return false;
            default:
                return true;
        }

    }

    public boolean isFlippedHorizontal()
    {
        return (boolean) getItemAt(4099);
    }

    public void setFlippedHorizontal(boolean value)
    {
        set(4099, value);
    }

    /**
     * Backed by the proxy's wrapped flag. When it is true, setWidth and setHeight also scale the
     * other dimension.
     */
    public boolean isAutoSized()
    {
        return getShapeProxy().isWrapped();
    }

    public void setAutoSized(boolean value)
    {
        getShapeProxy().setWrapped(value);
    }

    public boolean isFlippedVertical()
    {
        return (boolean) getItemAt(950);
    }

    public void setFlippedVertical(boolean value)
    {
        set(950, value);
    }

    public boolean isAspectLocked()
    {
        return (boolean) getItemAt(954);
    }

    public void setAspectLocked(boolean value)
    {
        set(954, value);
    }
    public boolean isPlainShape()
    {
        if (getLayoutType() == 0)
        {
            return true;
        }
        return false;
    }
    /**
     * Stored under key 4129 as a boxed Double in points. setLeft stores a double, which keeps the
     * cast valid.
     */
    public double getLeft()
    {
        return (double) getItemAt(4129);
    }

    public void setLeft(double value)
    {
        set(4129, value);
    }

    public double getTop()
    {
        return (double) getItemAt(4130);
    }

    public void setTop(double value)
    {
        set(4130, value);
    }

    /**
     * Derived from left plus width; nothing is stored for it.
     */
    public double getRight()
    {
        return getLeft() + getWidth();
    }

    public double getBottom()
    {
        return getTop() + getHeight();
    }

    public double getWidth()
    {
        return (double) getItemAt(4131);
    }

    /**
     * After the width is written, the relative scale under 1984 is zeroed if present, so a later
     * applyAutoLayout keeps the explicit width.
     */
    public void setWidth(double value) throws Exception
    {
        setWidthInternal(value, true);

        resetAttribute(1984);
    }

    public double getHeight()
    {
        return (double) getItemAt(4132);
    }

    public void setHeight(double value) throws Exception
    {
        setHeightInternal(value, true);
        resetAttribute(1985);
    }
    /**
     * Converts EMUs to points. Non-plain shapes get two more rules: the bottom inset becomes 0
     * when the option version is nonzero and below 15, the layout type is not 1, and the parent
     * container's parent has node type 7; and any value below 0.05 points becomes 0. Example: 500
     * EMUs is about 0.039 points, so 0 for a non-plain shape but kept for a plain one.
     */
    private float getInsetValue(int key)
    {

        float insetValue = (float) ((int) this.getItemAt(key) / 12700.0);
        if (isPlainShape())
        {
            return insetValue;
        }

        if (key == 4146)
        {
            boolean wasRule73CompatibilityApplied = this.getParentContainer() != null && this.getParentContainer().getParentNode() != null && getParentContainer().getParentNode().getNodeType() == 7;
            boolean hasBorder = this.getLayoutType() == 1;
            boolean wasRule95CompatibilityApplied = this.getDocument().getRelations().options.getVersion() != 0 && this.getDocument().getRelations().options.getVersion() < 15;
            insetValue = wasRule95CompatibilityApplied && !hasBorder && wasRule73CompatibilityApplied ? 0.0F : insetValue;
        }

        if (insetValue < 0.05)
        {
            return 0.0F;
        }

        return insetValue;

    }
    /**
     * Keys 901, 903, 900 and 902 hold EMUs; the setters convert from points with toEmus.
     */
    public double getInsetLeft()
    {
        return (int) getItemAt(901) / 12700.0;
    }

    public void setInsetLeft(double value)
    {
        set(901, ArchiveUtil.toEmus(value));
    }

    public double getInsetRight()
    {
        return (int) getItemAt(903) / 12700.0;
    }

    public void setInsetRight(double value)
    {
        set(903, ArchiveUtil.toEmus(value));
    }

    public double getInsetTop()
    {
        return (int) getItemAt(900) / 12700.0;
    }

    public void setInsetTop(double value)
    {
        set(900, ArchiveUtil.toEmus(value));
    }

    public double getInsetBottom()
    {
        return (int) getItemAt(902) / 12700.0;
    }

    public void setInsetBottom(double value)
    {
        set(902, ArchiveUtil.toEmus(value));
    }

    public double getRotation()
    {
        return getShapeProxy().getRotation();
    }

    public void setRotation(double value)
    {
        getShapeProxy().setRotation(value);
    }

    public int getZOrderMode()
    {
        return (int) getItemAt(4154);
    }

    public void setZOrderMode(int value)
    {
        set(4154, value);
    }

    public Paragraph2 getParentContainer()
    {
        return ArchiveUtil.asType(this.getParentNode(), Paragraph2.class);
    }

    /**
     * Position and size in the parent's coordinate space, narrowed to float.
     */
    final BoundsRect getBoundsRect()
    {

        return new BoundsRect((float) this.getLeft(), (float) this.getTop(), (float) this.getWidth(), (float) this.getHeight());
    }

    /**
     * Position goes to the stored left and top keys, and size goes through the proxy setters
     * without wrap-bounds adjustment.
     */
    final void setBounds(BoundsRect rect)
    {
        this.setLeft(rect.getX());
        this.setTop(rect.getY());
        this.applyLeft(rect.getWidth(), false);
        this.applyTop(rect.getHeight(), false);
    }

    final BoundsRect getBoundsInPage()
    {
        return transformRect(this.getBoundsRect());
    }

    final BoundsRect getVisualRect()
    {
        return getVisualBounds();
    }

    /**
     * Kind 1 creates a ShapeFillAdapter on first use and keeps it. Any other kind reloads the
     * content's first style into fillValue on every call. setOwner runs each time, so the returned
     * fill points back to this node.
     */
    final ShapeFill2 getFillObject()
    {
        if (getFillKind() == 1)
        {
            if (fillValue == null)
            {
                fillValue = new ShapeFillAdapter();
            }
        }
        else
        {
            fillValue = ((StyleHolder2) content).getFirstStyle();
        }

        fillValue.setOwner(this);
        return fillValue;
    }

    private ShapeFill2 fillValue;
    /**
     * The shape's content; setContent also makes it the shape proxy.
     */
    private ShapeBase content;

    final int getGroupId()
    {
        return (int) getItemAt(4124);
    }

    final void setGroupId(int value)
    {
        set(4124, value);
    }

    final boolean isSpacer()
    {
        if (getShapeType() == -2)
        {
            return true;
        }
        return false;
    }

    final boolean isConnector()
    {
        if (getShapeType() == 201)
        {
            return true;
        }
        return false;
    }

    final boolean isSpecialType()
    {
        if (isSpacer() || isConnector())
        {
            return true;
        }
        return false;
    }

    final boolean isHiddenFlag()
    {
        return (boolean) getItemAt(946);
    }

    /**
     * True unless the node is a line (75), spacer (-2), connector (201) or type 100, or has the
     * text or art flag set.
     */
    final boolean isSimple()
    {
        if (!isLineType() && !isSpecialType() && !hasTextFlag() && !isArtText() && !isType100())
        {
            return true;
        }
        return false;
    }

    final boolean isDecorative()
    {
        return (boolean) getItemAt(945);
    }

    final void setDecorative(boolean value)
    {
        set(945, value);
    }

    /**
     * Width goes in the low half and height in the high half, both as floats.
     */
    final long getSizeKey()
    {
        return FloatBits.pack((float) getWidth(), (float) getHeight());
    }

    final int getLocalWidth()
    {
        return getShapeProxy().getLeftPadding();
    }

    final int getLocalHeight()
    {
        return getShapeProxy().getRightPadding();
    }
    /**
     * Adds this node's rotation and that of each ancestor while the ancestors have node type 17.
     * Example: 30 inside a group rotated 45 gives 75. The sum is not normalized, so it can exceed
     * 360.
     */
    final double getAccumulatedRotation()
    {
        double rotation = 0.0;
        Node2 current = this;
        do
        {
            rotation += ((Graphic) current).getRotation();
        }
        while ((current = current.getParentNode()) != null && current.getNodeType() == 17);
        return rotation;
    }

    final boolean hasText()
    {
        return StringUtils.hasValue(getCaption());
    }

    final boolean isTextOnlyShape()
    {
        if (isPlainShape() && StringUtils.hasValue(getCaption()) && (isLineType() || isSpacer()))
        {
            return true;
        }

        return false;
    }
    /**
     * Returns the live store, so writes through it act on this node.
     */
    final AttributeSink getAttributesMap()
    {
        return this.attributes;
    }

    final void setAttributesMap(AttributeSink attrs)
    {
        this.attributes = attrs;
    }

    final AttributeMap getPropertiesMap()
    {
        return this.properties;
    }

    final void setPropertiesMap(AttributeMap value)
    {
        this.properties = value;
    }

    /**
     * Not final, so subclasses may override it; isNotType3 reads through it.
     */
    int getAnchorType()
    {
        return (int) getItemAt(771);
    }

    final boolean isNotType3()
    {
        if (getAnchorType() != 3)
        {
            return true;
        }
        return false;
    }

    final int getColumnIndex()
    {
        return (int) getItemAt(128);
    }

    final void setColumnIndex(int value)
    {
        set(128, value);
    }

    final int getRowIndex()
    {
        return (int) getItemAt(138);
    }

    final void setRowIndex(int value)
    {
        set(138, value);
    }

   final byte[] getBinaryData()
    {
        return (byte[]) getOwnAttribute(1792);
    }

    final boolean isPartialData()
    {
        return (boolean) getItemAt(1855);
    }

    final PartContent getMetadataObject()
    {
        return (PartContent) getItemAt(4112);
    }

    final boolean isSimplePlain()
    {
        if (isPlainShape() && isSimple())
        {
            return true;
        }
        return false;
    }
    /**
     * Reads key 899 through getItemAt, so defaults apply, unlike the own-only key 325 behind the
     * geometry bounds.
     */
    final long[] getPoints()
    {

        Coordinate[] handles = (Coordinate[]) getItemAt(899);
        return NodeHelper.toPoints(handles, null);
    }


    final boolean isBlockType()
    {
        switch (getShapeType())
        {
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 61:
            case 62:
            case 63:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 106:
            case 178:
            case 179:
            case 180:
            case 181:
                return true;
        }

        return false;
    }

    final boolean isShapeGroupType()
    {
        switch (getShapeType())
        {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 120:
            case 177:
                return true;
        }

        return false;
    }

    final boolean isConnectorA()
    {
        switch (getShapeType())
        {
            case 85:
            case 86:
            case 185:
                return true;
        }

        return false;
    }

    final boolean isConnectorB()
    {
        switch (getShapeType())
        {
            case 87:
            case 88:
            case 186:
                return true;
        }

        return false;
    }

    final boolean hasLinkTarget()
    {
        if (getTextBox() != null)
        {
            return true;
        }

        return false;
    }

    /**
     * Kind 0 derives the index from the linked text box's parent box index and sequence number, or
     * 0 when there is no text box. Other kinds read key 136 with getOrDefault.
     */
    final int getLinkedIndex()
    {
        if (getFillKind() == 0)
        {
            return getTextBox() != null ? NodeHelper.computeLinkedIndex(getTextBox().getParentBox().getIndex(), getTextBox().getSequenceNumber()) : 0;
        }
        return (int) attributes.getOrDefault(136);
    }

    final int getLevelX()
    {
        return levelX;
    }

    final void setLevelX(int value)
    {
        levelX = value;
    }

    final int getLevelY()
    {
        return levelY;
    }

    final void setLevelY(int value)
    {
        levelY = value;
    }

    final int getLevelZ()
    {
        return levelZ;
    }

    final void setLevelZ(int value)
    {
        levelZ = value;
    }

   /**
    * True when levelX or levelY is positive, or when the first non-blank child reports revision
    * level 3; levelZ plays no part.
    */
   final boolean hasLevel()
    {

        if (levelX > 0 || levelY > 0)
        {
            return true;
        }

        Node2 child;
        if ((child = this.getFirstNonBlankChild()) != null && child.getRevisionLevel() == 3)
        {
            return true;

        }

        return false;
    }

    /**
     * Returns the first child of the formatting-state node if it is a Graphic, and null otherwise.
     */
    final Graphic getParentShape()
    {
        if (getParentNode2() != null)
        {
            return ArchiveUtil.asType(getParentNode2().getFirstChild(), Graphic.class);
        }

        return null;
    }

    /**
     * Gives false only for a kind-0 node of type 18 whose chart frame is rendered and whose
     * encoded data is a blank image; every other case gives true.
     */
    final boolean isEmptyText() throws Exception
    {
        if (getFillKind() == 0 && getNodeType() == 18)
        {
            PictureFrame chart = ((ShapeNode5) this).getChartContext();
            if (chart.isRendered() && ImageBytesUtil.isBlankImage(chart.getEncodedData()))
            {
                return false;
            }

            return true;
        }

        return true;
    }

    final int getGroupIndex()
    {
        return zIndex;
    }

    final void setGroupIndex(int value)
    {
        zIndex = value;
    }

    final long getAnchorX()
    {
        return anchorX;
    }

    final void setAnchorX(long value)
    {
        anchorX = value;
    }

    final long getAnchorY()
    {
        return anchorY;
    }

    final void setAnchorY(long value)
    {
        anchorY = value;
    }

    final ShapeBase getContent()
    {
        return content;
    }

    /**
     * Attaches the host before storing the content. The content also becomes the proxy, so shape
     * type, rotation, and local size and origin are read from it afterwards. Passing null leaves
     * the proxy null, and getShapeProxy then creates a fresh ShapeProperties6.
     */
    final void setContent(ShapeBase value)
    {
        if (value != null)
        {
            value.attachHost(this);
        }
        this.content = value;
        shapeProxy = this.content;
    }

    /**
     * Returns the node held by the properties' formatting state, or null when there is no state or
     * it has no content.
     */
    private CompositeNode getParentNode2()
    {
        FormattingState ext;
        if ((ext = properties.getFormattingState()) != null)
        {
            if (ext.getContent() != null)
            {
                return ext.getContent();
            }
        }

        return null;
    }
    private AbstractShapeProperties shapeProxy;
    /**
     * Local origin: x from the proxy's top padding and y from its bottom padding. transformPoint
     * reads x from the low word and y from the high word, the same split setPosition uses when
     * writing.
     */
    final long getPositionKey()
    {
        return ArchiveUtil.pack(getShapeProxy().getTopPadding(), getShapeProxy().getBottomPadding());
    }

    final void setPosition(long value)
    {
        setLocalX((int) value);
        setLocalY((int) (value >> 32));
    }

    final long getLocalSize()
    {
        return ListUtil.pack(getShapeProxy().getLeftPadding(), getShapeProxy().getRightPadding());
    }

    /**
     * Rejects a negative width in the low word or a negative height in the high word. Zero is
     * accepted, and transformPoint then leaves that axis unscaled.
     */
    final void setLocalSizeChecked(long value)
    {
        if ((int) value < 0 || (int)(value >>> 32) < 0)
        {
            throw new IllegalArgumentException(
                    "Local coordinate space size cannot be less than zero.\r\nParameter name: value");
        }
        setLocalSize(value);
    }

    /**
     * Used only while there is no content object; setContent replaces it.
     */
    final AbstractShapeProperties getShapeProxy()
    {
        if (shapeProxy == null)
        {
            this.shapeProxy = new ShapeProperties6(this);
        }
        return shapeProxy;
    }

    /**
     * Created on first use and dropped by cloneNode so the copy builds its own.
     */
    public TextFont getTextFrame()
    {
        if (shapeRange == null)
        {
            shapeRange = new TextFont(this, this.getDocument());
        }
        return shapeRange;
    }

    public boolean isPinned()
    {
        return (boolean) getItemAt(1983);
    }

    public boolean isOnTop()
    {
        return (boolean) getItemAt(944);
    }

    public void setOnTop(boolean value)
    {
        set(944, value);
    }

    /**
     * True when either sizing key, 1988 or 1989, has an own value; defaults do not count.
     */
    final boolean hasFlagsSet()
    {

        if (attributes.containsKey(1988) || attributes.containsKey(1989))
        {
            return true;
        }
        return false;
    }
    final boolean isModified()
    {
        return this.modified;
    }

    final void markModified(boolean value)
    {
        this.modified = true;
    }

    final int getLocalX()
    {
        return getShapeProxy().getTopPadding();
    }

    final void setLocalX(int value)
    {
        getShapeProxy().setTopPadding(value);
    }

    final int getLocalY()
    {
        return getShapeProxy().getBottomPadding();
    }

    final void setLocalY(int value)
    {
        getShapeProxy().setBottomPadding(value);
    }

    /**
     * When both local dimensions are positive they are returned directly. Otherwise a pair is
     * cached once: each missing dimension comes from the truncated bounds of the 325 points, or 1
     * when there are none. Example: local width 0, local height 400 and points spanning 250.7×80
     * give 250×400.
     */
    final long getOrComputeBounds()
    {
        if (getLocalWidth() > 0 && getLocalHeight() > 0)
        {
            return getLocalSize();
        }

        if (ListUtil.isEmpty(cachedBounds))
        {
            BoundsRect rect = getGeometryBounds();
            if (rect.isEmpty())
            {
                rect = new BoundsRect(0.0F, 0.0F, 1.0F, 1.0F);
            }

            int w = getLocalWidth() <= 0 ? (int) rect.getWidth() : getLocalWidth();
            int h = getLocalHeight() <= 0 ? (int) rect.getHeight() : getLocalHeight();
            cachedBounds = ListUtil.pack(w, h);
        }

        return cachedBounds;
    }

    final int getCachedWidth()
    {
        return (int) getOrComputeBounds();
    }

    final int getCachedHeight()
    {
        return (int) (getOrComputeBounds() >>> 32);
    }

    private HyperlinkRef textBox;

    /**
     * The cast result is cached only when it is non-null, so a node without such content repeats
     * the lookup on every call.
     */
    final HyperlinkRef getTextBox()
    {
        if (this.textBox != null)
        {
            return textBox;
        }
        else
        {
            textBox = ArchiveUtil.asType(content, HyperlinkRef.class);
        }
        return textBox;
    }

    final boolean isNotPlainNode()
    {
        if (getShapeType() != 75
                && getShapeType() != 100
                && getShapeType() != 0
                && !isSpecialType())
        {
            return true;
        }

        return false;
    }

    /**
     * Requires fill kind 1, one of the two name-based checks below, and a type-4 ancestor that is
     * a ShapeNode4 reporting isTextualType.
     */
    final boolean isWatermarkPicture()
    {
        if (getFillKind() != 1)
        {
            return false;
        }

        if (!isPowerPlusWatermark() && !isWordPictureWatermark())
        {
            return false;
        }

        ShapeNode4 watermark;
        if ((watermark = ArchiveUtil.asType(this.getAncestorOfType(4), ShapeNode4.class)) != null &&
                watermark.isTextualType())
        {
            return true;
        }

        return false;
    }

    /**
     * String.contains is a case-sensitive substring match on the name, combined here with the
     * art-text flag.
     */
    final boolean isPowerPlusWatermark()
    {
        if (getName().contains("PowerPlusWaterMarkObject") && isArtText())
        {
            return true;
        }

        return false;
    }

    /**
     * Same case-sensitive name test, combined with the line shape type 75.
     */
    final boolean isWordPictureWatermark()
    {
        if (getName().contains("WordPictureWatermark") && isLineType())
        {
            return true;
        }

        return false;
    }
    final long getContentBounds()
    {
        return contentBounds;
    }
    private boolean isType100()
    {

        if (getShapeType() == 100)
        {
            return true;
        }
        return false;
    }
    /**
     * Looks at the root shape found by getRootShape and tests its content's shape type for 5;
     * missing content gives false.
     */
    final boolean isRootTextContent()
    {
        Graphic root = getRootShape();
        if (root.content != null && root.content.getShapeType() == 5)
        {
            return true;
        }

        return false;
    }
    /**
     * A normalized angle in [45,135) or [225,315) counts as sideways. Example: 90 and 270 are
     * sideways, while 30 and 135 are not.
     */
    private boolean isRotatedSideways()
    {
        double rotation;

        if (!((rotation = DoubleComparer.normalizeAngle(getRotation())) >= 45 && rotation < 135) &&
                !(rotation >= 225 && rotation < 315))
        {
            return false;
        }

        return true;
    }
}
