// Stand-in for com.google.firebase.installations.FirebaseInstallationsApi: named as a type only.
package com.google.firebase.installations;

public interface FirebaseInstallationsApi {
}
