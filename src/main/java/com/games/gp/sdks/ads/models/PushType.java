/*
 * Lists ad placement types, each with a numeric code and a lowercase name, and converts either
 * form back to a constant, falling back to Null.
 */
package com.games.gp.sdks.ads.models;

public enum PushType {
    Null(-1, ""),
    AD(0, "ad"),
    Video(1, "video"),
    Banner(2, "banner"),
    OpenAD(6, "openad");


    public int value = 0;
    public String name = "";

    PushType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Compares lowercased names, so "Video" gives Video. No match, or a null name whose exception
     * is caught, gives Null.
     */
    public static PushType ParesType(String name) {
        PushType result = Null;
        try {
            PushType[] dts = PushType.values();
            for (int i = 0; i < dts.length; i++) {
                PushType dt = dts[i];
                if (name.toLowerCase().equals(dt.name.toLowerCase())) {
                    result = dt;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only 0, 1, 2 and 6 map to types, so -1 or any other code gives Null.
     */
    public static PushType Parse(int value) {
        if (value == 0) {
            return AD;
        } else if (value == 1) {
            return Video;
        } else if (value == 2) {
            return Banner;
        } else if (value == 6) {
            return OpenAD;
        }
        return Null;
    }

}
