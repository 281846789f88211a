package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.core.document.layout.system.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

public class ElementNode {
    private String name;
    private boolean locked;
    private boolean visible;
    private int level;
    private int typeId;
    private String description;
    private Formula content;
    private String summary;
    private String defaultValue;
    private int order;
    private VersionedList<ItemLink> children;
    private String owner;
    private boolean selected;
    private Context document;
    private boolean pending;
    private Transformer2 layout;
    private int version;
    private int kind;
    private int category;
    private int state;

    private String label;
    private String title;
    private String alias;
    private String format;
    private int span;
    private boolean bold;
    private String qualifiedName;
    private boolean enabled;

    ElementNode() {
        setOrder(-1);
        setSelected(true);
        setChildren(new VersionedList<ItemLink>());
        setEnabled(true);
    }

    /// <summary>
    /// Gets or sets if node is enabled.
    /// </summary>
    final boolean isEnabled() {
        return enabled;
    }

    final void setEnabled(boolean value) {
        enabled = value;
    }

    // <summary>
    // Encodes node's type code into the last four bytes of an identifier.
    // </summary>
    // <param name="typeCode">Node's type code.</param>
    private static FontInfo encodeIdBytes(int typeCode) {
        byte[] typeBytes = new byte[] {};
        typeBytes[12] = (byte) (int) ((typeCode & 0xFF000000L) >> 24);
        typeBytes[13] = (byte) ((typeCode & 0xFF0000) >> 16);
        typeBytes[14] = (byte) ((typeCode & 0xFF00) >> 8);
        typeBytes[15] = (byte) (typeCode & 0xFF);
        return new FontInfo(typeBytes);
    }

    static ElementNode createInDocument(Context document, int typeCode) {
        ElementNode node = new ElementNode();
        node.setDocument(document);
        node.setQualifiedName(IntFormatter.format(typeCode, CultureData.getInvariantCulture()));
        document.getNodes().add(node);
        return node;
    }

    /// <summary>
    /// Creates new {@link Cell} with value of this node.
    /// </summary>
    public final Cell createRef() {
        Cell cell = new Cell();
        cell.setLabel(getQualifiedName());
        cell.setType(this);
        return cell;
    }

    /// <summary>
    /// Creates new {@link Cell} with value of this node.
    /// </summary>
    /// <param name="value">The Boolean value to set.</param>
    public final Cell createRefWithFlag(boolean value) {
        if (getCategory() != 5) {
            throw new com.belvovio.viewer.internal.core.document.layout.exceptions.InvalidOperationException2(StringDecoder.decode(new byte[] {}));
        }

        Cell cell = new Cell();
        cell.setLabel(getQualifiedName());
        cell.setType(this);
        cell.setBoolValue(value);
        return cell;
    }

    /// <summary>
    /// Creates new node from specified type.
    /// </summary>
    /// <param name="category">Category</param>
    /// <param name="id">Id</param>
    /// <param name="name">Name</param>
    /// <returns>{@link ElementNode} object</returns>
    public static ElementNode createWithType(int category, int id, String name) {
        ElementNode node = new ElementNode();
        node.setCategory(category);
        node.setQualifiedName(EnumFormatter.formatEnumWith(CodeRegistry.class, id, StringDecoder.decode(new byte[] {})));
        node.setName(name);
        return node;
    }

    /// <summary>
    /// Creates new node, using a full type id.
    /// </summary>
    /// <param name="typeId">Full type id</param>
    /// <param name="name">Name</param>
    /// <returns>{@link ElementNode} object</returns>
    public static ElementNode createFromTypeId(int typeId, String name) {
        Nullable<Integer> category = CodeRangeTable.tryGetCodeValue(typeId).toNullable();
        if (!category.hasValue()) {
            throw new com.belvovio.viewer.internal.core.document.layout.exceptions.InvalidOperationException2(StringHelper.concatStrings(
                    new String[] {}));
        }

        return createWithType((int) category.getValue(), typeId, name);
    }


    // <summary>
    // Notifies the document about this node.
    // </summary>
    private void notifyParent() {
        if (state != 0 && getKind() == 1 && document != null) {
            EventRouter.dispatchDeferred(document, this);
        }
    }

    public static ElementNode createWithKind(int category, int id, String name) {
        ElementNode node = new ElementNode();
        node.setLevel(0);
        node.setCategory(category);
        node.setQualifiedName(EnumFormatter.formatEnumWith(ExtendedIdTable.class, id, StringDecoder.decode(new byte[] {})));
        node.setName(name);
        return node;
    }

    /// <summary>
    /// Creates new node, using node kind id.
    /// </summary>
    /// <param name="nodeKindId">Node kind id.</param>
    /// <param name="name">Name.</param>
    /// <returns>{@link ElementNode} object.</returns>
    public static ElementNode createFromKindId(int nodeKindId, String name) {
        Nullable<Integer> category = CodeRangeTable.tryFetchCodeValue(nodeKindId).toNullable();
        if (!category.hasValue()) {
            throw new com.belvovio.viewer.internal.core.document.layout.exceptions.InvalidOperationException2(StringHelper.concatStrings(
                    new String[] {}));
        }

        return createWithKind((int) category.getValue(), nodeKindId, name);
    }

    @Override
    public boolean equals(Object obj) {
        ElementNode p = TypeHelper.coerce(obj, ElementNode.class);
        return p != null && IntFormatter.areEqual(getTypeId(), p.getTypeId());
    }

    /// <summary>
    /// Gets or sets name that identifies node.
    /// </summary>
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /// <summary>
    /// Sets value that indicates whether node is locked.
    /// </summary>
    public final void setLocked(boolean value) {
        locked = value;
    }

    /// <summary>
    /// Sets value that indicates whether node is visible.
    /// </summary>
    public final void setVisible(boolean value) {
        visible = value;
    }

    /// <summary>
    /// Gets level.
    /// </summary>
    public final int getLevel() {
        return level;
    }

    /// <summary>
    /// Sets level.
    /// </summary>
    public final void setLevel(int value) {
        level = value;
    }

    /// <summary>
    /// Gets category, looking it up on first access.
    /// </summary>
    public final int getCategory() {
        if (category == 0) {
            category =
                    CodeLookup.getInstance().getValue(getDocument(),
                            getTypeId());
        }
        return category;
    }

    final void setCategory(int value) {
        category = value;
    }

    /// <summary>
    /// Sets label.
    /// </summary>
    public final void setLabel(String value) {
        label = value;
    }

    /// <summary>
    /// Sets node title.
    /// </summary>
    public final void setTitle(String value) {
        title = value;
    }

    /// <summary>
    /// Gets node group, derived from the type id on first access.
    /// </summary>
    public final int getKind() {
        if (kind != 0) {
            return kind;
        }

        int iid = getTypeId();
        if (CodeRangeTable.isFirstGroup(iid)) {
            kind = 1;
        }
        else if (CodeRangeTable.isSecondGroup(iid)) {
            kind = 2;
        }
        else if (CodeRangeTable.isFourthGroup(iid)) {
            kind = 4;
        }
        else if (CodeRangeTable.isThirdGroup(iid)) {
            kind = 3;
        }

        return kind;
    }

    /// <summary>
    /// Sets value identifying node group.
    /// </summary>
    public final void setKind(int value) {
        kind = value;
    }

    /// <summary> 
    /// Gets or sets node type in qualified form.
    /// </summary>
    public final String getQualifiedName() {
        return qualifiedName;
    }

    public final void setQualifiedName(String value) {
        qualifiedName = value;
        if (StringHelper.isNullOrEmpty(qualifiedName)) {
            throw new LinkException(StringDecoder.decode(new byte[] {}));
        }

        setTypeId(IntFormatter.parse(qualifiedName));
        setSummary(GuidUtils.toText(encodeIdBytes(getTypeId()).toByteArray()));
        setDescription(MessageCatalog.getInstance().getMessage(getTypeId()));
        if (StringHelper.isNullOrEmpty(getDescription())) {
            setDescription(MessageCatalog2.getInstance().getMessage(getTypeId()));
        }
        category =
                CodeLookup.getInstance().getValue(getDocument(), getTypeId());

        // load default format from CodeTable:
        int formatId =
                CodeTable.getInstance().mapReverse(getTypeId());
        setFormat(formatId >= 0 ? IntFormatter.toText(formatId) : null);
    }

    /// <summary>
    /// Gets or sets node type value.
    /// </summary>
    final int getTypeId() {
        return typeId;
    }

    private void setTypeId(int value) {
        typeId = value;
    }

    /// <summary>
    /// Gets or sets detailed information about the node.
    /// </summary>
    public final String getDescription() {
        return description;
    }

    final void setDescription(String value) {
        description = value;
    }

    /// <summary>
    /// Gets or sets node's formula.
    /// </summary>
    final Formula getContent() {
        return content;
    }

    public final void setContentText(String value) {
        if (value != null) {
            content = new Formula(this, value);
            if (document != null && document.getOptions().isAutoParse()) {
                content.ensureParsed();
            }
            setDefaultValue(null);
            setLevel(2);
            if (document != null) {
                EventRouter.dispatch(document, this);
            }
        }
        else {
            content = null;
            if (getLevel() == 2) {
                setLevel(0);
            }
        }
    }

    final void setContent(Formula value) {
        content = value;
    }

    public final String getContentString() {
        return content != null ? content.toString() : null;
    }

    /// <summary> 
    /// Gets or sets brief information about the node.
    /// </summary>
    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String value) {
        summary = value;
    }

    /// <summary>
    /// Gets or sets node's default value for formula.
    /// </summary>
    public final String getDefaultValue() {
        return defaultValue;
    }

    final void setDefaultValue(String value) {
        defaultValue = value;
    }

    /// <summary>
    /// Sets order.
    /// </summary>
    public final void setOrder(int value) {
        order = value;
    }

    /// <summary>
    /// Collects the items of all child links that have one.
    /// </summary>
    final VersionedList<Item> collectValues() {
        VersionedList<Item> values = new VersionedList<Item>(getChildren().size());
        Iterator iterator = getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ItemLink link = (ItemLink) iterator.next();
                if (link.getSource() != null) {
                    values.addItem(link.getSource());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return values;
    }

    /// <summary>
    /// Gets the {@link Context} reference of this node.
    /// </summary>
    public final Context getDocument() {
        return document;
    }

    final void setDocument(Context value) {
        document = value;
        if (getState() != 0) {
            notifyParent();
        }
    }

    /// <summary>
    /// Sets owner of the node.
    /// </summary>
    public final void setOwner(String value) {
        owner = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether node is selected.
    /// </summary>
    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean value) {
        selected = value;
    }

    /// <summary>
    /// Gets evaluation tree.
    /// </summary>
    final Transformer2 getLayout() {
        if (getState() == 0) {
            return null;
        }
        if (layout == null) {
            layout = EvaluatorFactory.create(this);
        }
        return layout;
    }

    /// <summary>
    /// Gets or sets state.
    /// </summary>
    public final int getState() {
        return state;
    }

    public final void setState(int value) {
        if (value != 0 && getSpan() == 0) {
            setSpan(1);
        }
        int oldState = state;
        state = value;
        if (state != oldState) {
            resetLayout();
        }
    }

    /// <summary>
    /// Gets or sets node's alias.
    /// </summary>
    public final String getAlias() {
        return alias;
    }

    public final void setAlias(String value) {
        alias = value;
    }

    /// <summary>
    /// Gets or sets node's format.
    /// </summary>
    public final String getFormat() {
        return format;
    }

    public final void setFormat(String value) {
        format = value;
    }

    /// <summary>
    /// Gets or sets span of the node.
    /// </summary>
    public final int getSpan() {
        return span;
    }

    public final void setSpan(int value) {
        span = value;
    }

    /// <summary>
    /// Sets bold state.
    /// </summary>
    public final void setBold(boolean value) {
        bold = value;
    }

    final void setChildren(VersionedList<ItemLink> value) {
        children = value;
    }


    VersionedList<ItemLink> getChildren() {
        return children;
    }


    public final void setVersion(int value) {
        version = value;
    }

    @Override
    public int hashCode() {
        return getTypeId();
    }

    final boolean isPending() {
        return pending;
    }

    final void setPending(boolean value) {
        pending = value;
    }

    final boolean isRenderable() {
        if (getCategory() == 5) {
            return false;
        }
        else if (!StringHelper.isNullOrEmpty(getDefaultValue())) {
            return true;
        }
        else {
            return getChildren() != null && getChildren().size() > 0;
        }
    }


    final boolean matchesName(String name) {
        return
                getName() != null && StringHelper.areEqual(StringHelper.toLower(
                getName()), name)
                        ? true
                        : getDescription() != null && StringHelper.areEqual(
                        StringHelper.toLower(getDescription()), name);
    }

    final boolean isFormulaType() {
        return getCategory() == 1 || getCategory() == 6;
    }

    // <summary>
    // Checks whether the type id lies in one of two reserved ranges.
    // </summary>
    final boolean isSpecialType() {
        boolean inFirstRange = getTypeId() >= 188744096 && getTypeId() <= 188744114;
        boolean inSecondRange = getTypeId() >= 205521174 && getTypeId() <= 205521192;
        return inFirstRange || inSecondRange;
    }

    /// <summary> 
    /// Resets evaluation tree.
    /// </summary>
    private void resetLayout() {
        layout = null;
        notifyParent();
    }

    /// <summary>
    /// Gets node's formula text.
    /// </summary>
    final String getContentText() {
        return getContentString();
    }
}
