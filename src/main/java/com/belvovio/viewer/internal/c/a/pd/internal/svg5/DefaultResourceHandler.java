/*
 * Supplies a default ResourceHandler and an adapter that presents any ResourceHandler as
 * ResourceCallbacks. By default, images are marked resolved and keep their path, font indexes are
 * set to 0, and SVG bytes are decoded with the default text encoding. The adapter forwards image
 * and SVG calls unchanged. For fonts it copies the ImageResource fields into a fresh ResourceInfo,
 * calls the handler, then copies part of the result back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg5;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagesource.ImageResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgwriting.ResourceCallbacks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

public class DefaultResourceHandler implements ResourceHandler
{
    @Override
    public String onImageResourceReady(byte[] imageData, int pageWidth, String imagePath, boolean[] resolved)
    {
        // resolved is a one-element out-parameter, so the caller must pass an array of length at
        // least 1.
        resolved[0] = true;

        return imagePath;
    }

    @Override
    public void onFontResourceReady(ResourceInfo resourceInfo)
    {
        resourceInfo.setIndex(0);
    }
    
    @Override
    public String onSvgDocumentReady(byte[] svgContent, String svgFile)
    {
        return TextEncodingFactory.getDefault().getString(svgContent);
    }
    
    public static ResourceCallbacks wrap(ResourceHandler resourceHandler)
    {
        return new HandlerAdapter(resourceHandler);
    }

    static class HandlerAdapter implements ResourceCallbacks
    {
    	private final ResourceHandler handler;

        HandlerAdapter(ResourceHandler handler) 
        {
            this.handler = handler;
        }

        @Override
        public String resolveImage(byte[] data, int pageNumber, String filename, boolean[] resolved) 
        {
            return this.handler.onImageResourceReady(data, pageNumber, filename, resolved);
        }                
        
        @Override
        public void resolveFont(ImageResource font) 
        {
            ResourceInfo resInfo = new ResourceInfo();
            resInfo.setFallbackData(font.getMask());
            resInfo.setName(font.getLabel());
            resInfo.setPath(font.getDescription());
            resInfo.setData(font.getSource());
            resInfo.setEmbedded(font.isVisible());
            resInfo.setIndex(font.getIndex());
            
            this.handler.onFontResourceReady(resInfo);
            
            // Only mask, visibility, description and index are copied back; a name or data set by
            // the handler does not reach the font.
            font.setMask(resInfo.getFallbackData());
            font.setVisible(resInfo.isEmbedded());
            font.setDescription(resInfo.getPath());
            font.setIndex(resInfo.getIndex());         
        }
        
        @Override
        public String resolveSvg(byte[] data, String uid) 
        {
        	return handler.onSvgDocumentReady(data, uid);
        }
    }
}
