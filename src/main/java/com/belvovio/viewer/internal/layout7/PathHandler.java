/*
 * Interface for access to a tab, a content factory, an index and resources, plus a reset call.
 */
package com.belvovio.viewer.internal.layout7;

interface PathHandler {
    void reset();

    Tab getTab();

    void setTab(Tab tab);

    ContentFactory getContentFactory();

    int getIndex();

    RenderContext4 getResources();
}
