package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapViewLayoutParams: layout params that also name the map
 * point a view is pinned to; the stand-in MapView lays such views out as plain children, so only
 * the width and height are kept.
 */
public class MapViewLayoutParams extends ViewGroup.LayoutParams {
	public enum ELayoutMode {
		mapMode
	}

	MapViewLayoutParams(Builder b) {
		super(b.width, b.height);
	}

	public static class Builder {
		private int width = WRAP_CONTENT;
		private int height = WRAP_CONTENT;

		public Builder position(LatLng position) {
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		/**
		 * Ignored; the real params shift the view vertically from its map point.
		 */
		public Builder yOffset(int yOffset) {
			return this;
		}

		public Builder layoutMode(ELayoutMode layoutMode) {
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(this);
		}
	}
}
