/*
 * Turns events from a three-stage conversion into listener callbacks while keeping one running
 * overall percentage. Each stage owns a share of 100 percent, fixed at construction. reportPage
 * adds the first stage's share per page, and onProgress, routed by export format, adds the second
 * or third share scaled by the event's page count. Every step sends a stage report (status 1, 2 or
 * 3) with a page counter, then an overall report (status 0) with the rounded percentage capped at
 * 100. progressPercent is never reset, so it accumulates across all stages.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.ProgressHandler;
import com.belvovio.viewer.internal.foundation.rendering.Triplet;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

class ConversionProgressTracker implements ProgressHandler
{
	private SaveOptions.FilterOptions progressListener;
	/**
	 * The anonymous subclass's initializer runs while this field is built and sets
	 * progressListener to a dispatcher that forwards each event to every handler; its isEmpty
	 * counts only non-null handlers.
	 */
	protected final EventHandlerList<SaveOptions.FilterOptions>	progressListeners	= new EventHandlerList<SaveOptions.FilterOptions>()
	{
		{
			progressListener = new SaveOptions.FilterOptions()
			{
				@Override
				public void onProgress(SaveOptions.ProgressArgs eventArgs)
				{

					for (SaveOptions.FilterOptions listener : handlers)
					{
						listener.onProgress(eventArgs);
					}
				}

				@Override
				public boolean isEmpty()
				{
					int listenersCount = 0;
					for (SaveOptions.FilterOptions listener : handlers)
					{
						if (listener != null)
							listenersCount++;
					}
					return listenersCount == 0;
				}
			};
		}
	}; 

	private SaveOptions.PercentListener percentListener;

	/**
	 * Built the same way, so percentListener becomes a dispatcher calling every registered percent
	 * listener.
	 */
	final EventHandlerList<SaveOptions.PercentListener>	percentListeners	= new EventHandlerList<SaveOptions.PercentListener>()
		{
			{
				percentListener = new SaveOptions.PercentListener()
				{
					@Override
					public void onPercent(int percent)
					{

						for (SaveOptions.PercentListener listener : handlers)
						{
							listener.onPercent(percent);
						}
					}
				};
		}}; 
	
	 private float progressPercent = 0f;
	 private int totalPages;
	
	 private int pdfPercent;
	 private int recognitionPercent;
	 private int conversionPercent;
	
	 /**
	  * Last displayed percentage
	  */
	 private int lastPercent = -1;
	 private SaveFormat exportFormat;
	
	 /**
	  * Page counters start at 1, so the first stage report carries page 1; each is incremented
	  * after its report.
	  */
	 private int convertedPages = 1;
	 private int recognizedPages = 1;
	 private int htmlPages = 1;
	
	
	private ConversionProgressTracker(){
		// Do nothing.
	}
	 
	 /**
	  * @param options save options
	  * @param totalPages total pages in document
	  * @param pdfPercent percentage time share for pdf conversion
	  * @param recognitionPercent percentage time share for pdf recognition
	  * @param conversionPercent percentage time share for final conversion
	  * @param listener progress event listener
	  * @param exportFormat export format: html, doc, docx
	  */
	 ConversionProgressTracker(SaveOptions options, int totalPages, int pdfPercent, int recognitionPercent, int conversionPercent, SaveOptions.FilterOptions listener, SaveFormat exportFormat) {
	  // A zero page count is accepted only when options is an AnchorRecord; a negative count is
	  // always rejected.
	  if(totalPages < 0 || (!TypeHelper.isInstanceOf(options,AnchorRecord.class) && totalPages == 0))
	   throw new FormatException2("Number of converted pages must be [1...N].");
	  if(pdfPercent < 0 || pdfPercent > 100)
	   throw new CorruptedFileException("TimeShare for percentsForApsToPdf must be in range 0...100(%).");
	  if(recognitionPercent < 0 || recognitionPercent > 100)
	   throw new CorruptedFileException("TimeShare for percentsForApsRecognition must be in range 0...100(%).");
	  if(conversionPercent < 0 || conversionPercent > 100)
	   throw new CorruptedFileException("TimeShare for percentsOnApsConversion must be in range 0...100(%).");
	  // The three shares must total exactly 100 (for example 20, 30 and 50) so that a full run can
	  // reach 100 percent.
	  if(pdfPercent + recognitionPercent + conversionPercent != 100)
	   throw new CorruptedFileException("Total of percentage of all conversion stages must be 100!");

	  this.totalPages = totalPages;
	  this.pdfPercent = pdfPercent;
	  this.recognitionPercent = recognitionPercent;
	  this.conversionPercent = conversionPercent;
	  this.exportFormat = exportFormat;

	  if (listener != null) 
		  progressListeners.add(listener);
	 }
	 
	 /**
	  * Progress reports go out only when a non-null listener is registered, while status 2 values
	  * go to the percent listeners regardless.
	  */
	 private void report(int status, int pageNumber, int totalPages) {
		 if(!progressListener.isEmpty()) {
			 // lastPercent starts at -1, so the first overall report passes even if it is 0, and a
			 // repeat of the last value is dropped; stage reports are never filtered.
			 if(status == 0){ //Blocking overlapping percentage
				 if(lastPercent == pageNumber) return;
				 else lastPercent = pageNumber;
			 }
			 
			  SaveOptions.ProgressArgs args = new SaveOptions.ProgressArgs();
			  args.setStatus(status);
			  args.setValue(pageNumber);
			  args.setTotal(totalPages);
			  progressListener.onProgress(args);
		 }
		 if(status == 2 && percentListener != null)
          percentListener.onPercent(pageNumber);
	 }
	
	 /**Methods for reporting progress of aps conversion
	  * @param conversionProgress pageNo of aps conversion progress
	  */
	 void reportPage(int conversionProgress) {
	  // Each page adds pdfPercent/totalPages; with 4 pages and a share of 20, every call adds 5,
	  // reaching 20 after the fourth.
	  progressPercent += (float)1/totalPages*pdfPercent;
	  report(1, conversionProgress, totalPages);
	  report(0, TypeHelper.castToInt(Double.valueOf(MathHelper.min(MathHelper.round(progressPercent), 100.0)), 14),100);
	 }
	
	 @Override
	 public void onProgress(Triplet progress) {
      // Any format other than Html, Doc or DocX throws, so stage events are supported only for
      // those three.
      switch (exportFormat) {
          case Html:
           reportHtmlProgress(progress);
           break;
          case Doc:
          case DocX:
           reportDocProgress(progress);
           break;
          default:
           throw new CorruptedFileException("Non-supported exporting format for progress callback detected!");
      }
	 }
	
	private void reportDocProgress(Triplet progress) {
  	    // The third value picks the stage (0 adds the recognition share, 1 the conversion share)
  	    // and the first is the number of pages done; other codes are ignored. Stage 0 advances
  	    // convertedPages and stage 1 recognizedPages.
  	    switch(progress.getThird()) {
    	    case 0:
    	     progressPercent += (float)progress.getFirst()/totalPages*recognitionPercent;
    	     report(2, convertedPages, totalPages);
    	     int recognitionProgress = TypeHelper.castToInt(MathHelper.min(MathHelper.round(progressPercent), 100.0), 14);
    	     // A rounded 100 is held back until the stage's last page: with 3 pages, a total of
    	     // 99.6 after page 2 rounds to 100 and is not reported.
    	     if(recognitionProgress < 100 || convertedPages == totalPages)
    	      report(0, recognitionProgress, 100);
    	     convertedPages++;
    	     break;
    	    case 1:
    	     progressPercent += (float)progress.getFirst()/totalPages*conversionPercent;
    	     report(3, recognizedPages, totalPages);
    	     int conversionProgress = TypeHelper.castToInt(MathHelper.min(MathHelper.round(progressPercent), 100.0), 14);
    	     if(conversionProgress < 100 || recognizedPages == totalPages)
    	      report(0, conversionProgress, 100);
    	     recognizedPages++;
    	     break;
    	    default:
    	     return;
    	}
    }
	 
	 /**
	  * Both stages share htmlPages, which advances only after a stage-1 event, so a page's stage 0
	  * and stage 1 reports carry the same page number.
	  */
	 private void reportHtmlProgress(Triplet progress) {
   	  int status = 0;
   	  switch(progress.getThird()) {
   	   case 0:
   	    status = 2;
   	    progressPercent += (float)progress.getFirst()/totalPages*recognitionPercent;
   	    break;
   	   case 1:
   	    status = 3;
   	    progressPercent += (float)progress.getFirst()/totalPages*conversionPercent;
   	    break;
   	   default:
   	    return;
   	  }

   	    report(status, htmlPages, totalPages);
   	    int finalProgress = TypeHelper.castToInt(MathHelper.min(MathHelper.round(progressPercent), 100.0), 14);
   	    if(finalProgress < 100 || htmlPages == totalPages)
   	     report(0, finalProgress, 100);
   	    if(progress.getThird() == 1) htmlPages++;
	    
	 }
}
