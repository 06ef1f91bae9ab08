/*
 * Overall verdict of a scan task, from safe through severe to failed.
 */
package com.avast.avm.tasks;

public enum TaskAggregatedResultScanStatus {
    SAFE,
    WARNING,
    SEVERE,
    FAILED
}
