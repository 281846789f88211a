package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.odgconstants.OdgConstants;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.converters.typemap.TypeMapping;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.ChildElement;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.GroupElement;

/**
 * Renders the group record: each child record is rendered by its own renderer inside a layout group.
 */
public class GroupRenderer extends RecordRenderer {
	/**
	 * Render a descendant of this node on the page.
	 *
	 * @param context
	 *            Relevant information to render this record.
	 * @param node
	 *            Layout object for this record.
	 */
	@Override
	protected void renderSelf(RenderContext2 context, TreeNode node) {
		// Any node that is not a GroupElement is ignored, and a null or empty child array returns
		// before beginGroup, so no empty layout group is ever opened.
		GroupElement group = TypeHelper.cast(node, GroupElement.class);
		if (group == null) {
			return;
		}
		if (group.getChildren() == null || group.getChildren().length == 0) {
			return;
		}

		// skip groups whose type is one of the presets
		if (isPreset(group.getType())) {
			return;
		}

		// The dirty flag is cleared before the children render so they can set it. This renderer
		// does not read it back afterwards.
		context.setDirty(false); // assume no fills
		context.setFlagged(true);

		context.getLayout().beginGroup();

		// Each child renders between beginGroup and endGroup. A child with no resolved renderer is
		// skipped silently.
		for (ChildElement child : group.getChildren()) {
			// over into the callback chain
			RecordRenderer childRenderer = TypeMapping.resolveConverter(child);
			if (childRenderer != null) {
				childRenderer.render(context, child);
			}
		}

		context.getLayout().endGroup();
	}

	/**
	 * A group is skipped when its type equals any entry of OdgConstants.fontworkPresets. How a
	 * null name compares rests on StringHelper.areEqual.
	 */
	private static boolean isPreset(String name) {
		for (String preset : OdgConstants.fontworkPresets) {
			if (StringHelper.areEqual(preset, name)) {
				return true;
			}
		}
		return false;
	}
}
