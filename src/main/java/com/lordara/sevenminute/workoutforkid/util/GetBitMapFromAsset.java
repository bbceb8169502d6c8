package com.lordara.sevenminute.workoutforkid.util;

/** Placeholder: FragmentWorkout only constructs it; images are loaded by ImageLoader. */
public class GetBitMapFromAsset {
}
