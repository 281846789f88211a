/*
 * Represents an XPS document whose page rendering is delegated to a PageLoader, and reports "XPS"
 * as its format name. The first constructor loads pages from the given stream during construction.
 * duplicate builds a new instance from the pages and page sizes already held, without loading
 * again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.LoadException;
import com.belvovio.viewer.internal.foundation.rendering.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.PageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.List;

class XpsDocument extends ApsNode2 {

	private PageLoader loader;

	XpsDocument(String name, String filePath, Stream document, PageLoader loader, int renderingTimeoutMilliseconds) throws LoadException {
		super(name, filePath);
		// Assigned before load, so the loader is in place for any renderPages call made while
		// loading.
		this.loader = loader;
		this.load(document,renderingTimeoutMilliseconds);
	}

    @Override
    String getFormatName() {
        return "XPS";
    }

    @Override
    List<ClipRecord> renderPages(Stream inputStream, int maxWait) throws Exception {
        return loader.renderPages(inputStream, maxWait);
    }
    
    private XpsDocument(String name, String path, List<ClipRecord> pages, List<Size2> pageSizes) {
        super(name, path, pages, pageSizes);
    }
    
    /**
     * The copy is built through the private constructor, which takes no loader, so its loader
     * field stays null.
     */
    XpsDocument duplicate() {
        return new XpsDocument(getName(), getPath(), getPages(), getPageSizes());
    }
}
