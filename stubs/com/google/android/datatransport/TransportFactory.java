// Stand-in for com.google.android.datatransport.TransportFactory: named as a type only; nothing is sent.
package com.google.android.datatransport;

public interface TransportFactory {
}
