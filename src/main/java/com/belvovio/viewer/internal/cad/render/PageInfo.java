/*
 * Holds one page's index, width, height and name, as listed by PageRenderer.getPageInfos.
 * ImageRendererBase.process reads these values to size each page before selecting it. The index is
 * fixed at construction, while size and name have setters.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.P;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;

/**
 * Index, size and name of a page.
 */
public class PageInfo {
    private int pageIndex;

    private float width;

    private float height;

    private String name;

    public final int getPageIndex() {
        return pageIndex;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public PageInfo(int pageIndex, float width, float height, String name) {
        this.pageIndex = pageIndex;
        this.width = width;
        this.height = height;
        // A null name is replaced with F.a_4, but setName does no such replacement.
        this.name = name != null ? name : F.a_4;
    }

    public PageInfo(int pageIndex, P size, String name) {
        this(pageIndex, size.getWidth(), size.getHeight(), name);
    }
}
