// Stand-in for the platform's hidden com.android.internal.util.Predicate, which Fresco 0.12 refers to and which
// the Android 35 runtime that Robolectric hosts no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
