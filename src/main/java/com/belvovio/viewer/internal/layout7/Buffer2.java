/*
 * Models a structured content node whose behaviour is chosen by an integer type code. The public
 * constructor checks the code against the markup level, builds a matching settings node in
 * sdtType, installs any default building block, resets the content and draws an id from the
 * document's style cache. Typed accessors first check the code with requireState and only then
 * cast sdtType. Two attribute maps, content and shadowContent, carry formatting, and the
 * deprecated members read and write content directly. changeMarkupLevel, removeEmptyWrapper and
 * wrapInMarkers restructure the tree; wrapInMarkers replaces this node with start and end markers
 * that share its id.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

public class Buffer2 extends CompositeNode<Node2> implements Countable, IndentPair, IndexedStore {

    /**
     * Holds -1 until an id is assigned; ensureId and cloneNode test for that value, and the
     * package-private constructor leaves it unset.
     */
    private int id = -1;
    private String title = "";
    private String tag = "";
    /**
     * A nonzero value makes isEmptyPlaceholder return true.
     */
    private int lockLevel;
    /**
     * Checked against the type code by isLevelAllowed, which accepts only levels 1 to 4;
     * changeMarkupLevel rewrites it here and in every nested node of type 28.
     */
    private int level;
    /**
     * Set by restoreDefaultBuildingBlock (except at level 3) and by removeEmptyWrapper;
     * setBuildingBlockName keeps the existing children only while this is false.
     */
    private boolean contentModified;
    private boolean showingPlaceholder;
    private boolean temporary;
    private boolean locked;
    private int tabIndex;
    private String dataBindingXPath;
    private String dataBindingPrefixes;
    private String dataBindingStoreId;
    private int listIndex;
    /**
     * Tells an explicit setListIndex(0) apart from the default zero.
     */
    private boolean listIndexSet;
    private int cellIndex;
    /**
     * Keyed attribute map that the deprecated members read and write; removeEmptyWrapper passes it
     * with shadowContent to applyContentFormatting, and cloneNode deep-clones both.
     */
    private AttributeMap content;
    private AttributeMap shadowContent;
    private StyleDefinition buildingBlock;
    private String buildingBlockName;
    private DocumentProperty properties;
    /**
     * Type-specific settings node; getSdtTypeCode reads the code from it, and each typed accessor
     * casts it to the class that createNode builds for that code.
     */
    private CloneableNode2 sdtType;
    private DrColor2 dataBindingMapping;
    /**
     * Created on the first getDataBindingHandler call and reset to null in a clone, so the copy
     * builds its own handler bound to the copy.
     */
    private TextFont dataBinding;

    /**
     * Order matters here: sdtType must be set before restoreDefaultBuildingBlock, which looks up
     * the default by type code, and the content is reset only once the building block is known. An
     * unsupported code, or one not allowed at this level, throws IllegalArgumentException from
     * createNode before the building block or the id are touched.
     */
    public Buffer2(DocumentModel document, int sdtType, int level) {
        this(document, level);

        CloneableNode2 typeNode = createNode(sdtType, level);
        this.sdtType = typeNode;
        restoreDefaultBuildingBlock();
        NodeHelper.resetContent(this, false);

        // The id comes from the document's style cache, with a random value as the seed.
        this.id = document.getStyleCache().nextUniqueId(UniqueIdGenerator.randomId());
    }


    /**
     * Builds a node with a placeholder ZeroTypeNode, empty maps and no id, without validating the
     * level; changeMarkupLevel uses such a node as a probe to ask whether a parent can hold a node
     * at the new level.
     */
    Buffer2(DocumentModel document, int level) {
        super(document);
        this.level = level;
        this.sdtType = new ZeroTypeNode();
        this.content = new AttributeMap();
        this.shadowContent = new AttributeMap();
        this.properties = new DocumentProperty(this);
    }

    @Override
    final Node2 cloneNode(boolean cloneSubtree, CopyContext copyContext) {
        // The copy gets its own settings node; for the two classes createNode builds for codes 4
        // and 5, the owner of the attribute collection is set to the copy.
        Buffer2 copy = (Buffer2) super.cloneNode(cloneSubtree, copyContext);
        copy.sdtType = sdtType.cloneNode();
        if (copy.sdtType instanceof  ValueTypeNode || copy.sdtType instanceof TextBoxNode) {
            StyledShape attrTypeNode = (StyledShape) copy.sdtType;
            attrTypeNode.getAttributes().setOwner(copy);
        }
        copy.content = (AttributeMap) content.deepClone();
        copy.shadowContent = (AttributeMap) shadowContent.deepClone();
        // The building block is shared by reference, not copied.
        if (buildingBlock != null) {
            copy.buildingBlock = buildingBlock;
        }

        // Only an assigned id is passed on: the copy asks the style cache for an id and offers the
        // original value as the seed.
        if (id != -1) {
            copy.id = copy.getDocument().getStyleCache().nextUniqueId(id);
        }
        copy.properties = properties.copyWithOwner(copy);
        copy.dataBinding = null;
        return copy;
    }

    /**
     * When keepAssociated is true, properties.matchesAll runs before anything is removed; removal
     * of this node is finished before its children are detached.
     */
    final void finishDetach(boolean keepAssociated) throws Exception {
        if (keepAssociated) {
            getProperties().matchesAll();
        }
        NodeHelper.finishRemoval(this, true);
        detachChildren();
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    /**
     * Pairs with endVisit: the visitor gets visitSdtStart on entry and visitSdtEnd on exit, and
     * each method returns the result of that call.
     */
    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitSdtStart(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitSdtEnd(this);
    }

    /**
     * Containment is decided by NodeHelper; changeMarkupLevel relies on the same check through a
     * probe node.
     */
    @Override
    final boolean canContain(Node2 node) {
        return NodeHelper.canContain(this, node);
    }

    /**
     * Lazily generate id for this node.
     */
    final void ensureId() {
        if (id == -1) {
            id = getDocument().getStyleCache().nextUniqueId(UniqueIdGenerator.randomId());
        }
    }

    /**
     * Sets the id through the document's unique id cache.
     */
    final void setUniqueId(int value) {
        id = getDocument().getStyleCache().nextUniqueId(value);
    }

    /**
     * Sets unique id directly without checking the cache
     */
    final void setIdRaw(int value) {
        id = value;
    }

    /**
     * Looks up the building block by name only when forced or when none is attached yet, and only
     * if a name is stored; registration with the layout cache happens on every call, even when no
     * lookup is made.
     */
    final void attachBuildingBlock(boolean forceReset) {
        if (forceReset || buildingBlock == null) {
            if (StringUtils.isNotEmpty(getBuildingBlockName())) {
                buildingBlock = getDocument().getLayoutCache().findBuildingBlock(this, true);
            }
        }
        getDocument().getLayoutCache().registerSdt(this);
    }

    /**
     * A value that fails StringUtils.isNotEmpty is ignored and the previous name stays, so
     * setBuildingBlockName then searches with that previous name.
     */
    final void storeBuildingBlockName(String value) {
        if (StringUtils.isNotEmpty(value)) {
            buildingBlockName = value;
        }
    }

    /**
     * Updates the checkbox content first, then rewrites the stored checked property only if
     * properties exist and already hold a value that disagrees, where "1" and "true" both count as
     * checked. For example, a stored "1" with value true is left alone, while a stored "0" with
     * value true becomes "true".
     */
    private void syncChecked(boolean value) throws Exception {
        NodeHelper.updateCheckboxContent(this);
        if (getProperties() == null || getProperties().isEmpty()) {
            return;
        }

        String checked = getProperties().getCheckedValue();
        if (checked == null) {
            return;
        }

        boolean isChecked = "1".equals(checked) || "true".equals(checked);
        if (isChecked == value) {
            return;
        }

        getProperties().setCheckedValue(value ? "true" : "false");
    }

    /**
     * Each typed accessor calls this before casting sdtType, so a mismatched code fails with the
     * given IllegalStateException message before the cast is reached.
     */
    private void requireState(boolean condition, String messageIfFalse) {
        checkNotNullContent();
        if (!condition) {
            throw new IllegalStateException(messageIfFalse);
        }
    }

    /**
     * True for codes 4, 5, 6 and 10 to 14; every other code, including 2, 7 and 9, gives false.
     */
    final boolean isBlockLevelType() {
        switch (getSdtTypeCode()) {
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return true;

            default:
                return false;
        }
    }

    /**
     * True only when an ancestor of type 1 exists and the owning document does not report node
     * type 31.
     */
    final boolean hasNonDocumentAncestor() {
        CompositeNode n = getAncestorByType(1);
        if (n == null) {
            return false;
        }

        if (getDocument().getNodeType() == 31) {
            return false;
        }

        return true;
    }

    /**
     * Concatenates the text of each type-21 run in the whole subtree in list order, skipping runs
     * whose attribute 130 is IndirectValue.TRUE and runs excluded from text; runs "a", "b"
     * (excluded) and "c" give "ac".
     */
    final String extractText() {
        StringBuilder result = new StringBuilder();
        for (Run run : createNodeList(21, true)) {
            if (NodeHelper.getRunAttribute(run, 130, 0) == IndirectValue.TRUE) {
                continue;
            }

            if (run.isExcludedFromText()) {
                continue;
            }

            ArchiveUtil.append(result, run.getText());
        }

        return result.toString();
    }

    /**
     * A fresh node at the new level acts as a probe: the parent must accept it, and then each
     * nested node of type 28, followed by this node, must hold only children that the probe
     * accepts. Levels are written node by node, so a failure partway through leaves the nested
     * nodes checked earlier already at the new level.
     */
    final void changeMarkupLevel(int newLevel) {
        Buffer2 newLevelNode = new Buffer2(getDocument(), newLevel);
        if (getParentNode() != null && !getParentNode().canContain(newLevelNode)) {
            throw new IllegalStateException("Cannot change markup level.");
        }

        Iterator iterator = createNodeList(28, true).iterator();
        while (iterator.hasNext()) {
            assignLevel(newLevel, newLevelNode, (Buffer2) iterator.next());
        }

        assignLevel(newLevel, newLevelNode, this);
    }

    /**
     * Only direct children are checked; nested nodes of type 28 are skipped here because
     * changeMarkupLevel handles each of them in its own call.
     */
    private static void assignLevel(int level, Buffer2 root, Buffer2 node) {
        for (Node2 child : node.createNodeList(0, false)) {
            if (child.getNodeType() != 28
                    && NodeHelper.canContain(root, child) == false) {
                throw new IllegalStateException("Cannot change markup level.");
            }
        }

        node.level = level;
    }

    /**
     * Unwraps only when the properties are empty and the content is trivial: either a sole
     * composite child of type 8 with no non-blank child, or no composite child and nothing but
     * skippable nodes after this one.
     */
    final void removeEmptyWrapper() {
        if (!getProperties().isEmpty()) {
            return;
        }

        if (getLevel() == 1 || getLevel() == 2) {
        }

        CompositeNode p = getFirstCompositeChild();
        if (p != null) {
            if (p != getLastCompositeChild() || p.getFirstNonBlankChild() != null || p.getNodeType() != 8) {
                return;
            }
        } else {
            if (hasFollowingContent()) {
                return;
            }
        }

        // Marked as modified before the content is reformatted or reset.
        setContentModified(true);

        // Without a building block, and for codes other than 10 and 13, formatting from content
        // and shadowContent is applied to the child or, if there is none, to this node; the flag
        // is true only at level 2 with no child.
        if (getBuildingBlock() == null
                && getSdtTypeCode() != 10
                && getSdtTypeCode() != 13) {
            CompositeNode target = (p != null ? p : this);
            if (getLevel() == 2 && p == null) {
                NodeHelper.applyContentFormatting(target, content, true, shadowContent);
            } else {
                NodeHelper.applyContentFormatting(target, content, false, shadowContent);
            }

        } else {
            // Otherwise the range starting at the child's first child is moved before the child is
            // removed, and then the content is reset with its flag set.
            if (p != null) {
                moveRange(p.getFirstChild(), null, p);
                p.remove();
            }

            NodeHelper.resetContent(this, true);
        }
    }

    /**
     * True only when both nodes sit directly under a parent of type 3; both nodes must have a
     * parent.
     */
    static boolean haveTextParents(Node2 start, Node2 end) {
        if (start.getParentNode().getNodeType() != 3) {
            return false;
        } else if (end.getParentNode().getNodeType() != 3) {
            return false;
        }

        return true;
    }

    /**
     * Puts a start marker that refers to this node in its place within the parent, moves the
     * children out one at a time until none are left, and then detaches this node. Both this node
     * and referenceNode must have a parent.
     */
    final SdtStartMarker wrapInMarkers(Node2 referenceNode, boolean isInclusive) {
        SdtStartMarker sdtStart = new SdtStartMarker(getDocument(), this);
        getParentNode().insertBefore(sdtStart, this);

        Node2 prevNode = sdtStart;
        while (createNodeList(0, false).getCount() > 0) {
            prevNode = prevNode.getParentNode().insertBefore(getFirstChild(), prevNode);
        }

        remove();
        // The end marker takes the start marker's id, which is this node's id, so that
        // findEndMarker can pair the two.
        SdtEndMarker sdtEnd = new SdtEndMarker(sdtStart.getDocument(), sdtStart.getId());
        referenceNode.getParentNode().insertNode(sdtEnd, referenceNode, true);

        return sdtStart;
    }

    /**
     * Accepts codes 2, 4 to 7 and 9 to 15; any code outside those, such as 3 or 8, is rejected.
     */
    private static boolean isSdtTypeAllowed(int type) {
        switch (type) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;

            default:
                return false;
        }
    }

    /**
     * Level 1 allows every code except 14 and 15, levels 2 and 4 allow all codes, level 3 allows
     * only 9, 11, 14 and 15, and any other level throws. For example, code 12 at level 3 gives
     * false, so createNode rejects it.
     */
    private static boolean isLevelAllowed(int type, int level) {
        boolean result;
        switch (level) {
            case 1:
                result = (type == 14 || type == 15) == false;
                break;

            case 2:
            case 4:
                result = true;
                break;

            case 3:
                result = (type == 11
                        || type == 14
                        || type == 15
                        || type == 9);
                break;

            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: level");
        }

        return result;
    }

    /**
     * Does nothing when the layout cache has no default for this type code; otherwise stores the
     * default and its name and, except at level 3, marks the content as modified.
     */
    private void restoreDefaultBuildingBlock() {
        StyleDefinition styleDefinition = getDocument().getLayoutCache().getDefaultBuildingBlock(getSdtTypeCode());
        if (styleDefinition == null) {
            return;
        }

        buildingBlock = styleDefinition;
        buildingBlockName = styleDefinition.getName();
        if (level != 3) {
            contentModified = true;
        }
    }

    /**
     * Throws IllegalStateException when sdtType is null.
     */
    private void checkNotNullContent() {
        if (sdtType == null) {
            throw new IllegalStateException("Please report exception.");
        }
    }

    /**
     * Both checks run before any node is built. Codes 4 and 5 share one path whose attribute
     * collection is owned by this node. Codes 11 and 12 both build a BooleanToken, true for 11 and
     * false for 12, and isMultiline later returns that value.
     */
    private CloneableNode2 createNode(int sdtType, int level) {
        if (isSdtTypeAllowed(sdtType) == false) {
            throw new IllegalArgumentException("Creation of such SdtType is not allowed.");
        }

        if (isLevelAllowed(sdtType, level) == false) {
            throw new IllegalArgumentException("Can not create such SdtType at this level.");
        }

        CloneableNode2 n;
        switch (sdtType) {
            case 2:
                n = new ContentTypeNode();
                break;
            case 4:
            case 5:
                StyledShape comboBox;
                if (sdtType == 4) {
                    comboBox = new ValueTypeNode();
                } else {
                    comboBox = new TextBoxNode();
                }

                comboBox.getAttributes().setOwner(this);
                n = comboBox;
                break;
            case 6:
                n = new DateTypeNode();
                break;

            case 7:
                n = new CustomTypeNode();
                break;

            case 9:
                n = new RtfShapeTypeDestination();
                break;

            case 10:
                n = new TypeTenNode();
                break;
            case 11:
                n = new BooleanToken(true);
                break;
            case 12:
                n = new BooleanToken(false);
                break;

            case 13:
                n = new FunctionVariant();
                break;

            case 14:
                n = new RepeatingSdtNode();
                break;

            case 15:
                n = new TypedNode2();
                break;

            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: type");
        }

        return n;
    }

    @Override
    public int getNodeType() {
        return 28;
    }

    public StyleDefinition getBuildingBlock() {
        return buildingBlock;
    }

    public String getBuildingBlockName() {
        return buildingBlockName;
    }

    /**
     * A null name throws, and an empty one keeps the old name. The name is stored before the
     * lookup, so an unknown name stays stored even though IllegalStateException is thrown. When
     * the building block is found, the existing children survive only if the content is unmodified
     * and the properties are non-empty with a non-empty XPath; otherwise the children are cleared
     * and the content is reset.
     */
    public void setBuildingBlockName(String value) {
        ArchiveUtil.requireNotNull(value, "value");

        storeBuildingBlockName(value);

        StyleDefinition styleDefinition = getDocument().getLayoutCache().findBuildingBlock(this, false);
        if (styleDefinition != null) {
            buildingBlock = styleDefinition;
            if (!isContentModified() && !getProperties().isEmpty() && StringUtils.isNotEmpty(getProperties().getXPath())) {
                return;
            }

            clearChildren();
            NodeHelper.resetContent(this, false);
        } else {
            throw new IllegalStateException("BuildingBlock with such Name does not exist in the document glossary.");
        }
    }

    public int getLevel() {
        return level;
    }

    /**
     * Package-constructed nodes report the code of their ZeroTypeNode until setSdtType replaces
     * it.
     */
    public int getSdtTypeCode() {
        return sdtType.getType();
    }

    public int getId() {
        return id;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean value) {
        temporary = value;
    }

    public boolean isShowingPlaceholder() {
        return showingPlaceholder;
    }

    public void setShowingPlaceholder(boolean value) {
        showingPlaceholder = value;
    }

    public boolean isContentModified() {
        return contentModified;
    }

    public void setContentModified(boolean value) {
        contentModified = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        ArchiveUtil.requireNotNull(value, "value");

        tag = value;
    }

    public TextFont getDataBindingHandler() {
        if (dataBinding == null) {
            dataBinding = new TextFont(this, getDocument());
        }

        return dataBinding;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        ArchiveUtil.requireNotNull(value, "value");

        title = value;
    }

    // Type 5, 4            COMBO/DROPDOWN
    public ListItemCollection2 getListItems() {
        // Codes 4 and 5 hold a StyledShape, and its attribute collection is returned as the item
        // list.
        requireState(getSdtTypeCode() == 5
                        || getSdtTypeCode() == 4,
                "ListItems is only accessible for ComboBox or DropDownList SDT types.");
        StyledShape sdtType5 = (StyledShape) this.sdtType;
        return sdtType5.getAttributes();
    }

    // Type 13              CHECK BOX
    public boolean getChecked() {
        // Reads only the flag on the settings node; the character shown in the content is read by
        // isContentChecked instead.
        requireState(getSdtTypeCode() == 13,
                "Checked is only accessible for Checkbox SDT type.");
        FunctionVariant tmp = (FunctionVariant) sdtType;
        return tmp.isChecked();
    }

    /**
     * The settings flag changes first, and then syncChecked brings the content and the stored
     * checked property in line with it.
     */
    public void setChecked(boolean value) throws Exception {
        requireState(getSdtTypeCode() == 13, "Checked is only accessible for Checkbox SDT type.");
        FunctionVariant checkBox = (FunctionVariant) sdtType;
        checkBox.setChecked(value);
        syncChecked(value);
    }

    public int getLockLevel() {
        return lockLevel;
    }

    final void setLockLevel(int value) {
        lockLevel = value;
    }

    // Type 13              CHECK BOX
    final boolean isContentChecked() {
        // Reads the first type-21 run in the subtree: only a one-character text equal to the
        // checked state's character gives true, while the unchecked character, any other text or a
        // missing run give false.
        requireState(getSdtTypeCode() == 13, "ContentChecked is only accessible for Checkbox SDT type.");
        Run r = ArchiveUtil.safeCast(getNodeByTypeAndIndex(21, 0, true), Run.class);
        if (r == null) {
            return false;
        }

        String t = r.getText();
        if (t.length() != 1) {
            return false;
        }

        char ch = t.charAt(0);
        FunctionVariant checkbox = (FunctionVariant) sdtType;

        if (ch == checkbox.getCheckedState().getCharacter()) {
            return true;
        } else if (ch == checkbox.getUncheckedState().getCharacter()) {
            return false;
        } else {
            return false;
        }
    }

    // Type 6               DATE
    public int getDateDisplayLocale() {
        requireState(getSdtTypeCode() == 6, "DateDisplayLocale is only accessible for Date SDT type.");
        DateTypeNode date = (DateTypeNode) sdtType;
        return date.getDisplayLocale();
    }

    public String getDateDisplayFormat() {
        requireState(getSdtTypeCode() == 6, "DateDisplayFormat is only accessible for Date SDT type.");
        DateTypeNode date = (DateTypeNode) sdtType;
        return date.getDisplayFormat();
    }

    public void setDateDisplayFormat(String value) {
        ArchiveUtil.requireNotNull(value, "value");

        requireState(getSdtTypeCode() == 6, "DateDisplayFormat is only accessible for Date SDT type.");

        DateTypeNode date = (DateTypeNode) sdtType;
        date.setDisplayFormat(value);
        // Refreshes the displayed date text so that it follows the new format.
        NodeHelper.updateDateText(this);
    }

    final FixedDecimal getFullDate() {
        requireState(getSdtTypeCode() == 6, "FullDate is only accessible for Date SDT type.");
        DateTypeNode date = (DateTypeNode) sdtType;
        return date.getFullDate();
    }

    final void setFullDate(FixedDecimal value) {
        requireState(getSdtTypeCode() == 6, "FullDate is only accessible for Date SDT type.");
        DateTypeNode date = (DateTypeNode) sdtType;
        date.setFullDate(value);
        // Refreshes the displayed date text for the new date.
        NodeHelper.updateDateText(this);
    }

    // Type 7, 8            BUILDING_BLOCK_GALLERY
    public String getBuildingBlockType() {
        requireState(isBuildingBlockGalleryType(), "BuildingBlockType is only accessible for BuildingBlockGallery SDT type.");
        GalleryTypeNode gallery = (GalleryTypeNode) sdtType;
        return gallery.getTitle();
    }

    // Type 11, 12          RICH_TEXT/PLAIN_TEXT
    public boolean isMultiline() {
        requireState(getSdtTypeCode() == 11
                        || getSdtTypeCode() == 12,
                "Multiline is only accessible for Richtext and Plaintext SDT types.");
        BooleanToken richText = (BooleanToken) sdtType;
        return richText.getValue();
    }

    final DrColor2 getDataBindingMapping() {
        return dataBindingMapping;
    }

    final void setDataBindingMapping(DrColor2 value) {
        dataBindingMapping = value;
    }

    final String getDataBindingXPathValue() {
        return dataBindingXPath;
    }

    final void setDataBindingXPath(String value) {
        dataBindingXPath = value;
    }

    final String getDataBindingStoreIdValue() {
        return dataBindingStoreId;
    }

    final void setDataBindingStoreId(String value) {
        dataBindingStoreId = value;
    }

    final String getDataBindingPrefixesValue() {
        return dataBindingPrefixes;
    }

    final void setDataBindingPrefixes(String value) {
        dataBindingPrefixes = value;
    }

    final boolean isComboBoxType() {
        if (getSdtTypeCode() == 14) {
            return true;
        }

        return false;
    }

    final boolean isDropDownType() {
        if (getSdtTypeCode() == 15) {
            return true;
        }

        return false;
    }

    final int getTabIndex() {
        return tabIndex;
    }

    final void setTabIndex(int value) {
        tabIndex = value;
    }

    final int getListIndex() {
        return listIndex;
    }

    /**
     * Also records that the index was set explicitly, which isListIndexSet reports.
     */
    final void setListIndex(int value) {
        listIndex = value;
        listIndexSet = true;
    }

    final boolean isListIndexSet() {
        return listIndexSet;
    }

    final int getCellIndex() {
        return cellIndex;
    }

    final void setCellIndex(int value) {
        cellIndex = value;
    }

    final AttributeMap getContent() {
        return content;
    }

    final void setContent(AttributeMap value) {
        content = value;
    }

    final AttributeMap getShadowContent() {
        return shadowContent;
    }

    public DocumentProperty getProperties() {
        return properties;
    }

    final CloneableNode2 getSdtType() {
        return sdtType;
    }

    final void setSdtType(CloneableNode2 value) {
        sdtType = value;
    }

    /**
     * True only for code 6 when the date settings node has a locale.
     */
    final boolean isDateWithLocale() {
        if (getSdtTypeCode() == 6) {
            DateTypeNode date = (DateTypeNode) sdtType;
            if (date.hasLocale()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if this SDT has a special type or any lock, tab,
     * data binding or form control settings.
     */
    final boolean isEmptyPlaceholder() {
        return getSdtTypeCode() == 13
                || getSdtTypeCode() == 16
                || isComboBoxType()
                || isDropDownType()
                || getLockLevel() != 0
                || tabIndex != 0
                || dataBindingMapping != null
                || dataBindingXPath != null
                || getProperties().isFormControl();
    }

    /**
     * Appends a Cell only when the last non-blank child is a field start of type 5 that has code
     * nodes and exactly one argument whose format is a checkbox.
     */
    final void insertCheckboxSpacer() {
        Node2 child = getLastNonBlankChild();
        if (child == null || child.getNodeType() != 5) {
            return;
        }

        FieldBegin start = (FieldBegin) child;
        if (start.getCodeNodes().getCount() > 0
                && start.getFieldInfo().getArguments().getCount() == 1
                && start.getFieldInfo().getFirstArgument().getFormat().isCheckBox()) {
            addLast(new Cell(getDocument()));
        }
    }

    /**
     * Walks forward from this node past skippable nodes and node types; returns true as soon as
     * any other node is found and false when the walk runs out.
     */
    private boolean hasFollowingContent() {
        Node2 n = getNextNode(this);
        while (n != null) {
            if (NodeHelper.isSkippableNode(n)
                    || NodeHelper.isSkippableNodeType(n.getNodeType())) {
                n = n.getNextNode(this);
                continue;
            }

            break;
        }

        if (n != null) {
            return true;
        }

        return false;
    }

    //region Deprecated

    @Deprecated
    @Override
    public int count() {
        // Returns the markup level, not a child count.
        return getLevel();
    }

    @Deprecated
    @Override
    public CloneableEntry getPlaceholderDocPart() {
        return content.getSecondaryEntry();
    }

    /**
     * The deprecated accessors work directly on the content map, using keys 14 and 12 for the two
     * border setters and 13 and 15 for the start and end setters.
     */
    @Deprecated
    @Override
    public void setLeftBorder(CloneableEntry value) {
        content.set(14, value);
    }

    @Deprecated
    @Override
    public CloneableEntry getPlaceholderText() {
        return content.getPrimaryEntry();
    }

    @Deprecated
    @Override
    public void setRightBorder(CloneableEntry value) {
        content.set(12, value);
    }

    @Deprecated
    @Override
    public IndexedClone getStart() {
        return content.getFirstClone();
    }

    @Deprecated
    @Override
    public void setStart(IndexedClone value) {
        content.set(13, value);
    }

    @Deprecated
    @Override
    public IndexedClone getEnd() {
        return content.getSecondClone();
    }

    @Deprecated
    @Override
    public void setEnd(IndexedClone value) {
        content.set(15, value);
    }

    @Deprecated
    @Override
    public void reset() {
        // Clears only keys 13 and 15, the keys that setStart and setEnd write.
        content.remove(13);
        content.remove(15);
    }

    final boolean isBuildingBlockGalleryType() {
        if (getSdtTypeCode() == 7 || getSdtTypeCode() == 8) {
            return true;
        }

        return false;
    }

    @Deprecated
    @Override
    public Object fetch(int key) {
        return content.get(key);
    }

    @Deprecated
    @Override
    public Object fetchRange(int start, int length) {
        return content.getOrDefault(start, length);
    }

    @Deprecated
    @Override
    public Object remove47(int key) {
        return content.take(key);
    }

    @Deprecated
    @Override
    public void set2(int key, Object value) {
        // For code 13 the value is also written onto the first run, so the checkbox text follows
        // it.
        content.set(key, value);
        if (getSdtTypeCode() == 13) {
            syncCheckbox(key, value);
        }
    }

    @Deprecated
    @Override
    public void removeAt(int key) {
        content.remove(key);
    }

    @Deprecated
    @Override
    public void clear7() {
        content.clear();
    }

    /**
     * If no run is found, the content is reset and the lookup repeated; the key is then written to
     * the run's properties, and the font switches to the checked or unchecked state's font to
     * match the current flag.
     */
    private void syncCheckbox(int key, Object value) {
        Run run = (Run) getNodeByTypeAndIndex(21, 0, true);
        if (run == null) {
            NodeHelper.resetContent(this, false);
            run = (Run) getNodeByTypeAndIndex(21, 0, true);
        }

        run.getRunProperties().set(key, value);
        FunctionVariant checkBoxNode = (FunctionVariant) sdtType;
        run.getRunProperties().setFontName(checkBoxNode.isChecked() ? checkBoxNode.getCheckedState().getFontName() : checkBoxNode.getUncheckedState().getFontName());
    }

    //endregion
}
