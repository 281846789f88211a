/*
 * Carries an annotation's mode, title, name and optional clipping state on top of StyledSource.
 * Title and name read as empty strings until they are set, and clipping is built on first request.
 * deepCopy copies an existing clipping so the copy and the source do not share one ViewState.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;

class Annotation2 extends StyledSource
{
    /**
     * Starts as ArchiveOptions2.DEFAULT; setMode stores whatever it is given, null included, and
     * getMode returns it as is.
     */
    private ArchiveOptions2 mode = ArchiveOptions2.DEFAULT;
    private ViewState clipping;
    private String name;
    private String title;
    
    /**
     * Copies clipping only when this object has one; if getClipping was never called, the copy's
     * clipping stays as super.deepCopy left it.
     */
    @Override
    public final StyledSource deepCopy() {
        final Annotation2 copy = (Annotation2)super.deepCopy();
        if (this.clipping != null) {
            copy.clipping = this.clipping.copy();
        }
        return copy;
    }
    
    final ViewState getClipping() {
        if (this.clipping == null) {
            this.clipping = new ViewState();
        }
        return this.clipping;
    }
    
    final ArchiveOptions2 getMode() {
        return this.mode;
    }
    
    final void setMode(final ArchiveOptions2 value) {
        this.mode = value;
    }
    
    /**
     * Stores the empty string back into title, so a null passed to setTitle reads as empty on the
     * next call.
     */
    final String getTitle() {
        if (this.title == null) {
            this.title = "";
        }
        return this.title;
    }
    
    final void setTitle(final String value) {
        this.title = value;
    }
    
    final String getName() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }
    
    final void setName(final String value) {
        this.name = value;
    }
}
