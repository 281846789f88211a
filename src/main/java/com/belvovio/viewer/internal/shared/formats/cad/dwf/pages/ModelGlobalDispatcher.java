package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

/**
 * Page writer for the global variant, same as {@link ModelDispatcher}.
 */
class ModelGlobalDispatcher extends ModelDispatcher {

}
