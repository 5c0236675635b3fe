/*
 * Plain settings record that Gson writes to and reads from the "easy" preference; the tests put
 * comma-separated ad slot strings in voyuer22, voyuer31 and voyuer32.
 */
package com.solvozo.texturebackgroundspicture;

public class RemoteConfig {
    long latex;
    long emeritus;
    long thirumalai;
    long shotgun;
    long sketches;
    String sect;
    String tamas;
    String news;
    String javin;
    String voyuer11;
    String voyuer12;
    String voyuer21;
    String voyuer22;
    String voyuer31;
    String voyuer32;
    String voyuer41;
    String voyuer42;
}
