package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.util.StringTokenizer;

/**
 * Command of drawing pixels according to data.
 */
public class RasterFill extends TextCommand {

    /**
     * Code of the command.
     */
    public static final String CODE = "RF";

    /**
     * Mode of filling.
     */
    private int fillMode = 1;

    /**
     * Width of drawing area.
     */
    int width = -1;

    /**
     * Height of drawing area.
     */
    int height = -1;

    /**
     * Array of image data.
     */
    byte[] data;

    /**
     * Length of the image data.
     */
    int dataLength;

    /**
     * Parses the command parameters from the string.
     *
     * @param data String with data
     * @return Always 0
     */
    @Override
    public int measureString(String data) {
        if (data.length() > 2) {
            StringTokenizer st = new StringTokenizer(data.substring(2), ", +");
            // The fill mode is required. Width and height are optional but come together, so a
            // width without a height throws NoSuchElementException.
            this.fillMode = Integer.parseInt(st.nextToken());

            if (st.hasMoreTokens()) {
                this.width = Integer.parseInt(st.nextToken());
                this.height = Integer.parseInt(st.nextToken());
                // The size is computed in long so a large width*height cannot overflow. The buffer
                // is capped by the tokens actually left, so "RF1,2,2,1,0" allocates 2 bytes, not
                // 4; a negative product clamps to 0.
                long size = (long) width * height;
                int available = st.countTokens();
                this.data = new byte[(int) Math.max(0L, Math.min(size, (long) available))];

                int dataIndex = 0;
                while (st.hasMoreTokens() && dataIndex < this.data.length) {
                    // Any positive value becomes 1 and anything else 0, one pixel per byte.
                    int dataByte = Integer.parseInt(st.nextToken()) > 0 ? 1 : 0;

                    this.data[dataIndex] = (byte) dataByte;
                    dataIndex++;
                }

                // The count of bytes read equals data.length after parsing.
                this.dataLength = dataIndex;
            }

            this.enabled = true;
        }
        return 0;
    }

    /**
     * Composes the command command by the PCL generator.
     *
     * @param composer The PCL generator.
     */
    @Override
    public void compose(PclComposer composer) {
        // If fewer bytes were read than width*height, fillRaster gets mode 1 and size -1,-1
        // instead. Without dimensions the product is (-1)*(-1) = 1, so no data takes this branch.
        if (this.dataLength < width * height) {
            System.out.println("Raster Fill cannot be created because size of raster data is less then width*height.");
            composer.getSession().fillRaster(1, -1, -1, this.data);
        } else {
            composer.getSession().fillRaster(this.fillMode, width, height, this.data);
        }
    }

    /**
     * Gets the command in HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        if (this.enabled) {
            builder.append(fillMode);
            if (width > -1) {
                builder.append(',');
                builder.append(width);
            }
            if (height > -1) {
                builder.append(',');
                builder.append(height);
            }
            // Bytes print as 0 or 1.
            if (this.data != null) {
                for (byte b : this.data) {
                    builder.append(',');
                    builder.append(b);
                }
            }
        }
        builder.append(';');
        return builder.toString();
    }

    /**
     * Returns command code in HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String getName() {
        return CODE;
    }

    /**
     * Gets mode of filling.
     *
     * @return the fillMode
     */
    public int getFillMode() {
        return fillMode;
    }

    /**
     * Sets mode of filling.
     *
     * @param fillMode the fillMode to set
     */
    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    /**
     * Gets width of drawing area.
     *
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets width of drawing area.
     *
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Gets height of drawing area.
     *
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets height of drawing area.
     *
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Gets array of image data.
     *
     * @return the data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets array of image data.
     *
     * @param data the data to set
     */
    public void setData(byte[] data) {
        this.data = data;
        // Keeps dataLength in step with the array; a null array throws NullPointerException.
        this.dataLength = data.length;
    }
}
