// Stand-in for the ML Kit telemetry record of a model event; only its encoder names it.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

final class zzom {
}
