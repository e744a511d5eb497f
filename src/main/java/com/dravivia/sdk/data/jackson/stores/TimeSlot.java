/*
 * Holds a start and an end time as the strings Jackson read; nothing here parses them or checks
 * that the end comes after the start.
 */
package com.dravivia.sdk.data.jackson.stores;

/** Times are ISO local times such as "09:30". */
public class TimeSlot {

    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
