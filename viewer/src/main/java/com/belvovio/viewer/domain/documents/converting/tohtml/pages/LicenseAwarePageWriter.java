/*
 * Picks the HTML page template by licensing state: when FeatureFlags reports a licensed run,
 * subclasses get the plain image template, otherwise the variant that also carries a trial
 * message. Construction passes straight through to HtmlPageWriter.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.HtmlTemplates;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.options.HtmlViewOptions;

public abstract class LicenseAwarePageWriter extends HtmlPageWriter {

    protected LicenseAwarePageWriter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    @Override
    protected String getTemplate() {
        return FeatureFlags.isLicensed()
                ? HtmlTemplates.HTML_WITH_IMAGE_TEMPLATE.getValue()
                : HtmlTemplates.HTML_WITH_IMAGE_AND_TRIAL_MESSAGE_TEMPLATE.getValue();
    }
}
