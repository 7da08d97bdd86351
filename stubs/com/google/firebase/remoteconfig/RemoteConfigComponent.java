// Stand-in for com.google.firebase.remoteconfig.RemoteConfigComponent: named as a type only.
package com.google.firebase.remoteconfig;

public class RemoteConfigComponent {
}
