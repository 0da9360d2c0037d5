/*
 * Outcome of a platform login; LoginAPI produces only SUCCESS and FAIL.
 */
package com.games.gp.sdks.login.models;

/**
 * 平台登录结果状态
 */
public enum LoginStatus {
    SUCCESS,
    CANCEL,
    FAIL
}
