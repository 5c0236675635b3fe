/*
 * Holds a RemoteConfig with the long version that Host.putRecord stores beside it.
 */
package com.solvozo.texturebackgroundspicture;

public class ConfigRecord {
    long sensory;
    RemoteConfig confident;
}
