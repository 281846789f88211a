package com.belvovio.viewer.internal.psd;

import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;

/**
 * Holds the content headers of the channels.
 */
public class ChannelInfoList extends Marker {

//region ---- Fields ----
    private ContentHeader[] channels;

//endregion


    public ChannelInfoList(ContentHeader[] channels){
        // The array is kept by reference, so changes made through getChannels() are shared with
        // the caller.
        this.channels=channels;
    }
    //region ---- Properties ----

    /**
     * Returns array of <see cref="ContentHeader"></see> instances.
     */
    public final ContentHeader[] getChannels(){
        return channels;
    }

}
