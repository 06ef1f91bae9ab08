/*
 * Event reporting that a task finished on one device of an account, carrying the task's identity,
 * category, schedule, two timestamps, a status and a nested result with scan counts. Jackson's
 * JsonFormat on the timestamps makes them serialize as UTC text instead of numbers. All values are
 * set once in the constructor and only read through getters.
 */
package com.avast.avm.event;

import com.avast.avm.tasks.TaskAggregatedResultScanStatus;
import com.avast.avm.tasks.TaskScheduleInterval;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.Instant;

import static com.fasterxml.jackson.annotation.JsonFormat.Shape.STRING;

public class TaskOnDeviceCompleted extends AvEvent {

    private final String id;
    private final String deviceId;
    private final String name;
    private final TaskCategory category;
    private final TaskScheduleInterval frequency;
    /**
     * The pattern renders the Instant as date and time with three-digit milliseconds and an ISO
     * offset; with the UTC zone the XXX part prints as Z, and an Instant cannot be formatted by
     * such a pattern without a zone.
     */
    @JsonFormat(shape = STRING, pattern = "yyyy-MM-dd HH:mm:ss.SSSXXX", timezone = "UTC")
    private final Instant creationTime;
    /**
     * Uses the same pattern and zone as creationTime, so both timestamps read alike.
     */
    @JsonFormat(shape = STRING, pattern = "yyyy-MM-dd HH:mm:ss.SSSXXX", timezone = "UTC")
    private final Instant completedTime;
    private final TaskStatus status;
    private final TaskResult result;

    public TaskOnDeviceCompleted(String accountId, String id, String deviceId, String name, TaskCategory category, TaskScheduleInterval frequency, Instant creationTime, Instant completedTime, TaskStatus status, TaskResult result) {
        super(accountId);
        this.id = id;
        this.deviceId = deviceId;
        this.name = name;
        this.category = category;
        this.frequency = frequency;
        this.creationTime = creationTime;
        this.completedTime = completedTime;
        this.status = status;
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public TaskCategory getCategory() {
        return category;
    }

    public TaskScheduleInterval getFrequency() {
        return frequency;
    }

    public Instant getCreationTime() {
        return creationTime;
    }

    public Instant getCompletedTime() {
        return completedTime;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public TaskResult getResult() {
        return result;
    }

    /**
     * Outcome of the task: an aggregated scan status plus four counts. The fields have no setters,
     * so their values come only from the constructor; the counts are primitives and so are never
     * null, while status can be.
     */
    public static class TaskResult {
        private TaskAggregatedResultScanStatus status;
        private int threatsResolved;
        private int threatsDetected;
        private int notScanned;
        private int failed;

        public TaskResult(TaskAggregatedResultScanStatus status, int threatsResolved, int threatsDetected, int notScanned, int failed) {
            this.status = status;
            this.threatsResolved = threatsResolved;
            this.threatsDetected = threatsDetected;
            this.notScanned = notScanned;
            this.failed = failed;
        }

        public TaskAggregatedResultScanStatus getStatus() {
            return status;
        }

        public int getThreatsResolved() {
            return threatsResolved;
        }

        public int getThreatsDetected() {
            return threatsDetected;
        }

        public int getNotScanned() {
            return notScanned;
        }

        public int getFailed() {
            return failed;
        }
    }

    /**
     * Possible end states of the task, kept separate from the aggregated scan status held in
     * TaskResult.
     */
    public enum TaskStatus {

        @SuppressWarnings("unused")
        SUCCESS,
        @SuppressWarnings("unused")
        FAIL,
        @SuppressWarnings("unused")
        STOPPED,
        @SuppressWarnings("unused")
        UNKNOWN;

    }

}
