/*
 * Two header states: PULL_TO_REFRESH takes drags, while REFRESHING ignores them and keeps the
 * header shown.
 */
package com.syvitix.mobile.view;

/**
 * States of the PullToRefreshListView header.
 */
public enum RefreshState {
	PULL_TO_REFRESH, REFRESHING
}
