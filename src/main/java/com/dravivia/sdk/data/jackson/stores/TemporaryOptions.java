/*
 * Holds one temporary-hours range for a store as Jackson reads it, with its start and end dates
 * kept as the reply's strings. The hours come in two fields: a single SameTimeSlot, and a map from
 * date string to DiffTimeSlot. Nothing here checks which of the two is set or that the map's keys
 * fall inside the range.
 */
package com.dravivia.sdk.data.jackson.stores;

import java.util.Map;

/** Temporary hours from startDate to endDate ("yyyy-MM-dd", inclusive); diffHoursPerDate is keyed by date. */
public class TemporaryOptions {

    private String startDate;
    private String endDate;
    private SameTimeSlot sameHoursPerDate;
    private Map<String, DiffTimeSlot> diffHoursPerDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public SameTimeSlot getSameHoursPerDate() {
        return sameHoursPerDate;
    }

    public void setSameHoursPerDate(SameTimeSlot sameHoursPerDate) {
        this.sameHoursPerDate = sameHoursPerDate;
    }

    public Map<String, DiffTimeSlot> getDiffHoursPerDate() {
        return diffHoursPerDate;
    }

    public void setDiffHoursPerDate(Map<String, DiffTimeSlot> diffHoursPerDate) {
        this.diffHoursPerDate = diffHoursPerDate;
    }
}
