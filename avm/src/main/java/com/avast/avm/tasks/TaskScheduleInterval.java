/*
 * How often a task is scheduled to repeat, from once to monthly.
 */
package com.avast.avm.tasks;

public enum TaskScheduleInterval {
    ONCE,
    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY
}
