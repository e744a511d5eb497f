package com.dravivia.sdk.data.jackson.stores;

import java.util.List;

/** Regular hours of one weekday; dayOfWeek is an English day name such as "MONDAY". */
public class OrderHours {

    private String dayOfWeek;
    private List<TimeSlot> timeSlots;

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(List<TimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
    }
}
