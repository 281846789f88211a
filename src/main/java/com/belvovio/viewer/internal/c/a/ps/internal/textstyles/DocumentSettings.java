/*
 * Property container that adds no fields or entries; all behaviour is inherited.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;

public class DocumentSettings extends PropertyContainer {
}
