/*
 * Renders a STEP image by walking its top-level representation items, passing each to a matching
 * item renderer and recursing into children when none matches. The same walk serves two callers.
 * Ea keeps the resulting group, while the bounds callback runs it in fast mode, discards the group
 * and reads the minBounds and maxBounds fields that expandBounds grows. Those fields are reset at
 * the start of each bounds pass. Page information comes from the load options, with page numbers
 * limited to 1 through 9.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fi;

import com.belvovio.viewer.internal.c.a.cd.fileformats.stp.StpImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stp.items.StepRepresentationItem;
import com.belvovio.viewer.internal.ifc.types.c;
import com.belvovio.viewer.internal.cad.render.u;
import com.belvovio.viewer.internal.cad.render.w;
import com.belvovio.viewer.internal.c.a.cd.g.path.I;
import com.belvovio.viewer.internal.c.a.cd.g.path.S;
import com.belvovio.viewer.internal.c.a.cd.g.path.e;
import com.belvovio.viewer.internal.c.a.cd.g.path.l;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.G;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.V;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.y;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

import java.util.Iterator;

public class StpRenderer extends com.belvovio.viewer.internal.c.a.cd.g.fn.a {
	/**
	 * Only one renderer, fj.b, is registered, in the constructor; renderItem chooses among these
	 * by item type.
	 */
	private final i<com.belvovio.viewer.internal.c.a.cd.g.fj.a> itemRenderers = new i<>();
	private l minBounds;
	private l maxBounds;

	private StpImage getStpImage() {
		return (StpImage) gUG;
	}

	public StpRenderer(StpImage image, int pageNumber) {
		super(image, pageNumber);
		itemRenderers.addItem(new com.belvovio.viewer.internal.c.a.cd.g.fj.b());
	}

	@Override
	public i<u> a(com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions loadOptions) {
		w pageSizeResolver = new w();
		i<u> pageInfos = new i<>();
		// Without a page list, a single page 1 labelled "1" is returned. Otherwise any entry for
		// which V.a returns false, or whose parsed value lies outside 1..9, aborts the whole call
		// with an exception.
		if (loadOptions.bpn() == null) {
			pageInfos.addItem(new u(1, pageSizeResolver.a(getStpImage(), loadOptions, 1).bos(), "1"));
		} else {
			for (int index = 0; index < loadOptions.bpn().length; index++) {
				int value = 0;
				int[] parsed = new int[]{0};
				boolean isNumber = V.a(loadOptions.bpn()[index], parsed);
				value = parsed[0];
				if (isNumber && value >= 1 && value <= 9) {
					pageInfos.addItem(new u(value, pageSizeResolver.a(getStpImage(), loadOptions, value).bos(), V.b(value)));
				} else {
					throw new com.belvovio.viewer.internal.c.a.cd.b.b.b("Layouts item value should be between \"1\" and \"9\"");
				}
			}
		}

		return pageInfos;
	}

	@Override
	protected I Ea(int pageNumber) {
		return renderItems(getStpImage().getTopLevelItems(), false);
	}

	/**
	 * Precondition: the bounds callback must have set minBounds and maxBounds first, or these
	 * fields are null. Vertices for which G.c returns true on either coordinate are skipped.
	 */
	public final void expandBounds(i<l> polygon) {
		Iterator iterator = polygon.iterator();

		try {
			while (iterator.hasNext()) {
				l vertex = (l) iterator.next();
				if (!G.c(vertex.dmc()) && !G.c(vertex.dmd())) {
					minBounds.ea(ad.d(minBounds.dmc(), vertex.dmc()));
					minBounds.eb(ad.d(minBounds.dmd(), vertex.dmd()));
					maxBounds.ea(ad.c(maxBounds.dmc(), vertex.dmc()));
					maxBounds.eb(ad.c(maxBounds.dmd(), vertex.dmd()));
				}
			}
		} finally {
			// Iterators that are R instances are disposed even when the loop throws; the two loops
			// below follow the same pattern.
			if (c.a(iterator, R.class)) {
				((R) iterator).dispose();
			}

		}

	}

	@Override
	protected boolean a(int pageNumber, l[] minResult, l[] maxResult) {
		// Reset on every bounds pass to the double extremes, so the first accepted vertex replaces
		// them. With no top-level items, these extremes are returned unchanged.
		minBounds = new l(Double.MAX_VALUE, Double.MAX_VALUE);
		maxBounds = new l(-1.7976931348623157E308, -1.7976931348623157E308);
		if (getStpImage().getTopLevelItems().size() > 0) {
			// Bounds-only pass; the item renderers report points back through expandBounds
			renderItems(getStpImage().getTopLevelItems(), true);
		}

		// The arrays receive the field objects themselves, so expandBounds calls made before the
		// next reset still change what the caller holds.
		minResult[0] = minBounds;
		maxResult[0] = maxBounds;
		return true;
	}

	/**
	 * In fast mode every item is still rendered, but the group is dropped and null is returned.
	 */
	public final I renderItems(com.belvovio.viewer.internal.c.a.cd.i.b.a.d<StepRepresentationItem> items, boolean fastMode) {
		I group = new I();
		Iterator iterator = items.iterator();

		try {
			while (iterator.hasNext()) {
				StepRepresentationItem item = (StepRepresentationItem) iterator.next();
				// cje(), when present, is called once per top-level item.
				if (cje() != null) {
					cje().bFA();
				}

				group.r(renderItem(item, fastMode));
			}
		} finally {
			if (c.a(iterator, R.class)) {
				((R) iterator).dispose();
			}

		}

		return fastMode ? null : group;
	}

	/**
	 * Returns null for a null item and for a branch whose children all yield nothing, so parents
	 * skip empty subtrees. The S group is created only once a child renders to something.
	 */
	final e renderItem(final StepRepresentationItem item, boolean fastMode) {
		if (item == null) {
			return null;
		} else {
			S group = null;
			// The renderer chosen is one whose a() collection contains the item's type. Its result
			// is returned directly, and the item's children are not walked here.
			com.belvovio.viewer.internal.c.a.cd.g.fj.a renderer = itemRenderers.find(new y<com.belvovio.viewer.internal.c.a.cd.g.fj.a>() {
				@Override
				public boolean a(com.belvovio.viewer.internal.c.a.cd.g.fj.a candidate) {
					return candidate.a().containsItem(item.getItemType());
				}
			});
			if (renderer != null) {
				return renderer.a(item, this, fastMode);
			} else {
				// No dedicated renderer: collect the rendered children instead
				Iterator iterator = item.a().iterator();

				try {
					while (iterator.hasNext()) {
						StepRepresentationItem child = (StepRepresentationItem) iterator.next();
						e element = renderItem(child, fastMode);
						if (element != null) {
							if (group == null) {
								group = new S();
							}

							group.r(element);
						}
					}
				} finally {
					if (c.a(iterator, R.class)) {
						((R) iterator).dispose();
					}

				}

				return group;
			}
		}
	}
}
