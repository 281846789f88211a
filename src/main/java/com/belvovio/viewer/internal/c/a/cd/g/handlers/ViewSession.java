/*
 * Wraps another glyph source and limits work to the glyph codes in its config list. The font name
 * and resources are forwarded to the delegate, and dispatch computes bounds only for listed codes.
 * writeResponse fills the name writer and endWrite clears it. getSession hands out the delegate
 * only once the initialized flag is set, and it checks that flag again under the lock.
 */
package com.belvovio.viewer.internal.c.a.cd.g.handlers;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.GlyphCodeEvent;
import com.belvovio.viewer.internal.render.model.GlyphCodeList;
import com.belvovio.viewer.internal.render.model.NameCodeSet;
import com.belvovio.viewer.internal.render.model.GlyphEncoding;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;
import com.belvovio.viewer.internal.common.adapters.codecs.graphics.fonts.ResourceHolder;
import com.belvovio.viewer.internal.common.adapters.codecs.graphics.fonts.StateHolder;
import com.belvovio.viewer.internal.common.adapters.codecs.graphics.fonts.SessionHolder;

public class ViewSession extends CffGlyphSource implements ResourceHolder, StateHolder, SessionHolder {
	private CffGlyphSource delegate;
	@Override
	public String getFontName() {
		return this.delegate.getFontName();
	}
	@Override
	public GlyphEncoding getResources() {
		return this.delegate.getResources();
	}
	
    private GlyphCodeList config;
    public final GlyphCodeList getConfig() {
        return this.config;
    }
    
    private NameCodeSet writer;
    private Object lock;
    private boolean initialized;

    public FontBase getSession() {
		return requireSession();
	}
    
    @Override
    public FontBoundsCalculator dispatch(GlyphCode glyphCode, FontSize size) {
		FontBoundsCalculator bounds = null;
		if(getConfig().contains(glyphCode)) {
			bounds = super.dispatch(glyphCode, size);
		}
		return bounds;
	}

    /**
     * The flag is read once without the lock and again inside it; if it is still false, the call
     * throws NotImplementedException2 instead of returning the delegate.
     */
    private FontBase requireSession() {
    	if(!this.initialized) {
    		synchronized(this.lock) {
    			if(!this.initialized) {
        			throw new NotImplementedException2();
    			}
    		}
    	}
        return this.delegate;
    }

    @Override
    public final void endWrite(Object state) {
        // The writer is disabled while its names change and is re-enabled in the finally block
        // even if clearing fails.
        try {
            this.writer.disable();
            this.writer.clearNames();
        } finally {
            this.writer.enable();
        }
    }

    @Override
    public final void writeResponse(Object state, GlyphCodeEvent response) {
        try {
            this.writer.disable();
            // The resolved name can be null when a numeric code has no named entry in the
            // resources.
            this.writer.addName(resolveName(response.glyphCode));
        } finally {
            this.writer.enable();
        }
    }
    
    final String resolveName(GlyphCode glyphCode) {
        String str = null;

        NumericGlyphCode numericGlyphCode;
        NamedGlyphCode namedGlyphCode;
        if ((numericGlyphCode = TypeHelper.asType(glyphCode, NumericGlyphCode.class)) != null) {
            // The code is cast to char, so only its low 16 bits select the entry; for example, 65
            // looks up 'A'.
            if ((namedGlyphCode = TypeHelper.asType(getResources().lookup((char) numericGlyphCode.getCode()), NamedGlyphCode.class)) != null) {
                str = namedGlyphCode.getName();
            }
        } else if ((namedGlyphCode = TypeHelper.asType(glyphCode, NamedGlyphCode.class)) != null) {
            str = namedGlyphCode.getName();
        } else {
            str = NamedGlyphCode.NOTDEF.getName();
        }

        return str;
    }
}
