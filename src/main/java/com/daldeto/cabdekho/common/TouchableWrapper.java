/*
 * Wraps child views in a FrameLayout that tells the hosting screen when a touch starts and ends,
 * then dispatches every event normally. The constructor requires the context to be a HomeActivity,
 * which it keeps as the listener; a press calls onStartInteraction and a release calls
 * onEndInterection.
 */
package com.daldeto.cabdekho.common;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.daldeto.cabdekho.HomeActivity;

public class TouchableWrapper extends FrameLayout
{
	/**
	 * Uptime in milliseconds of the latest ACTION_DOWN, compared against SCROLL_TIME when the
	 * finger lifts.
	 */
	private long lastTouched = 0;
	private static final long SCROLL_TIME = 50;//50 MILESECONDS
	private MapInterectionListener updateMapAfterUserInterection;

	public TouchableWrapper(Context context)
	{
		super(context);
		try
		{
			updateMapAfterUserInterection = (HomeActivity) context;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(context.toString()
					+ " must implement UpdateMapAfterUserInterection");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastTouched = SystemClock.uptimeMillis();
			updateMapAfterUserInterection.onStartInteraction();
			break;

		case MotionEvent.ACTION_UP:
			long currentTime = SystemClock.uptimeMillis();
			if (currentTime - lastTouched > SCROLL_TIME)
			{
				// Update the map
				updateMapAfterUserInterection.onEndInterection(false, true);
			}
			else
			{
				updateMapAfterUserInterection.onEndInterection(false, true);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			break;
		}

		// Passing every event to the superclass keeps the wrapped views receiving touches; the
		// listener only observes them.
		return super.dispatchTouchEvent(event);
	}

}
