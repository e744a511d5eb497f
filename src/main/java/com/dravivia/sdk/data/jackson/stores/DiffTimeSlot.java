package com.dravivia.sdk.data.jackson.stores;

import java.util.List;

/** Slots for one date of a temporary-hours range. */
public class DiffTimeSlot {

    private List<TimeSlot> timeSlots;

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(List<TimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
    }
}
