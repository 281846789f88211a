package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.Iterator;

/**
 * Section-level node of type 2. It keeps its own section settings, builds its layout target and
 * shape collection on first use, and answers property lookups from those settings.
 */
public final class ColumnNode2 extends CompositeNode<Node2> implements PropertyAccessor {
    private SectionSettings2 sectionSettings;
    private LayoutTarget layoutTarget;
    private ShapeCollection shapeCollection;

    /// <summary>
    /// Initializes a new empty instance of this class.
    /// </summary>
    ///
    /// <param name="document">Parent document.</param>
    public ColumnNode2(DocumentModel document) {
        // Starts with fresh settings, so sectionSettings is non-null when built through this
        // constructor.
        this(document, new SectionSettings2());
    }

    ColumnNode2(DocumentModel document, SectionSettings2 properties) {
        super(document);
        sectionSettings = properties;
    }

    @Override
    public final int getNodeType() {
        return 2;
    }

    /// <summary>
    /// Returns the first child node of type 3, or <see langword="null" /> if there is none.
    /// </summary>
    public final Section getSection() {
        return (Section) getNodeByTypeAndIndex(3, 0, false);
    }

    /// <summary>
    /// Creates the shape collection on first access, so it always exists.
    /// </summary>
    public final ShapeCollection getShapes() {
        if (shapeCollection == null) {
            shapeCollection = new ShapeCollection(this);
        }

        return shapeCollection;
    }

    /// <summary>
    /// Returns the layout target, creating it on first access.
    /// </summary>
    public final LayoutTarget getLayoutTarget() {
        if (layoutTarget == null) {
            // The fallback sends property reads to the document's accessor when there is one, and
            // otherwise back to this node.
            layoutTarget = new LayoutTarget(this, getDocument().getRelations(), getDocument().getPageList(), new ColumnNode2.PropertyFallback(this));
        }

        return layoutTarget;
    }

    final SectionSettings2 getSectionSettings() {
        return sectionSettings;
    }

    final void setSectionSettings(SectionSettings2 value) {
        sectionSettings = value;
    }

    public final ColumnNode2 deepClone() {
        return (ColumnNode2) deepClone(true);
    }

    @Override
    final Node2 cloneNode(boolean deep, CopyContext context) {
        ColumnNode2 d = (ColumnNode2) super.cloneNode(deep, context);
        // The settings are deep-cloned so that changing the copy's settings leaves this node's
        // settings alone.
        d.sectionSettings = (SectionSettings2) sectionSettings.deepClone();

        // Both lazy members are built around the node that created them, so the copy drops them
        // and rebuilds them against itself on first access.
        d.layoutTarget = null;
        d.shapeCollection = null;
        return d;
    }

    @Override
    public final boolean accept(NodeVisitor3 visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitVisitor(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitVisitorEnd(this);
    }

    /// <summary>
    /// Appends a section child if there is none, then lays it out.
    /// </summary>
    public final void layout() {
        Section section = getSection();

        if (section == null) {
            // Layout always runs on a section child, adding an empty one when none exists.
            section = (Section) addLast(new Section(getDocument()));
        }

        section.layout();
    }

    final ContainerNode2 findGroupByIndex(int index) {
        for (Node2 __value = getFirstChild(); __value != null; __value = __value.getPreviousSibling()) {
            Node2 node = __value;
            if (((ContainerNode2) node).getIndex() == index) {
                return (ContainerNode2) node;
            }
        }

        return null;
    }

    @Override
    final boolean canContain(Node2 node) {
        // Only child types 3 and 4 are accepted, and only when no existing child has the same
        // index, so indexes stay unique among children.
        switch (node.getNodeType()) {
            case 3:
            case 4:
            {
                if (findGroupByIndex(((ContainerNode2) node).getIndex()) == null) {
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    /// <summary>
    /// Removes watermark pictures from the shapes of this node.
    /// </summary>
    ///
    /// <returns>true if any picture was removed.</returns>
    final boolean removeWatermarkPictures() {
        boolean isRemoved = false;
        Iterator iterator = getShapes().iterator();
        while (iterator.hasNext()) {
            ShapeNode4 shape = (ShapeNode4) iterator.next();
            // Only textual shapes are searched for watermark pictures. Every matching picture is
            // removed, not just the first one.
            if (shape.isTextualType()) {
                Iterator pictures = shape.getPictures().iterator();
                while (pictures.hasNext()) {
                    ShapeNode5 picture = (ShapeNode5) pictures.next();
                    if (picture.isWatermarkPicture()) {
                        picture.remove();
                        isRemoved = true;
                    }
                }
            }
        }

        return isRemoved;
    }

    /// <summary>
    /// Retrieves the value of the requested property.
    /// </summary>
    ///
    /// <param name="key">A number indicating which attribute value to return.</param>
    ///
    /// <returns>The value requested or null if not present.</returns>
    @Override
    @Deprecated
    public final Object getProperty(int key) {
        return sectionSettings.fetchAttr(key);
    }

    /// <summary>
    /// Retrieves the default value of the requested property.
    /// </summary>
    ///
    /// <param name="key">A number indicating which attribute value to return.</param>
    ///
    /// <returns>The value requested or null if not present.</returns>
    @Override
    @Deprecated
    public final Object getDefaultProperty(int key) {
        // Key 2600 is kept on the document's relations rather than in this node's settings, for
        // both reading and writing.
        if (key == 2600) {
            return getDocument().getRelations().sectionAttributes.fetchInheritedAttr(key);
        }

        return SectionSettings2.getDefaultValue(key);
    }

    /// <summary>
    /// Retrieves the value of the requested property or its default value.
    /// </summary>
    ///
    /// <param name="key">A number indicating which attribute value to return.</param>
    ///
    /// <returns>The value requested.</returns>
    @Override
    @Deprecated
    public final Object getPropertyOrDefault(int key) {
        Object property;
        // A null from getProperty counts as unset, so a value explicitly stored as null cannot be
        // told apart from a missing one.
        if ((property = getProperty(key)) != null) {
            return property;
        }

        return getDefaultProperty(key);
    }

    /// <summary>
    /// Sets the value of the requested property.
    /// </summary>
    ///
    /// <param name="key">A number indicating which attribute value to set.</param>
    ///
    /// <param name="value">A new value for an attribute.</param>
    @Override
    @Deprecated
    public final void setProperty(int key, Object value) {
        // Setting key 2260 or 2270 first drops any stored 2090 value.
        if (key == 2260 || key == 2270) {
            sectionSettings.remove(2090);
        }

        if (key == 2600) {
            getDocument().getRelations().sectionAttributes.setAttr(key, value);
            // Returning here keeps key 2600 out of sectionSettings.
            return;
        }

        sectionSettings.setAttr(key, value);
    }

    final boolean isFirstSection() {
        // These compare by reference with the parent's first and last child, so a lone child is
        // both first and last.
        if (getParentNode().getFirstChild() == this) {
            return true;
        } else {
            return false;
        }
    }

    final boolean isLastSection() {
        if (getParentNode().getLastChild() == this) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final String toString() {
        // For example, a section type of 2 gives the base text followed by " NewPage".
        return StringUtil.format("{0} {1}", new Object[] { super.toString(), GlitterFill.toString(sectionSettings.getSectionType()) });
    }

    /**
     * Read-only view: setProperty ignores every write.
     */
    static final class PropertyFallback implements PropertyAccessor {
        private ColumnNode2 owner;

        PropertyFallback(ColumnNode2 owner) {
            this.owner = owner;
        }

        @Override
        public final Object getProperty(int key) {
            return resolveAccessor().getProperty(key);
        }

        @Override
        public final Object getDefaultProperty(int key) {
            return resolveAccessor().getDefaultProperty(key);
        }

        @Override
        public final Object getPropertyOrDefault(int key) {
            return resolveAccessor().getPropertyOrDefault(key);
        }

        @Override
        public final void setProperty(int key, Object keyValue) {
        }

        private PropertyAccessor resolveAccessor() {
            Document2 doc;
            // The accessor is looked up again on each call, so a document accessor supplied after
            // the layout target was created is still used.
            if ((doc = ArchiveUtil.safeCast(owner.getDocument(), Document2.class)) != null && doc.getPropertyAccessor() != null) {
                return doc.getPropertyAccessor();
            }

            return owner;
        }
    }
}
