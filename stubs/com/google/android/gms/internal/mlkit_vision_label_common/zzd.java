// Stand-in for the ML Kit toString helper: "Name{field=value, ...}" in the order added.
package com.google.android.gms.internal.mlkit_vision_label_common;

public final class zzd {
    private final StringBuilder text;
    private String separator = "";

    public zzd(String className) {
        text = new StringBuilder(className).append('{');
    }

    public zzd a(Object value, String name) {
        return b(String.valueOf(value), name);
    }

    public zzd b(String value, String name) {
        text.append(separator).append(name).append('=').append(value);
        separator = ", ";
        return this;
    }

    @Override
    public String toString() {
        return text + "}";
    }
}
