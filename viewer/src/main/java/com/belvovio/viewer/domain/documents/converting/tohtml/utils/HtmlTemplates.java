/*
 * Holds named HTML and CSS templates as ResourceString constants. Each constant is created with
 * its key and an anonymous subclass whose getResourceOwner returns HtmlTemplates.class. That makes
 * this class the owner that ResourceString is given for every key here.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

import com.belvovio.viewer.utils.ResourceString;

/**
 * Only static constants live here; nothing in it keeps per-instance state.
 */
public class HtmlTemplates {
    public static final ResourceString HTML_WITH_IMAGE_TEMPLATE = new ResourceString("HTML_WITH_IMAGE_TEMPLATE") {
        // The same override repeats in every constant; a new constant should return
        // HtmlTemplates.class too, to keep the owner identical.
        @Override
        protected Class<?> getResourceOwner() {
            return HtmlTemplates.class;
        }
    };
    public static final ResourceString BASE_EXTERNAL_STYLES = new ResourceString("BASE_EXTERNAL_STYLES") {
        @Override
        protected Class<?> getResourceOwner() {
            return HtmlTemplates.class;
        }
    };
    /**
     * A second page-with-image template, kept apart from the plain one by its trial-message key.
     */
    public static final ResourceString HTML_WITH_IMAGE_AND_TRIAL_MESSAGE_TEMPLATE = new ResourceString("HTML_WITH_IMAGE_AND_TRIAL_MESSAGE_TEMPLATE") {
        @Override
        protected Class<?> getResourceOwner() {
            return HtmlTemplates.class;
        }
    };
    public static final ResourceString BASE_EMBEDDED_STYLES = new ResourceString("BASE_EMBEDDED_STYLES") {
        @Override
        protected Class<?> getResourceOwner() {
            return HtmlTemplates.class;
        }
    };
    /**
     * Three responsive style variants follow, keyed by width, by height and by orientation.
     */
    public static final ResourceString RESPONSIVE_STYLES_BY_WIDTH = new ResourceString("RESPONSIVE_STYLES_BY_WIDTH") {
        @Override
        protected Class<?> getResourceOwner() {
            return HtmlTemplates.class;
        }
    };
    public static final ResourceString RESPONSIVE_STYLES_BY_HEIGHT = new ResourceString("RESPONSIVE_STYLES_BY_HEIGHT") {
        @Override
        protected Class<?> getResourceOwner() {
            return HtmlTemplates.class;
        }
    };
    public static final ResourceString RESPONSIVE_STYLES_BY_ORIENTATION = new ResourceString("RESPONSIVE_STYLES_BY_ORIENTATION") {
        @Override
        protected Class<?> getResourceOwner() {
            return HtmlTemplates.class;
        }
    };
    /**
     * Two SVG page templates follow; the second key marks the SVG as external.
     */
    public static final ResourceString HTML_WITH_SVG_TEMPLATE = new ResourceString("HTML_WITH_SVG_TEMPLATE") {
        @Override
        protected Class<?> getResourceOwner() {
            return HtmlTemplates.class;
        }
    };
    public static final ResourceString HTML_PAGE_TEMPLATE_SVG_EXTERNAL = new ResourceString("HTML_PAGE_TEMPLATE_SVG_EXTERNAL") {
        @Override
        protected Class<?> getResourceOwner() {
            return HtmlTemplates.class;
        }
    };
}
