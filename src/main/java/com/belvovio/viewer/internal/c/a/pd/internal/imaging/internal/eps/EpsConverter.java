/*
 * Converts between the two EPS image types using parsers borrowed from EpsPools. Each method takes
 * both parsers, builds the target image, copies the content of the source's best frame into it and
 * then disables that frame. Both parsers go back to the pools in a finally block, even when
 * building throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.frames.FrameHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operators.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.EpsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.MetafileImage;

/**
 * The EPS converter.
 */
public final class EpsConverter {

    /**
     * Converts <see cref="MetafileImage"/> to <see cref="EpsImage"/>.
     * 
     * @param image The image.
     * @return Converted <see cref="EpsImage"/>.
     */
    public static EpsImage toBinary(MetafileImage image) {
        // Parsers come from the shared pools. The finally block returns them, and releasing resets
        // their state, so neither may be kept once this method ends.
        EpsParser epsParser = EpsPools.acquireParser();
        EpsParser2 epsParser2 = EpsPools.acquireParser2();
        EpsImage epsImage;

        try {
            epsImage = Operators.as(epsParser2.read(image.getFrameSize()), EpsImage.class);

            // The frame is copied only after the target image exists, and it is disabled only
            // after its target has been taken.
            FrameHandle ldFrame = image.selectBestFrame();
            epsImage.setFromImage(ldFrame.getTarget());
            ldFrame.setEnabled(false);
        } finally {
            EpsPools.releaseParser2(epsParser2);
            EpsPools.releaseParser(epsParser);
        }

        return epsImage;
    }

    /**
     * Converts <see cref="EpsImage"/> to <see cref="MetafileImage"/>.
     * 
     * @param image The image.
     * @return Converted <see cref="MetafileImage"/>.
     */
    public static MetafileImage toInterchange(EpsImage image) {
        EpsParser epsParser = EpsPools.acquireParser();
        EpsParser2 epsParser2 = EpsPools.acquireParser2();
        MetafileImage metafileImage;

        try {
            // finishPhotoshop joins the image's EPS lines into one text, and the other parser
            // reads that text into a new MetafileImage. The new image is then initialized and
            // given the PostScript that epsParser produces from it.
            metafileImage = epsParser.parseInto(epsParser2.finishPhotoshop(image), MetafileImage.create(false));
            metafileImage.initialize();
            metafileImage.setData(epsParser.toPostScript(metafileImage), null, null);

            FrameHandle ldFrame = image.selectBestFrame();
            metafileImage.setFromImage(ldFrame.getTarget());
            ldFrame.setEnabled(false);
        } finally {
            EpsPools.releaseParser2(epsParser2);
            EpsPools.releaseParser(epsParser);
        }

        return metafileImage;
    }

    private EpsConverter() {
        // This is a static class
    }
}
