/*
 * Identifies a page by page number and path, with value equality, a matching hash code, and copy
 * and clone support. copy builds a new key and fills it through copyTo, and Clone and CloneTo
 * route through those same two methods.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class PageKey extends DeepCloneable {
    private int pageNumber;
    private String path;

    public PageKey() {
    }

    public PageKey(int pageNumber, String path) {
        this.pageNumber = pageNumber;
        this.path = path;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public void setPageNumber(int value) {
        this.pageNumber = value;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Copies this object to another instance of the target object.
     *
     * @param target The target object.
     */
    public void copyTo(PageKey target) {
        target.pageNumber = this.pageNumber;
        target.path = this.path;
    }

    public PageKey copy() {
        PageKey result = new PageKey();
        copyTo(result);
        return result;
    }

    /**
     * Two keys match only when both the page number and the path agree, with the paths compared
     * through TypeNames.stringEquals.
     */
    private boolean matches(PageKey obj) {
        return obj.pageNumber == this.pageNumber && TypeNames.stringEquals(obj.path, this.path);
    }

    @Override
    public boolean equals(Object o) {
        if (TypeNames.referenceEquals(null, o)) {
            return false;
        }

        if (TypeNames.referenceEquals(this, o)) {
            return true;
        }

        if (!(o instanceof PageKey)) {
            return false;
        }

        return matches((PageKey) o);
    }

    @Override
    public int hashCode() {
        // Combines both fields so that equal keys hash alike, e.g. page 2 with a null path gives
        // 31 * 2 + 0 = 62; because both fields are mutable, changing a key while it sits in a
        // hash-based collection leaves it stored under its old hash.
        return 31 * this.pageNumber + (this.path == null ? 0 : this.path.hashCode());
    }

    /**
     * Calls equals on the first argument, so a null first argument throws NullPointerException.
     */
    public static boolean areEqual(PageKey obj, PageKey value) {
        return obj.equals(value);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a PageKey makes the cast throw ClassCastException.
        this.copyTo((PageKey) target);
    }
}
