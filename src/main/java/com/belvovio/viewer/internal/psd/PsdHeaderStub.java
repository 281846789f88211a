/*
 * Declares a subclass of PsdLayerWriter that adds no members or behaviour of its own.
 */
package com.belvovio.viewer.internal.psd;

public  class PsdHeaderStub extends PsdLayerWriter {

}
