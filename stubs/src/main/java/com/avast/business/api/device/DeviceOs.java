// Stand-in for the platform's device API, which cannot be had here. Only its name is used.
package com.avast.business.api.device;

public enum DeviceOs {
}
