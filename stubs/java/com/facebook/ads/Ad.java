// Stand-in for the Audience Network's Ad: the ad handed to the listeners.
package com.facebook.ads;

/**
 * Declares no methods, whereas the SDK's Ad declares methods such as destroy.
 */
public interface Ad {
}
