/*
 * Handles an RTF picture group for one shape node. Control words collect pixel, goal, scale, crop
 * and bitmap settings, data tokens carry the image bytes, and finish turns the settings into the
 * shape's extent and crop attributes. Image bytes are detected and then converted or decoded as
 * needed. Depending on the constructor used, they are passed to the shape's chart context or
 * stored under destinationKey. nextHandler picks destinations for nested groups and counts certain
 * nested groups whose finish calls are then skipped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.conversion.engine.words.internal.PictureDecoder;
import com.belvovio.viewer.internal.conversion.engine.words.internal.PictureUtils;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class RtfPictureDestination extends TableElement
{
    private ShapeNode5 imageSource;
    /**
     * The attribute key that receives the image bytes when hasPictureData is false.
     */
    private int destinationKey;
    /**
     * False only with the key constructor. In that case the bytes go into the attribute map and
     * finish does nothing.
     */
    private boolean hasPictureData;
    /**
     * When true, finish also ends the shape on the builder.
     */
    private boolean wrapInShape;
    /**
     * Starts true. handleImageBytes sets it from the chart context's check of the data, and finish
     * sets it back to true.
     */
    private boolean hasFinished;
    private boolean isBitmap;
    private int bitmapPlanes;
    private int bitmapBitsPerPixel;
    private int bitmapWidthBytes;
    private int picWidth;
    private int picHeight;
    /**
     * Goal sizes and crops are in twips; computeExtent divides by 20 to get points.
     */
    private int picWidthGoal;
    private int picHeightGoal;
    /**
     * Scale percentages. applySize turns non-positive values into 100 when hasScaling holds.
     */
    private int scaleX;
    private int scaleY;
    private int cropLeft;
    private int cropRight;
    private int cropTop;
    private int cropBottom;
    private BorderKeywordHandler dataHandler;
    /**
     * Set when a compressed or placeholder picture was decoded; hasScaling reads it.
     */
    private boolean isConverted;
    private int pictureType;
    /**
     * Counts nested groups whose next finish call is skipped; nextHandler increments it.
     */
    private int pendingSkips;
    private static int[] pictureTypesWithScaling;
    /**
     * The case numbers in handleControlWord are positions in this list, so changing its order
     * reassigns the cases.
     */
    private static final NameIndex controlWords;

    RtfPictureDestination(final Registrar registrar, final ShapeNode5 node, final int key) {
        super(registrar);
        this.imageSource = node;
        this.destinationKey = key;
        this.hasPictureData = false;
        this.dataHandler = new BorderKeywordHandler(registrar);
        this.isConverted = false;
        this.hasFinished = true;
    }

    RtfPictureDestination(final Registrar registrar, final ShapeNode5 node) {
        this(registrar, node, false);
    }

    RtfPictureDestination(final Registrar registrar, final ShapeNode5 node, final boolean wrapInShape) {
        super(registrar);
        this.imageSource = node;
        this.wrapInShape = wrapInShape;
        this.hasPictureData = true;
        this.dataHandler = new BorderKeywordHandler(registrar);
        this.hasFinished = true;
    }

    @Override
    void finish() throws Exception {
        // Runs only when getDocument reports value 103.
        if (this.getDocument().getValue() != 103) {
            return;
        }
        if (!this.hasPictureData) {
            return;
        }
        // Each counted nested group uses up one finish call without applying size or crop.
        if (this.pendingSkips > 0) {
            --this.pendingSkips;
            return;
        }
        this.applySize();
        this.applyCrop();
        if (this.wrapInShape) {
            this.getBuilder().endShape();
        }
        this.hasFinished = true;
    }

    private boolean hasScaling() {
        // False only for a converted picture that has neither a positive goal pair nor a positive
        // pixel pair.
        return !this.isConverted || this.picWidthGoal > 0 && this.picHeightGoal > 0 || this.picWidth > 0 && this.picHeight > 0;
    }

    private void applySize() throws Exception {
        int texWidth = 0;
        int texHeight = 0;
        // The size source in twips is the first match of three: both goal sizes; then picw and
        // pich divided by 100 and rounded, for a scaling type; then the chart's rounded size.
        // Otherwise the size is 0.
        if (this.picWidthGoal > 0 && this.picHeightGoal > 0) {
            texWidth = this.picWidthGoal;
            texHeight = this.picHeightGoal;
        }
        else if (this.isScalingType()) {
            texWidth = ArchiveUtil.roundToInt(this.picWidth / 100.0);
            texHeight = ArchiveUtil.roundToInt(this.picHeight / 100.0);
        }
        else if (this.imageSource.isChartWithData()) {
            final ImageDimensions imageInfo = this.imageSource.getChartContext().getInfo();
            if (imageInfo.getWidthRounded() > 0 && imageInfo.getHeightRounded() > 0) {
                texWidth = imageInfo.getWidthRounded();
                texHeight = imageInfo.getHeightRounded();
            }
        }
        // When hasScaling is false, non-positive scales are left unchanged and reach computeExtent
        // as they are.
        if (this.hasScaling()) {
            if (this.scaleX <= 0) {
                this.scaleX = 100;
            }
            if (this.scaleY <= 0) {
                this.scaleY = 100;
            }
        }
        // Crops are subtracted before conversion. For example, 2880 twips wide with 720 cropped on
        // each side leaves 1440 twips, which is 72 points.
        long shapeSize = this.computeExtent(texWidth - this.cropLeft - this.cropRight, texHeight - this.cropTop - this.cropBottom);
        if (this.imageSource.isTopLevel()) {
            // Only top-level shapes are adjusted for rotation.
            shapeSize = PageInfo.adjustForRotation(shapeSize, this.imageSource.getRotation());
        }
        // The packed extent holds the width in its low 32 bits
        this.imageSource.setLeftPosition(Float.intBitsToFloat((int) shapeSize));
        this.imageSource.setTopPosition(FloatBits.toFloat(shapeSize));
        this.imageSource.applyScaleAttribute();
    }

    private long computeExtent(final int texWidth, final int texHeight) throws Exception {
        double width = texWidth / 20.0;
        double height = texHeight / 20.0;
        // Type 3 uses the default size for both sides if either side exceeds 1638 points.
        if (this.pictureType == 3) {
            if (width > 1638.0 || height > 1638.0) {
                width = ShapeBase2.defaultSize;
                height = ShapeBase2.defaultSize;
            }
        }
        else if (this.picWidthGoal > 0 && this.picHeightGoal > 0) {
            // With goal sizes, an oversized side is first replaced by the chart's size in points
            // and then halved on its own, so the two sides can shrink by different factors.
            if (height > 1638.0) {
                height = this.imageSource.getChartContext().getInfo().getHeightInPoints();
            }
            while (height > 1638.0) {
                height /= 2.0;
            }
            if (width > 1638.0) {
                width = this.imageSource.getChartContext().getInfo().getWidthInPoints();
            }
            while (width > 1638.0) {
                width /= 2.0;
            }
        }
        else {
            // Halve both sides until the extent fits the maximum size
            while (width > 1638.0 || height > 1638.0) {
                // For example, 2000 by 1500 points becomes 1000 by 750, which keeps the aspect
                // ratio.
                width /= 2.0;
                height /= 2.0;
            }
        }
        // Scale is a percentage, so 1000 points at scaleX 50 gives 500.
        return FloatBits.packDimensions((float)(width * this.scaleX / 100.0), (float)(height * this.scaleY / 100.0));
    }

    private boolean isScalingType() throws Exception {
        boolean found = false;
        // True only with positive pixel sizes, a chart with data, and a type listed in
        // pictureTypesWithScaling.
        if (this.picWidth > 0 && this.picHeight > 0 && this.imageSource.isChartWithData()) {
            for (final int type : RtfPictureDestination.pictureTypesWithScaling) {
                if (this.pictureType == type) {
                    found = true;
                }
            }
        }
        return found;
    }

    private void applyCrop() throws Exception {
        if (!this.imageSource.isChartWithData()) {
            return;
        }
        final ImageDimensions imageInfo = this.imageSource.getChartContext().getInfo();
        if (!imageInfo.isPositive()) {
            return;
        }
        // Crops become fractions of the goal size, or of the chart's rounded size when no goal is
        // set. For example, cropLeft 720 of a width of 2880 passes 0.25 to ArchiveUtil.ratio.
        final int w = (this.picWidthGoal != 0) ? this.picWidthGoal : imageInfo.getWidthRounded();
        final int h = (this.picHeightGoal != 0) ? this.picHeightGoal : imageInfo.getHeightRounded();
        // Keys 258, 259, 256 and 257 take left, right, top and bottom. A zero crop writes nothing.
        if (this.cropLeft != 0) {
            this.imageSource.getAttributesMap().put(258, ArchiveUtil.ratio((double) this.cropLeft / w));
        }
        if (this.cropRight != 0) {
            this.imageSource.getAttributesMap().put(259, ArchiveUtil.ratio((double) this.cropRight / w));
        }
        if (this.cropTop != 0) {
            this.imageSource.getAttributesMap().put(256, ArchiveUtil.ratio((double) this.cropTop / h));
        }
        if (this.cropBottom != 0) {
            this.imageSource.getAttributesMap().put(257, ArchiveUtil.ratio((double) this.cropBottom / h));
        }
    }

    @Override
    final void handleControlWord(final TokenBuffer token) throws Exception {
        final PictureFrame imageData = this.imageSource.getChartContext();
        // indexOf gives the word's position in controlWords, and that position selects the case.
        final int word = RtfPictureDestination.controlWords.indexOf(token.readString());
        switch (word) {
            case 0: {
                this.handleImageBytes(token.getRawBytes());
                break;
            }
            case 1: {
                this.picWidth = token.parseInt();
                break;
            }
            case 2: {
                this.picHeight = token.parseInt();
                break;
            }
            // Both spellings of the width goal word land here; cases 5 and 6 do the same for
            // height.
            case 3:
            case 4: {
                this.picWidthGoal = token.parseInt();
                break;
            }
            case 5:
            case 6: {
                this.picHeightGoal = token.parseInt();
                break;
            }
            case 7: {
                this.scaleX = token.parseInt();
                break;
            }
            case 8: {
                this.scaleY = token.parseInt();
                break;
            }
            case 9: {
                this.cropLeft = token.parseInt();
                break;
            }
            case 10: {
                this.cropRight = token.parseInt();
                break;
            }
            case 11: {
                this.cropTop = token.parseInt();
                break;
            }
            case 12: {
                this.cropBottom = token.parseInt();
                break;
            }
            case 13: {
                this.setBorderWidth(token.parseInt());
                break;
            }
            // Cases 14 to 17 each replace the host's items with one note item. Case 18 adds all
            // four, in the order 1, 2, 3, 0.
            case 14: {
                this.host.getItems().clear();
                this.host.getItems().add(imageData.getNotes().getItem(1));
                break;
            }
            case 15: {
                this.host.getItems().clear();
                this.host.getItems().add(imageData.getNotes().getItem(2));
                break;
            }
            case 16: {
                this.host.getItems().clear();
                this.host.getItems().add(imageData.getNotes().getItem(3));
                break;
            }
            case 17: {
                this.host.getItems().clear();
                this.host.getItems().add(imageData.getNotes().getItem(0));
                break;
            }
            case 18: {
                this.host.getItems().clear();
                this.host.getItems().add(imageData.getNotes().getItem(1));
                this.host.getItems().add(imageData.getNotes().getItem(2));
                this.host.getItems().add(imageData.getNotes().getItem(3));
                this.host.getItems().add(imageData.getNotes().getItem(0));
                break;
            }
            case 19: {
                // Only bitmap type 0 is supported; any other value throws.
                if (token.parseInt() != 0) {
                    throw new IllegalStateException("Don't know how to handle bitmap type other than 0 here.");
                }
                this.isBitmap = true;
                break;
            }
            case 20: {
                this.bitmapPlanes = token.parseInt();
                break;
            }
            case 21: {
                this.bitmapBitsPerPixel = token.parseInt();
                break;
            }
            case 22: {
                this.bitmapWidthBytes = token.parseInt();
                break;
            }
            default: {
                // Words not in the list go to the data handler first. They reach handleUnknownWord
                // only if the data handler does not take them.
                if (!this.dataHandler.handleKeyword(token)) {
                    this.handleUnknownWord(token);
                    break;
                }
                break;
            }
        }
    }

    private void setBorderWidth(final int borderWidth) {
        // Values from 1 to 254 are stored as given. Zero, negative values and values of 255 or
        // more all store 255 under key 4122.
        if (borderWidth > 0 && borderWidth < 255) {
            this.imageSource.getAttributesMap().put(4122, borderWidth);
        }
        else {
            this.imageSource.getAttributesMap().put(4122, 255);
        }
    }

    @Override
    final void handleData(final TokenBuffer token) throws Exception {
        if (this.getDocument().getValue() != 103) {
            return;
        }
        final byte[] data = token.getBytes();
        // A token with no bytes but some text is treated as text, not as image data.
        if (data.length == 0 && token.getTextLength() > 0) {
            final String autoNumString;
            // Spaces are removed first, so a token made only of spaces adds nothing.
            if (StringUtils.hasText(autoNumString = StringUtils.removeAll(token.getText(), " "))) {
                final AttributeMap opts = this.imageSource.getPropertiesMap();
                final Run autoNum = new Run(this.host.getResourceRoot(), autoNumString, (AttributeMap) opts.cloneOptions());
                // The run is inserted after the shape only for a top-level plain shape; otherwise
                // it is discarded.
                if (autoNum != null && this.imageSource.isTopLevel() && this.imageSource.isPlainShape()) {
                    this.imageSource.getParentNode().insertAfter(autoNum, this.imageSource);
                }
            }
        }
        else {
            this.handleImageBytes(data);
        }
    }

    private void handleImageBytes(byte[] data) throws Exception {
        // Empty data returns before pictureType is updated.
        if (data.length == 0) {
            return;
        }
        this.pictureType = PictureUtils.detectType(data);
        // Type 44 data has its last byte dropped before any conversion.
        if (this.pictureType == 44) {
            data = ByteUtils.truncate(data, ByteUtils.length(data) - 1);
        }
        if (this.isBitmap) {
            // Resolution in pixels per metre from the pixel size and the goal size in twips
            final int width = (int)(56692.913385826774 / this.picWidthGoal * this.picWidth);
            // For example, picw 100 with picwgoal 1440 gives 3937 per metre. The goal and pixel
            // sizes must already be set when the data arrives.
            final int height = (int)(56692.913385826774 / this.picHeightGoal * this.picHeight);
            // A null result from the conversion drops the picture.
            if ((data = PictureUtils.convertBitmap(this.picWidth, this.picHeight, width, height, this.bitmapBitsPerPixel, this.bitmapPlanes, this.bitmapWidthBytes, data)) == null) {
                return;
            }
        }
        else if (this.isWmfImage(data)) {
            data = PictureUtils.convertWmf(data);
        }
        else if (PictureUtils.isCompressedPicture(data) || PictureUtils.isPlaceholderPicture(data)) {
            final PictureDecoder decoder = new PictureDecoder(data);
            final byte[] decodedData = decoder.decode();
            // If decoding returns null, the original bytes are kept and isConverted keeps its
            // earlier value.
            if (decodedData != null) {
                data = decodedData;
                this.isConverted = true;
            }
        }
        if (PictureUtils.needsResize(data)) {
            data = PictureUtils.resize(data, this.createImageSize());
        }
        if (this.hasPictureData) {
            // Art text shapes skip the check, so hasFinished keeps its previous value.
            if (!this.imageSource.isArtText()) {
                this.hasFinished = this.imageSource.getChartContext().verifyPassword(data);
            }
        }
        else {
            this.imageSource.getAttributesMap().put(this.destinationKey, data);
        }
    }

    private boolean isWmfImage(final byte[] data) throws Exception {
        return this.host.getLoadOptions().isResourceLoadingEnabled() && PictureUtils.isWmf(data);
    }

    private ImageSize createImageSize() {
        ImageSize size;
        // With both scales at 100 or less, the size is picw/100 and pich/100 at 96, so 5000
        // becomes 50. Larger scales pass the raw values at 2540.
        if (this.scaleX <= 100 && this.scaleY <= 100) {
            size = ImageSize.of(ArchiveUtil.roundValue(this.picWidth / 100.0), ArchiveUtil.roundValue(this.picHeight / 100.0), 96.0);
        }
        else {
            size = ImageSize.of(this.picWidth, this.picHeight, 2540.0);
        }
        return size;
    }

    @Override
    final TableElement nextHandler(final NamedValue2 token) {
        switch (token.getValue()) {
            case 92: {
                return new FieldDestination(this.host);
            }
            case 100: {
                return this;
            }
            case 103: {
                // A nested group whose next token is 100 stays in this destination and adds a
                // pending skip, so its finish call does not apply size and crop.
                if (this.getContext().peekToken().getValue() == 100) {
                    ++this.pendingSkips;
                    return this;
                }
                return null;
            }
            case 104: {
                // The flag is false when the parent section's next token is 94; otherwise it is
                // the inverse of wrapInShape.
                if (this.host.getCurrentSection().getParent().peekToken().getValue() == 94) {
                    return new ShapeControlWriter(this.host, this.imageSource, false);
                }
                return new ShapeControlWriter(this.host, this.imageSource, !this.wrapInShape);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    final boolean isPicture() {
        return true;
    }

    final ShapeNode5 getImageSource() {
        return this.imageSource;
    }

    final boolean isPending() {
        // True after image bytes that the chart context did not accept, until finish runs again.
        return !this.hasFinished;
    }

    static {
        // Only type 9 takes its size from picw and pich in applySize.
        RtfPictureDestination.pictureTypesWithScaling = new int[] { 9 };
        controlWords = new NameIndex("\\bin", "\\picw", "\\pich", "\\picwgoal", "\\picwGoal", "\\pichgoal", "\\pichGoal", "\\picscalex", "\\picscaley", "\\piccropl", "\\piccropr", "\\piccropt", "\\piccropb", "\\bliptag", "\\brdrl", "\\brdrr", "\\brdrt", "\\brdrb", "\\box", "\\wbitmap", "\\wbmbitspixel", "\\wbmplanes", "\\wbmwidthbytes");
    }
}
