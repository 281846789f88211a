package com.belvovio.viewer.domain.documents.converting.tohtml.utils.naming;

/**
 * Page names made of the page number and the document's content id, so pages of different
 * documents shown together do not share CSS classes. For example "page-3-a1b2c3".
 */
public class ContentTypePageUrlBuilder implements PageUrlBuilder {
    private final String contentId;

    /**
     * Creates the builder. The content id of the document may be null or empty.
     */
    public ContentTypePageUrlBuilder(String contentType) {
        this.contentId = contentType == null ? "" : contentType.replaceAll("[^A-Za-z0-9_-]", "");
    }

    @Override
    public String getPageUrl(int pageNumber) {
        return this.contentId.isEmpty() ? "page-" + pageNumber : "page-" + pageNumber + "-" + this.contentId;
    }
}
