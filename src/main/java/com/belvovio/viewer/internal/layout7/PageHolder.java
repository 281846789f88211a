/*
 * Supplies the content factory for a page: a nonzero index with a source fetches the source's
 * factory at index minus one and binds it to this processor's context, otherwise returns a new
 * one.
 */
package com.belvovio.viewer.internal.layout7;

final class PageHolder extends PageProcessor {
	private int pageIndex;

	final ContentFactory loadPage(ShapeRenderContext context) throws Exception {
		if (this.pageIndex != 0 && context.getSource() != null) {
			ContentFactory factory = context.getSource().getFactory(this.pageIndex - 1);
			factory.bindTo(this.getContext());
			return factory;
		}
		return new ContentFactory();
	}

	final int getPageIndex() {
		return this.pageIndex;
	}

	final void setPageIndex(int index) {
		this.pageIndex = index;
	}
}
