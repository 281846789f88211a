/*
 * SaveOptions subclass that declares nothing, so it carries only inherited settings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.saving;

public class MHTMLSaveOptions extends SaveOptions {
}
