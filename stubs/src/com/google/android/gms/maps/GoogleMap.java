/*
 * Stand-in for Google Maps of Google Play services, which no registry serves as one piece.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps the camera, markers and lines it is given and the listeners the screens set. */
public final class GoogleMap implements Marker.Host {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	final UiSettings uiSettings = new UiSettings();
	CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	OnMapClickListener onMapClickListener;
	OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapLoadedCallback onMapLoadedCallback;
	private InfoWindowAdapter infoWindowAdapter;
	private boolean loaded;
	Marker infoWindowMarker;
	View infoWindow;
	MapCanvas canvas;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
		if (loaded && callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onMapLoadedCallback.onMapLoaded();
				}
			});
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		changed();
		return marker;
	}

	/**
	 * Nothing is returned here, while the library's addPolyline returns a Polyline.
	 */
	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		changed();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		changed();
	}

	public void animateCamera(CameraUpdate update) {
		// The camera jumps at once here, while the library's animateCamera moves it smoothly over
		// time.
		moveCamera(update);
	}

	/** Called by the map's view once it has been laid out. */
	void onLoaded() {
		if (!loaded) {
			loaded = true;
			if (onMapLoadedCallback != null) {
				onMapLoadedCallback.onMapLoaded();
			}
		}
	}

	@Override
	public void showInfoWindow(Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		// Without an adapter view, this stub shows only the title, while the library's default
		// window shows the title and snippet and frames views from getInfoContents.
		if (view == null && canvas != null) {
			TextView title = new TextView(canvas.getContext());
			title.setText(marker.title);
			view = title;
		}
		hideInfoWindow(infoWindowMarker);
		infoWindowMarker = marker;
		infoWindow = view;
		if (canvas != null) {
			canvas.showInfoWindow();
		}
	}

	@Override
	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			infoWindowMarker = null;
			infoWindow = null;
			if (canvas != null) {
				canvas.showInfoWindow();
			}
		}
	}

	private void changed() {
		if (canvas != null) {
			canvas.invalidate();
		}
	}
}
