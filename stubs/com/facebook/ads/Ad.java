// Stand-in for the Facebook Audience Network ad service, which is not rebuilt: any ad.
package com.facebook.ads;

public interface Ad {
}
