// Stand-in for com.google.firebase.perf.config.ConfigResolver: named as a type only.
package com.google.firebase.perf.config;

public class ConfigResolver {
}
