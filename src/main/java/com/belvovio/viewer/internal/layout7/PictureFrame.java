/*
 * Wraps a Graphic. Picture content operations go to a PictureEngine, chosen at construction by the
 * graphic's fill kind. Position, size, flips, brightness and contrast are read from or written to
 * the graphic's shape proxy, and numbered properties are read and written through the graphic's
 * own item methods. Static helpers convert between percentage values and stored brightness and
 * contrast values, and a shared static map serves as the IndexedValues range.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.document.layout.model.internal.KeyValueMap;
import com.belvovio.viewer.internal.document.layout.model.internal.RectangleF;

import java.awt.image.BufferedImage;

public class PictureFrame implements IndexedValues {
    /**
     * The graphic behind every property read and write, and whose shape proxy supplies the
     * geometry and image adjustments.
     */
    private Graphic ownerPage;
    private BorderCollection comments;
    /**
     * Fixed at construction; all picture content calls are forwarded to it.
     */
    private PictureEngine engine;

    PictureFrame(Graphic imgPropHolder, Document2 loggingAdapter) {
        this.ownerPage = imgPropHolder;
        // Fill kind 1 selects a BinaryPropertyAccessor; any other kind uses an
        // ImagePropertyAccessor. Both choices get the same logging adapter and a new
        // ContentConverter.
        this.engine = imgPropHolder.getFillKind() == 1 ? new PictureEngine(loggingAdapter, new BinaryPropertyAccessor(imgPropHolder), new ContentConverter()) : new PictureEngine(loggingAdapter, new ImagePropertyAccessor(imgPropHolder), new ContentConverter());
    }

    public void setImage(BufferedImage newImage) throws Exception {
        this.engine.applyImage(newImage);
    }

    final void applyEffect(Document3 colorImage) throws Exception {
        this.engine.apply(colorImage);
    }

    public byte[] toByteArray() throws Exception {
        return this.engine.getBytes();
    }

    public byte[] getEncodedData() throws Exception {
        return this.engine.getEncoded();
    }

    public void setData(byte[] array) throws Exception {
        this.engine.setBytes(array);
    }

    public boolean isEncrypted() throws Exception {
        return this.engine.isEncrypted();
    }

    public ImageDimensions getInfo() throws Exception {
        return this.engine.getInfo();
    }

    public int getCount() throws Exception {
        // Passes the engine count through DocumentLoader4.getAltIndex, whereas getFormat returns
        // the raw count.
        return DocumentLoader4.getAltIndex(this.engine.getCount());
    }

    final boolean verifyPassword(byte[] password) throws Exception {
        return this.engine.checkPassword(password);
    }

    public boolean isLocked() throws Exception {
        return this.engine.isLocked();
    }

    public boolean isHidden() throws Exception {
        return this.engine.isHidden();
    }

    public String getTextValue() throws Exception {
        return this.engine.getText();
    }

    public void setTitleText(String text) throws Exception {
        this.engine.setTitle(text);
    }

    public String getTitle() {
        // Reads property 4103 through getItemAt and casts the result to String, so a stored value
        // of another type throws ClassCastException.
        return (String) readProperty(4103);
    }

    public double getWidth() {
        return this.ownerPage.getShapeProxy().getWidth();
    }

    public double getHeight() {
        return this.ownerPage.getShapeProxy().getHeight();
    }

    public double getX() {
        return this.ownerPage.getShapeProxy().getX();
    }

    public double getY() {
        return this.ownerPage.getShapeProxy().getY();
    }

    final RectangleF getBounds() {
        // Makes four separate shape proxy reads, in x, y, width, height order.
        return new RectangleF(this.getX(), this.getY(), this.getWidth(), this.getHeight());
    }

    public BorderCollection getNotes() {
        // Created on the first call and reused on later calls.
        if (this.comments == null) {
            this.comments = new BorderCollection(this);
        }
        return this.comments;
    }

    final DrColor2 getPalette() {
        return (DrColor2) this.readProperty(263);
    }

    public double getBrightness() {
        return this.ownerPage.getShapeProxy().getBrightness();
    }

    public void setBrightness(double value) {
        // Accepts 0 to 1 inclusive: 1.0 is stored, while 1.01 or -0.1 throws
        // IllegalArgumentException. setContrast applies the same range.
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        } else {
            this.ownerPage.getShapeProxy().setBrightness(value);
        }
    }

    public double getContrast() {
        return this.ownerPage.getShapeProxy().getContrast();
    }

    public void setContrast(double value) {
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        } else {
            this.ownerPage.getShapeProxy().setContrast(value);
        }
    }

    public boolean isFlipped() {
        return this.ownerPage.getShapeProxy().isFlipped();
    }

    public boolean isFlippedVertically() {
        return this.ownerPage.getShapeProxy().isFlippedVertically();
    }

    /**
     * Shifts the range -0.5..0.5 onto 0..1 by adding 0.5, so -0.2 gives 0.3. Values outside the
     * range throw.
     */
    static double toBrightnessOffset(double percent) {
        if (percent < -0.5 || percent > 0.5) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: escherBrightness");
        } else {
            return percent + 0.5;
        }
    }

    static double fromBrightnessOffset(double escherBrightness) {
        // Inverse of toBrightnessOffset: 0.8 gives about 0.3. A NaN input passes both negated
        // tests and is returned as NaN.
        if (!(escherBrightness < 0) && !(escherBrightness > 1)) {
            return escherBrightness - 0.5;
        } else {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: percent");
        }
    }

    static double toContrastValue(double percent) {
        // No range check is made. Up to 1 the value is halved (0.6 gives 0.3); above 1 it gives (p
        // - 0.5) / p (2 gives 0.75). This is the inverse of toContrastFactor.
        return percent <= 1 ? percent / 2.0 : (percent - 0.5) / percent;
    }

    static double toContrastFactor(double escherContrast) {
        if (!(escherContrast < 0) && !(escherContrast > 1)) {
            // Values up to 0.5 are doubled. Between 0.5 and 1 the result is 0.5 / (1 - x), so 0.75
            // gives 2. Exactly 1 returns Double.MAX_VALUE instead of dividing by zero.
            return escherContrast <= 0.5 ? escherContrast * 2.0 : (escherContrast < 1.0 ? 0.5 / (1.0 - escherContrast) : Double.MAX_VALUE);
        } else {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: percent");
        }
    }

    final byte[] readRawData() throws Exception {
        return this.engine.readRawData();
    }

    final byte[] transform(byte[] rawData, PixelMap sourceHandler, PixelMap encodingHandler, int outputFormat) throws Exception {
        return this.engine.transform(rawData, sourceHandler, encodingHandler, outputFormat);
    }

    final boolean hasPicture() {
        // Tests the direct value of property 263, the same id that getPalette reads through
        // getItemAt.
        return this.ownerPage.getDirectValue(263) != null;
    }

    final boolean isRendered() throws Exception {
        return this.engine.isRendered();
    }

    final int getFormat() throws Exception {
        return this.engine.getCount();
    }

    private Object readProperty(int propId) {
        return this.ownerPage.getItemAt(propId);
    }

    private void writeProperty(int propId, Object value) {
        this.ownerPage.set(propId, value);
    }

    /**
     * A single static map shared by every instance, and getRange returns this same object. Keys 3,
     * 1, 0 and 2 map to ids 4106 through 4109.
     */
    private static KeyValueMap<Integer, Integer> optionMap;

    static {
        optionMap = new KeyValueMap<>();
        optionMap.put(3, 4106);
        optionMap.put(1, 4107);
        optionMap.put(0, 4108);
        optionMap.put(2, 4109);
    }

    @Override
    @Deprecated
    public Object getValueAt(int type) {
        // Reads and writes go through different owner methods. getValueAt uses getDirectValue,
        // getRawValueAt uses getDefaultAttribute, and setValueAt uses set.
        return this.ownerPage.getDirectValue(type);
    }

    @Override
    @Deprecated
    public Object getRawValueAt(int type) {
        return this.ownerPage.getDefaultAttribute(type);
    }

    @Override
    @Deprecated
    public void setValueAt(int type, Object value) {
        this.writeProperty(type, value);
    }

    @Override
    @Deprecated
    public KeyValueMap<Integer, Integer> getRange() {
        return optionMap;
    }
}
