/*
 * Visitor that lets an ImageSavingListener decide how each visited image is saved. visit first
 * resets the image to visible, with a null stream and an empty title. When a listener exists, it
 * copies the image's state into a ModeSetting and raises imageSaving. It then writes the
 * listener's sink, visibility, title and name back onto the image.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.rendering.engine.core.base.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.css.Image2;
import com.belvovio.viewer.internal.c.a.t.b.css.ParagraphVisitor;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.rendering.engine.core.errors.ArgumentOutOfRangeException2;

class StateListener implements ParagraphVisitor {

	public StateListener(ImageSavingListener listener) {
		this.listener = listener;
	}

	private ModeSetting convertState(Image2 image) {
		ModeSetting args = new ModeSetting();
		args.setName(image.getClassName());
		args.setTitle(image.getStyleValue());
		args.setVisible(image.isHidden());
		args.setResource(image.getResource());
		// mapLevel throws ArgumentOutOfRangeException2 for any width outside the accepted levels,
		// which aborts visit before the listener is called.
		args.setMode(mapLevel(image.getWidth()));
		return args;
	}

	// only the known levels 0..7 are accepted
	private int mapLevel(int level) {
		switch (level) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			default:
				throw new ArgumentOutOfRangeException2(
						StringDecoder.decode(new byte[] {}),
						Integer.valueOf(level), null);
		}
	}

	@Override
	public final void visit(Image2 node) {
		ImageSavingListener listener = this.listener;

		node.setVisible(true);
		node.setResource(Stream2.NULL_STREAM);
		node.setTitle(StringHelper.EMPTY);

		// Without a listener, the image keeps the reset values set just above.
		if (listener == null) {
			return;
		}

		ModeSetting args = convertState(node);
		listener.imageSaving(args);
		node.setResource(args.getSink());
		node.setVisible(args.isVisible());
		node.setTitle(args.getTitle());
		node.setName(args.getName());
	}

	private final ImageSavingListener listener;
}
