/*
 * Describes page sizes for printed output: a default page, optional first and last pages, and an
 * optional left/right pair that replaces the default. The setters keep the default page and the
 * left/right pair mutually exclusive. getFirstPage_Rename_Namesake picks the page that starts the
 * document from whatever is set.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.checks.Guard;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;

/**
 * Specifies properties that are valid for printed output.

 @see RenderingOptions
 */
public class PageSetup implements Cloneable {
    private Page firstPage;
    private Page lastPage;
    /**
     * Starts as a new A4 page, so a new setup always has a page to fall back on.
     */
    private Page anyPage = getA4();
    private Page leftPage;
    private Page rightPage;

    public PageSetup() {
        setAtPagePriority(AtPagePriority.OptionsPriority);
    }

    //#region Static Properties
    public static Page getA4() {
        // Returns a new Page of 210 by 297 millimetres on every call, so callers never share one
        // instance.
        return new Page(new Size(Unit.fromMillimeters(210.0), Unit.fromMillimeters(297.0)));
    }
    //#endregion

    //#region Properties
    private int auto_AtPagePriority;

    public int getAtPagePriority() {
        return auto_AtPagePriority;
    }

    public void setAtPagePriority(int value) {
        auto_AtPagePriority = value;
    }

    private boolean auto_AdjustToWidestPage;

    public boolean getAdjustToWidestPage() {
        return auto_AdjustToWidestPage;
    }

    public void setAdjustToWidestPage(boolean value) {
        auto_AdjustToWidestPage = value;
    }

    /**
     * Tries firstPage, then rightPage, then anyPage. It never returns null: anyPage starts as A4,
     * setLeftRightPage sets a non-null rightPage when it clears anyPage, and setAnyPage rejects
     * null.
     */
    public Page getFirstPage_Rename_Namesake() {
        if (firstPage != null) {
            return firstPage;
        }

        if (rightPage != null) {
            return rightPage;
        }

        return anyPage;
    }

    public void setLeftRightPage(Page leftPage, Page rightPage) {
        Guard.argumentNotNull(leftPage, "leftPage");
        Guard.argumentNotNull(rightPage, "rightPage");
        this.leftPage = leftPage;
        this.rightPage = rightPage;
        // Clearing anyPage makes the pair the only general page setting.
        this.anyPage = null;
    }

    public Page getLeftPage() {
        return leftPage;
    }

    public Page getRightPage() {
        return rightPage;
    }


    public Page getAnyPage() {
        return anyPage;
    }

    public void setAnyPage(Page value) {
        Guard.argumentNotNull(value, "value");
        this.anyPage = value;
        // Clears the pair, so the single default page applies again.
        this.leftPage = null;
        this.rightPage = null;
    }

    public Page getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(Page value) {
        // Unlike the other page setters, this one accepts null, which removes the dedicated first
        // page.
        firstPage = value;
    }

    public Page getLastPage() {
        return lastPage;
    }

    public void setLastPage(Page value) {
        Guard.argumentNotNull(value, "value");
        lastPage = value;
    }
    //#endregion

    public PageSetup deepClone() {
        // The shallow clone carries the priority and the widest-page flag. Each non-null page is
        // then deep-cloned, so the copy shares no Page with this setup.
        PageSetup clone = (PageSetup) memberwiseClone();

        if (firstPage != null) {
            clone.firstPage = firstPage.deepClone();
        }

        if (anyPage != null) {
            clone.anyPage = anyPage.deepClone();
        }

        if (lastPage != null) {
            clone.lastPage = lastPage.deepClone();
        }

        if (leftPage != null) {
            clone.leftPage = leftPage.deepClone();
        }

        if (rightPage != null) {
            clone.rightPage = rightPage.deepClone();
        }

        return clone;
    }

    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // this should never happen since we implement Cloneable interface
            throw new IllegalStateException(e);
        }
    }
}
