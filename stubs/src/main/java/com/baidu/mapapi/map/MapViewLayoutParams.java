package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapViewLayoutParams: layout params that also name the map
 * point a view is pinned to; the stand-in MapView lays such views out as plain children.
 */
public class MapViewLayoutParams extends ViewGroup.LayoutParams {
	public enum ELayoutMode {
		mapMode
	}

	public final LatLng position;
	public final int yOffset;
	public final ELayoutMode layoutMode;

	MapViewLayoutParams(Builder b) {
		super(b.width, b.height);
		position = b.position;
		yOffset = b.yOffset;
		layoutMode = b.layoutMode;
	}

	public static class Builder {
		private LatLng position;
		private int width = WRAP_CONTENT;
		private int height = WRAP_CONTENT;
		private int yOffset;
		private ELayoutMode layoutMode = ELayoutMode.mapMode;

		public Builder position(LatLng position) {
			this.position = position;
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

		public Builder yOffset(int yOffset) {
			this.yOffset = yOffset;
			return this;
		}

		public Builder layoutMode(ELayoutMode layoutMode) {
			this.layoutMode = layoutMode;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(this);
		}
	}
}
