/*
 * Copies nodes from a source DocumentModel into a target DocumentModel, bringing along the styles,
 * list references, bookmark-like names, ids and building-block parts they refer to. copyInternal
 * and copyChildren first set remapStyles and singleNodeCopy, then copyNode clones each node
 * shallowly, recurses into its children and dispatches on the node's type in copyNodeContent.
 * Shapes met during the walk are collected in groupedShapes, levelShapes and levelGroups;
 * finishCopy renumbers them against the target's id counters only after the whole walk, then
 * clears them. The set of used target names and the largest target z-order are built lazily on
 * first use and kept for the copier's lifetime, so successive copies through one copier keep
 * avoiding each other's names.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.IdMap;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.SparseMap;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentCopier {

	/**
	 * Shared with the static remapListFormat and every helper: it supplies the source and target
	 * documents, the merge mode, style and list collections and the id alias maps.
	 */
	private MergeContext mergeContext;
	/**
	 * Destination ShapeNode5 shapes keyed by their original group id; copyShape keeps only the
	 * first shape seen for a key, and remapGroupIds looks row indexes up by these unshifted keys.
	 */
	private SparseMap<ShapeBase2> groupedShapes = new SparseMap();
	/**
	 * Level shapes keyed by their original levelX; a later shape with the same levelX replaces the
	 * earlier one.
	 */
	private SparseMap<ShapeBase2> levelShapes = new SparseMap();
	/**
	 * Shape lists keyed by levelY, each member stored at the position given by its levelZ; entries
	 * whose lead shape is found are removed in remapLevels, and the rest are cleared as orphans.
	 */
	private SparseMap<IntegerList<ShapeBase2>> levelGroups = new SparseMap();
	/**
	 * Null until usedNames first runs; it then holds target names plus every name assigned during
	 * copying.
	 */
	private NodeArrayList<String> usedNameSet;
	/**
	 * Maps an original name to the new name given to its NamedNode, so the matching SmartArtNode
	 * can get the same name; each entry is consumed once by copyArcNode.
	 */
	private HashMap<String, String> renamedNames = new HashMap();
	/**
	 * Parallel with goBackArcs: releaseGoBack pairs the two lists by index.
	 */
	private ArrayList<NamedNode> goBackNodes = new ArrayList();
	private ArrayList<SmartArtNode> goBackArcs = new ArrayList();
	/**
	 * True when copying a single node through copyInternal, false for copyChildren; isExcluded
	 * uses it to decide whether the target root block itself counts as a valid container.
	 */
	private boolean singleNodeCopy;
	private boolean remapStyles;
	private ChangeTracker changeTracker;
	/**
	 * Integer.MIN_VALUE means the target has not been scanned yet; see getMaxZOrder.
	 */
	private int maxZOrder = Integer.MIN_VALUE;

	public DocumentCopier(DocumentModel srcDoc, DocumentModel dstDoc, int op) {
		this(srcDoc, dstDoc, new MergeContext(srcDoc, dstDoc, op));
	}

	public DocumentCopier(DocumentModel srcDoc, DocumentModel dstDoc, int op, StyleFlags4 style) {
		this(srcDoc, dstDoc, new MergeContext(srcDoc, dstDoc, op, style));
	}

	/**
	 * copyRootStyles reads both documents from mergeContext, so the field must be assigned first;
	 * the font copy and the ChangeTracker run once per copier, not per copy call.
	 */
	DocumentCopier(DocumentModel srcDoc, DocumentModel dstDoc, MergeContext mergeContext) {
		if (srcDoc == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: srcDoc");
		if (dstDoc == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: dstDoc");
		this.mergeContext = mergeContext;
		copyRootStyles();
		dstDoc.getFonts().copyFrom(srcDoc.getFonts());
		changeTracker = new ChangeTracker(this.mergeContext);
	}

	/**
	 * Public entry point; passes no CopyContext to the clone calls.
	 */
	public Node2 copy(Node2 srcNode, boolean deep) {
		return copyInternal(srcNode, deep, null);
	}

	/**
	 * bindNode runs first because the mode, group record and style comparison that follow depend
	 * on the bound node. Group and level remapping run only after the whole tree is copied, since
	 * their ids link shapes anywhere in it. The ScopeGuard on the target is disposed even when
	 * copying throws, and every exception, checked or not, is rethrown wrapped in a
	 * RuntimeException.
	 */
	final Node2 copyInternal(Node2 srcNode, boolean deep, CopyContext copyContext) {
		try {
			mergeContext.bindNode(srcNode);
			remapStyles = mergeContext.getMode() == 1 && !mergeContext.getGroupRecord().getFlagFour()
					&& !stylesMatch(srcNode);
			singleNodeCopy = true;
			ScopeGuard dstParent = new ScopeGuard(mergeContext.getTarget());
			try {
				Node2 dstNode = copyNode(srcNode, deep, copyContext);
				finishCopy();
				releaseGoBack();
				return dstNode;
			} finally {
				dstParent.dispose();
			}
		} catch (java.lang.Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Shifts every collected group id by one offset derived from the target's next id and moves
	 * the target's id counter past the largest value used. Example: delta 100, shapes with groups
	 * 3 and 5, shape 3 with row 5 and shape 5 with row 9: shape 3 gets group 103 and row 105,
	 * shape 5 gets group 105 and row 0 because no shape with group 9 was collected, and the
	 * counter becomes 106.
	 */
	private void remapGroupIds() {
		if (groupedShapes.getCount() == 0)
			return;
		DocumentModel dst = mergeContext.getTarget();
		int delta;
		int maxVal = delta = DocumentModel.offsetFor(dst.nextId());
		for (ShapeBase2 shape : groupedShapes.values()) {
			ShapeBase2 s = shape;
			s.setGroupId(s.getGroupId() + delta);
			maxVal = Math.max(maxVal, s.getGroupId());
			if (s.getRowIndex() != 0) {
				// The lookup uses the original row index because the map keys are not shifted.
				if (groupedShapes.get(s.getRowIndex()) == null) {
					s.setRowIndex(0);
				} else {
					s.setRowIndex(s.getRowIndex() + delta);
					maxVal = Math.max(maxVal, s.getRowIndex());
				}
			}
		}
		mergeContext.getTarget().setIdCounter(maxVal + 1);
	}

	/**
	 * For each level shape, attribute 4124 gets a range sized to the group keyed by its levelX, or
	 * a single alias id when no such group exists. A shape without a group that carries attribute
	 * 138 is detached by zeroing levelX and 138; a shape with a group gets a fresh tag as levelX
	 * and its group is linked behind it.
	 */
	private void remapLevels() {
		for (ShapeBase2 shape : levelShapes.values()) {
			ShapeBase2 s = shape;
			LegendElement props = s.getAttributesMap();
			DocumentModel dst = mergeContext.getTarget();
			IntegerList<ShapeBase2> group = levelGroups.get(s.getLevelX());
			int id = dst.nextIdAlias();
			props.set(4124, group != null ? dst.allocateRange(id, group.getCount()) : id);
			// The original levelX is kept because the group must be removed from levelGroups under
			// its old key after setLevelX changes it.
			int levelX = s.getLevelX();
			if (group == null && props.get(138) != null) {
				s.setLevelX(0);
				props.set(138, 0);
			}
			if (s.getLevelX() > 0 && group != null)
				s.setLevelX(dst.nextTag());
			if (group != null) {
				linkLevelGroup(s, group);
				if (levelX > 0)
					levelGroups.remove(levelX);
			}
		}
		// Only groups whose lead shape never turned up remain here.
		for (IntegerList<ShapeBase2> group : levelGroups.values())
			clearLevelGroup(group);
	}

	/**
	 * Detaches every member of an orphan group: its levelY, levelZ and attribute 138 are zeroed
	 * and each member gets its own fresh 4124 id.
	 */
	private void clearLevelGroup(IntegerList<ShapeBase2> nodes) {
		for (int i = 0; i < nodes.getCount(); i++) {
			ShapeBase2 s = nodes.get(i);
			s.setLevelY(0);
			s.setLevelZ(0);
			s.getAttributesMap().set(138, 0);
			s.getAttributesMap().set(4124, mergeContext.getTarget().nextId());
		}
	}

	/**
	 * Chains the group behind lead: the lead's 138 and each member's 138 hold the id that the next
	 * member takes as its 4124. Example with three members at levelZ 1, 2, 3 and ids g1, g2, g3:
	 * lead 138=g1; member 0 gets 4124=g1 and 138=g2; member 1 gets 4124=g2 and 138=g3; member 2
	 * gets 4124=g3. If member 1 had levelZ 5, the link breaks there: member 1's levelY, levelZ and
	 * 138 become 0, the lead's 138 becomes 0, and member 2 gets levelY 0 and 4124=0.
	 */
	private void linkLevelGroup(ShapeBase2 lead, IntegerList<ShapeBase2> nodes) {
		int groupCount = nodes.getCount();
		int linkId = lead.getLevelX();
		int groupId = mergeContext.getTarget().nextId();
		lead.getAttributesMap().set(138, groupId);
		for (int i = 0; i < groupCount; i++) {
			ShapeBase2 s = nodes.get(i);
			// A levelZ beyond i+1 means earlier positions are missing; linkId stays 0 for all
			// later members.
			if (s.getLevelZ() > i + 1) {
				linkId = 0;
				s.setLevelZ(0);
				lead.getAttributesMap().set(138, 0);
			}
			s.setLevelY(linkId);
			s.getAttributesMap().set(4124, groupId);
			// The last member gets no outgoing 138 id.
			if (i < groupCount - 1) {
				groupId = linkId > 0 ? mergeContext.getTarget().nextId() : 0;
				s.getAttributesMap().set(138, groupId);
			}
		}
	}

	// Removes the duplicate "_GoBack" markers collected during the copy.
	private void releaseGoBack() {
		// The i-th collected node is removed together with the i-th collected arc; when the counts
		// differ, nothing is removed, but both lists are still cleared so the next copy starts
		// empty.
		if (goBackNodes.size() == goBackArcs.size())
			for (int i = 0; i < goBackNodes.size(); i++) {
				NamedNode node = goBackNodes.get(i);
				SmartArtNode arc = goBackArcs.get(i);
				node.remove();
				arc.remove();
			}
		goBackNodes.clear();
		goBackArcs.clear();
	}

	/**
	 * The clone's owner is set to the target before the children are copied, because
	 * copyChildrenTo rejects a destination container that does not belong to the target.
	 * Type-specific content is fixed up after the children, so a renamed NamedNode is registered
	 * before any later arc in document order is copied.
	 */
	private Node2 copyNode(Node2 srcNode, boolean deep, CopyContext copyContext) throws java.lang.Exception {
		if (srcNode == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: srcNode");
		Node2 dstSng;
		(dstSng = srcNode.cloneNode(false, copyContext)).setDocumentOwner(mergeContext.getTarget());
		if (deep && srcNode.isComposite())
			copyChildrenTo((CompositeNode) srcNode, (CompositeNode) dstSng, copyContext);
		copyNodeContent(srcNode, dstSng);
		dstSng.getDocument();
		mergeContext.getTarget();
		dstSng.getParentNode();
		return dstSng;
	}

	/**
	 * Same setup as copyInternal, but it copies only the children into an existing container,
	 * clears singleNodeCopy, and lets exceptions propagate unwrapped.
	 */
	final void copyChildren(CompositeNode srcContainer, CompositeNode dstContainer) throws java.lang.Exception {
		mergeContext.bindNode(srcContainer);
		remapStyles = mergeContext.getMode() == 1 && !mergeContext.getGroupRecord().getFlagFour()
				&& !stylesMatch(srcContainer);
		singleNodeCopy = false;
		copyChildrenTo(srcContainer, dstContainer, null);
		finishCopy();
		releaseGoBack();
	}

	/**
	 * When the source has no list id (key 1120), the list comes from the destination's style: if
	 * that style's level format is linked to a different style, the list id and level (1110) are
	 * written explicitly onto dst. Otherwise dst gets the source list id, or a copied reference
	 * when the documents differ. For a source list whose style index is not in the list-style map,
	 * the level-0 paragraph properties of both sides are merged and applied through a filter.
	 */
	static void remapListFormat(PageBreakBox src, PageBreakBox dst, MergeContext ctx) {
		int srcId;
		if ((srcId = src.getListId()) == 0) {
			Style st;
			if ((st = ctx.getTargetStyles().findStyleByIndex(dst.getStyleIndex(), false)) != null) {
				int dstId;
				ListLevel3 dstLf = ctx.getTargetLists().findParagraphByListId(dstId = st.getParagraphProps().getListId());
				if (dstLf == null)
					return;
				Object levelId;
				if ((levelId = st.getIndexedProperty(1110, 1)) == null)
					return;
				int lvl = (Integer) levelId;
				Paragraph3 para;
				Style styleLinked;
				if ((styleLinked = (para = dstLf.getLevelFormat(lvl)).getStyle()) == null)
					return;
				// Writing explicit values only when the styles differ leaves dst inheriting from
				// its style in the matching case.
				if (styleLinked.getStyleIndex() != st.getStyleIndex()) {
					dst.set(1120, dstId);
					dst.set(1110, lvl);
				}
			}
			return;
		}
		boolean isSameDoc = ctx.getTarget() == ctx.getSource();
		dst.set(1120, isSameDoc ? srcId : ctx.getTargetLists().copyListRef(ctx, srcId));
		ListLevel3 lf;
		if ((lf = ctx.getSourceLists().findParagraphByListId(srcId)) == null)
			return;
		if (!isSameDoc && !ctx.getListStyleIds().containsKey(lf.getStyleIndex())) {
			ListCollection dstLists = ctx.getTargetLists();
			Paragraph3 dstPara = dstLists.resolveListFormat(dst, 0);
			ListCollection srcLists = ctx.getSourceLists();
			Paragraph3 srcPara = srcLists.resolveListFormat(src, 0);
			PropertyFilter filter = new PropertyFilter(srcPara.getParagraphProperties(),
					dstPara.getParagraphProperties());
			PageBreakBox applied;
			(applied = (PageBreakBox) srcPara.getParagraphProperties().clone())
					.mergeProperties(dstPara.getParagraphProperties());
			applied.applyFilter(dst, filter);
		}
	}

	/**
	 * Clearing the maps after remapping keeps shapes from one copy call out of the next.
	 */
	private void finishCopy() {
		remapGroupIds();
		remapLevels();
		groupedShapes.clear();
		levelShapes.clear();
		levelGroups.clear();
	}

	/**
	 * Children are appended in source order, each deep-copied through copyNode, so the whole
	 * subtree goes through the same type dispatch.
	 */
	private void copyChildrenTo(CompositeNode srcContainer, CompositeNode dstContainer, CopyContext copyContext)
			throws java.lang.Exception {
		if (srcContainer == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: srcContainer");
		if (srcContainer.getDocument() != mergeContext.getSource())
			throw new IllegalArgumentException("srcContainer should belong to the source document.");
		if (dstContainer == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: dstContainer");
		if (dstContainer.getDocument() != mergeContext.getTarget())
			throw new IllegalArgumentException("dstContainer should belong to the destination document.");
		Node2 srcChild = srcContainer.getFirstChild();
		while (srcChild != null) {
			dstContainer.addLast(copyNode(srcChild, true, copyContext));
			srcChild = srcChild.getNextSibling();
		}
	}

	/**
	 * Only the first matching type branch runs, so the order of the tests decides which handler a
	 * node implementing several types gets; the NodeIdentifiable id mapping is applied in addition
	 * to it.
	 */
	private void copyNodeContent(Node2 srcNode, Node2 dstSng) throws java.lang.Exception {
		if (srcNode instanceof ShapeBase2)
			copyShape((ShapeBase2) srcNode, (ShapeBase2) dstSng);
		else if (srcNode instanceof Formattable)
			copyFormattable((Formattable) srcNode, (Formattable) dstSng);
		else if (srcNode instanceof Paragraph2)
			copyCell((Paragraph2) srcNode, (Paragraph2) dstSng);
		else if (srcNode instanceof Paragraph4)
			copyParagraphNode(dstSng);
		else if (srcNode instanceof CellNode)
			copyCellNode(dstSng);
		else if (srcNode instanceof StructuredDocumentTag)
			copySdt((StructuredDocumentTag) srcNode, (StructuredDocumentTag) dstSng);
		else if (srcNode instanceof SdtStartMarker || srcNode instanceof SdtEndMarker)
			copySdtMarker(srcNode, dstSng);
		else if (srcNode instanceof NamedNode)
			copyNamedNode((NamedNode) srcNode, (NamedNode) dstSng);
		else if (srcNode instanceof SmartArtNode)
			copyArcNode((SmartArtNode) srcNode, (SmartArtNode) dstSng);
		if (srcNode instanceof NodeIdentifiable)
			copyIdentifiable((NodeIdentifiable) srcNode, (NodeIdentifiable) dstSng);
	}

	/**
	 * Shapes with fill kind 0 get the style handling; other ShapeNode5 shapes are registered for
	 * group remapping, the first shape per group id winning.
	 */
	private void copyShape(ShapeBase2 srcShape, ShapeBase2 dstShape) {
		if (srcShape.getFillKind() == 0)
			copyShapeStyle(srcShape, dstShape);
		else if (srcShape instanceof ShapeNode5) {
			int groupId = ((ShapeNode5) dstShape).getGroupId();
			if (groupedShapes.get(groupId) == null)
				groupedShapes.put(groupId, dstShape);
		}
		Object zOrder;
		// Attribute 4154 is added to the largest z-order found in the target, so copied values are
		// offset past the existing ones; the base is cached, so all shapes copied by this copier
		// share it.
		if ((zOrder = dstShape.getAttributesMap().get(4154)) != null)
			dstShape.setZOrderMode(getMaxZOrder() + (Integer) zOrder);
	}

	/**
	 * Mode 1 prepares the cell through NodeHelper, while any other mode applies LayoutProcessor.
	 */
	private void copyCellNode(Node2 dstSng) {
		if (mergeContext.getMode() == 1)
			NodeHelper.prepareCell((CellNode) dstSng);
		else
			LayoutProcessor.applyToShape((CellNode) dstSng);
	}

	private void copyParagraphNode(Node2 dstSng) {
		Paragraph4 node = (Paragraph4) dstSng;
		// The style id under key 4005 is replaced by the index of the style imported into the
		// target before the node is prepared.
		Style style = resolveStyle(node);
		node.getProperties().setValue(4005, style.getStyleIndex());
		if (mergeContext.getMode() == 1)
			NodeHelper.prepareParagraph((Paragraph4) dstSng);
		else
			LayoutProcessor.applyToPage((Paragraph4) dstSng);
	}

	private void copyShapeStyle(ShapeBase2 srcShape, ShapeBase2 dstShape) {
		int type;
		// Types 9 and 8 nested in a parent shape lose their link target.
		if (((type = srcShape.getContent().getShapeType()) == 9 || type == 8) && dstShape.getParentShape() != null)
			dstShape.getPropertiesMap().getLinks().setTarget(null);
		switch (dstShape.getContent().getShapeType()) {
		default:
			break;
		case 6:
		case 13:
			RtfFormatState imageData = (RtfFormatState) dstShape.getContent();
			// In mode 1 the source theme's XML fills in missing numbering, so the image data can
			// still resolve it in the target.
			if (mergeContext.getMode() == 1 && imageData.getNumbering() == null
					&& srcShape.getDocument().getTheme() != null)
				imageData.setNumbering(srcShape.getDocument().getTheme().exportThemeXml());
			break;
		case 8:
			trackLevelShape(dstShape);
			break;
		}
		// The text box style is resolved against the source theme only when a style remap was
		// chosen for this copy.
		if (remapStyles && dstShape.getTextBox() != null) {
			ShapeFill5 style = dstShape.getTextBox().getFirstStyle();
			ShapeBase2 src = srcShape;
			style.applyStyle(srcShape.getDocument().getTheme());
		}
	}

	/**
	 * A shape can be both a group member (levelY > 0) and a lead (levelX > 0) and is then recorded
	 * in both maps.
	 */
	private void trackLevelShape(ShapeBase2 srcShape) {
		if (srcShape.getLevelY() > 0)
			addToLevelGroup(srcShape);
		if (srcShape.getLevelX() > 0)
			levelShapes.put(srcShape.getLevelX(), srcShape);
	}

	/**
	 * The list for a levelY is created on first use, and the shape is stored at its levelZ
	 * position.
	 */
	private void addToLevelGroup(ShapeBase2 src) {
		int levelY = src.getLevelY();
		if (!levelGroups.containsKey(levelY))
			levelGroups.set(levelY, new IntegerList());
		levelGroups.get(levelY).set(src.getLevelZ(), src);
	}

	/**
	 * Style key 50 is remapped on the properties and, when present, on the cached store as well,
	 * so both views refer to target styles.
	 */
	private void copyFormattable(Formattable srcFormattable, Formattable dstFormattable) {
		AttributeMap srcProps = srcFormattable.getProperties();
		AttributeMap dstProps = dstFormattable.getProperties();
		copyStyleRef(srcProps, dstProps, 50);
		if (srcFormattable.getProperties().hasStore()) {
			copyStyleRef(srcProps.getStore().getCache(), dstProps.getStore().getCache(), 50);
		}
		if (remapStyles && shouldCopyStyles(srcFormattable))
			changeTracker.record(srcFormattable, dstFormattable);
	}

	private void copyCell(Paragraph2 srcPara, Paragraph2 dstSng) {
		// The cell order is set only while no cells are pending.
		if (srcPara.hasListNumbering() && mergeContext.getPendingCells().getCount() == 0)
			mergeContext.setCellOrder(cellOrderKey(srcPara));
		boolean hasDirectStyle;
		// A direct style means the styles at positions 0 and 1 are first ensured in the target.
		if ((hasDirectStyle = srcPara.getAttributes().hasStore()
				&& srcPara.getAttributes().getStyleIndex() != 0)) {
			copyCellStyles(srcPara);
		}
		PageBreakBox srcAttrs;
		PageBreakBox dstAttrs;
		// Key 1000 style references and list references are remapped on the attributes and again
		// on the cached store.
		copyStyleRef((srcAttrs = srcPara.getAttributes()), dstAttrs = dstSng.getAttributes(), 1000);
		copyListRef(srcAttrs, dstAttrs);
		if (srcAttrs.hasStore()) {
			CachedObjectStore src = srcAttrs.getStore().getCache();
			CachedObjectStore dst = dstAttrs.getStore().getCache();
			copyStyleRef(src, dst, 1000);
			copyListRef((PageBreakBox) src, (PageBreakBox) dst);
		}
		AttributeMap srcProps = srcPara.getParagraphProperties();
		AttributeMap dstProps = dstSng.getParagraphProperties();
		copyStyleRef(srcProps, dstProps, 50);
		if (srcProps.hasStore())
			copyStyleRef(srcProps.getStore().getCache(), dstProps.getStore().getCache(), 50);
		// In mode 0 the character properties of the source's first style are copied directly onto
		// the destination.
		if (mergeContext.getMode() == 0)
			dstProps.assignFrom(srcPara.getStyleAt(0).getCharacterProps());
		// Inline attributes get key 1320 from the source, defaulting to 0, only when they do not
		// set it themselves.
		if (dstAttrs.isInline()) {
			PageBreakBox box = dstAttrs;
			if (!dstAttrs.containsKey(1320))
				dstAttrs.set(1320, srcPara.getPropertyOrDefault(1320, 0));
		}
		if (remapStyles && shouldCopyCell(srcPara))
			changeTracker.record(srcPara, dstSng);
	}

	/**
	 * Across documents the SDT keeps its source id; the alias map keeps the first mapping seen for
	 * a source id, which end markers later look up.
	 */
	private void copySdt(StructuredDocumentTag srcSdt, StructuredDocumentTag dstSdt) throws java.lang.Exception {
		if (srcSdt.getDocument() != dstSdt.getDocument())
			dstSdt.setId(srcSdt.getId());
		if (!mergeContext.getIdAliases().containsKey(srcSdt.getId()))
			mergeContext.getIdAliases().put(srcSdt.getId(), dstSdt.getId());
		// Content style references are remapped only when there is content.
		if (srcSdt.getContent().getCount() != 0)
			copyStyleRef(srcSdt.getContent(), dstSdt.getContent(), 50);
		if (srcSdt.getShadowContent().getCount() != 0)
			copyStyleRef(srcSdt.getShadowContent(), dstSdt.getShadowContent(), 50);
		linkBuildingBlock(dstSdt, dstSdt.getBuildingBlock());
		copySdtBinding(dstSdt);
	}

	/**
	 * A start marker (node type 29) gets a deep clone of its SDT and records its id alias,
	 * overwriting any earlier one. An end marker takes the id aliased to its source id, or keeps
	 * its own when no start marker recorded one.
	 */
	private void copySdtMarker(Node2 srcSng, Node2 dstSng) throws java.lang.Exception {
		if (srcSng.getNodeType() == 29) {
			SdtStartMarker markerStart = (SdtStartMarker) srcSng;
			SdtStartMarker markerStart2;
			(markerStart2 = (SdtStartMarker) dstSng)
					.setSdt((StructuredDocumentTag) markerStart.getSdt().deepClone(false));
			markerStart2.setSdtId(markerStart2.getSdt().getId());
			mergeContext.getIdAliases().put(markerStart.getId(), markerStart2.getId());
			copySdtBinding(markerStart2.getSdt());
		} else {
			SdtEndMarker markerEnd = (SdtEndMarker) srcSng;
			((SdtEndMarker) dstSng).setId(
					mergeContext.getIdAliases().containsKey(markerEnd.getId()) ? mergeContext.getIdAliases().get(markerEnd.getId())
							: markerEnd.getId());
		}
	}

	/**
	 * A building block is copied into the document's part container when shouldAddDocPart allows
	 * it, and the SDT is re-attached either way.
	 */
	private static void linkBuildingBlock(StructuredDocumentTag dstSdt, StyleDefinition block) {
		BlockContainer docParts;
		if (block != null) {
			docParts = ensureDocParts(dstSdt.getDocument());
			if (shouldAddDocPart(docParts, block))
				docParts.addChild((StyleDefinition) docParts.copyChild(block, true));
			dstSdt.attachBuildingBlock(true);
		}
	}

	/**
	 * Blocks already in that container are never added again; type 2 blocks are also skipped when
	 * an existing part has the same style type or when the name is a default one.
	 */
	private static boolean shouldAddDocPart(BlockContainer docParts, StyleDefinition block) {
		if (block.getDocument() == docParts)
			return false;
		if (block.getType() == 2) {
			for (StyleDefinition part : docParts.getAttributes())
				if (ArchiveOptions2.isSameType(block.getStyleType(), part.getStyleType()))
					return false;
			if (PlaceholderManager.isDefaultName(block.getName()))
				return false;
		}
		return true;
	}

	/**
	 * Resolves the SDT's data binding part in the target. Nothing happens when there is no part id
	 * or the target already has it. If exactly one target part matches the XPath and does not hold
	 * an embedded package, the id is repointed to it; otherwise the first source part that matches
	 * and has the same identity as the bound source part is deep-copied into the target.
	 */
	private void copySdtBinding(StructuredDocumentTag dstSdt) throws java.lang.Exception {
		if (dstSdt.getProperties().isEmpty() || !StringUtils.hasText(dstSdt.getProperties().getPartId()))
			return;
		NodeList2 dstParts;
		if (containsId(dstParts = mergeContext.getTarget().getResources().getFontTable(),
				dstSdt.getProperties().getPartId()))
			return;
		ArrayList list;
		if ((list = findMatchingParts(dstParts, dstSdt.getProperties())).size() == 1
				&& !matchesPackage((EmbeddedResource2) list.get(0), dstSdt.getProperties())) {
			dstSdt.getProperties().setPartId(((EmbeddedResource2) list.get(0)).getId());
			return;
		}
		NodeList2 srcParts;
		for (EmbeddedResource2 part : findMatchingParts(
				srcParts = mergeContext.getSource().getResources().getFontTable(), dstSdt.getProperties()))
			if (ArchiveUtil.sameIdentity(part, srcParts.findById(dstSdt.getProperties().getPartId()))) {
				dstParts.add(part.deepCopy());
				return;
			}
	}

	/**
	 * Compares ids with StringUtil.sameText; returns false for an empty list.
	 */
	private static boolean containsId(NodeList2 parts, String id) {
		for (EmbeddedResource2 part : parts)
			if (StringUtil.sameText(part.getId(), id))
				return true;
		return false;
	}

	/**
	 * A node of type 31 is used as the container itself; otherwise the document must be a
	 * Document2, whose container is created when absent.
	 */
	private static BlockContainer ensureDocParts(DocumentModel document) {
		Document2 doc;
		BlockContainer docParts = document.getNodeType() == 31 ? (BlockContainer) document
				: (doc = (Document2) document).getDocPartContainer();
		if (docParts == null) {
			(doc = (Document2) document).setDocPartContainer(new BlockContainer());
			docParts = doc.getDocPartContainer();
		}
		return docParts;
	}

	/**
	 * A source primary id is mapped once to a new target sequence number, so nodes sharing a
	 * source id share the target id; secondary ids use the map without allocating (-1 means none).
	 */
	private void copyIdentifiable(NodeIdentifiable srcIdentifiable, NodeIdentifiable dstIdentifiable) {
		IdMap numMap;
		int newId = (numMap = mergeContext.getNumberMap()).get(srcIdentifiable.getPrimaryId());
		if (IdMap.isUnmapped(newId)) {
			newId = mergeContext.getTarget().nextSequence();
			numMap.set(srcIdentifiable.getPrimaryId(), newId);
		}
		dstIdentifiable.setPrimaryId(newId);
		if (srcIdentifiable.getSecondaryId() != -1)
			dstIdentifiable.setSecondaryId(numMap.get(srcIdentifiable.getSecondaryId()));
	}

	/**
	 * The source theme is copied only when both sides are Document2 and the target has no theme,
	 * so an existing target theme is never replaced.
	 */
	private void copyRootStyles() {
		Document2 srcDoc;
		if ((srcDoc = ArchiveUtil.asType(mergeContext.getSource(), Document2.class)) == null)
			return;
		Document2 dstDoc;
		if ((dstDoc = ArchiveUtil.asType(mergeContext.getTarget(), Document2.class)) == null)
			return;
		if (srcDoc.getTheme() != null && dstDoc.getTheme() == null)
			dstDoc.setTheme(srcDoc.getTheme().copy());
	}

	/**
	 * Excluded nodes keep their name and are not recorded. A clashing name gets a numbered
	 * variant, recorded so the matching arc can take it too; a clashing "_GoBack" is also queued
	 * for removal.
	 */
	private void copyNamedNode(NamedNode srcNamed, NamedNode dstNamed) {
		if (isExcluded(srcNamed))
			return;
		String oldName = srcNamed.getName();
		if (usedNames().contains(oldName)) {
			if ("_GoBack".equals(srcNamed.getName()))
				ListUtil.addItem(goBackNodes, dstNamed);
			String newName = uniqueName(oldName);
			usedNames().add(newName);
			renamedNames.put(oldName, newName);
			dstNamed.setNodeName(newName);
		} else
			usedNames().add(oldName);
	}

	/**
	 * Only nodes in a BlockContainer document can be excluded: those under a type-32 block that is
	 * outside the target root, or that is the root itself during a single-node copy.
	 */
	private boolean isExcluded(Node2 sng) {
		if (!(sng.getDocument() instanceof BlockContainer))
			return false;
		StyleDefinition block;
		if ((block = (StyleDefinition) sng.getAncestorByType(32)) == null)
			return false;
		if (!mergeContext.getTargetRoot().isAncestorOf(block) && (mergeContext.getTargetRoot() != block
				|| singleNodeCopy))
			return true;
		return false;
	}

	/**
	 * The rename entry is removed after use, so only the first arc with that source name is
	 * renamed.
	 */
	private void copyArcNode(SmartArtNode srcArc, SmartArtNode dstArc) {
		String name;
		if ((name = ArchiveUtil.lookup(renamedNames, srcArc.getName())) != null) {
			if ("_GoBack".equals(srcArc.getName()))
				ListUtil.addItem(goBackArcs, dstArc);
			dstArc.assignName(name);
			ArchiveUtil.removeFromMap(renamedNames, srcArc.getName());
		}
	}

	/**
	 * Appends _0, _1, ... until a free name appears; for example "mark" with "mark_0" taken yields
	 * "mark_1". The caller, not this method, adds the result to the used set.
	 */
	private String uniqueName(String name) {
		for (int count = 0;; count++) {
			String uniqueName = StringUtil.format("{0}_{1}", name, Integer.valueOf(count));
			if (!usedNames().contains(uniqueName))
				return uniqueName;
		}
	}

	/**
	 * Looks the id under key 4005 up by index pair with 11 and imports that style into the target.
	 */
	private Style resolveStyle(Paragraph4 node) {
		int styleId = (Integer) node.getProperties().getValue(
				4005);
		Style styleToCopy = mergeContext.getSourceStyles().getStyleByIndexPair(styleId,
				11);
		return mergeContext.getTargetStyles().importStyleWithContext(mergeContext,
				styleToCopy);
	}

	/**
	 * A missing or color-code style removes the key from dst. In mode 1 with flag four off, the
	 * import temporarily runs in mode 0 and the mode is restored afterwards. A result with style
	 * id 0 also removes the key instead of writing it.
	 */
	private void copyStyleRef(Disposable srcProps, Disposable dstProps, int styleIdKey) {
		int styleId = (Integer) srcProps.getValue(styleIdKey);
		Style styleToCopy = null;
		if ((styleToCopy = mergeContext.getSourceStyles().findStyleByIndex(styleId, false)) != null
				&& !SchemeColorMap.isColorCode(styleToCopy)) {
			int mode = mergeContext.getMode();
			if (mergeContext.getMode() == 1 && !mergeContext.getGroupRecord().getFlagFour())
				mergeContext.setMode(0);
			Style copiedStyle = mergeContext.getTargetStyles().importStyleWithContext(mergeContext,
					styleToCopy);
			if (copiedStyle.getStyleId() == 0)
				dstProps.remove(styleIdKey);
			else
				dstProps.setValue(styleIdKey, copiedStyle.getStyleIndex());
			mergeContext.setMode(mode);
		} else
			dstProps.remove(styleIdKey);
	}

	private void copyListRef(PageBreakBox src, PageBreakBox dst) {
		remapListFormat(src, dst, mergeContext);
	}

	private void copyCellStyles(Paragraph2 srcPara) {
		copyStyleIfMissing(srcPara.getStyleAt(0));
		copyStyleIfMissing(srcPara.getStyleAt(1));
	}

	/**
	 * Styles without a style id, or already matched in the target, are skipped; otherwise the
	 * built-in style with the same id is copied in.
	 */
	private void copyStyleIfMissing(Style style) {
		StyleCollection2 styles;
		Style buildStyle;
		if (!style.hasStyleId())
			return;
		if ((buildStyle = (styles = mergeContext.getTargetStyles()).findExistingStyle(style)) != null)
			return;
		styles.copyStyle(styles.getBuiltInStyles().findStyleByIdentifierOrBuiltIn(style.getStyleId(), false));
	}

	/**
	 * Returns Long.MAX_VALUE unless flag six is off and the nearest earlier non-empty cell is
	 * smaller. Example: keys 1160=2 and 1170=3 give 5 against a previous 4, so the table
	 * properties' style index is returned.
	 */
	private long cellOrderKey(Paragraph2 cell) {
		Paragraph2 prevCell;
		int size1;
		int size2;
		if (mergeContext.getGroupRecord().getFlagSix())
			return Long.MAX_VALUE;
		if ((prevCell = findPreviousCell(cell)) != null
				&& (size1 = totalSize(cell)) > (size2 = totalSize(prevCell)))
			return cell.getTabStops().getTableProperties().getStyleIndex();
		return Long.MAX_VALUE;
	}

	private static int totalSize(MeasuredAttributes cell) {
		return (Integer) cell.getAttribute(1160) + (Integer) cell.getAttribute(1170);
	}

	/**
	 * Walks back through siblings to the nearest node of type 8 that is not empty; returns null
	 * when none is found.
	 */
	private static Paragraph2 findPreviousCell(Paragraph2 cell) {
		Node2 sibling = cell.getPreviousSibling();
		Paragraph2 cellNode;
		while (sibling != null) {
			if (sibling.getNodeType() == 8 && !isEmptyCell(cellNode = (Paragraph2) sibling))
				return cellNode;
			sibling = sibling.getPreviousSibling();
		}
		return null;
	}

	/**
	 * A cell counts as empty when it holds only inline nodes and runs (type 21) whose text is
	 * blank.
	 */
	private static boolean isEmptyCell(Paragraph2 cellNode) {
		for (Node2 child : (NodeCollection<Node2>) cellNode.createNodeList(0, false)) {
			Node2 node;
			Node2 c = node = child;
			if (!NodeHelper.isInlineType(c.getNodeType()) && c.getNodeType() != 21)
				return false;
			Run run;
			if (c.getNodeType() == 21 && StringUtils.hasText((run = (Run) c).getText()))
				return false;
		}
		return true;
	}

	private boolean shouldCopyStyles(Formattable formattable) {
		return shouldCopyCell(formattable.getContainer());
	}

	/**
	 * False for a null cell, a cell in a BlockContainer document, a cell without list info, a
	 * non-first list item when the target root is of type 1 or 2 and flag eight is set, or a cell
	 * without a parent. When the parent is a compatible target, parents of type 20 or 19, and
	 * cells floating outside a group, are also refused.
	 */
	private boolean shouldCopyCell(Paragraph2 cell) {
		boolean dstRtf;
		boolean newRow;
		if (cell == null)
			return false;
		if (cell.getDocument() instanceof BlockContainer)
			return false;
		ContainerNode2 listItem;
		if ((listItem = cell.getListInfo()) == null)
			return false;
		dstRtf = mergeContext.getTargetRoot().getNodeType() == 1 || mergeContext.getTargetRoot()
				.getNodeType() == 2;
		newRow = (listItem.getIndex() != 1 ? true : false);
		if (dstRtf && newRow && mergeContext.getGroupRecord().getFlagEight())
			return false;
		Node2 parent;
		if ((parent = cell.getParentNode()) == null)
			return false;
		if (NodeHelper.isCompatibleTarget(parent, mergeContext.getTargetRoot())) {
			if (parent.getNodeType() == 20)
				return false;
			if (parent.getNodeType() == 19)
				return false;
			if (cell.getOutermostParent() instanceof ShapeNode5 && isFloatingOutsideGroup(cell))
				return false;
		}
		return true;
	}

	/**
	 * False only when flag seven is off and the outermost parent is a ShapeNode5 that has a level.
	 */
	private boolean isFloatingOutsideGroup(Paragraph2 cell) {
		if (mergeContext.getGroupRecord().getFlagSeven())
			return true;
		ShapeNode5 shapeNode;
		if ((shapeNode = ArchiveUtil.asType(cell.getOutermostParent(), ShapeNode5.class)) == null)
			return true;
		if (!shapeNode.hasLevel())
			return true;
		return false;
	}

	private static void remapFonts(AttributeMap props, FontCollection2 fontTable) {
		remapFont(props, 230, fontTable);
		remapFont(props, 235, fontTable);
		remapFont(props, 270, fontTable);
		remapFont(props, 240, fontTable);
	}

	/**
	 * A non-embedded font whose name is not allowed is replaced by the alternate name of the first
	 * table entry with the same name whose alternate is non-empty and allowed; otherwise the value
	 * is left as it is.
	 */
	private static void remapFont(AttributeMap props, int key, FontCollection2 fontTable) {
		FontFamily2 font;
		if ((font = ArchiveUtil.asType(props.get(key), FontFamily2.class)) == null
				|| font.isEmbedded() || StringUtils.isAllowed(font.getFontName()))
			return;
		for (FontDefinition fd : fontTable) {
			if (StringUtil.sameText(font.getFontName(), fd.getName()) && fd.getAltName().length() != 0
					&& StringUtils.isAllowed(fd.getAltName())) {
				props.set(key, FontFamily2.fromName(fd.getAltName()));
				return;
			}
		}
	}

	// True when every style used by the node resolves identically in both documents.
	private boolean stylesMatch(Node2 node) {
		StyleCollection2 srcStyles;
		StyleCollection2 dstStyles;
		AttributeMap dstProps;
		AttributeMap srcProps;
		Theme srcTheme;
		Theme dstTheme;
		srcStyles = mergeContext.getSourceStyles();
		dstStyles = mergeContext.getTargetStyles();
		srcTheme = mergeContext.getSource().getTheme();
		dstTheme = mergeContext.getTarget().getTheme();
		// The defaults are cloned so that theme resolution and font remapping do not change either
		// collection.
		srcProps = (AttributeMap) srcStyles.getParagraphDefaults().clone();
		dstProps = (AttributeMap) dstStyles.getParagraphDefaults().clone();
		Theme.resolveAttributes(srcTheme, srcProps);
		Theme.resolveAttributes(dstTheme, dstProps);
		remapFonts(srcProps, mergeContext.getSource().getFonts());
		remapFonts(dstProps, mergeContext.getTarget().getFonts());
		boolean paraResolved;
		// When paragraph or character defaults differ, character-type styles are compared with
		// keys 33 and 65 instead of 32 and 64.
		int charMask = (paraResolved = srcProps.equalTo(dstProps, (int[]) null) && srcStyles
				.getCharacterDefaults().equalTo(dstStyles.getCharacterDefaults(), null)) ? 0 : 1;
		NodeArrayList<Integer> styleIds;
		for (int id : styleIds = collectStyleIds(node)) {
			Style srcStyle;
			if ((srcStyle = srcStyles.findStyleByIndex(id, false)) != null) {
				Style dstStyle;
				if ((dstStyle = dstStyles.findExistingStyle(srcStyle)) != null) {
					int charKey = 32;
					int paraKey = 64;
					if (charMask != 0 && srcStyle.getType() == 1) {
						charKey = 33;
						paraKey = 65;
					}
					AttributeMap srcChar = srcStyle.buildCharacterProps(charKey);
					AttributeMap dstChar = dstStyle.buildCharacterProps(charKey);
					Theme.resolveAttributes(srcTheme, srcChar);
					Theme.resolveAttributes(dstTheme, dstChar);
					// Type 2 styles are compared on character properties only; other styles must
					// also match on paragraph properties and list definition.
					if (srcChar.equalTo(dstChar, Style.compareExcludedIds) == true)
						if (srcStyle.getType() != 2)
							if (srcStyle.buildParagraphProps(paraKey).equalTo(
									dstStyle.buildParagraphProps(paraKey),
									Style.compareExcludedIds) == true)
								if (matchesLevel(srcStyle.getListDefinition(),
										dstStyle.getListDefinition()) == true) {
								} else
									return false;
							else
								return false;
						else {
						} else
						return false;
				} else if (!srcStyle.hasStyleId() || srcStyle.getLinkedIndex() == 12287)
					continue;
				else
					return false;
			}
		}
		return true;
	}

	/**
	 * Returns false when exactly one side is missing and true when both are the same object.
	 * Differing levels count as a match unless flag two is set, and so does a target level found
	 * by the source style's index whose index matches; otherwise the two formats are compared.
	 */
	private boolean matchesLevel(ListLevel3 srcLf, ListLevel3 dstLf) {
		if (ArchiveUtil.isOneMissing(srcLf, dstLf))
			return false;
		if (ArchiveUtil.isSameObject(srcLf, dstLf))
			return true;
		if (srcLf.getLevel() != dstLf.getLevel() && !mergeContext.getGroupRecord().getFlagTwo())
			return true;
		TreeNode2 match;
		if ((match = mergeContext.getTargetLists().findLevelById(srcLf.getStyle().getIndex())) != null
				&& mergeContext.isMatchingIndex(match.getIndex()))
			return true;
		return srcLf.isEqualTo(dstLf);
	}

	/**
	 * Id 0 is added for a Formattable root so the default style is checked too.
	 */
	private static NodeArrayList<Integer> collectStyleIds(Node2 node) {
		NodeArrayList<Integer> ids = new NodeArrayList<>();
		collectIds(node, ids);
		if (node instanceof Formattable)
			ids.add(Integer.valueOf(0));
		return ids;
	}

	/**
	 * Children are visited first; each Formattable contributes the two values of key 50, and each
	 * type-8 node the two values of key 1000.
	 */
	private static void collectIds(Node2 node, NodeArrayList<Integer> ids) {
		if (node.isComposite())
			for (Object child : (CompositeNode) node)
				collectIds((Node2) child, ids);
		Formattable formattable;
		if ((formattable = ArchiveUtil.asType(node, Formattable.class)) != null)
			addIdPair(ids, formattable.getProperties(), 50);
		else if (node.getNodeType() == 8)
			addIdPair(ids, ((Paragraph2) node).getAttributes(), 1000);
	}

	private static void addIdPair(NodeArrayList<Integer> ids, CachedObjectStore store, int key) {
		ids.add((Integer) store.getFromCacheOrSource(key, 0));
		ids.add((Integer) store.getFromCacheOrSource(key, 1));
	}

	/**
	 * Evaluates the property's XPath against each resource's data and keeps, in order, those with
	 * at least one hit.
	 */
	private static ArrayList<EmbeddedResource2> findMatchingParts(NodeList2 resources, DocumentProperty property)
			throws java.lang.Exception {
		ArrayList list = new ArrayList();
		for (EmbeddedResource2 entry : resources) {
			EmbeddedResource2 resource;
			if (OoxmlWriter.selectNodes((resource = entry).getData(), property.getXPath(), property.getNamespaces(),
					null, null).size() > 0)
				ListUtil.addItem(list, resource);
		}
		return list;
	}

	/**
	 * True only when the XPath text contains a "<pkg:package" string that loads with a format
	 * other than 255 or 62; the buffer is closed even if loading throws.
	 */
	private static boolean matchesPackage(EmbeddedResource2 resource, DocumentProperty property)
			throws java.lang.Exception {
		ArrayList list;
		String text;
		if ((list = OoxmlWriter.selectNodes(resource.getData(), property.getXPath(),
				property.getNamespaces(), null, null)).size() <= 0
				|| !StringUtils.hasText(text = OoxmlWriter.getNodesText(list)))
			return false;
		if (text.contains("<pkg:package")) {
			ByteBuffer2 buffer;
			buffer = new ByteBuffer2(CharsetInfo.getDefault().encode(text));
			try {
				int format;
				return (format = DocumentLoader4.load(buffer).getLoadFormat()) == 255
						|| format == 62 ? false : true;
			} finally {
				buffer.close();
			}
		}
		return false;
	}

	final MergeContext getContext() {
		return mergeContext;
	}

	/**
	 * Built once from every type-9 node in the target; later additions go only into this list, not
	 * back into the document.
	 */
	private NodeArrayList<String> usedNames() {
		if (usedNameSet == null) {
			usedNameSet = new NodeArrayList();
			for (NamedNode named : (NodeCollection<NamedNode>) mergeContext.getTarget().createNodeList(9, true))
				usedNameSet.add(named.getName());
		}
		return usedNameSet;
	}

	/**
	 * The scan starts from 0, so negative values never become the base; the result is cached and
	 * not refreshed as copied shapes are added.
	 */
	private int getMaxZOrder() {
		if (maxZOrder == Integer.MIN_VALUE) {
			maxZOrder = 0;
			DocumentCopier self = this;
			NodeCollection c;
			for (Object n : c = mergeContext.getTarget().createNodeListByPath(new int[] { 18, 17 },
					true)) {
				Node2 node = (Node2) n;
				int zOrder;
				if ((zOrder = ((ShapeBase2) node).getZOrderMode()) > maxZOrder)
					maxZOrder = zOrder;
			}
		}
		return maxZOrder;
	}

}
