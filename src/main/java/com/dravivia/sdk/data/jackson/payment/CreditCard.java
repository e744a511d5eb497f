/*
 * Holds one card's token, payment type, card type, nickname, last four digits and default flag,
 * with plain getters and setters. It moves between Android components as a Parcelable.
 */
package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

/** A saved payment instrument; also the body sent when adding a card. */
public class CreditCard implements Parcelable {

    private String paymentToken;
    private String paymentType;
    private String cardType;
    private String nickname;
    private String lastFour;
    /**
     * The accessors are getIsDefault and setIsDefault, so by bean naming the property is isDefault
     * rather than default.
     */
    private boolean isDefault;

    public CreditCard() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, five strings and then one
     * byte; changing only one side breaks unparceling.
     */
    private CreditCard(Parcel in) {
        paymentToken = in.readString();
        paymentType = in.readString();
        cardType = in.readString();
        nickname = in.readString();
        lastFour = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        isDefault = in.readByte() != 0;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentToken);
        dest.writeString(paymentType);
        dest.writeString(cardType);
        dest.writeString(nickname);
        dest.writeString(lastFour);
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild CreditCard objects from a parcel,
     * and to make arrays of them through newArray.
     */
    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
