package com.solvozo.texturebackgroundspicture;

public class apostles {
    long sensory;
    crystal confident;
}
