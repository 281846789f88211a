/*
 * Reports the presentation main content type string; everything else is inherited from its base.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class PresentationPart extends AbstractOfficePackagePart
{

	@Override
	public String getContentType()
	{
		return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
	}
}
