/*
 * Renders styled text using a frame style built for the table context's ODF version, and takes
 * each primary color from that style's palette by index.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultFrameFactory extends StyledTextRenderer {
    DefaultFrameFactory(TableContext tableContext) {
        super(tableContext);
        setStyle(new FrameStyle(FrameStyleFactory.createForVersion(tableContext.getOdfVersion()), null, null));
    }

    @Override
    final ContentFilter getPrimaryColor(int colorIndex) {
        return pickGradientColor(colorIndex, getStyle().getColorScheme().getPalette());
    }
}
