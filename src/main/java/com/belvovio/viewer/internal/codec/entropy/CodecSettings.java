/*
 * Carries three independent codec options: an enable flag, a BoxWriter and a CodingModel, each set
 * with no checks.
 */
package com.belvovio.viewer.internal.codec.entropy;

import com.belvovio.viewer.internal.converted.shared.graphics.core.container.BoxWriter;
import com.belvovio.viewer.internal.imaging.core.image.codec.models.CodingModel;

public class CodecSettings
{
    /**
     * Starts false, and setEnabled is the only method in this class that writes it.
     */
    private boolean enabled;
    
    /**
     * Null until setBoxWriter is called.
     */
    private BoxWriter boxWriter;
    
    /**
     * Null until setCodingModel is called.
     */
    private CodingModel codingModel;
    
    public void setEnabled(boolean value)
    {
        this.enabled = value;
    }
    
    public BoxWriter getBoxWriter()
    {
        return boxWriter;
    }
    
    public void setBoxWriter(BoxWriter boxWriter)
    {
        this.boxWriter = boxWriter;
    }
    
    public CodingModel getCodingModel()
    {
        return codingModel;
    }
    
    public void setCodingModel(CodingModel codingModel)
    {
        this.codingModel = codingModel;
    }
}
