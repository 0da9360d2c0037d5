/*
 * Maps ad-network codes to channel constants whose getName returns a lowercase string, and Null
 * stands for an unknown channel.
 */
package com.games.gp.sdks.ads.channel;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    unity("unity"),
    admob("admob"),
    transsion("transsion"),
    admobmediation("admobmediation"),
    facebook("facebook"),
    tt("tt"),
    vivo("vivo"),
    mobvista("mobvista"),
    gmg("gmg");

    private String _name = "";

    ChannelType(String name) {
        this._name = name;
    }

    /**
     * Lowercases the code and matches it against constant names, so "AdMob" gives admob and
     * "toutiao" gives tt. A null or unmatched code throws, and the catch turns that into Null.
     */
    public static ChannelType paresType(String code) {
        if ("toutiao".equalsIgnoreCase(code))
            code = "tt";
        ChannelType result = ChannelType.Null;
        try {
            result = ChannelType.valueOf(code.toLowerCase(Locale.ROOT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public String getName() {
        return this._name;
    }
}
