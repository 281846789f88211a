package com.belvovio.viewer.internal.c.a.pd.internal.saveload;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.ApiReference;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Guarded;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.MappedMember;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.PropertyAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.ReadOnlyMember;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Virtualized;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.SerializerFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Caps how many graphic elements are serialized; every other node passes.
 */
@ApiReference(name = "T:Aspose.Html.SaveLoad.NodeCountSerializerFilter")
@Virtualized
public class NodeCountSerializerFilter implements SerializerFilter {
	/**
	 * Shows all Nodes.
	 */
	@Override
	@PropertyAccessor
	@MappedMember
	@ApiReference(name = "P:Aspose.Html.SaveLoad.NodeCountSerializerFilter.WhatToShow")
	public final long getWhatToShow() {
		// All 32 bits set, the DOM show-all mask, so every node type reaches acceptNode.
		return 4294967295L;
	}


	/**
	 * Never reset, so one instance counts across everything it filters; reuse continues from the
	 * old count.
	 */
	@Guarded
	@ApiReference(name = "F:Aspose.Html.SaveLoad.NodeCountSerializerFilter.curCount")
	private int curCount;
	@Guarded
	@ReadOnlyMember
	@ApiReference(name = "F:Aspose.Html.SaveLoad.NodeCountSerializerFilter.maxCount")
	private final int maxCount;

	/**
	 * Initializes a new instance of the {@link NodeCountSerializerFilter} class.
	 *
	 * @param maxCount Max node count
	 */
	@MappedMember
	@ApiReference(name = "M:Aspose.Html.SaveLoad.NodeCountSerializerFilter.#ctor(int)")
	public NodeCountSerializerFilter(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Called for each Node during serialization. Graphic elements are counted;
	 * once the count exceeds the maximum they are rejected.
	 *
	 * @param node The Node to check.
	 * @return 1 (accept) or 2 (reject).
	 * @see Node
	 */
	@Override
	@MappedMember
	@ApiReference(name = "M:Aspose.Html.SaveLoad.NodeCountSerializerFilter.AcceptNode(Node)")
	public final short acceptNode(Node node) {
		if (node.getNodeType() == 1) {
			Element el = (Element) node;
			if ((StringHelper.areEqual(el.getNamespaceURI(), MimeTypes.Namespaces.HTML)
					&& (ArrayUtil.indexOf(ArrayUtil.fromObject((Object) MimeTypes.Tags.Graphic.EMBEDDED), el._Tag) != -1
					|| ArrayUtil.indexOf(ArrayUtil.fromObject((Object) MimeTypes.Tags.Graphic.VECTOR), el._Tag) != -1))) {
				// Counted before comparing, so with maxCount 3 the first three graphic elements pass
				// and the fourth and later are rejected. A maxCount of 0 rejects them all.
				curCount++;
				return curCount <= maxCount ? (short) 1 : (short) 2;
			}
		}
		// Non-graphic nodes are always accepted and never counted.
		return 1;
	}
}
