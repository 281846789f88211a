/*
 * Contract for reading one named attribute from a processing instruction, with the value returned
 * through a one-element array.
 */
package com.belvovio.viewer.internal.core.common.platform.components.xmpparser;

import com.belvovio.viewer.internal.core.common.platform.system.lang.xml.EffectFormat;

interface PiAttributeReader {

    boolean readAttribute(EffectFormat processingInstruction, String attributeName, String[] attributeValue);
}
