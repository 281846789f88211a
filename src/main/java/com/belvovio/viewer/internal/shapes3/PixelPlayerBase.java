/*
 * Keeps an integer clip rectangle in step with a host node. The constructor computes it once and
 * subscribes a handler that recomputes it whenever the host reports a position change. dispose
 * unsubscribes that handler and unlocks the host when the host is a Viewport.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Action;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

abstract class PixelPlayerBase implements Disposable
{
	protected final ObservableNode host;
	/**
	 * Replaced by flush on construction and on every position event, so subclasses should read it
	 * fresh rather than hold on to it.
	 */
	protected IntRect clipRect = new IntRect();
	protected final boolean reverse;
	
	protected PixelPlayerBase(ObservableNode host, boolean reverse)
	{
		this.host = host;
		this.reverse = reverse;
		// flush runs before the handler is registered, so clipRect is filled even if no event ever
		// arrives.
		flush();
		this.host.handlers.add(new Action()
		{
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.BasePixelPlayer.OnPositionChanged(Aspose.Slides.Export.FramesStream.AnimationPlaying.IRectNotifiable)";
			}
			
			public void onPositionChanged(ObservableNode param1)
			{
				PixelPlayerBase.this.OnPositionChanged(param1);
			}
			
			@Override
			public void invoke(Object param1)
			{
				onPositionChanged((ObservableNode)param1);
			}
		});
	}
	
	@Override
	public void dispose()
	{
		// Removal passes a new Action carrying the same delegate id string as the one added in the
		// constructor.
		host.handlers.remove(new Action()
		{
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.BasePixelPlayer.OnPositionChanged(Aspose.Slides.Export.FramesStream.AnimationPlaying.IRectNotifiable)";
			}
			
			public void onPositionChanged(ObservableNode param1)
			{
				PixelPlayerBase.this.OnPositionChanged(param1);
			}
			
			@Override
			public void invoke(Object param1)
			{
				onPositionChanged((ObservableNode)param1);
			}
		});
		if (TypeUtil.isInstance(host, Viewport.class))
		{
			((Viewport)host).unlock();
		}
	}
	
	private void flush()
	{
		int one = 1;
		
		// The first two values are the host's start-format width and opacity minus one, and the
		// last two are its rounded end-format width and opacity plus two.
		clipRect = new IntRect(
			TypeUtil.castToInt(Float.valueOf(host.getStartFormat().width), 13) - one, 
			TypeUtil.castToInt(Float.valueOf(host.getStartFormat().opacity), 13) - one,
			TypeUtil.castToInt(Double.valueOf(MathUtils.roundHalfEven(host.getEndFormat().width)), 14) + (one + one),
			TypeUtil.castToInt(Double.valueOf(MathUtils.roundHalfEven(host.getEndFormat().opacity)), 14) + (one + one));
	}
	
	private void OnPositionChanged(ObservableNode sender)
	{
		flush();
	}
}
