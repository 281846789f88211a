/*
 * Writes one self-closing img tag for a picture frame. The image source is resolved from the
 * frame's picture fill and then cropped by its four crop values, the element id joins slide number
 * and shape id, and the inline style places the frame at its coordinates shifted by the content's
 * origin property. Optional animation attributes from the content properties follow the class
 * attribute.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

class PictureFrameHtmlWriter extends ContentWriter<PictureFrame> {
    public PictureFrameHtmlWriter(ElementNode2<PictureFrame> content, TextWriter writer) {
        super(content, writer);
    }

    @Override
    public void flush() {
        PictureFrame frame = (PictureFrame) this.getContent().getItem();
        // The origin property must be present and an IntPoint; a copy is used.
        IntPoint contentOrigin = ((IntPoint) this.getContent().getProperties().getProperty("origin")).copy();
        // Only left and top add the origin; width and height are the frame's own sizes.
        String style = StringUtil.format("left: {0}px; top: {1}px; width: {2}px; height: {3}px;", TypeUtil.toInt(Float.valueOf(frame.getX()), 13) + contentOrigin.getX(), TypeUtil.toInt(Float.valueOf(frame.getY()), 13) + contentOrigin.getY(), TypeUtil.toInt(Float.valueOf(frame.getWidth()), 13), TypeUtil.toInt(Float.valueOf(frame.getHeight()), 13));
        String imageSource = ImageSourceHelper.getImageSource(frame.getPictureFillFormat().getImageSource().getImageData(), this.getContent());
        String cropedImage = ImageSourceHelper.cropImage(imageSource, frame.getPictureFillFormat().getCropLeft(), frame.getPictureFillFormat().getCropTop(), frame.getPictureFillFormat().getCropRight(), frame.getPictureFillFormat().getCropBottom());
        // Both numbers are printed unsigned, giving ids such as slide-3-shape-12.
        String id = StringUtil.concat("slide-", UInt32.formatUnsigned(frame.getParentSlide().getSlideNumber()), "-shape-", UInt32.formatUnsigned(frame.getShapeIdLong()));
        // Defaults to empty so the tag is still written and closed when the property is absent.
        String animationAttributes = "";
        if (this.getContent().getProperties().hasProperty("animationAttributes")) {
            animationAttributes = (String) this.getContent().getProperties().getProperty("animationAttributes");
        }
        this.writeText("\r\n\r\n<img");
        this.writeRulesWithValues("src", Tuples.pair(" src=\"", 935), Tuples.pair("\"", 948), Tuples.triple(Tuples.pair("", 941), Tuples.pair(cropedImage, 941), false));
        this.writeRulesWithValues("id", Tuples.pair(" id=\"", 949), Tuples.pair("\"", 957), Tuples.triple(Tuples.pair("", 954), Tuples.pair(id, 954), false));
        this.writeText(" class=\"pictureframe\"");
        this.writeRulesWithValues("style", Tuples.pair(" style=\"", 979), Tuples.pair("\"", 1001), Tuples.triple(Tuples.pair("", 987), Tuples.pair(style, 987), false));
        this.writeText(" ");
        this.writeLabel(passThrough(animationAttributes));
        this.writeText("/>");
    }
}
