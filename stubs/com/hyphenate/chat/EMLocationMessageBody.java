// Stand-in for the chat SDK's location body (com.hyphenate): a point and its address.
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {

    private final String address;
    private final double latitude;
    private final double longitude;

    public EMLocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
