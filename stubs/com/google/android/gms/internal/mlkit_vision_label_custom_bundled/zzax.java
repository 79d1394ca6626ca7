// Stand-in for the ML Kit list multimap interface.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.List;

interface zzax {
    List a(Object key);
}
