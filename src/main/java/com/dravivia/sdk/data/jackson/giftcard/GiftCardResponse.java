/*
 * Carries a gift card's identifier and can be handed between Android components as a Parcelable.
 */
package com.dravivia.sdk.data.jackson.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCardResponse implements Parcelable {

    private String cardIdentifier;

    public GiftCardResponse() {
    }

    /**
     * Reads back only the one string that writeToParcel writes, so any added field must be written
     * and read in the same order.
     */
    private GiftCardResponse(Parcel in) {
        cardIdentifier = in.readString();
    }

    public String getCardIdentifier() {
        return cardIdentifier;
    }

    public void setCardIdentifier(String cardIdentifier) {
        this.cardIdentifier = cardIdentifier;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardIdentifier);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<GiftCardResponse> CREATOR = new Creator<GiftCardResponse>() {
        @Override
        public GiftCardResponse createFromParcel(Parcel in) {
            return new GiftCardResponse(in);
        }

        @Override
        public GiftCardResponse[] newArray(int size) {
            return new GiftCardResponse[size];
        }
    };
}
