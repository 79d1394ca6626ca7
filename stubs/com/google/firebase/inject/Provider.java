// Stand-in for the Firebase components provider of a lazily built component.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
