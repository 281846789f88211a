package com.belvovio.viewer.internal.c.a.ps.internal.imageoptions;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.tables.DataTable;
import com.belvovio.viewer.internal.c.a.ps.internal.colormodels.ColorModel2;
import com.belvovio.viewer.internal.c.a.ps.internal.codecs.EncodeSettings;

/**
 * qualityScale has no setter. It changes only through setQuality or the copy constructor.
 */
public class JpegOptions2 extends ImageOptions
{
	public JpegOptions2()
	{
		// Default quality 75 gives a scale of 200 - 150 = 50.
		this.setQuality(75);
	}

	/**  
	Initializes a new instance of the class by another JPEG options object.

	@param jpegOptions Source JPEG options.
	*/
	public JpegOptions2(JpegOptions2 jpegOptions)
	{
		super(jpegOptions);
		// Fields are assigned directly. Tables, color model and settings are shared with the
		// source object, and quality is not checked again.
		this.quality = jpegOptions.quality;
		this.qualityScale = jpegOptions.qualityScale;
		this.restartInterval = jpegOptions.restartInterval;
		this.luminanceTable = jpegOptions.luminanceTable;
		this.chrominanceTable = jpegOptions.chrominanceTable;
		this.subsampling = jpegOptions.subsampling;
		this.comment = jpegOptions.comment;
		this.colorModel = jpegOptions.colorModel;
		this.settings = jpegOptions.settings;
	}

    private EncodeSettings settings;

    /**  Encode settings used for JPEG image compression.*/
    public EncodeSettings getSettings() { return this.settings; }
    public void setSettings(EncodeSettings value) { this.settings = value; }

    private String comment;

    /**  JPEG format comment.*/
    public String getComment() { return this.comment; }
    public void setComment(String value) { this.comment = value; }
    
    private ColorModel2 colorModel;

    /**  Target color model.*/
    public ColorModel2 getColorModel() { return this.colorModel; }
    public void setColorModel(ColorModel2 value) { this.colorModel = value; }

    private int restartInterval = 0;

    /**  Restart interval (in MCU).*/
    public int getRestartInterval() { return this.restartInterval; }

    /**  Restart interval (in MCU).*/
    public void setRestartInterval(int value) { this.restartInterval = value; }

    private int subsampling = 1;

    /**  Color sampling mode.*/
    public int getSubsampling() { return this.subsampling; }

    /**  Color sampling mode.*/
    public void setSubsampling(int value) { this.subsampling = value; }

    private int quality;

    /**  Quality of output, from 1 to 100. Setting it also updates the quality scale.*/
    public int getQuality() { return this.quality; }

    /**  Quality of output, from 1 to 100. Setting it also updates the quality scale.*/
    public void setQuality(int value)
    {
        // The check comes before both assignments, so a rejected value leaves quality and scale as
        // they were.
        if (value > 100 || value < 1)
        {
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        }

        this.quality = value;
        this.qualityScale = toQualityScale(value);
    }

    private int qualityScale;

    /**  Scale for the quantization tables, derived from the quality.*/
    public int getQualityScale() { return this.qualityScale; }

    private DataTable luminanceTable;

    /**  Luminance quantization table.*/
    public DataTable getLuminanceTable() { return this.luminanceTable; }

    /**  Luminance quantization table.*/
    public void setLuminanceTable(DataTable value)
    {
        this.luminanceTable = value;
    }

    private DataTable chrominanceTable;

    /**  Chrominance quantization table.*/
    public DataTable getChrominanceTable() { return this.chrominanceTable; }

    /**  Chrominance quantization table.*/
    public void setChrominanceTable(DataTable value)
    {
        this.chrominanceTable = value;
    }

    // Maps a quality value (clamped to 1-100) to a table scale percentage.
    private static int toQualityScale(int value)
    {
        if (value <= 0)
        {
            value = 1;
        }

        if (value > 100)
        {
            value = 100;
        }

        // Below 50 the scale is 5000 / value; from 50 on it is 200 - 2 * value. So 1 gives 5000,
        // 10 gives 500, 50 gives 100, 75 gives 50 and 100 gives 0.
        return value < 50 ? 5000 / value : 200 - value * 2;
    }
}
