/*
 * Chooses the page template by license state: the plain image template when licensed, otherwise
 * the variant that also shows a trial message.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.HtmlTemplates;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.options.HtmlViewOptions;

public abstract class LicensedTemplateHtmlConverter extends AbstractHtmlPageConverter
{
	public LicensedTemplateHtmlConverter(Document2 document, HtmlViewOptions options)
	{
		super(document, options);
	}

	@Override
	protected String getTemplate()
	{
		// The license is checked on each call, so every rendered page reflects the state at that
		// moment.
		return FeatureFlags.isLicensed() ? HtmlTemplates.HTML_WITH_IMAGE_TEMPLATE.getContent() : HtmlTemplates.HTML_WITH_IMAGE_AND_TRIAL_MESSAGE_TEMPLATE.getContent();
	}
}
