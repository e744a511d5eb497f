package com.dravivia.sdk.data.jackson.stores;

import java.util.List;

/** Slots that apply to every date of a temporary-hours range. */
public class SameTimeSlot {

    private List<TimeSlot> timeSlots;

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(List<TimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
    }
}
