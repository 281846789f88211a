/*
 * Adds nothing to DrawingStyleSet and only gives it a separate type.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultPresentationSettings extends DrawingStyleSet
{
}
