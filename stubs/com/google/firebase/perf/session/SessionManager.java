// Stand-in for com.google.firebase.perf.session.SessionManager: named as a type only.
package com.google.firebase.perf.session;

public class SessionManager {
}
