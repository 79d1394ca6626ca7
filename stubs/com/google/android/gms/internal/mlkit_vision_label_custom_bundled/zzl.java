// Stand-in for the ML Kit map view of a multimap: its backing map and the multimap that wraps the values.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.Map;

final class zzl {
    Map p;
    zzt q;
}
