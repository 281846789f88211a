/*
 * A picture frame that carries video playback settings (visibility, mute, looping, loop count,
 * autoplay), a name with an encoded form, a position and a media item. Its frame data is the
 * ShapeOrigin created in the constructor, and three overrides all return that object through
 * getCoreShape. setVideo accepts only media whose host context is this frame's presentation, or
 * null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;

public class VideoFrame extends PictureFrame implements SmartArtShape {
   VideoFrame(Copyable parent) {
      super(parent, new ShapeOrigin());
      this.setRenderer(new ShapeDrawer(this));
   }

   final ShapeOrigin getCoreShape() {
      // This must call the superclass version. Calling the overridden getFrameData here would loop
      // back into this method without end.
      return (ShapeOrigin) super.getFrameData();
   }

   boolean visible;
   @Override
   public final boolean getVisible()
   {
       return visible;
   }
   @Override
   public final void setVisible(boolean value)
   {
       visible = value;
   }

   boolean muted;
   @Override
   public final boolean isMuted()
   {
       return muted;
   }
   @Override
   public final void setMuted(boolean value)
   {
       muted = value;
   }

   boolean looping;
   @Override
   public final boolean isLooping()
   {
       return looping;
   }
   @Override
   public final void setLooping(boolean value)
   {
       looping = value;
   }

   int loopCount;
   @Override
   public final int getLoopCount()
   {
       return loopCount;
   }
   @Override
   public final void setLoopCount(int value)
   {
       loopCount = value;
   }

   boolean autoPlay;
   @Override
   public final boolean isAutoPlay()
   {
       return autoPlay;
   }
   @Override
   public final void setAutoPlay(boolean value)
   {
       autoPlay = value;
   }

   /**
    * Both names start empty rather than null, and setName keeps them in step.
    */
   String name = "";
   String encodedName = "";

   @Override
   public final String getName() {
      return this.name;
   }

   /**
    * Null clears both the name and the encoded name. Any other value sets the name and recomputes
    * the encoded form from it.
    */
   public final void setName(String value) {
      if(value != null) {
         this.name = value;
         this.encodedName = PathUtils2.encode(this.name);
      } else {
         this.encodedName = (String)(this.name = null);
      }

   }

   MediaItem video = null;
   @Override
   public final MediaData getVideo()
   {
       return video;
   }

   public final void setVideo(MediaData value)
   {
       // Null passes and clears the video. A non-null value must be a MediaItem, or the cast
       // throws, and it must belong to this frame's presentation, or PortionInUseException is
       // thrown.
       if (value != null && this.getPresentation() != ((MediaItem)value).getHostContext())
       {
           throw new PortionInUseException("Can't assign Video object from the another presentation.");
       }
       video = ((MediaItem)value);
   }

   private float left;
   public final float getLeft()
   {
       return left;
   }
   public final void setLeft(float value)
   {
       left = value;
   }

   private float top;
   public final float getTop()
   {
       return top;
   }
   public final void setTop(float value)
   {
       top = value;
   }

   @Override
   VisibilityState getFrameData() {return this.getCoreShape();}

   @Override
   ContainedSettings getBaseShape() {return this.getCoreShape();}

   @Override
   ContentHolder getShapeIdHolder() {return this.getCoreShape();}
}
