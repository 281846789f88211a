package com.belvovio.viewer.internal.c.a.pd.internal.saveload;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.ApiReference;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.MappedMember;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.OverridableMember;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Virtualized;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Accepts graphic elements and skips all other nodes.
 */
@ApiReference(name = "T:Aspose.Html.SaveLoad.GraphicElementNodeFilter")
@Virtualized
public class GraphicElementNodeFilter extends NodeFilter {

	/**
	 * Called for each Node during traversal.
	 *
	 * @param node The Node to check.
	 * @return 1 (accept) for a graphic element, 3 (skip) for any other node.
	 * @see Node
	 */
	@Override
	@OverridableMember
	@MappedMember
	@ApiReference(name = "M:Aspose.Html.SaveLoad.GraphicElementNodeFilter.AcceptNode(Node)")
	public short acceptNode(Node node) {
		// Node type 1 is an element. Only HTML-namespace elements whose tag is in the embedded or
		// vector graphic lists are accepted.
		if (node.getNodeType() == 1) {
			Element el = (Element) node;
			if ((StringHelper.areEqual(el.getNamespaceURI(), MimeTypes.Namespaces.HTML)
					&& (ArrayUtil.indexOf(ArrayUtil.fromObject((Object) MimeTypes.Tags.Graphic.EMBEDDED), el._Tag) != -1
					|| ArrayUtil.indexOf(ArrayUtil.fromObject((Object) MimeTypes.Tags.Graphic.VECTOR), el._Tag) != -1))) {
				return 1;
			}
		}
		// 3 skips only this node; a tree walker still visits its children, so graphics nested
		// inside other elements are still found.
		return 3;
	}
}
