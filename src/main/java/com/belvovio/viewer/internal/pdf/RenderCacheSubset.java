package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

/**
 * Rendered cache subset records.
 */
class RenderCacheSubset extends BaseElement {
    /**
     * The name of subset.
     */
    private String subsetName;

    /**
     * Gets the name of subset.
     *
     * @return The name of subset.
     */
    public final String getSubsetName() {
        return subsetName;
    }

    /**
     * Sets the name of subset.
     *
     * @param value The name of subset.
     */
    public final void setSubsetName(String value) {
        if (value == null) return;
        subsetName = value;
    }

    /**
     * Initializes a new instance of the {@link RenderCacheSubset} class.
     */
    public RenderCacheSubset() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object deepClone() {
        RenderCacheSubset clone = (RenderCacheSubset) super.deepClone();
        clone.setSubsetName(getSubsetName());
        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void applyData(ParseContext context, XmlNode2 node) {
        // Unlike RenderCacheTextRun, the name is set before the base data is applied. A null text
        // leaves the current name in place because the setter ignores null.
        setSubsetName(context.getNonEmptyText(node));
        super.applyData(context, node);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    BaseElement newInstance() {
        return new RenderCacheSubset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String getTagName() {
        return "renderCache.subset";
    }

}
