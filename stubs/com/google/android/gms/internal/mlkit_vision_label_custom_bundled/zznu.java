// Stand-in for the ML Kit telemetry record of the camera; only its encoder names it.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

final class zznu {
}
