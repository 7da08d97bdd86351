// Stand-in for com.google.firebase.perf.util.Timer: named as a type only.
package com.google.firebase.perf.util;

public class Timer {
}
