package prefs

import android.content.SharedPreferences

/** The encrypted preferences store, used through the SharedPreferences it wraps. */
class KeyCache(preferences: SharedPreferences) : SharedPreferences by preferences
