package com.garsarix.analytics;

/** A screen that is tracked; NewsSectionAdapter is handed one. */
public interface ScreenTrackable {
}
