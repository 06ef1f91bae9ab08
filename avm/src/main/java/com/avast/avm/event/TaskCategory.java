/*
 * Kinds of task a device can run, mainly scans and updates; the three deprecated kinds are still
 * valid constants.
 */
package com.avast.avm.event;

public enum TaskCategory {
    QUICK_SCAN,
    FULL_SYSTEM_SCAN,
    REMOVABLE_MEDIA_SCAN,
    CUSTOM_SCAN,
    BOOT_TIME_SCAN,
    PROGRAM_UPDATE,
    VIRUS_DEFINITIONS_UPDATE,

    @Deprecated
    SEND_MESSAGE_TO_DEVICE,
    @Deprecated
    RESTART_DEVICE,
    @Deprecated
    SHUTDOWN_DEVICE,

}
