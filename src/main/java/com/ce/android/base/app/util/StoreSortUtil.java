/*
 * Orders a list of stores in place so that stores a user can order from right now come first, and
 * decides whether a single store is open. The constructor keeps the caller's list and sorts it at
 * once. The comparator is chosen by the current order type read from OrderManager. In delivery
 * mode it ranks first by delivery radius; in every mode it then ranks by a 30-mile distance from a
 * reference location, then by open status. Open status comes from isStoreOpen, which combines
 * acceptance flags, dated off days, temporary hours and weekly order hours in the store's own time
 * zone, and writes its answer back onto the store through setStoreClose.
 */
package com.ce.android.base.app.util;

import android.location.Location;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.dravivia.sdk.data.jackson.stores.DiffTimeSlot;
import com.dravivia.sdk.data.jackson.stores.OrderHours;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.TemporaryOptions;
import com.dravivia.sdk.data.jackson.stores.TimeSlot;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class StoreSortUtil {

    /**
     * The caller's own list, not a copy; sortStores reorders it in place, so the caller sees the
     * new order and getStores returns this same object.
     */
    private List<Store> stores;
    /**
     * Chooses which order hours isStoreOpen weighs: delivery only, pick-up only, or both, where
     * either side being open is enough.
     */
    enum IsOpenConfigurationOptions{CONSIDER_DELIVERY_TIME_SLOTS, CONSIDER_PICK_UP_TIME_SLOTS,
    CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS}

    /**
     * Only read in the branch of sortStores taken when the order type is neither delivery nor
     * pick-up.
     */
    private StoresTabFragment.StoresFragmentMode storesFragmentMode;

    /**
     * Location the store distances are measured from.
     */
    private Location locationToGetDistance;

    /**
     * @param storesArrayList       stores to sort
     * @param storesFragmentMode    mode of the stores screen
     * @param locationToGetDistance location the store distances are measured from
     */
    public StoreSortUtil(List<Store> storesArrayList, StoresTabFragment.StoresFragmentMode storesFragmentMode
            , Location locationToGetDistance) {
        this.stores = storesArrayList;
        this.storesFragmentMode = storesFragmentMode;
        this.locationToGetDistance = locationToGetDistance;
        // Sorting runs last, after every field is set, because the comparators read
        // locationToGetDistance for each pair and the fallback branch reads storesFragmentMode.
        sortStores();
    }

    /**
     * Clears both acceptance flags on every store in the given list, which need not be the sorted
     * one. Afterwards isStoreOpen returns false for each of those stores under every option, since
     * each switch case then takes its closing branch. Nothing is re-sorted here.
     */
    public void adjustForViewOnlyLocation(List<Store> storesArrayList) {
        for (int i = 0; i < storesArrayList.size(); i++) {
            storesArrayList.get(i).setPickupOrdersAccepted(false);
            storesArrayList.get(i).setDeliveryOrdersAccepted(false);
        }

    }

    /**
     * Moves open stores ahead of closed ones for the current order type.
     */
    public void sortStores() {
        // The order type is read from OrderManager at sort time, not passed in, so calling
        // sortStores again after the type changes can give a different order.
        if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
            Collections.sort((this.stores), (c1, c2) -> {
                // Stores inside the delivery radius go first; two stores outside it compare equal
                // at once, with no distance or open check.
                if (!c1.isWithInDeliveryRadius() && c2.isWithInDeliveryRadius())
                    return 1;
                else if (c1.isWithInDeliveryRadius() && !c2.isWithInDeliveryRadius())
                    return -1;
                else if (!c1.isWithInDeliveryRadius())
                    return 0;

                // Stores 30 miles or more away come after nearer ones, and two of them compare
                // equal. Open-before-closed ordering only applies between two nearby stores.
                // Collections.sort is stable, so equal pairs keep their input order.
                boolean isC1OverDistanceLimit = isLocationOverDistanceLimit(c1);
                int byDistance = Boolean.compare(isC1OverDistanceLimit, isLocationOverDistanceLimit(c2));
                if (byDistance != 0) return byDistance;
                // The two are now both near or both far.
                if (!isC1OverDistanceLimit) {
                    // Among near stores, the ones open for delivery go first. isStoreOpen runs
                    // again on every comparison and sets the store's close flag each time.
                    if (isStoreOpen(c1, IsOpenConfigurationOptions.CONSIDER_DELIVERY_TIME_SLOTS)
                            &&
                            !isStoreOpen(c2, IsOpenConfigurationOptions.CONSIDER_DELIVERY_TIME_SLOTS)) {
                        return -1;
                    } else if (!isStoreOpen(c1, IsOpenConfigurationOptions.CONSIDER_DELIVERY_TIME_SLOTS)
                            &&
                            isStoreOpen(c2, IsOpenConfigurationOptions.CONSIDER_DELIVERY_TIME_SLOTS)) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            });

        } else if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
            // Pick-up ignores the delivery radius and starts straight from the 30-mile test.
            Collections.sort((this.stores), (c1, c2) -> {
                boolean isC1OverDistanceLimit = isLocationOverDistanceLimit(c1);
                int byDistance = Boolean.compare(isC1OverDistanceLimit, isLocationOverDistanceLimit(c2));
                if (byDistance != 0) return byDistance;
                // The two are now both near or both far.
                if (!isC1OverDistanceLimit) {
                    if (isStoreOpen(c1, IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS)
                            &&
                            !isStoreOpen(c2, IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS)) {
                        return -1;
                    } else if (!isStoreOpen(c1, IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS)
                            &&
                            isStoreOpen(c2, IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS)) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            });

        } else {
            // Only MENU mode sorts here, counting a store as open when either service is open; any
            // other mode leaves the list in its given order.
            if (storesFragmentMode == StoresTabFragment.StoresFragmentMode.MENU
                    && OrderManager.getOrderManagerInstance().getOrderType() != OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP)
                Collections.sort((this.stores), (c1, c2) -> {
                    boolean isC1OverDistanceLimit = isLocationOverDistanceLimit(c1);
                    int byDistance = Boolean.compare(isC1OverDistanceLimit, isLocationOverDistanceLimit(c2));
                    if (byDistance != 0) return byDistance;
                    // The two are now both near or both far.
                    if (!isC1OverDistanceLimit) {
                        if (isStoreOpen(c1, IsOpenConfigurationOptions.CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS)
                                &&
                                !isStoreOpen(c2, IsOpenConfigurationOptions.CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS)) {
                            return -1;
                        } else if (!isStoreOpen(c1, IsOpenConfigurationOptions.CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS)
                                &&
                                isStoreOpen(c2, IsOpenConfigurationOptions.CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS)) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                });
        }

    }

    /**
     * @param store
     * @return false if calculated distance is within 30 miles
     */
    public boolean isLocationOverDistanceLimit(Store store) {
        double distanceInMiles;
        // A Location holding only the store's coordinates, built so that distanceTo can be used.
        Location storeLocation = new Location("");
        storeLocation.setLatitude(store.getLatitude());
        storeLocation.setLongitude(store.getLongitude());
        // distanceTo gives metres, and dividing by 1609.34 turns them into miles. For example,
        // 48,000 m gives about 29.83 miles and returns false, while 48,300 m gives about 30.01 and
        // returns true. Exactly 30 miles counts as over the limit.
        distanceInMiles = locationToGetDistance.distanceTo(storeLocation) / 1609.34;
        if (distanceInMiles < 30.0) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns whether the store is open now in its own time zone, and records the result with
     * setStoreClose as a side effect.
     */
    public boolean isStoreOpen(Store aStore, IsOpenConfigurationOptions configurationOptions) {
        try {
            // Every time test uses the store's own zone, so the store is judged by its local
            // clock, not the device's. The day is the upper-case DayOfWeek constant name, such as
            // MONDAY, matched case-insensitively against each OrderHours entry.
            ZonedDateTime nowTime = ZonedDateTime.now(ZoneId.of(aStore.getTimeZone()));
            String day = nowTime.getDayOfWeek().toString();
            List<OrderHours> hours = null;
            List<OrderHours> pickupOrderHours = aStore.getPickupOrderHours();
            List<OrderHours> deliveryOrderHours = aStore.getDeliveryOrderHours();
            List<TemporaryOptions> pickupTemporaryOptions = aStore.getPickupTemporaryHours();
            List<TemporaryOptions> deliveryTemporaryOptions = aStore.getDeliveryTemporaryHours();
            // Temporary slots for today are worked out for both services even when only one is
            // needed. An empty list means no temporary hours apply today.
            List<TimeSlot> pickupTemporaryTimeSlots = processTemporaryHours(pickupTemporaryOptions, aStore.getTimeZone());
            List<TimeSlot> deliveryTemporaryTimeSlots = processTemporaryHours(deliveryTemporaryOptions, aStore.getTimeZone());

            // Gate before any hours are read. A service that is not accepted, is view-only, or has
            // today as an off day is closed whatever its hours say.
            switch (configurationOptions) {
                case CONSIDER_DELIVERY_TIME_SLOTS:
                    if (aStore.isDeliveryOrdersAccepted() && !aStore.isViewOnlyLocationEnabled()
                            && isTodayNotAnOffDay(aStore.getDeliveryOffDays(), aStore.getTimeZone()))
                        hours = deliveryOrderHours;
                    else {
                        aStore.setStoreClose(true);
                        return false;
                    }

                    break;
                case CONSIDER_PICK_UP_TIME_SLOTS:
                    if (aStore.isPickupOrdersAccepted() && !aStore.isViewOnlyLocationEnabled()
                            && isTodayNotAnOffDay(aStore.getPickupOffDays(), aStore.getTimeZone()))
                        hours = pickupOrderHours;
                    else {
                        aStore.setStoreClose(true);
                        return false;
                    }
                    break;
                case CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS:
                    // The combined option closes the store here only when both pick-up and
                    // delivery fail the gate. If one passes, both sides still go through the hours
                    // below, where only the off day is tested again.
                    if((!aStore.isPickupOrdersAccepted() || aStore.isViewOnlyLocationEnabled()
                    || !isTodayNotAnOffDay(aStore.getPickupOffDays(), aStore.getTimeZone()))
                            &&
                            (!aStore.isDeliveryOrdersAccepted() || aStore.isViewOnlyLocationEnabled()
                     || !isTodayNotAnOffDay(aStore.getDeliveryOffDays(), aStore.getTimeZone()))) {

                        aStore.setStoreClose(true);
                        return false;
                    }
                    break;
            }

            /*The store counts as open when either pick up or delivery is open right now*/
            if (configurationOptions == IsOpenConfigurationOptions.CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS) {
                boolean isStoreCloseForPickUp = true;
                boolean isStoreCloseForDelivery = true;
                boolean isDesiredDayOfWeekFoundForPickUp = false;
                boolean isDesiredDayOfWeekFoundForDelivery = false;
                // On each side only the first OrderHours entry for today is looked at, because of
                // the break after its slots. Temporary slots, when present, replace that day's
                // regular slots.
                for (OrderHours orderHour : pickupOrderHours) {
                    if (orderHour.getDayOfWeek().equalsIgnoreCase(day)) {
                        isDesiredDayOfWeekFoundForPickUp = true;
                        List<TimeSlot> timeSlots = pickupTemporaryTimeSlots.isEmpty() ? orderHour.getTimeSlots() : pickupTemporaryTimeSlots;
                        for (TimeSlot slot : timeSlots) {
                            LocalTime startTime = LocalTime.parse(slot.getStartTime());
                            LocalTime endTime = LocalTime.parse(slot.getEndTime());
                            // Bounds are strict. With a 09:00 to 17:00 slot, exactly 09:00 and
                            // exactly 17:00 both count as closed, while 09:00:01 counts as open.
                            if (nowTime.toLocalTime().isAfter(startTime) && nowTime.toLocalTime().isBefore(endTime)
                                    && isTodayNotAnOffDay(aStore.getPickupOffDays(), aStore.getTimeZone())) {
                                isStoreCloseForPickUp = false;
                                break;
                            }
                        }
                        break;
                    }
                }

                for (OrderHours orderHour : deliveryOrderHours) {
                    if (orderHour.getDayOfWeek().equalsIgnoreCase(day)) {
                        isDesiredDayOfWeekFoundForDelivery = true;
                        List<TimeSlot> timeSlots = deliveryTemporaryTimeSlots.isEmpty() ? orderHour.getTimeSlots() : deliveryTemporaryTimeSlots;
                        for (TimeSlot slot : timeSlots) {
                            LocalTime startTime = LocalTime.parse(slot.getStartTime());
                            LocalTime endTime = LocalTime.parse(slot.getEndTime());
                            if (nowTime.toLocalTime().isAfter(startTime) && nowTime.toLocalTime().isBefore(endTime)
                                    && isTodayNotAnOffDay(aStore.getDeliveryOffDays(), aStore.getTimeZone())) {
                                isStoreCloseForDelivery = false;
                                break;
                            }
                        }

                        break;
                    }
                }
                // Temporary slots are checked again outside the day loop, so they can open a side
                // even when no OrderHours entry names today.
                if (!pickupTemporaryTimeSlots.isEmpty()) {
                    for (TimeSlot slot : pickupTemporaryTimeSlots) {
                        if (decideStoreOpenHour(slot, nowTime)) {
                            isStoreCloseForPickUp = false;
                            break;
                        }
                    }
                }
                if (!deliveryTemporaryTimeSlots.isEmpty()) {
                    for (TimeSlot slot : deliveryTemporaryTimeSlots) {
                        if (decideStoreOpenHour(slot, nowTime)) {
                            isStoreCloseForDelivery = false;
                            break;
                        }
                    }
                }
                if (pickupTemporaryTimeSlots.isEmpty() && !isDesiredDayOfWeekFoundForPickUp) {
                    isStoreCloseForPickUp = true;
                }
                if (deliveryTemporaryTimeSlots.isEmpty() && !isDesiredDayOfWeekFoundForDelivery) {
                    isStoreCloseForDelivery = true;
                }
                // The store is open if either side found a slot containing the current time, and
                // the result is also written onto the store.
                if (isStoreCloseForPickUp && isStoreCloseForDelivery) {
                    aStore.setStoreClose(true);
                    return false;
                } else {
                    aStore.setStoreClose(false);
                    return true;
                }

            } else {
                // Single-service path. Unlike the combined path, every entry matching today is
                // scanned, not just the first, and the first slot containing the current time
                // returns open. A null hours list throws here and lands in the catch below.
                for (OrderHours orderHour : hours) {
                    if (orderHour.getDayOfWeek().equalsIgnoreCase(day)) {
                        List<TimeSlot> temporaryTimeSlots;
                        if (configurationOptions==IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS){
                            temporaryTimeSlots = pickupTemporaryTimeSlots;
                        }else {
                            temporaryTimeSlots = deliveryTemporaryTimeSlots;
                        }
                        List<TimeSlot> timeSlots = temporaryTimeSlots.isEmpty() ? orderHour.getTimeSlots()
                                : temporaryTimeSlots;
                        for (TimeSlot slot : timeSlots) {
                            if (decideStoreOpenHour(slot, nowTime)) { aStore.setStoreClose(false); return true; }

                        }
                    }
                }
                /*
                   Temporary hours also apply when no regular hours exist for today
                 */
                if (configurationOptions==IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS){
                    // Reached when no slot for today matched. Temporary slots are tried once more
                    // so that they apply even when no regular entry names today.
                    if (!pickupTemporaryTimeSlots.isEmpty()) {
                        for (TimeSlot slot : pickupTemporaryTimeSlots) {
                            if (decideStoreOpenHour(slot, nowTime)) { aStore.setStoreClose(false); return true; }
                        }
                    }
                }else if (configurationOptions==IsOpenConfigurationOptions.CONSIDER_DELIVERY_TIME_SLOTS){
                    if (!deliveryTemporaryTimeSlots.isEmpty()) {
                        for (TimeSlot slot : deliveryTemporaryTimeSlots) {
                            if (decideStoreOpenHour(slot, nowTime)) { aStore.setStoreClose(false); return true; }
                        }
                    }
                }

            }

        } catch (java.lang.NullPointerException e) {
            // A null in the store data, such as a missing time zone or hours list, ends up here.
            // The store is then reported not open, yet its close flag is set to false. Parse
            // errors from LocalTime.parse are not caught and propagate out of sortStores and the
            // constructor.
            aStore.setStoreClose(false);
            return false;
        }
        // Reached when no slot contains the current time.
        aStore.setStoreClose(true);
        return false;
    }

    /**
     * @param slot
     * @param nowTime
     * @return true if the current time lies inside the slot
     */
    private boolean decideStoreOpenHour(TimeSlot slot, ZonedDateTime nowTime) {
        // Slot times must be ISO local times such as 09:00 or 09:00:30. A slot whose end is not
        // after its start never contains any time.
        LocalTime startTime = LocalTime.parse(slot.getStartTime());
        LocalTime endTime = LocalTime.parse(slot.getEndTime());
        if (nowTime.toLocalTime().isAfter(startTime) && nowTime.toLocalTime().isBefore(endTime)) {
            return true;
        }
        return false;
    }

    public static boolean isTodayNotAnOffDay(List<String> offDays, String timeZone) {
        // Off days match only as exact strings in this same yyyy-MM-dd form, compared with today's
        // date in the store's zone. A null or empty list means today is not an off day.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTimeZone dateTimeZone = DateTimeZone.forID(timeZone);
        LocalDate todayDate = LocalDate.now(dateTimeZone);

        String today = todayDate.toString(formatter);
        if (offDays != null) {
            for (String date : offDays) {
                if (date.equals(today)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns today's temporary slots from the first option whose start and end dates, both
     * inclusive, surround today in the given zone.
     */
    public static List<TimeSlot> processTemporaryHours(List<TemporaryOptions> temporaryHours, String timeZone) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTimeZone dateTimeZone = DateTimeZone.forID(timeZone);
        LocalDate todayDate = LocalDate.now(dateTimeZone);
        List<TimeSlot> timeSlots = new ArrayList<>();
        if (temporaryHours != null) {
            for (TemporaryOptions temporaryOptions : temporaryHours) {

                // Both dates must parse as yyyy-MM-dd. A malformed one makes Joda throw, and
                // isStoreOpen does not catch that.
                LocalDate startDate = formatter.parseLocalDate(temporaryOptions.getStartDate());
                LocalDate endDate = formatter.parseLocalDate(temporaryOptions.getEndDate());
                if ((startDate.isEqual(todayDate) || startDate.isBefore(todayDate)) &&
                        (endDate.isEqual(todayDate) || endDate.isAfter(todayDate))) {
                    // Same hours for every date win over per-date hours. Either way the method
                    // returns at once, so later options are not consulted, even when the per-date
                    // map has no entry for today and the list comes back empty. An option with
                    // neither form is skipped and the search goes on.
                    if (temporaryOptions.getSameHoursPerDate() != null) {
                        timeSlots.addAll(temporaryOptions.getSameHoursPerDate().getTimeSlots());
                        return timeSlots;
                    } else if (temporaryOptions.getDiffHoursPerDate() != null) {
                        // Per-date hours are looked up by today's date in the same yyyy-MM-dd
                        // form.
                        DiffTimeSlot diffTimeSlot = temporaryOptions.getDiffHoursPerDate().get(todayDate.toString("yyyy-MM-dd"));
                        if (diffTimeSlot != null)
                            timeSlots.addAll(diffTimeSlot.getTimeSlots());

                        return timeSlots;
                    }
                }

            }
        }
        // Always a new, non-null list, empty when no option covers today, so callers can test
        // isEmpty without a null check.
        return timeSlots;
    }

    /**
     * @return the stores
     */
    public List<Store> getStores() {
        // The same list given to the constructor, already sorted in place.
        return stores;
    }

}
