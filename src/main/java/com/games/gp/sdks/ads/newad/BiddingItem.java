/*
 * Plain mutable request record filled by AdHelper.parse and passed unchanged through load, show
 * and every result callback; every field has a default, so a partial request still gives a usable
 * item.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;

/**
 * One ad request from the game: the channel and ad type, the channel's app id and key, the ad unit,
 * the banner placement and background, and the game's tag echoed back in every answer.
 */
public class BiddingItem {
    public ChannelType plat = ChannelType.Null;
    public PushType type = PushType.Null;
    public String appId = "";
    public String appKey = "";
    public String appUnit = "";
    public boolean bottom = false;
    // Opaque white means no background colour.
    public int bgColor = 0xFFFFFFFF;
    public String revert = "";
}
