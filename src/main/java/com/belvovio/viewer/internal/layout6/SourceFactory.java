/*
 * Chooses and builds the paged layout source for a set of options. A selected page takes priority:
 * its index must be known to CodeMapper or ArgumentException2 is thrown, and the format kind is
 * derived from that index. Without a selection, the options' format kind picks the page, with kind
 * 0 taking the context's default layout and any other kind looking up a layout by its mapped code.
 * Kinds 1 to 4 get dedicated layouters; any other kind, 0 included, goes to LineBreaker with the
 * page coerced to ChartCategoryData.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class SourceFactory {

	private Context context;

	SourceFactory(Context context) {
		setContext(context);
	}

	final PagedDocumentSource createSource(BaseLayoutOptions options) {
		CachedPage page;
		int kind;
		if (options.getSelection() != null) {
			page = options.getSelection();
			if (!CodeMapper.contains(page.getIndex())) {
				throw new ArgumentException2(StringHelper.format(StringDecoder.decode(new byte[] {}),
						new Object[] { EnumFormatter.formatEnum(TagRegistry.class, options.getSelection().getIndex()) }),
						StringDecoder.decode(new byte[] {}));
			}
			kind = CodeMapper.toFormat(options.getSelection().getIndex());
		} else {
			kind = options.getFormatKind();
			page = (kind == 0) ? getContext().getDefaultLayout() : getContext().getLayouts().get(CodeMapper.toCode(kind));
		}
		switch (kind) {
		case 1:
			return new SheetLayouter(getContext(), options, page);
		case 2:
			return new ListLayouter(getContext(), options, page);
		case 3:
			return new TablePaginator(getContext(), options, page);
		case 4:
			return new PageLayoutBuilder(getContext(), options, page);
		default:
			return new LineBreaker(getContext(), options, TypeHelper.coerce(page, ChartCategoryData.class));
		}
	}

	private Context getContext() {
		return context;
	}

	private void setContext(Context context) {
		this.context = context;
	}
}
