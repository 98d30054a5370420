/*
 * String keys and negative integer markers used across the app; the markers sit below zero, so
 * none can match a real stream volume index.
 */
package com.bellarix.separatevolumelite

const val STREAM_VOLUME_PREVIOUS = "stream_volume_previous"
const val STREAM_CALLS = "stream_calls"
const val IGNORE_DND = "ignore_dnd"
const val DND_FILTER_PREVIOUS = "dnd_filter_previous"
const val RINGER_MODE_PREVIOUS = "ringer_mode_previous"
const val APP_IS_TURNED_ON = "app_is_turned_on"
const val LAST_RING_VOLUME_SNAPSHOT = "last_ring_volume_snapshot"
const val VOLUME_DEFAULT = -100
const val VOLUME_VIBRATE = -1
const val VOLUME_SILENT = -2
