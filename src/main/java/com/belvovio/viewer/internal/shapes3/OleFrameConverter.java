/*
 * Reads an audio shape from its binary record container and writes one back into a shape tree.
 * convertOleObjectFrame first checks that the loader's handler holds a format record and a linked
 * AudioShape. It then applies the shape style, sets play mode from an optional comment atom and
 * resets media and volume. Finally it dispatches on the low 16 bits of the format's
 * version-and-instance field to one of four readers. Each reader casts the format record to its
 * own container type, fills source or timing fields, sets the audio state type to 0, 1 or 2, and
 * copies the stop-on-end flag. writeOleObjectShape reverses this for state types 0 and 1.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.BulletColor;
import com.belvovio.viewer.internal.shapes3.core.records.ChildRecordContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.CollectionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.Comment10Atom;
import com.belvovio.viewer.internal.shapes3.core.records.CommentListRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentSettingsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ExtendedContainer2;
import com.belvovio.viewer.internal.c.a.s.c.records.IntRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeAtomRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeContainer2;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeTree;
import com.belvovio.viewer.internal.c.a.s.c.records.SingleValueRecord;
import com.belvovio.viewer.internal.shapes3.core.records.SlideShowRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TimeRangeRecord;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

class OleFrameConverter extends ShapeStyleApplier {
  static void convertOleObjectFrame(ShapeLoader loader)
  {
    // The handler must be a CachedFormatHolder; any other handler throws ClassCastException here.
    CachedFormatHolder holder = ( (CachedFormatHolder) ( loader.getHandler() ) );
    if ( holder.getFormat() == null )
    {
      throw new InvalidOperationException2( "No linked object for AudioFrame!" );
    }

    AudioShape audio = TypeUtil.cast( holder.getLinkedShape(), AudioShape.class );
    if ( audio == null )
    {
      throw new ArgumentNullException2( "AudioFrame isn't created!" );
    }

    PresentationContext presentation = TypeUtil.cast( loader.getDataContainer(), PresentationContext.class );

    applyShapeStyle( loader );

    Comment10Atom comment = null;

    if ( presentation.getChildRecord8().getCommentContainer() != null )
    {
      comment = presentation.getChildRecord8().getCommentContainer().getCommentAtom();
    }

    if ( comment != null )
    {
      // Bit value 4 of XPosition decides play mode: clear gives 1, set gives 0. For example, 1284,
      // which writeOleObjectShape writes, has 1284 & 4 = 4, so it reads back as playMode 0.
      audio.playMode = ( ( comment.getXPosition() & 4 ) == 0 ) ? 1 : 0;
    }
    else
    {
      // Without a comment atom the play mode defaults to 1.
      audio.playMode = 1;
    }

    audio.setMedia( SlideHyperlink.createMedia() );

    audio.setVolume( 3 );

    // the record type of the linked container selects how the audio is read
    switch ( ( (int) ( holder.getFormat().getVersionAndInstance() & 65535l ) ) )
    {
      // Masking with 65535 keeps the low 16 bits; for example, 0x000F100E has low word 0x100E,
      // which is 4110.
      case 4110:
        readOleBlobObject( holder );
        break;
      case 4111:
        readLinkedObject( holder );
        break;
      case 4112:
        readDataObject( holder );
        break;
      case 4109:
        readEmbeddedObject( holder );
        break;
      default:
        // Any low word outside 4109 to 4112 is rejected after style, play mode, media and volume
        // have already been set.
        throw new ArgumentOutOfRangeException2( "Unknown ExContainer for OleObjectFrame!" );
    }
  }

  private static void readLinkedObject( CachedFormatHolder holder )
  {
    ShapeContainer2 shapeContainer = (ShapeContainer2) ( holder
            .getFormat() );

    AudioShape audio = TypeUtil.cast( holder.getLinkedShape(), AudioShape.class );

    SpreadsheetContext spreadsheet = holder.getDocument().getSpreadsheetContext();

    ShapeAtomRecord shapeAtom = shapeContainer.getShapeAtom();

    // Both path fields are cleared up front, so they stay empty if the lookup below fails.
    audio.filePath = "";
    audio.audioFolder = "";

    // A RuntimeException anywhere in the lookup is swallowed. In that case setState(1) is skipped,
    // but the stop-on-end flag is still copied afterwards.
    try
    {
      CollectionRecord collection = spreadsheet.getLayoutSettings().getTrackCollection();
      if ( collection != null )
      {
        // The option's track index is narrowed to int before it indexes the collection.
        SoundCollectionRecord soundRecord = collection.getTrackItem( (int) shapeContainer.getOptions().getTrackIndex() );
        if ( soundRecord.getSoundEntry() != null )
        {

          // A label is attached only when the track item carries a sound entry.
          audio.setAudio( spreadsheet.getOrCreateLabel( soundRecord ) );
        }
      }

      audio.getAudioState().setState( 1 );

    }
    catch ( RuntimeException ex )
    {
      CommonUtil.ignoreException( ex );
    }

    audio.setStopOnEnd( shapeAtom.isFlagSet() );
  }

  private static void readDataObject( CachedFormatHolder holder )
  {
    DocumentSettingsRecord documentSettings = (DocumentSettingsRecord) ( holder.getFormat() );
    AudioShape audio = TypeUtil.cast( holder.getLinkedShape(), AudioShape.class );
    ShapeAtomRecord shapeAtom = documentSettings.getFirstSubRecord();

    // A missing default sub-record leaves the source path as the empty string.
    audio.setSourcePath( ( documentSettings.getDefaultSubRecord() == null ) ? "" : documentSettings.getDefaultSubRecord().getPath() );

    audio.getAudioState().setState( 0 );

    audio.setStopOnEnd( shapeAtom.isFlagSet() );
  }

  private static void readEmbeddedObject( CachedFormatHolder holder )
  {
    SlideShowRecord slideShow = (SlideShowRecord) ( holder.getFormat() );
    AudioShape audio = TypeUtil.cast( holder.getLinkedShape(), AudioShape.class );
    ShapeAtomRecord shapeAtom = slideShow.getAtom();

    // A missing data record leaves the source path as the empty string.
    audio.setSourcePath( ( slideShow.getDataRecord() == null ) ? "" : slideShow.getDataRecord().getPath() );

    audio.getAudioState().setState( 0 );

    audio.setStopOnEnd( shapeAtom.isFlagSet() );
  }

  private static void readOleBlobObject( CachedFormatHolder holder )
  {
    ExtendedContainer2 extended = (ExtendedContainer2) ( holder.getFormat() );
    AudioShape audio = TypeUtil.cast( holder.getLinkedShape(), AudioShape.class );

    ShapeAtomRecord shapeAtom = extended.getLeftAtom();
    TimeRangeRecord timeRange = extended.getRightAtom();

    // Masking with 255 keeps only the low byte, giving a value from 0 to 255; a byte of -1 yields
    // 255.
    audio.setStartTime( ( (int) ( timeRange.getStartHour() & 255 ) ) );
    audio.setEndTime( timeRange.getStartTime() );
    audio.setTrackIndex( ( (int) ( timeRange.getEndHour() & 255 ) ) );
    audio.setFadeDuration( timeRange.getEndTime() );

    // State 2 marks timing data read from an extended container. writeOleObjectShape has no case
    // for it.
    audio.getAudioState().setState( 2 );

    audio.setStopOnEnd( shapeAtom.isFlagSet() );
  }

  static void writeOleObjectShape( AudioShape audio, ShapeTree tree, ShapeWriteContext shape )
  {
    PresentationContext presentation = shape.getContainer();
    // Without a presentation container nothing is written, and the tree's id counter is left
    // unchanged.
    if ( presentation == null )
    {
      return;
    }
    ChildRecordContainer childContainer = presentation.getChildRecord8();

    ShapeGeometry5 geometry = shape.getParent().getDocument().getGeometryCache();

    // The tree's options record acts as an id counter: its current value becomes this shape's id
    // and the stored value is incremented. For example, a counter of 7 gives shape id 7 and leaves
    // 8.
    IntRecord idRecord = tree.getOptionsRecord();
    long id = idRecord.getValue();
    idRecord.setValue( id + 1 );
    long shapeId = id;

    // Only state types 1 and 0 add a container to the tree. Any other type adds nothing here, yet
    // still consumes an id and gets the id record below.
    switch ( audio.getAudioState().getStateType() )
    {
      case 1:
        ShapeContainer2 shapeContainer = new ShapeContainer2();

        tree.getChildren().addItem( shapeContainer );

        shapeContainer.getShapeAtom().setShapeId( ( shapeId ) );
        shapeContainer.getShapeAtom().setFlag( audio.isStopOnEnd() );

        if ( audio.getAudio() != null )
        {
          // The resolved wave id is stored as its unsigned 32-bit value.
          shapeContainer.getOptions().setOptionValue( ( WaveMediaResolver.resolveWaveId( audio.getAudio(), geometry ) & 4294967295l ) );
        }
        break;
      case 0:
        DocumentSettingsRecord documentSettings = new DocumentSettingsRecord();

        tree.getChildren().addItem( documentSettings );

        documentSettings.getFirstSubRecord().setShapeId( shapeId );

        documentSettings.getFirstSubRecord().setFlag( audio.isStopOnEnd() );

        documentSettings.getDefaultSubRecord().setPath( audio.getSourcePath() );
        break;
    }

    SingleValueRecord idValue = new SingleValueRecord();
    // Recomputes the counter minus one in unsigned 32-bit arithmetic, which matches shapeId under
    // ordinary values; for example, a counter of 8 gives 7.
    idValue.setValue( ( ( ( tree.getOptionsRecord().getValue() & 4294967295l ) - 1 ) & 4294967295l ) );
    childContainer.addRecord( idValue );

    // Only play mode 0 gets a comment list. Any other mode writes no comment atom, which
    // convertOleObjectFrame reads back as playMode 1.
    if ( audio.playMode == 0 )
    {
      CommentListRecord commentList = new CommentListRecord();
      childContainer.addRecord( commentList );

      Comment10Atom comment = new Comment10Atom();
      commentList.getChildren().addItem( comment );

      comment.setAuthorIndex( new BulletColor( 6l, ArgbColor.namedColor35().duplicate() ) );
      // 1284 has bit value 4 set, so the reader turns this atom back into playMode 0.
      comment.setXPosition( 1284 );
      comment.setDateTime( 0l );
      // The shape's item count is narrowed to short for the flags field.
      comment.setFlags( (short) ( shape.getItemCount() ) );
    }
  }
}
