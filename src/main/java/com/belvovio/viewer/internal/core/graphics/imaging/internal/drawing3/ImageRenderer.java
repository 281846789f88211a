package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.ImageReference;

/**
 * Draws the image of the record into the current bounds of the context.
 */
public class ImageRenderer extends RecordRenderer {
	/**
	 * Render a descendant of this node on the page. The image is drawn at the location and with the size of the
	 * current bounds.
	 * 
	 * @param context
	 *            Relevant information to render this record.
	 * @param node
	 *            Layout object for this record.
	 */
	@Override
	protected void renderSelf(RenderContext2 context, TreeNode node) {
		// Only an ImageReference with non-null image data draws anything.
		ImageReference image = TypeHelper.cast(node, ImageReference.class);
		if (image == null) {
			return;
		}

		if (image.getImage() != null) {
			RectangleF2 bounds = context.getBounds();
			PointF2 location = bounds.getLocation();
			// The image fills the context's current bounds, so whatever set those bounds earlier
			// decides its place and size. Each draw wraps the bytes in a new MemoryStream2.
			context.getLayout().drawImage(new RectangleF2(location, bounds.getSize()),
					new MemoryStream2(image.getImage()));
		}
	}
}
