package com.elrenex.repairshop.model.chat;

/**
 * A picked location: latitude and longitude as strings, plus its address when one is known.
 */
public class MapModel {

    /**
     * Kept as text, as given; this class does not parse or check it.
     */
    private String latitude;
    private String longitude;
    private String address;

    /**
     * Leaves the address null, for a location whose address is not known.
     */
    public MapModel(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public MapModel(String latitude, String longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
