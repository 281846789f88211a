/*
 * Keeps a page view and a PageContext built from it at construction, which getHelper returns.
 */
package com.belvovio.viewer.internal.shapes;

class WorkbookContext3 {

    private PageView context;
    private PageContext helper;

    WorkbookContext3(PageView context) {
        this.context = context;
        helper = new PageContext(context);
    }

    PageContext getHelper() {
        return helper;
    }
}
