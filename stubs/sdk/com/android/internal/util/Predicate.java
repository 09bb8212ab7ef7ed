// Stand-in for the platform's hidden interface com.android.internal.util.Predicate, which ACRA
// 4.9.2 calls (reading the process name) and which Android removed in 8.0: the SDK the app runs on
// here no longer has it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
