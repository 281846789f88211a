/*
 * Declares no members, so it behaves exactly like MarkerPropertyNames.
 */
package com.belvovio.viewer.internal.shapes;

class DefaultSheetHandler extends MarkerPropertyNames
{       
}
