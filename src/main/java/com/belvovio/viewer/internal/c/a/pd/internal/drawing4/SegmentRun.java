package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class SegmentRun extends Container2 implements IndentedNode {
	
	/**
	 * An empty run throws on get(0) here, and on get(size() - 1) in isEndCapped.
	 */
	public boolean isStartCapped(){
		return get(0) instanceof GlyphRun && ((GlyphRun)get(0)).isStartCapped();
	}
	
	
	public boolean isEndCapped(){
		return get(size()-1) instanceof GlyphRun && ((GlyphRun)get(size()-1)).isEndCapped();
	}

	// Shifts the runs past a start cap and returns the total advance taken by the caps.
	public float layoutSegments(){

        // With a single child, start and end are the same run, so its advance can count twice.
        GlyphRun start = TypeHelper.tryCast(get(0),GlyphRun.class);
        GlyphRun end = TypeHelper.tryCast(get(size()-1),GlyphRun.class);

        float originX = 0f;
        if (start != null && start.isStartCapped()) {
            start.getOrigin().x += start.getAdvance();

            originX += start.getAdvance();
            // Every child after the first is cast to GlyphRun, so a capped run may hold only glyph
            // runs. Example: start advance 5 and end advance 3 shift the later runs by 5 and
            // return 8.
            for(int i = 1; i < size(); i++){
                ((GlyphRun)get(i)).getOrigin().x += originX;
            }
		}

        if (end != null && end.isEndCapped()){
            originX += end.getAdvance();
        }

        return originX;
    }
}
