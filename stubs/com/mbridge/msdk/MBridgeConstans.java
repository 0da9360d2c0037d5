// Stand-in for MBridge's MBridgeConstans: property keys.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static final String PLACEMENT_ID = "placement_id";
}
