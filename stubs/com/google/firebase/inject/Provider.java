// Stand-in for com.google.firebase.inject.Provider: named as a type only.
package com.google.firebase.inject;

public interface Provider<T> {
}
