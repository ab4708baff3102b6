/*
 * Stand-in for Google Maps of Google Play services, which no registry serves as one piece: a plain
 * view in place of the map renderer. It draws the map's lines and markers on a blank ground, pans
 * the camera when dragged, and shows the info window the map's adapter gives.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Each marker is drawn as a filled circle of its hue rather than the real map's pin image, the
 * camera's tilt and bearing are ignored when placing points, which the real map applies, and only
 * a one-finger drag moves the camera, with no pinch zoom.
 */
final class MapCanvas extends FrameLayout {

	private final GoogleMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final FrameLayout infoWindowFrame;
	private float downX, downY, lastX, lastY;
	private boolean dragged;

	MapCanvas(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		map.canvas = this;
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(229, 227, 223));
		infoWindowFrame = new FrameLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		params.topMargin = 16;
		// The info window sits at the top centre of this view, wherever its marker is, whereas the
		// real map anchors it just above the marker.
		addView(infoWindowFrame, params);
		infoWindowFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MapCanvas.this.map.onInfoWindowClickListener != null && MapCanvas.this.map.infoWindowMarker != null) {
					MapCanvas.this.map.onInfoWindowClickListener.onInfoWindowClick(MapCanvas.this.map.infoWindowMarker);
				}
			}
		});
		showInfoWindow();
	}

	void showInfoWindow() {
		infoWindowFrame.removeAllViews();
		View window = map.infoWindow;
		if (window != null) {
			if (window.getParent() != null) {
				((ViewGroup) window.getParent()).removeView(window);
			}
			ViewGroup.LayoutParams params = window.getLayoutParams();
			infoWindowFrame.addView(window, new LayoutParams(params != null ? params.width : LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (right > left && bottom > top) {
			post(new Runnable() {
				@Override
				public void run() {
					map.onLoaded();
				}
			});
		}
	}

	/** Web Mercator: the world is 256 * 2^zoom pixels wide. */
	private double worldSize() {
		return 256 * Math.pow(2, map.camera.zoom) * getResources().getDisplayMetrics().density;
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize();
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	private float screenX(LatLng point) {
		return (float) (getWidth() / 2.0 + worldX(point.longitude) - worldX(map.camera.target.longitude));
	}

	private float screenY(LatLng point) {
		return (float) (getHeight() / 2.0 + worldY(point.latitude) - worldY(map.camera.target.latitude));
	}

	private LatLng fromScreen(double x, double y) {
		double wx = worldX(map.camera.target.longitude) + x - getWidth() / 2.0;
		double wy = worldY(map.camera.target.latitude) + y - getHeight() / 2.0;
		double longitude = wx / worldSize() * 360 - 180;
		double n = Math.PI - 2 * Math.PI * wy / worldSize();
		double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(latitude, longitude);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		for (PolylineOptions line : map.polylines) {
			paint.setColor(line.color);
			paint.setStrokeWidth(line.width);
			for (int i = 1; i < line.points.size(); i++) {
				canvas.drawLine(screenX(line.points.get(i - 1)), screenY(line.points.get(i - 1)),
						screenX(line.points.get(i)), screenY(line.points.get(i)), paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		float radius = 10 * getResources().getDisplayMetrics().density;
		for (Marker marker : map.markers) {
			paint.setColor(Color.HSVToColor(new float[] { marker.hue, 0.9f, 0.9f }));
			canvas.drawCircle(screenX(marker.position), screenY(marker.position), radius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (map.uiSettings.scrollGesturesEnabled) {
				CameraPosition camera = map.camera;
				LatLng target = fromScreen(getWidth() / 2.0 - (event.getX() - lastX), getHeight() / 2.0 - (event.getY() - lastY));
				map.camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			dragged = dragged || Math.abs(lastX - downX) + Math.abs(lastY - downY) > 10;
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged && map.onMapClickListener != null) {
				map.onMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
