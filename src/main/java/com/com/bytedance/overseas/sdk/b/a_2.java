/*
 * Keeps one process-wide instance that caches a gaid string. The static setter writes non-empty
 * values to a store under the key "gaid". The getter reads that store only while the cache is
 * empty, and returns "" whenever n.d().z("gaid") is false.
 */
package com.com.bytedance.overseas.sdk.b;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.n;

public class a_2 {
    // 在整个 App 进程中是唯一的存在
    private static volatile a_2 b = null;


    private String a = "";

    private a_2() {
    }

    public static a_2 a() {
        // The volatile field plus a second null check under the lock mean that racing first
        // callers still create only one instance.
        if (b == null) {
            synchronized (a_2.class) {
                if (b == null) {
                    b = new a_2();
                }
            }
        }
        return b;
    }

    // 存储 gaid
    public static void a(String gaid) {
        // Null or empty values are dropped, so an earlier stored gaid is never overwritten with
        // blank.
        if (!TextUtils.isEmpty(gaid)) {
            c_2.a(n.a()).a("gaid", gaid);
        }
    }

    public String b() {
        if (n.d().z("gaid")) {
            if (!TextUtils.isEmpty(a)) {
                return a;
            } else {
                // If the store also yields "", the cache stays empty and the store is read again
                // on the next call.
                a = c_2.a(n.a()).b("gaid", "");
                return a;
            }
        } else {
            return "";
        }
    }

    public void b(String gaid) {
        this.a = gaid;
    }

}
