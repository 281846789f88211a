/*
 * Base for box-like formatting objects. readAttributes copies style values into fields once per
 * element, and the getters hand them to layout code. startElement checks the ref-id stored there,
 * so attributes must be read before the element start is validated. During inline layout the whole
 * box appears in the character stream as one object replacement character (U+FFFC) tagged with
 * this node, so text layout treats it as a single atomic item.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fo;

import com.belvovio.viewer.internal.c.a.pd.internal.context.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.FontNames;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Language;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Placeholdable;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.parser.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.parser.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.text.CharSink;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.AttributeSet;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthValue;

/**
 * Abstract <i>box</i> display item.
 */
public abstract class AbstractFoBox extends BorderStyle implements Placeholdable, PolylineRecord {
    private FontNames boxModel;
    private LineMetrics2 borderStyle;
    private PageLayout backgroundStyle;
    private LengthValue leadingArea;
    private int columnCount;
    private LengthValue trailingArea;
    private int flags;
    private PageContext parentContext;
    private Anchor textSpec;
    private String refId;
    private Language linkModel;
    /**
     * Created up front because readAttributes fills this instance in place through into() and
     * never replaces it, so getChildLayout never returns null.
     */
    private Color2 childLayout = new Color2();

    public AbstractFoBox(FoNode parent) {
        super(parent);
    }

    @Override
    public void readAttributes(AttributeSet style) {
        super.readAttributes(style);

        this.boxModel = FontNames.parse(style);
        this.borderStyle = style.borderModel();
        this.backgroundStyle = style.pageLayout();
        // The indexed values are looked up with getInherited, and each result is converted to a
        // length, a type code, a style or a string as the field needs.
        this.leadingArea = style.getInherited(3).toLength();
        this.columnCount = style.getInherited(4).getTypeCode();
        this.trailingArea = style.getInherited(15).toLength();
        this.flags = style.getInherited(88).getTypeCode();
        this.textSpec = style.getInherited(144).getStyle();
        this.refId = style.getInherited(198).asString();
        this.linkModel = style.language();
        // Resolves the value against the current context flow and writes the result into the
        // existing childLayout object.
        style.getInherited(72).withContext(getContextFlow()).into(childLayout);
    }

    @Override
    public void startElement(String localName, DefaultBlock context, ColorBlend block, AttributeSet style) {
        super.startElement(localName, context, block, style);
        // A ref-id is demanded only for boxes that do not own a flow, and the check uses the refId
        // that readAttributes stored.
        if (!isFlowOwner() && StringHelper.isNullOrEmpty(this.refId)) {
            requireAttribute("ref-id");
        }
    }

    @Override
    public void handleElement(DefaultBlock context, String nsURI, String fullName) {
        // Only children in the XSL-FO namespace are passed to handleUnknownElement; elements from
        // other namespaces pass through with no action, and no FO child is accepted.
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", nsURI)) {
            handleUnknownElement(context, nsURI, fullName);
        }
    }

    public FontNames getBoxModel() {
        return boxModel;
    }

    public PageLayout getBackgroundStyle() {
        return backgroundStyle;
    }

    public Color2 getChildLayout() {
        return this.childLayout;
    }

    public Language getLinkModel() {
        return linkModel;
    }

    @Override
    public void setParentContext(PageContext context) {
        this.parentContext = context;
    }

    public PageContext getParentContext() {
        return this.parentContext;
    }

    public LengthValue getLeadingArea() {
        return leadingArea;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public LengthValue getTrailingArea() {
        return trailingArea;
    }

    public int getFlags() {
        return flags;
    }

    public LineMetrics2 getBorderStyle() {
        return borderStyle;
    }

    public Anchor getTextSpec() {
        return this.textSpec;
    }

    public String getRefId() {
        return this.refId;
    }

    @Override
    public boolean isPlaceholder(int type) {
        // Returns false for every type, so a box never counts as a placeholder.
        return false;
    }

    @Override
    protected LayoutPosition layoutInline(LayoutPosition current,
                                          CharSink sink) {
        // With a null sink nothing is written; otherwise one U+FFFC is written with this node as
        // its owner. In both cases the position comes back unchanged.
        if (sink != null) {
            sink.write('\ufffc', this);
        }
        return current;
    }

}
