/*
 * Supplies the plain image page template with no trial message, whatever the license state;
 * subclasses still provide the file type, orientation and page saving.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.HtmlTemplates;
import com.belvovio.viewer.options.HtmlViewOptions;

public abstract class TemplateHtmlConverter extends AbstractHtmlPageConverter
{
	protected TemplateHtmlConverter(Document2 document, HtmlViewOptions options)
	{
		super(document, options);
	}

	@Override
	protected String getTemplate()
	{
		return HtmlTemplates.HTML_WITH_IMAGE_TEMPLATE.getContent();
	}
}
