// Stand-in for the platform's device API, which cannot be had here.
package com.avast.business.api.device;

public enum DevicePlatform {
    WIN,
    WIN_SERVER,
    MAC
}
