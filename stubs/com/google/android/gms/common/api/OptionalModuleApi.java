// Stand-in for the Play-services marker interface of optional-module clients.
package com.google.android.gms.common.api;

public interface OptionalModuleApi {
}
