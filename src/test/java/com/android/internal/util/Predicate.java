package com.android.internal.util;

/**
 * Host shim: the hidden framework interface that Fresco 1.9.0's memory caches are typed with. It was removed from
 * the framework that Robolectric's SDK 35 jar carries, so the test host supplies it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
