/*
 * Callbacks: onPage receives an OwnedFlag page stream; onSaved takes no arguments.
 */
package com.belvovio.viewer.internal.layout6;

public interface PageSavingListener {

    void onSaved();

    void onPage(final OwnedFlag pageHTMLStream);

}
